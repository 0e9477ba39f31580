/*
 * Checks the splash when its config fetch fails. With nothing stored, it goes straight to the main
 * screen and shows no terms sheet. After one successful fetch inside a server scope, a new process
 * still shows the terms sheet, and its privacy link uses the URL from that stored config.
 */
package com.ixsavo.control.smart.remote.vizio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.vizio.remote.control.smartremote.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;

/** The config server is not there at first, then answers once, then is gone again. */
@RunWith(RobolectricTestRunner.class)
public class PlashFallbackTest {

    /**
     * Starts a splash and idles until its terms sheet view exists, so callers can read the sheet
     * at once.
     */
    private static PlashActivity termsSheetShown() {
        PlashActivity splash = Robolectric.buildActivity(PlashActivity.class).setup().get();
        Host.idleUntil(() -> splash.getBottomSheet() != null && splash.getBottomSheet().getView() != null);
        return splash;
    }

    @Test
    public void failedFetchFallsBackToTheStoredConfigOrWithNoneToTheMainScreen() throws Exception {
        PlashActivity splash = Robolectric.buildActivity(PlashActivity.class).setup().get();
        Host.idleUntil(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.getBottomSheet() == null);

        try (Host.Stand server = Host.configServer(new JSONObject().put("appPrivacyUrl", "https://cdn.app.cms.example/stored.html"))) {
            termsSheetShown();
        }
        // The try block has closed the server by now, so the next splash's fetch fails and has to
        // use the config stored by the fetch above.
        Host.newProcess();
        PlashActivity later = termsSheetShown();
        ((TextView) later.getBottomSheet().requireView().findViewById(R.id.txtTerms)).performClick();
        assertEquals("https://cdn.app.cms.example/stored.html", shadowOf(later).getNextStartedActivity().getDataString());
    }
}

/*
 * Follows the splash on a first run with wifi when the server announces version 3.10 with code 24.
 * An update dialog comes first and can be put off. The terms sheet follows, and after acceptance
 * the update dialog returns. Tapping update opens the download URL and hides the dialog. When the
 * download activity comes back cancelled, the dialog shows again, and its later button opens the
 * main screen.
 */
package com.ixsavo.control.smart.remote.vizio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vizio.remote.control.smartremote.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class PlashUpdateTest {
    @ClassRule
    public static final TestRule CONFIG_SERVER = Host.configServerAround("{\"versionName\": \"3.10\", \"versionCode\": 24, \"versionUpdateMsg\": \"Please update to 3.10\"}");

    /**
     * Returns the showing update dialog only when its wrapped base context is this splash, so a
     * dialog raised from another context is ignored; otherwise returns null.
     */
    private static Dialog splashDialog(PlashActivity splash) {
        Dialog dialog = Host.showingDialog(R.id.txtUpdateMessage);
        return dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == splash ? dialog : null;
    }

    @Test
    public void acceptedTermsLeadToTheUpdateDialogBeforeTheMainScreen() {
        Host.wifiOnline();
        PlashActivity splash = Robolectric.buildActivity(PlashActivity.class).setup().get();
        Host.idleUntil(() -> splashDialog(splash) != null);
        splashDialog(splash).findViewById(R.id.btnLater).performClick();
        Host.idleUntil(() -> splash.getBottomSheet() != null && splash.getBottomSheet().getView() != null);
        View sheet = splash.getBottomSheet().requireView();
        ((CheckBox) sheet.findViewById(R.id.checkTerms)).setChecked(true);
        sheet.findViewById(R.id.btnAccept).performClick();

        Host.idleUntil(() -> splashDialog(splash) != null);
        Dialog update = splashDialog(splash);
        assertEquals("Please update to 3.10", ((TextView) update.findViewById(R.id.txtUpdateMessage)).getText().toString());
        assertTrue(update.findViewById(R.id.btnLater).isEnabled());
        // While the dialog waits for a choice, no activity has been started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        update.findViewById(R.id.btnUpdate).performClick();
        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals("https://cdn.app.cms.example/download", download.getDataString());
        assertFalse(update.isShowing());

        // Returning a cancelled result for the download intent makes the splash show its update
        // dialog again, and the next line relies on that.
        shadowOf(splash).receiveResult(download, Activity.RESULT_CANCELED, null);
        splashDialog(splash).findViewById(R.id.btnLater).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

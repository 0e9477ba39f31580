/*
 * Runs the app once to the main screen, then changes the served config to demand a forced update
 * and starts the splash in a new process. The splash first shows a loading dialog for its
 * interstitial and closes it. It then shows the update dialog with the fetched message and a
 * disabled later button.
 */
package com.ixsavo.control.smart.remote.vizio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.vizio.remote.control.smartremote.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

/** A later run: the config and the accepted terms are stored, and the app starts in a new process. */
@RunWith(RobolectricTestRunner.class)
public class PlashLaterRunTest {
    @ClassRule
    public static final TestRule CONFIG_SERVER = Host.configServerAround("{}");

    @Test
    public void splashShowsItsInterstitialThenTheForcedUpdateThatItFetched() throws Exception {
        Host.startToMain().pause().stop().destroy();
        Host.changeConfig(new JSONObject().put("versionForceUpdate", true).put("versionUpdateMsg", "Version 4.0 is required"));
        Host.newProcess();
        // Counting the dialogs shown so far keeps dialogs from the earlier run out of the sublist
        // below, so index 0 is this splash's first dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        PlashActivity splash = Robolectric.buildActivity(PlashActivity.class).setup().get();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtUpdateMessage) != null);

        List<Dialog> dialogs = ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(2, dialogs.size());
        assertTrue(Host.texts(dialogs.get(0).getWindow().getDecorView()).contains(splash.getString(R.string.str_loading_ad)));
        assertFalse(dialogs.get(0).isShowing());
        Dialog update = dialogs.get(1);
        assertTrue(update.isShowing());
        // A forced update disables the later button, so the dialog cannot be put off.
        assertFalse(update.findViewById(R.id.btnLater).isEnabled());
        assertEquals("Version 4.0 is required", ((TextView) update.findViewById(R.id.txtUpdateMessage)).getText().toString());
    }
}

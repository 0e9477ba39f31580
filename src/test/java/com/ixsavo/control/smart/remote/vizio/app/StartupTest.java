/*
 * Checks the version check on a first run. Starting the splash fetches the config and stores it
 * with extra fields. It then shows an update dialog whose later button closes it and whose update
 * button opens the download URL. Relaunches with new configs then try each rule in turn: an empty
 * config, a lower version name with code 24, a disabled check with a higher version, and a
 * suspended app with an empty download URL.
 */
package com.ixsavo.control.smart.remote.vizio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.ixsavo.control.smart.remote.vizio.activities.PlashActivity;
import com.ixsavo.control.smart.remote.vizio.model.RemoteConfigModel;
import com.vizio.remote.control.smartremote.R;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Host;

/**
 * MyApplication's own fetch and version check on the first run, with the splash started at once;
 * then the check's rules on the configs that later launches of the splash fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @ClassRule
    public static final TestRule CONFIG_SERVER = Host.configServerAround("{}");

    /**
     * Returns the showing dialog that holds the update message view, or null.
     */
    private static Dialog updateDialog() {
        return Host.showingDialog(R.id.txtUpdateMessage);
    }

    /** Opens the app again from the launcher while its process lives, with this config on the server. */
    private static void relaunch(JSONObject config) throws Exception {
        Host.changeConfig(config);
        RemoteConfigModel before = MyApplication.Companion.getRemoteConfig();
        Robolectric.buildActivity(PlashActivity.class).setup();
        // Waits until the application swaps its config object, compared by identity, so this
        // launch's fetch is done before the check runs.
        Host.idleUntil(() -> MyApplication.Companion.getRemoteConfig() != before);
    }

    @Test
    public void firstRunFetchesConfigAndShowsUpdateDialogByTheVersionRules() throws Exception {
        Host.changeConfig(new JSONObject()
                .put("versionName", "3.5").put("versionCode", 24)
                .put("versionUpdateMsg", "Version 3.5 is out"));
        Robolectric.buildActivity(PlashActivity.class).setup();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Besides the three served fields, the stored JSON is expected to hold the privacy, ad and
        // image values below and no second reward ad id.
        Host.idleUntil(() -> updateDialog() != null);

        JSONObject stored = new JSONObject(app.getConfigStore().getRemoteConfig());
        assertEquals("https://cdn.app.cms.example/privacy.html", stored.getString("privacyPolicy"));
        assertEquals("ca-app-pub-3940256099942544/1033173713", stored.getString("adInterstitialAdId2"));
        assertEquals("ca-app-pub-3940256099942544/5224354917", stored.getString("adRewardAdId1"));
        assertFalse(stored.has("adRewardAdId2"));
        assertEquals("https://cdn.app.cms.example/update.png", stored.getString("versionUpdateMsgImage"));
        // The custom interstitial id is set after the config is stored, so the test waits for it
        // separately.
        Host.idleUntil(() -> MyApplication.Companion.getRemoteConfig().getInterstitialCustom() != null);
        assertEquals("ca-app-pub-3940256099942544/8691691433", MyApplication.Companion.getRemoteConfig().getInterstitialCustom());

        Dialog dialog = updateDialog();
        // The dialog's base context is an activity, because an Android dialog needs an activity
        // window to show.
        assertTrue(((ContextWrapper) dialog.getContext()).getBaseContext() instanceof Activity);
        assertEquals("Version 3.5 is out", ((TextView) dialog.findViewById(R.id.txtUpdateMessage)).getText().toString());
        TextView later = dialog.findViewById(R.id.btnLater);
        assertTrue(later.isEnabled());
        later.performClick();
        assertFalse(dialog.isShowing());

        // Running the check again shows the dialog from the same config, so the update button can
        // be tried.
        MyApplication.Companion.runVersionCheck(app);
        dialog = updateDialog();
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://cdn.app.cms.example/download", opened.getDataString());

        relaunch(new JSONObject());
        MyApplication.Companion.runVersionCheck(app);
        assertEquals(null, updateDialog());

        // A lower name than before, with the same code, still brings up a dialog, which the later
        // button closes.
        relaunch(new JSONObject().put("versionName", "3.4.1").put("versionCode", 24));
        MyApplication.Companion.runVersionCheck(app);
        updateDialog().findViewById(R.id.btnLater).performClick();

        relaunch(new JSONObject().put("versionCheck", false).put("versionName", "9.0").put("versionCode", 99));
        MyApplication.Companion.runVersionCheck(app);
        assertEquals(null, updateDialog());

        // With the app suspended, the later button is disabled; with an empty download URL, the
        // update button closes the dialog and opens nothing.
        relaunch(new JSONObject().put("isAppSuspend", true).put("versionDownloadUrl", ""));
        MyApplication.Companion.runVersionCheck(app);
        dialog = updateDialog();
        assertFalse(dialog.findViewById(R.id.btnLater).isEnabled());
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}

package com.ixsavo.control.smart.remote.vizio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixsavo.control.smart.remote.vizio.model.RemoteConfigModel;
import com.vizio.remote.control.smartremote.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private static AutoCloseable server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.configServer(new JSONObject()
                .put("versionName", "3.5").put("versionCode", 24)
                .put("versionUpdateMsg", "Version 3.5 is out"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void firstRunFetchesConfigAndShowsUpdateDialog() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        JSONObject stored = new JSONObject(app.getConfigStore().getRemoteConfig());
        assertEquals("https://cdn.app.cms.example/privacy.html", stored.getString("privacyPolicy"));
        assertEquals("ca-app-pub-3940256099942544/1033173713", stored.getString("adInterstitialAdId2"));
        assertEquals("ca-app-pub-3940256099942544/5224354917", stored.getString("adRewardAdId1"));
        assertFalse(stored.has("adRewardAdId2"));
        assertEquals("https://cdn.app.cms.example/update.png", stored.getString("versionUpdateMsgImage"));
        Host.idleUntil(() -> MyApplication.Companion.getRemoteConfig().getInterstitialCustom() != null);
        assertEquals("ca-app-pub-3940256099942544/8691691433", MyApplication.Companion.getRemoteConfig().getInterstitialCustom());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 3.5 is out", ((TextView) dialog.findViewById(R.id.txtUpdateMessage)).getText().toString());
        TextView later = dialog.findViewById(R.id.btnLater);
        assertTrue(later.isEnabled());
        later.performClick();
        assertFalse(dialog.isShowing());

        MyApplication.Companion.runVersionCheck(app);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://cdn.app.cms.example/download", opened.getDataString());
    }

    @Test
    public void updateDialogRulesFollowTheConfig() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        RemoteConfigModel config = new RemoteConfigModel();
        MyApplication.Companion.setRemoteConfig(config);

        config.setVersionCheck(true);
        config.setVersionName("3.4");
        config.setVersionCode(23);
        MyApplication.Companion.runVersionCheck(app);
        assertEquals(null, ShadowDialog.getLatestDialog());

        config.setVersionCheck(false);
        config.setVersionName("9.0");
        config.setVersionCode(99);
        MyApplication.Companion.runVersionCheck(app);
        assertEquals(null, ShadowDialog.getLatestDialog());

        config.setAppSuspend(true);
        MyApplication.Companion.runVersionCheck(app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.findViewById(R.id.btnLater).isEnabled());

        config.setAppSuspend(false);
        config.setVersionForceUpdate(true);
        config.setVersionDownloadUrl("");
        MyApplication.Companion.runVersionCheck(app);
        dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.btnLater).isEnabled());
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}

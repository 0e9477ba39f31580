/*
 * Drives the main screen against the unchanged config and checks the ads it shows: the
 * interstitial and rewarded units loaded at start, an interstitial before the exit dialog on back,
 * one on the More menu only after a counted number of presses, and a native ad in the apps tab.
 * Each step waits through Host.idleUntil, since loading ends on later turns of the main looper and
 * shows up in the static fields of AdConfig.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import app.apps.AppsFragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.ixsavo.control.smart.remote.vizio.activities.MainActivity;
import com.vizio.remote.control.smartremote.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

/** The ads that the main screen loads on the first run, from the config that the app fetched. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @ClassRule
    public static final TestRule CONFIG_SERVER = Host.configServerAround("{}");

    /**
     * Selects the second tab, waits until the apps fragment's native template view turns visible,
     * and returns the first text in it, which reads "Ad " followed by the unit id; AdsFallbackTest
     * reuses it.
     */
    static String nativeSlot(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View slot = Host.fragment(main, AppsFragment.class).requireView().findViewById(R.id.myTemplateApps);
        Host.idleUntil(() -> slot.getVisibility() == View.VISIBLE);
        return Host.texts(slot).get(0);
    }

    /**
     * ShadowDialog keeps returning the last dialog even after it is dismissed, so this yields null
     * unless that dialog is still on screen.
     */
    private static Dialog latestShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void mainScreenShowsTheConfigsAdsOnBackOnEveryCountedMoreAndInTheAppsTab() {
        MainActivity main = Host.startToMain().get();
        Host.idleUntil(() -> AdConfig.interstitialAd != null && AdConfig.rewardedAd != null);
        assertEquals("ca-app-pub-3940256099942544/1033173712", AdConfig.interstitialAd.getAdUnitId());
        assertEquals("ca-app-pub-3940256099942544/5224354917", AdConfig.rewardedAd.getAdUnitId());

        InterstitialAd ad = AdConfig.interstitialAd;
        main.onBackPressed();
        // Back first shows the loading dialog; once the interstitial step is over, the exit dialog
        // with its No button replaces it.
        Dialog loading = latestShowing();
        assertTrue(Host.texts(loading.getWindow().getDecorView()).contains(main.getString(R.string.str_loading_ad)));
        Host.idleUntil(() -> latestShowing() != null && latestShowing().findViewById(R.id.dialogNo) != null);
        assertFalse(loading.isShowing());
        latestShowing().findViewById(R.id.dialogNo).performClick();
        Host.idleUntil(() -> AdConfig.interstitialAd != null);
        // Pressing No leaves the app open, and a fresh interstitial instance is loaded in place of
        // the one just used.
        assertNotSame(ad, AdConfig.interstitialAd);

        ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Each of the first getMaxRetryCount presses on More opens the popup at once with no
        // dialog. The press after them shows the loading dialog first and opens the popup only
        // after that dialog closes.
        for (int i = 0; i < AdsManager.Companion.getMaxRetryCount(); i++) {
            main.findViewById(R.id.txtMore).performClick();
            PopupWindow popup = app.getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.dismiss();
            assertEquals(null, latestShowing());
        }
        main.findViewById(R.id.txtMore).performClick();
        loading = latestShowing();
        assertTrue(Host.texts(loading.getWindow().getDecorView()).contains(main.getString(R.string.str_loading_ad)));
        Host.idleUntil(() -> app.getLatestPopupWindow().isShowing());
        assertFalse(loading.isShowing());
        app.getLatestPopupWindow().dismiss();

        assertEquals("Ad ca-app-pub-3940256099942544/2247696110", nativeSlot(main));
    }
}

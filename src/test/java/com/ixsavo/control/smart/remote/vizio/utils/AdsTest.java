package com.ixsavo.control.smart.remote.vizio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ixsavo.control.smart.remote.vizio.app.MyApplication;
import com.ixsavo.control.smart.remote.vizio.model.RemoteConfigModel;
import com.vizio.remote.control.smartremote.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String CUSTOM_INTERSTITIAL = "ca-app-pub-3940256099942544/8691691433";
    private static AutoCloseable server;
    private ActivityController<Activity> controller;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.configServer(new JSONObject());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void startApp() {
        Host.startProcessLifecycle();
        Host.idleUntil(() -> MyApplication.Companion.getRemoteConfig() != null
                && MyApplication.Companion.getRemoteConfig().getInterstitialCustom() != null);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeActivity() {
        controller.pause().stop().destroy();
    }

    @Test
    public void interstitialShowsOnEveryMaxRetryCountCallAfterItsLoadingDialog() {
        AdsManager.Companion.loadInterstitialAd(activity);
        assertEquals(null, AdConfig.interstitialAd);
        Host.idleUntil(() -> AdConfig.interstitialAd != null);
        InterstitialAd ad = AdConfig.interstitialAd;
        assertEquals("ca-app-pub-3940256099942544/1033173712", ad.getAdUnitId());

        int[] closed = {0};
        for (int i = 0; i < AdsManager.Companion.getMaxRetryCount(); i++) {
            AdsManager.Companion.showInterstitial(activity, false, () -> closed[0]++);
        }
        assertEquals(5, closed[0]);
        assertEquals(null, ShadowDialog.getLatestDialog());

        AdsManager.Companion.showInterstitial(activity, false, () -> closed[0]++);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(5, closed[0]);
        Host.idleUntil(() -> closed[0] == 6);
        assertFalse(loading.isShowing());
        assertFalse(AdsManager.Companion.isInterstitialShowing());
        Host.idleUntil(() -> AdConfig.interstitialAd != null);
        assertNotSame(ad, AdConfig.interstitialAd);

        AdConfig.interstitialAd = null;
        AdsManager.Companion.showInterstitial(activity, true, () -> closed[0]++);
        assertEquals(7, closed[0]);
    }

    @Test
    public void refusedUnitIsRetriedOnceThenTheCustomUnit() {
        RemoteConfigModel config = MyApplication.Companion.getRemoteConfig();
        String interstitial = config.getAdInterstitialAdId1();
        String nativeId = config.getAdNativeAdId1();
        try {
            config.setAdInterstitialAdId1("not-an-ad-unit");
            AdConfig.interstitialAd = null;
            AdsManager.Companion.loadInterstitialAd(activity);
            Host.idleUntil(() -> AdConfig.interstitialAd != null);
            assertEquals(CUSTOM_INTERSTITIAL, AdConfig.interstitialAd.getAdUnitId());
            assertEquals(0, AdsManager.Companion.getRetryCount());

            List<String> natives = new ArrayList<>();
            AdsManager.Companion.NativeAdCallback callback = new AdsManager.Companion.NativeAdCallback() {
                @Override
                public void onNativeAdFailed() {
                    natives.add("failed");
                }

                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    natives.add(nativeAd.getHeadline());
                }
            };
            config.setAdNativeAdId1("not-an-ad-unit");
            AdsManager.Companion.loadNativeAd(activity, callback);
            Host.idleUntil(() -> !natives.isEmpty());
            assertEquals(List.of("Ad ca-app-pub-3940256099942544/1044960115"), natives);

            config.setNativeCustom("");
            AdsManager.Companion.loadNativeCustom(activity, callback);
            assertEquals("failed", natives.get(1));
        } finally {
            config.setAdInterstitialAdId1(interstitial);
            config.setAdNativeAdId1(nativeId);
        }
    }

    @Test
    public void rewardAndNativeAdsLoadFromTheConfig() {
        AdsManager.Companion.loadRewardAd(activity);
        Host.idleUntil(() -> AdConfig.rewardedAd != null);
        assertEquals("ca-app-pub-3940256099942544/5224354917", AdConfig.rewardedAd.getAdUnitId());

        List<NativeAd> loaded = new ArrayList<>();
        AdsManager.Companion.NativeAdCallback callback = new AdsManager.Companion.NativeAdCallback() {
            @Override
            public void onNativeAdFailed() {
            }

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                loaded.add(nativeAd);
            }
        };
        AdsManager.Companion.setNativeAd(null);
        AdsManager.Companion.loadNativeAd(activity, callback);
        Host.idleUntil(() -> !loaded.isEmpty());
        assertEquals("Ad ca-app-pub-3940256099942544/2247696110", loaded.get(0).getHeadline());
        AdsManager.Companion.loadNativeAd(activity, callback);
        assertSame(loaded.get(0), loaded.get(1));
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBackUnlessTheLegacyFlagIsSet() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        AppOpenManager manager = new AppOpenManager(app);
        manager.onStart();
        Host.idleUntil(() -> manager.appOpenAd != null);
        Object firstAd = manager.appOpenAd;
        assertEquals("ca-app-pub-3940256099942544/3419835294", manager.appOpenAd.getAdUnitId());

        controller.pause().stop();
        Host.idleFor(1000);
        controller.start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading.findViewById(R.id.animationView));
        assertTrue(loading.isShowing());
        Host.idleUntil(() -> manager.appOpenAd != null && manager.appOpenAd != firstAd);
        assertFalse(loading.isShowing());

        AdsManager.Companion.setLegacyFlag(true);
        controller.pause().stop();
        Host.idleFor(1000);
        controller.start().resume();
        Host.idleFor(1000);
        assertSame(loading, ShadowDialog.getLatestDialog());
        AdsManager.Companion.setLegacyFlag(false);
    }
}

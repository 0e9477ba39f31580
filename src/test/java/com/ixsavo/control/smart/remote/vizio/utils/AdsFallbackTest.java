package com.ixsavo.control.smart.remote.vizio.utils;

import static org.junit.Assert.assertEquals;

import com.ixsavo.control.smart.remote.vizio.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;

/** A config whose ad units the ads SDK refuses: the units of the custom-ads answer stand in. */
@RunWith(RobolectricTestRunner.class)
public class AdsFallbackTest {
    private static AutoCloseable server;

    @BeforeClass
    public static void startServer() throws Exception {
        JSONArray refused = new JSONArray().put(new JSONObject().put("adId", "not-an-ad-unit"));
        server = Host.configServer(new JSONObject().put("adInterstitial", refused).put("adNative", refused));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void refusedUnitsAreRetriedOnceThenTheCustomAdsUnits() {
        MainActivity main = Host.startToMain().get();
        Host.idleUntil(() -> AdConfig.interstitialAd != null);
        assertEquals("ca-app-pub-3940256099942544/8691691433", AdConfig.interstitialAd.getAdUnitId());
        assertEquals(0, AdsManager.Companion.getRetryCount());
        assertEquals("Ad ca-app-pub-3940256099942544/1044960115", AdsTest.nativeSlot(main));
    }
}

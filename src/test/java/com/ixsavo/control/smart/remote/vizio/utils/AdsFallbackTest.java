package com.ixsavo.control.smart.remote.vizio.utils;

import static org.junit.Assert.assertEquals;

import com.ixsavo.control.smart.remote.vizio.activities.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Host;

/** A config whose ad units the ads SDK refuses: the units of the custom-ads answer stand in. */
@RunWith(RobolectricTestRunner.class)
public class AdsFallbackTest {
    @ClassRule
    public static final TestRule CONFIG_SERVER = Host.configServerAround("{\"adInterstitial\": [{\"adId\": \"not-an-ad-unit\"}], \"adNative\": [{\"adId\": \"not-an-ad-unit\"}]}");

    @Test
    public void refusedUnitsAreRetriedOnceThenTheCustomAdsUnits() {
        MainActivity main = Host.startToMain().get();
        Host.idleUntil(() -> AdConfig.interstitialAd != null);
        assertEquals("ca-app-pub-3940256099942544/8691691433", AdConfig.interstitialAd.getAdUnitId());
        // The retry counter must read zero once the fallback interstitial is in place.
        assertEquals(0, AdsManager.Companion.getRetryCount());
        assertEquals("Ad ca-app-pub-3940256099942544/1044960115", AdsTest.nativeSlot(main));
    }
}

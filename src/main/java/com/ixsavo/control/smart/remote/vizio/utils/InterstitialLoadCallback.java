/*
 * Handles interstitial loads that loadInterstitialAd issues in test-ads mode from the
 * interstitial_full_screen resource id. Success stores the ad in AdConfig.interstitialAd.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.microsoft.appcenter.analytics.Analytics;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    InterstitialLoadCallback() {
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AdConfig.interstitialAd = interstitialAd;
        Analytics.trackEvent("(3.4) VIZIO ADS - Interstitial -  - Loaded");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        // Failure clears the slot and interstitialShowing and, unlike
        // InterstitialRetryLoadCallback, starts no retry.
        Analytics.trackEvent("(3.4) VIZIO ADS - Interstitial -  - Failed");
        AdsManager.Companion.setInterstitialShowing(false);
        AdConfig.interstitialAd = null;
    }
}

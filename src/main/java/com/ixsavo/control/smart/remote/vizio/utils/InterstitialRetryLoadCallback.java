/*
 * Handles interstitial loads that loadInterstitialAd issues outside test mode. Success stores the
 * ad in AdConfig.interstitialAd for showInterstitial; failure clears it and steps through the
 * retry chain held in the shared AdsManager retryCount.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.microsoft.appcenter.analytics.Analytics;

public final class InterstitialRetryLoadCallback extends InterstitialAdLoadCallback {
    final Activity $activity;

    InterstitialRetryLoadCallback(Activity activity) {
        this.$activity = activity;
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
        Analytics.trackEvent("(3.4) VIZIO ADS - Interstitial -  - Failed");
        AdConfig.interstitialAd = null;
        AdsManager.Companion companion = AdsManager.Companion;
        companion.setInterstitialShowing(false);
        // After one retry with the default id, fall back to the custom ad unit.
        if (AdsManager.Companion.getRetryCount() == 1) {
            AdsManager.Companion.setRetryCount( 0);
            AdsManager.Companion.loadInterstitialCustom(this.$activity);
        } else {
            AdsManager.Companion.setRetryCount( AdsManager.Companion.getRetryCount() + 1);
            AdsManager.Companion.loadInterstitialAd(this.$activity);
        }
    }
}

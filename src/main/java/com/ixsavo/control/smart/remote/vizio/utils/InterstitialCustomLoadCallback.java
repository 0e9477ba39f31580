/*
 * Receives the result of the custom-id interstitial request from loadInterstitialCustom, the last
 * step of the interstitial fallback. A loaded ad goes to AdConfig.interstitialAd for
 * showInterstitial. A failure clears that slot and interstitialShowing and starts no further load,
 * so the slot stays empty until another load is requested.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.microsoft.appcenter.analytics.Analytics;

public final class InterstitialCustomLoadCallback extends InterstitialAdLoadCallback {
    InterstitialCustomLoadCallback() {
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AdConfig.interstitialAd = interstitialAd;
        Analytics.trackEvent("(3.4) VIZIO Custom Ads - Interstitial -  - Loaded");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdConfig.interstitialAd = null;
        AdsManager.Companion.setInterstitialShowing(false);
        Analytics.trackEvent("(3.4) VIZIO Custom Ads - Interstitial -  - Failed");
    }
}

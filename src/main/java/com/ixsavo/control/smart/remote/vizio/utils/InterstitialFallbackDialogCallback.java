/*
 * Shows the loaded interstitial when the loading dialog from showInterstitial's frequency-gated
 * path reports onLoaded, then marks interstitialShowing true.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class InterstitialFallbackDialogCallback implements DialogManager.AdsLoadingListener {

    final Activity $activity;

    InterstitialFallbackDialogCallback(Activity activity) {
        this.$activity = activity;
    }

    @Override
    public void onLoaded(Dialog dialog) {
        InterstitialAd interstitialAd = AdConfig.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(this.$activity);
        }
        // Set even when AdConfig.interstitialAd was cleared meanwhile and no ad was shown.
        AdsManager.Companion.setInterstitialShowing(true);
    }
}

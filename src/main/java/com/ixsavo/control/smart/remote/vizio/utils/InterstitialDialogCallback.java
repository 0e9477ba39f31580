/*
 * Shows the loaded interstitial when the loading dialog from showInterstitial's legacy path
 * reports onLoaded, then marks interstitialShowing true.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class InterstitialDialogCallback implements DialogManager.AdsLoadingListener {

    final Activity $activity;

    InterstitialDialogCallback(Activity activity) {
        this.$activity = activity;
    }

    @Override
    public void onLoaded(Dialog dialog) {
        InterstitialAd interstitialAd = AdConfig.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(this.$activity);
        }
        // Set even when AdConfig.interstitialAd was cleared before the dialog finished and nothing
        // was shown.
        AdsManager.Companion.setInterstitialShowing(true);
    }
}

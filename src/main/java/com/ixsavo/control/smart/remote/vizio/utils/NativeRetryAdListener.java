/*
 * Handles failed native loads that loadNativeAd issues outside test mode, logging the error
 * message and code and stepping through the shared retryCount. Unlike the other native listeners,
 * it keeps its own callback and passes it into the next load.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.microsoft.appcenter.analytics.Analytics;

public final class NativeRetryAdListener extends AdListener {

    final Activity $activity;

    final AdsManager.Companion.NativeAdCallback nativeCallback;

    NativeRetryAdListener(Activity activity, AdsManager.Companion.NativeAdCallback nativeAdCallback) {
        this.$activity = activity;
        this.nativeCallback = nativeAdCallback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        Log.e("CustomAds", "native onAdFailedToLoad: " + loadAdError.getMessage());
        Log.e("CustomAds", "native onAdFailedToLoad: " + loadAdError.getCode());
        Analytics.trackEvent("(3.4) VIZIO ADS - Native - Failed");
        // After one retry with the default id, fall back to the custom ad unit.
        if (AdsManager.Companion.getRetryCount() == 1) {
            AdsManager.Companion.setRetryCount( 0);
            AdsManager.Companion.loadNativeCustom(this.$activity,this.nativeCallback);
        } else {
            AdsManager.Companion.setRetryCount( AdsManager.Companion.getRetryCount() + 1);
            AdsManager.Companion.loadNativeAd(this.$activity,this.nativeCallback);
        }
    }
}

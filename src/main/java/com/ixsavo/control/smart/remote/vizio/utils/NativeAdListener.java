/*
 * Reports failures of test-mode native loads from loadNativeAd, which never retry, by tracking the
 * event and calling onNativeAdFailed on the static nativeCallback through notifyNativeFailure.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.microsoft.appcenter.analytics.Analytics;

public final class NativeAdListener extends AdListener {
    NativeAdListener() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        Analytics.trackEvent("(3.4) VIZIO ADS - Native - Failed");
        AdsManager.Companion.notifyNativeFailure(AdsManager.Companion);
    }
}

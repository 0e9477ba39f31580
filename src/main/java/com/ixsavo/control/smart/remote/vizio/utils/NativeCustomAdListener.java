/*
 * Reports failures of the custom-id native load, the last step of the native fallback, by tracking
 * the event and calling onNativeAdFailed on the callback last stored in AdsManager.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.microsoft.appcenter.analytics.Analytics;

public final class NativeCustomAdListener extends AdListener {
    NativeCustomAdListener() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        Analytics.trackEvent("(3.4) VIZIO Custom Ads - Native - Failed");
        AdsManager.Companion.notifyNativeFailure(AdsManager.Companion);
    }
}

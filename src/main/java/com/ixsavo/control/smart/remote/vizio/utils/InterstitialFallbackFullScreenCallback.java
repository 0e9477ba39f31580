/*
 * Ends an interstitial show started by showInterstitial's frequency-gated path. Dismissal and a
 * failed show both reset interstitialShowing, start the next interstitial load through
 * loadInterstitialAd, and only then call the caller's onClosed, so the next request is already
 * under way when the caller resumes.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.microsoft.appcenter.analytics.Analytics;

import kotlin.ResultKt;
import kotlin.Unit;

import l4.ResultHelpers;

public final class InterstitialFallbackFullScreenCallback extends FullScreenContentCallback {

    final Activity $activity;

    final AdsManager.Companion.ShowCallback $showCallback;

    InterstitialFallbackFullScreenCallback(Activity activity, AdsManager.Companion.ShowCallback showCallback) {
        this.$activity = activity;
        this.$showCallback = showCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Cleared so that, until the new load completes, showInterstitial finds no ad and reloads
        // instead of reusing the dismissed one.
        AdConfig.interstitialAd = null;
        AdsManager.Companion.setInterstitialShowing(false);
        Analytics.trackEvent("(3.4) VIZIO ADS - Interstitial -  - Dismiss");

        AdsManager.Companion.loadInterstitialAd(this.$activity);
        // Exceptions from onClosed are caught here and wrapped with ResultKt.createFailure rather
        // than thrown from this ad callback.
        try {
            Unit unit = null;
            if (this.$showCallback != null) {
                this.$showCallback.onClosed();
                unit = Unit.INSTANCE;
            }
            ResultHelpers.constructorImpl(unit);
        } catch (Throwable th) {
            ResultHelpers.constructorImpl(ResultKt.createFailure(th));
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        Analytics.trackEvent("(3.4) VIZIO ADS - Interstitial -  - Failed To Show");

        // The slot is not cleared here. A successful load replaces the ad; on failure
        // InterstitialRetryLoadCallback or InterstitialLoadCallback clears it, and
        // loadInterstitialAd clears it directly when no usable id is configured.
        AdsManager.Companion.loadInterstitialAd(this.$activity);
        AdsManager.Companion.setInterstitialShowing(false);
        try {
            Unit unit;
            if (this.$showCallback == null) {
                unit = null;
            } else {
                this.$showCallback.onClosed();
                unit = Unit.INSTANCE;
            }
            ResultHelpers.constructorImpl(unit);
        } catch (Throwable th) {
            ResultHelpers.constructorImpl(ResultKt.createFailure(th));
        }
    }
}

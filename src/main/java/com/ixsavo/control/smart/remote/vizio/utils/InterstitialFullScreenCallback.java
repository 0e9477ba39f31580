/*
 * Ends an interstitial show started by showInterstitial's legacy path. Dismissal and a failed show
 * both reset interstitialShowing, request the next interstitial through loadInterstitialAd, and
 * then call the caller's onClosed, so the caller resumes after the next load has been requested.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.microsoft.appcenter.analytics.Analytics;

import kotlin.ResultKt;
import kotlin.Unit;

import l4.ResultHelpers;

public final class InterstitialFullScreenCallback extends FullScreenContentCallback {

    final Activity $activity;

    final AdsManager.Companion.ShowCallback $showCallback;

    InterstitialFullScreenCallback(Activity activity, AdsManager.Companion.ShowCallback showCallback) {
        this.$activity = activity;
        this.$showCallback = showCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Cleared so later showInterstitial calls reload rather than show the dismissed ad again
        // while the new load is pending.
        AdConfig.interstitialAd = null;
        AdsManager.Companion.setInterstitialShowing(false);
        Analytics.trackEvent("(3.4) VIZIO ADS - Interstitial -  - Dismiss");
        AdsManager.Companion.loadInterstitialAd(this.$activity);


        // An exception from onClosed is caught here and wrapped with ResultKt.createFailure
        // instead of leaving this ad callback.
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
        // The slot keeps the ad that failed to show. The load started here replaces it on success,
        // and the load failure callbacks clear it.
        AdsManager.Companion.loadInterstitialAd(this.$activity);
        Analytics.trackEvent("(3.4) VIZIO ADS - Interstitial -  - Failed To Show");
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

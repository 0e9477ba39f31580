/*
 * Stores a rewarded ad loaded by loadRewardAd from the remote-config id in AdConfig.rewardedAd, or
 * clears that slot on failure. It starts no retry, so the slot stays empty until loadRewardAd is
 * called again.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.microsoft.appcenter.analytics.Analytics;

public final class RewardLoadCallback extends RewardedAdLoadCallback {
    RewardLoadCallback() {
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        AdConfig.rewardedAd = rewardedAd;
        Analytics.trackEvent("(3.4) VIZIO ADS - Reward - Loaded");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Analytics.trackEvent("(3.4) VIZIO ADS - Reward - Failed");
        AdConfig.rewardedAd = null;
    }
}

/*
 * Stores a rewarded ad that loadRewardAd loads in test-ads mode, from the reward_ads string
 * resource, in AdConfig.rewardedAd, or clears that slot on failure. A failure starts no further
 * load.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.microsoft.appcenter.analytics.Analytics;

public final class RewardRetryLoadCallback extends RewardedAdLoadCallback {
    RewardRetryLoadCallback() {
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        Analytics.trackEvent("(3.4) VIZIO ADS - Reward - Loaded");
        AdConfig.rewardedAd = rewardedAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Analytics.trackEvent("(3.4) VIZIO ADS - Reward - Failed");
        AdConfig.rewardedAd = null;
    }
}

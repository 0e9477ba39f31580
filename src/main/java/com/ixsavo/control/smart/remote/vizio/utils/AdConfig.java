/*
 * Process-wide ad and connection settings, held as mutable static fields that other code reads and
 * assigns directly.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ixsavo.control.smart.remote.vizio.app.MyApplication;

public class AdConfig {

    public static int adFrequency;
    /**
     * adLimit and authToken are read from the config store once, when this class is first loaded.
     * MyApplication must already have its instance at that point. Later changes to the store show
     * up here only if these fields are reassigned.
     */
    public static int adLimit = MyApplication.Companion.getInstance().getConfigStore().getCount();
    public static InterstitialAd interstitialAd;

    public static RewardedAd rewardedAd = null;
    public static boolean isRewardLoading = false;

    public static boolean isTestAds = false;
    public static boolean adEnabled = true;

    public static String adUnitId = "";
    // The connected TV's address, empty when none is connected.
    public static String hostAddress = "";
    public static String authToken = MyApplication.Companion.getInstance().getConfigStore().getAuthToken();

}

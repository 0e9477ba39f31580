/*
 * Loads AdMob interstitial, native and rewarded ads into shared static slots, and shows
 * interstitials from those slots. Ad unit ids come from the remote config, or from string
 * resources when AdConfig.isTestAds is set. Each load hands its result to a callback class that
 * writes AdConfig.interstitialAd or AdConfig.rewardedAd, or caches a native ad in nativeAd. On
 * failure, some of those callbacks call back into the loaders, using the shared retryCount to step
 * from the default id to the custom id. showInterstitial only reads AdConfig.interstitialAd, so a
 * load must finish before a show can display anything; until then it starts a load and reports the
 * close at once.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.microsoft.appcenter.analytics.Analytics;
import com.ixsavo.control.smart.remote.vizio.app.MyApplication;
import com.ixsavo.control.smart.remote.vizio.model.RemoteConfigModel;
import com.vizio.remote.control.smartremote.R;

import kotlin.ResultKt;
import kotlin.Unit;

import l4.ResultHelpers;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AdsManager {
    public static final Companion Companion = new Companion();
    public static final Companion instance = Companion;
    /**
     * Only showInterstitial uses this, through getMaxRetryCount, as the AdConfig.adFrequency value
     * at which an interstitial is shown. The retry listeners compare retryCount with 1, not with
     * this value.
     */
    private static final int maxRetryCount = 5;
    /**
     * Shared by InterstitialRetryLoadCallback and NativeRetryAdListener. At 0 the next failure
     * retries the default id; at 1 it switches to the custom id and resets to 0. Because one
     * counter serves both ad types, an interstitial failure that leaves it at 1 makes the next
     * native failure go straight to the custom id.
     */
    private static int retryCount = 0;
    /** The application's remote config, read again by each load. */
    private static RemoteConfigModel remoteConfig;
    /**
     * Set true by the dialog callbacks when the loading dialog finishes. Set false on dismissal,
     * on a failed show and on every failed interstitial load.
     */
    private static boolean interstitialShowing;
    private static boolean legacyFlag;
    /**
     * Cached native ad, written by onNativeLoadedDefault or setNativeAd; while it is non-null,
     * loadNativeAd hands it back instead of issuing a request.
     */
    private static NativeAd nativeAd;
    /**
     * Holds the callback from the latest loadNativeCustom or loadNativeAd call. NativeAdListener
     * and NativeCustomAdListener report failures through this field, so a later load call
     * redirects an earlier load's failure report. Success paths use the callback captured at the
     * call instead.
     */
    private static Companion.NativeAdCallback nativeCallback;

    public static final class Companion {
        private Companion() {
        }


        public final int getMaxRetryCount() {
            return maxRetryCount;
        }

        public final int getRetryCount() {
            return retryCount;
        }


        public final NativeAdCallback getNativeCallback() {
            return nativeCallback;
        }

        public final NativeAd getNativeAd() {
            return nativeAd;
        }


        public final boolean isInterstitialShowing() {
            return interstitialShowing;
        }

        // --------------------------Interstitial Loading---------------------------------------------
        public final void loadInterstitialCustom(Activity activity) {
            // Requests an interstitial from the custom ad unit id, which
            // InterstitialCustomLoadCallback stores in AdConfig.interstitialAd.
            // InterstitialRetryLoadCallback reaches this as the last step of the interstitial
            // fallback, and it ignores isTestAds.
            remoteConfig = MyApplication.Companion.getRemoteConfig();
            // Stays null only when remoteConfig is null or the id read just before the request is
            // null; in either case the final check clears AdConfig.interstitialAd.
            Unit loadInterstitialCustom = null;
            if (AdsManager.remoteConfig != null) {
                RemoteConfigModel remoteConfigModel = remoteConfig;
                String interstitialCustom;
                if (remoteConfigModel != null && (interstitialCustom = remoteConfigModel.getInterstitialCustom()) != null
                        && !StringsKt.isBlank(interstitialCustom)) {
                    RemoteConfigModel remoteConfigModel2 = remoteConfig;
                    String interstitialCustom2;
                    // Second read of the id. StringsKt.isBlank already returned false, so length()
                    // > 0 holds whenever this read matches the first; Intrinsics.checkNotNull
                    // throws if this read returned null.
                    Boolean hasInterstitialCustom = (remoteConfigModel2 != null && (interstitialCustom2 = remoteConfigModel2.getInterstitialCustom()) != null)
                            ? interstitialCustom2.length() > 0 : null;
                    Intrinsics.checkNotNull(hasInterstitialCustom);
                    if (hasInterstitialCustom) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        RemoteConfigModel remoteConfigModel3 = remoteConfig;
                        if (remoteConfigModel3 != null) {
                            String str = remoteConfigModel3.getInterstitialCustom();
                            if (str != null) {
                                InterstitialAd.load(activity, str, adRequest, new InterstitialCustomLoadCallback());
                                // Tracked only after the load has actually been issued.
                                Analytics.trackEvent("(3.4) VIZIO Custom Ads - Interstitial -  - Request");
                                loadInterstitialCustom = Unit.INSTANCE;
                            }
                        }
                    } else {
                        // With no usable id there is no ad to keep; clearing the slot makes
                        // showInterstitial go straight to a reload and onClosed.
                        AdConfig.interstitialAd = null;
                        loadInterstitialCustom = Unit.INSTANCE;
                    }
                } else {
                    AdConfig.interstitialAd = null;
                    loadInterstitialCustom = Unit.INSTANCE;
                }
            }
            if (loadInterstitialCustom == null) {
                AdConfig.interstitialAd = null;
            }
        }

        // --------------------------Native Loading---------------------------------------------
        public final void loadNativeCustom(Activity activity, NativeAdCallback nativeCallback) {
            remoteConfig = MyApplication.Companion.getRemoteConfig();
            // Stored before any check, so the failure listeners, which read the static field,
            // report to this caller.
            AdsManager.nativeCallback = nativeCallback;
            Object objOrNull = null;
            if (AdsManager.remoteConfig != null) {
                RemoteConfigModel remoteConfigModel = remoteConfig;
                String nativeCustom;
                RemoteConfigModel remoteConfigModel2;
                String nativeCustom2;
                // The id must be non-null and non-empty, and StringsKt.isBlank must return false for it.
                if (remoteConfigModel != null && (nativeCustom = remoteConfigModel.getNativeCustom()) != null
                        && !StringsKt.isBlank(nativeCustom)
                        && (remoteConfigModel2 = remoteConfig) != null
                        && (nativeCustom2 = remoteConfigModel2.getNativeCustom()) != null
                        && nativeCustom2.length() > 0) {
                    RemoteConfigModel remoteConfigModel3 = remoteConfig;
                    // Loads from the same id that passed the checks. Load failures go to
                    // NativeCustomAdListener, and a loaded ad goes to onNativeLoadedCustom, which
                    // does not cache it in nativeAd.
                    new AdLoader.Builder(activity, remoteConfigModel3 == null ? null : remoteConfigModel3.getNativeCustom()).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            onNativeLoadedCustom(nativeCallback, nativeAd);
                        }

                    }).withAdListener(new NativeCustomAdListener()).build().loadAd(new AdRequest.Builder().build());
                    Analytics.trackEvent("(3.4) VIZIO Custom Ads - Native - Request");
                    // A non-null marker tells the final block that a request is under way, so no
                    // failure is reported yet.
                    objOrNull = Unit.INSTANCE;
                } else {
                    // No usable custom ad unit id: report the failure to the callback.
                    Object result;
                    try {
                        Unit unit;
                        if (nativeCallback == null) {
                            unit = null;
                        } else {
                            nativeCallback.onNativeAdFailed();
                            unit = Unit.INSTANCE;
                        }
                        result = ResultHelpers.constructorImpl(unit);
                    } catch (Throwable th) {
                        result = ResultHelpers.constructorImpl(ResultKt.createFailure(th));
                    }
                    objOrNull = ResultHelpers.getOrNullImpl(result);
                }
            }
            // When remoteConfig was null, this block is the only failure report, and a null
            // callback is skipped. Exceptions thrown by onNativeAdFailed are caught and wrapped
            // rather than propagated from the try.
            if (objOrNull == null) {
                Object result;
                try {
                    Unit unit = null;
                    if (nativeCallback != null) {
                        nativeCallback.onNativeAdFailed();
                        unit = Unit.INSTANCE;
                    }
                    result = ResultHelpers.constructorImpl(unit);
                } catch (Throwable th) {
                    result = ResultHelpers.constructorImpl(ResultKt.createFailure(th));
                }
                ResultHelpers.getOrNullImpl(result);
            }
        }


        /**
         * Delivers a native ad to nativeCallback, preferring the cached nativeAd. Outside test
         * mode a fresh load uses the remote-config id with NativeRetryAdListener; its failures
         * repeat this method once and then fall back to loadNativeCustom. In test mode the load
         * uses the native_ads string resource with NativeAdListener, which does not retry.
         */
        public final void loadNativeAd(Activity activity, NativeAdCallback nativeCallback) {
            remoteConfig = MyApplication.Companion.getRemoteConfig();
            AdsManager.nativeCallback = nativeCallback;
            if (!AdConfig.isTestAds) {
                Object unit = null;
                if (AdsManager.remoteConfig != null) {
                    RemoteConfigModel remoteConfigModel = remoteConfig;
                    String adNativeAdId1;
                    RemoteConfigModel remoteConfigModel2;
                    String adNativeAdId12;
                    if (remoteConfigModel != null && (adNativeAdId1 = remoteConfigModel.getAdNativeAdId1()) != null
                            && !StringsKt.isBlank(adNativeAdId1)
                            && (remoteConfigModel2 = remoteConfig) != null
                            && (adNativeAdId12 = remoteConfigModel2.getAdNativeAdId1()) != null
                            && adNativeAdId12.length() > 0) {
                        // Reuse the cached native ad when one was already loaded.
                        if (nativeAd != null) {
                            // With a null callback, unit stays null and the block at the end runs,
                            // but that block also skips a null callback, so nothing is reported.
                            if (nativeCallback != null) {
                                nativeCallback.onNativeAdLoaded(nativeAd);
                                unit = Unit.INSTANCE;
                            }
                        } else {

                            RemoteConfigModel remoteConfigModel3 = remoteConfig;
                            // onNativeLoadedDefault caches the result in nativeAd, so the next
                            // call to this method reuses it without a request.
                            new AdLoader.Builder(activity, remoteConfigModel3 != null ? remoteConfigModel3.getAdNativeAdId1() : null).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                                @Override
                                public void onNativeAdLoaded(NativeAd nativeAd) {
                                    onNativeLoadedDefault(nativeCallback, nativeAd);
                                }

                            }).withAdListener(new NativeRetryAdListener(activity, nativeCallback)).build().loadAd(new AdRequest.Builder().build());
                            Analytics.trackEvent("(3.4) VIZIO ADS - Native - Request");
                            unit = Unit.INSTANCE;
                        }
                    } else {
                        Object result;
                        try {
                            Unit unit2;
                            if (nativeCallback == null) {
                                unit2 = null;
                            } else {
                                nativeCallback.onNativeAdFailed();
                                unit2 = Unit.INSTANCE;
                            }
                            result = ResultHelpers.constructorImpl(unit2);
                        } catch (Throwable th) {
                            result = ResultHelpers.constructorImpl(ResultKt.createFailure(th));
                        }
                        unit = ResultHelpers.getOrNullImpl(result);
                    }
                }
                // Runs when remoteConfig was null or no branch produced a value, and tells a
                // non-null callback that the load failed.
                if (unit == null) {
                    Object result;
                    try {
                        Unit unit3 = null;
                        if (nativeCallback != null) {
                            nativeCallback.onNativeAdFailed();
                            unit3 = Unit.INSTANCE;
                        }
                        result = ResultHelpers.constructorImpl(unit3);
                    } catch (Throwable th2) {
                        result = ResultHelpers.constructorImpl(ResultKt.createFailure(th2));
                    }
                    ResultHelpers.getOrNullImpl(result);
                }
            } else if (nativeAd != null) {
                if (nativeCallback != null) {
                    nativeCallback.onNativeAdLoaded(nativeAd);
                }
            } else {
                // Failures of this request go to NativeAdListener, which reports through the
                // static nativeCallback and starts no retry.
                new AdLoader.Builder(activity, activity.getResources().getString(R.string.native_ads)).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd2) {
                        onNativeLoaded(nativeCallback, nativeAd2);
                    }

                }).withAdListener(new NativeAdListener()).build().loadAd(new AdRequest.Builder().build());
            }
        }

        // Notifies the registered native callback that loading failed.
        public static final void notifyNativeFailure(Companion companion) {
            companion.invokeNativeFailed();
        }

        /**
         * Reads the static field, not a captured callback, so the report reaches whichever
         * callback the latest native load stored.
         */
        private final void invokeNativeFailed() {
            if (getNativeCallback() != null) {
                NativeAdCallback nativeCallback = getNativeCallback();
                if (nativeCallback != null) {
                    nativeCallback.onNativeAdFailed();
                }
            }
        }


        /**
         * Loaded handler for custom-id native ads: tracks the event and passes the ad on without
         * caching it.
         */
        private final void onNativeLoadedCustom(NativeAdCallback nativeCallback, NativeAd nativeAd2) {
            Analytics.trackEvent("(3.4) VIZIO Custom Ads - Native - Loaded");
            if (nativeCallback != null) {
                nativeCallback.onNativeAdLoaded(nativeAd2);
            }
        }

        /**
         * Loaded handler for test-mode native ads: no tracking and no caching.
         */
        private final void onNativeLoaded(NativeAdCallback nativeCallback, NativeAd nativeAd2) {
            if (nativeCallback != null) {
                nativeCallback.onNativeAdLoaded(nativeAd2);
            }
        }

        /**
         * Loaded handler for the default-id native request: the only loaded handler here that
         * fills the nativeAd cache.
         */
        private final void onNativeLoadedDefault(NativeAdCallback nativeCallback, NativeAd nativeAd2) {
            // Caching happens before the callback runs, so a loadNativeAd call made from inside
            // the callback reuses this ad instead of requesting again.
            setNativeAd(nativeAd2);
            Analytics.trackEvent("(3.4) VIZIO ADS - Native - Loaded");
            if (nativeCallback != null) {
                nativeCallback.onNativeAdLoaded(nativeAd2);
            }
        }

        /**
         * Loads the default interstitial into AdConfig.interstitialAd. Outside test mode it uses
         * the remote-config id with InterstitialRetryLoadCallback, whose failures retry once and
         * then switch to loadInterstitialCustom. In test mode it uses the interstitial_full_screen
         * string resource with InterstitialLoadCallback, which does not retry.
         */
        public final void loadInterstitialAd(Activity activity) {
            remoteConfig = MyApplication.Companion.getRemoteConfig();
            if (!AdConfig.isTestAds) {
                Unit loadInterstitialAdId1 = null;
                if (AdsManager.remoteConfig != null) {
                    RemoteConfigModel remoteConfigModel = remoteConfig;
                    String adInterstitialAdId1;
                    if (remoteConfigModel != null && (adInterstitialAdId1 = remoteConfigModel.getAdInterstitialAdId1()) != null
                            && !StringsKt.isBlank(adInterstitialAdId1)) {
                        RemoteConfigModel remoteConfigModel2 = remoteConfig;
                        String adInterstitialAdId12;
                        Boolean hasInterstitialId = (remoteConfigModel2 != null && (adInterstitialAdId12 = remoteConfigModel2.getAdInterstitialAdId1()) != null)
                                ? adInterstitialAdId12.length() > 0 : null;
                        Intrinsics.checkNotNull(hasInterstitialId);
                        if (hasInterstitialId) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            RemoteConfigModel remoteConfigModel3 = remoteConfig;
                            if (remoteConfigModel3 != null) {
                                String str = remoteConfigModel3.getAdInterstitialAdId1();
                                if (str != null) {
                                    InterstitialAd.load(activity, str, adRequest, new InterstitialRetryLoadCallback(activity));
                                }
                            }
                            Analytics.trackEvent("(3.4) VIZIO ADS - Interstitial -  - Request");
                        } else {
                            AdConfig.interstitialAd = null;
                        }
                    } else {
                        AdConfig.interstitialAd = null;
                    }
                    // Set on every branch once remoteConfig is non-null, so the clear below
                    // happens only when remoteConfig is null.
                    loadInterstitialAdId1 = Unit.INSTANCE;
                }
                if (loadInterstitialAdId1 == null) {
                    AdConfig.interstitialAd = null;
                }
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                // Test-mode request; a failure only clears the slot.
                InterstitialAd.load(activity, activity.getResources().getString(R.string.interstitial_full_screen), adRequest, new InterstitialLoadCallback());
            }
        }

        /**
         * Loads a rewarded ad into AdConfig.rewardedAd: by remote-config id with
         * RewardLoadCallback, or in test mode from the reward_ads string resource with
         * RewardRetryLoadCallback. Both callbacks only store or clear the ad and start no new
         * load.
         */
        public final void loadRewardAd(Activity activity) {
            remoteConfig = MyApplication.Companion.getRemoteConfig();
            if (!AdConfig.isTestAds) {
                Unit loadRewardAdId1 = null;
                if (AdsManager.remoteConfig != null) {
                    RemoteConfigModel remoteConfigModel = remoteConfig;
                    String adRewardAdId1;
                    if (remoteConfigModel != null && (adRewardAdId1 = remoteConfigModel.getAdRewardAdId1()) != null
                            && !StringsKt.isBlank(adRewardAdId1)) {
                        RemoteConfigModel remoteConfigModel2 = remoteConfig;
                        String adRewardAdId12;
                        Boolean hasRewardId = (remoteConfigModel2 != null && (adRewardAdId12 = remoteConfigModel2.getAdRewardAdId1()) != null)
                                ? adRewardAdId12.length() > 0 : null;
                        Intrinsics.checkNotNull(hasRewardId);
                        if (hasRewardId) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            RemoteConfigModel remoteConfigModel3 = remoteConfig;
                            if (remoteConfigModel3 != null) {
                                String str = remoteConfigModel3.getAdRewardAdId1();
                                if (str != null) {
                                    RewardedAd.load(activity, str, adRequest, new RewardLoadCallback());
                                    Analytics.trackEvent("(3.4) VIZIO ADS - Reward - Request");
                                    loadRewardAdId1 = Unit.INSTANCE;
                                }
                            }
                        } else {
                            AdConfig.rewardedAd = null;
                            loadRewardAdId1 = Unit.INSTANCE;
                        }
                    } else {
                        AdConfig.rewardedAd = null;
                        loadRewardAdId1 = Unit.INSTANCE;
                    }
                }
                // Null only when remoteConfig is null or the last id read returns null; any
                // earlier rewarded ad is then dropped.
                if (loadRewardAdId1 == null) {
                    AdConfig.rewardedAd = null;
                }
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(activity, activity.getResources().getString(R.string.reward_ads), adRequest, new RewardRetryLoadCallback());
            }
        }

        public final void setRetryCount(int count) {
            retryCount = count;
        }

        public final void setInterstitialShowing(boolean showing) {
            interstitialShowing = showing;
        }

        public final void setNativeCallback(NativeAdCallback nativeAdCallback) {
            nativeCallback = nativeAdCallback;
        }

        public final void setLegacyFlag(boolean flag) {
            legacyFlag = flag;
        }

        public final boolean isLegacyFlag() {
            return legacyFlag;
        }

        public final void setNativeAd(NativeAd nativeAd2) {
            nativeAd = nativeAd2;
        }

        /**
         * Receives the outcome of loadNativeAd and loadNativeCustom: either a loaded ad, which may
         * be the cached nativeAd, or a failure.
         */
        public interface NativeAdCallback {
            void onNativeAdFailed();

            void onNativeAdLoaded(NativeAd nativeAd);
        }

        /**
         * showInterstitial calls onClosed at once when no ad is shown or the frequency gate skips
         * the show. Otherwise the full-screen callbacks call it when the ad is dismissed or fails
         * to show.
         */
        public interface ShowCallback {
            void onClosed();
        }

        /**
         * With isLegacy true, shows AdConfig.interstitialAd whenever one is loaded. Otherwise
         * AdConfig.adFrequency gates the show: starting from 0, five calls only raise it to 5 and
         * close at once, and the sixth call resets it to 0 and shows the ad if one is loaded.
         */
        public final void showInterstitial(Activity activity, boolean isLegacy, ShowCallback showCallback) {
            Unit unit = null;
            Throwable failure;
            if (isLegacy) {
                if (AdConfig.interstitialAd != null) {
                    // The ad is shown from the dialog's onLoaded, through
                    // InterstitialDialogCallback, which also sets interstitialShowing. The
                    // full-screen callback attached next clears the slot, reloads and calls
                    // onClosed after dismissal or a failed show.
                    new DialogManager(activity).showTimedAdsLoadingDialog(activity, new InterstitialDialogCallback(activity));
                    InterstitialAd interstitialAd2 = AdConfig.interstitialAd;
                    if (interstitialAd2 == null) {
                        return;
                    }
                    interstitialAd2.setFullScreenContentCallback(new InterstitialFullScreenCallback(activity, showCallback));
                    return;
                }
                DebugUtils.logDebug("CustomAds", "showInterstitial else....");
                // No ad is ready: request one for a later call and let the caller continue at once
                // through onClosed.
                Companion.loadInterstitialAd(activity);
                try {
                    if (showCallback != null) {
                        showCallback.onClosed();
                        unit = Unit.INSTANCE;
                    }
                    ResultHelpers.constructorImpl(unit);
                    return;
                } catch (Throwable th) {
                    // Exceptions from onClosed are kept here and wrapped by ResultKt.createFailure
                    // at the end of the method instead of leaving the try.
                    failure = th;
                }
            } else if (AdConfig.adFrequency != getMaxRetryCount()) {
                // Only every maxRetryCount-th call actually shows an interstitial.
                Log.e("CustomAds", "showInterstitial: " + AdConfig.adFrequency);
                // Counts a skipped show; the caller resumes at once through onClosed below.
                AdConfig.adFrequency = AdConfig.adFrequency + 1;
                Log.e("CustomAds", "showInterstitial after...: " + AdConfig.adFrequency);
                try {
                    if (showCallback != null) {
                        showCallback.onClosed();
                        unit = Unit.INSTANCE;
                    }
                    ResultHelpers.constructorImpl(unit);
                    return;
                } catch (Throwable th2) {
                    failure = th2;
                }
            } else {
                // Reset before the ad check, so the count restarts even when no ad is loaded and
                // this call only triggers a reload.
                AdConfig.adFrequency = 0;
                if (AdConfig.interstitialAd != null) {
                    // Same sequence as the legacy branch, with the fallback dialog and full-screen
                    // callbacks.
                    new DialogManager(activity).showTimedAdsLoadingDialog(activity, new InterstitialFallbackDialogCallback(activity));
                    InterstitialAd interstitialAd3 = AdConfig.interstitialAd;
                    if (interstitialAd3 == null) {
                        return;
                    }
                    interstitialAd3.setFullScreenContentCallback(new InterstitialFallbackFullScreenCallback(activity, showCallback));
                    return;
                }
                DebugUtils.logDebug("CustomAds", "showInterstitial else....");
                Companion.loadInterstitialAd(activity);
                try {
                    if (showCallback != null) {
                        showCallback.onClosed();
                        unit = Unit.INSTANCE;
                    }
                    ResultHelpers.constructorImpl(unit);
                    return;
                } catch (Throwable th3) {
                    failure = th3;
                }
            }
            // Reached only when onClosed threw. The wrapped failure is neither returned nor
            // rethrown here.
            ResultHelpers.constructorImpl(ResultKt.createFailure(failure));
        }


    }
}

/*
 * Loads and shows app-open full-screen ads when the app as a whole comes to the foreground. It
 * registers for activity callbacks, to track the activity on screen, and for process lifecycle
 * events. On ON_START it shows a loaded ad, unless the current activity's name contains
 * "PlashActivity", and then starts loading the next one. Loading tries the primary unit ID from
 * the remote config and, if that fails, tries the custom ID once. Showing first puts up a loading
 * dialog and displays the ad from that dialog's callback; appOpenAd is cleared after each
 * dismissal.
 */
package com.ixsavo.control.smart.remote.vizio.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ixsavo.control.smart.remote.vizio.app.MyApplication;
import com.ixsavo.control.smart.remote.vizio.model.RemoteConfigModel;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Non-null means an ad is loaded and not yet dismissed. The load callbacks set it, and
     * onAdDismissedFullScreenContent clears it.
     */
    public AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private RemoteConfigModel remoteConfig = null;
    /**
     * The last created or resumed activity. It is cleared when any activity is destroyed, so it
     * can be null while another activity is still alive.
     */
    private Activity currentActivity;

    private final MyApplication application;
    /**
     * Static, so every instance shares it. It becomes true only when the SDK reports the ad shown,
     * and is reset on dismissal, show failure or load failure.
     */
    private static boolean isShowingAd = false;
    /**
     * The loading dialog shown before the ad, kept so the dismiss callback can close it.
     */
    private Dialog currentDialog = null;

    /**
     * Constructor for AppOpenManager.
     * Initializes the manager and registers necessary callbacks.
     * @param application The MyApplication instance.
     */
    public AppOpenManager(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // The remote config is taken from MyApplication when the stored config string is null or
        // non-empty. An empty stored string leaves remoteConfig null, and then only the test-mode
        // branch of loadAd can request an ad.
        if (MyApplication.Companion.getInstance().getConfigStore().getRemoteConfig() == null
                || !MyApplication.Companion.getInstance().getConfigStore().getRemoteConfig().isEmpty()) {
            remoteConfig = MyApplication.Companion.getConfig();
        }
    }

    /**
     * Creates a new AdRequest instance.
     * @return An AdRequest object for loading ads.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }


    /**
     * Called when an activity is created.
     * Sets the current activity.
     * @param activity The created activity.
     * @param savedInstanceState The saved instance state.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    /**
     * Called when the application lifecycle proceeds to the onStart event.
     * Attempts to show an app open ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        DebugUtils.logDebug("AppOpenManager","onStart");
        // With no current activity the show is still attempted. loadAd always runs afterwards and
        // returns at once if an ad is already held.
        if (currentActivity == null || currentActivity.getLocalClassName() == null || !currentActivity.getLocalClassName().contains("PlashActivity")) {
            showAdIfAvailable();
        }
        loadAd();
    }

    /**
     * Loads an app open ad.
     * If an ad is already available, the load request is skipped.
     * Otherwise, it attempts to load an AppOpenAd and sets up the loadCallback.
     */
    public void loadAd() {
        // A held ad is never replaced by a new load.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                isShowingAd = false;
                // A failed primary load falls back to the custom unit ID. The custom callback does
                // not chain any further, so one loadAd call makes at most two attempts.
                loadCustomAd();
                Log.e("UtilMethods", "error in loading");
            }
        };

        AdRequest request = createAdRequest();
        // Outside test mode nothing is requested unless the primary ID is non-null, non-empty and
        // not the text "null" in any letter case. In test mode the fixed unit ID in the else
        // branch is used regardless of the remote config.
        if (!AdConfig.isTestAds) {
            if (remoteConfig != null && remoteConfig.getAdAppOpenAdId1() != null && !remoteConfig.getAdAppOpenAdId1().equalsIgnoreCase("null") && !remoteConfig.getAdAppOpenAdId1().isEmpty()) {

                AppOpenAd.load(application, remoteConfig.getAdAppOpenAdId1(), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        } else {
            AppOpenAd.load(application, "ca-app-pub-3940256099942544/3419835294", request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    public void loadCustomAd() {
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        super.onAdLoaded(ad);

                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        isShowingAd = false;
                        Log.e("UtilMethods", "error in loading");
                    }
                };

        AdRequest request = createAdRequest();
        // The custom ID gets the same checks as the primary one, and there is no test-mode branch
        // here.
        if (remoteConfig != null && remoteConfig.getOpenAdCustom()!=null && !remoteConfig.getOpenAdCustom().equalsIgnoreCase("null") && !remoteConfig.getOpenAdCustom().isEmpty()) {
            AppOpenAd.load(application, remoteConfig.getOpenAdCustom(), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    /**
     * Checks if an app open ad is available to be shown.
     *
     * @return true if an ad is loaded and available, false otherwise.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Shows an app open ad if one is available and not already showing.
     * Sets up a FullScreenContentCallback to handle ad lifecycle events.
     */

    public void showAdIfAvailable() {
        // When an ad is already showing or none is loaded, the else branch only starts a load.
        if (!isShowingAd && isAdAvailable()) {
            DebugUtils.logDebug("UtilMethods", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    try {
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                        }
                        Log.d("UtilMethods", "onAdDismissedFullScreenContent");
                        // The reference must be cleared before loadAd, because loadAd returns
                        // early while an ad is held.
                        appOpenAd = null;
                        isShowingAd = false;
                        loadAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isShowingAd = false;
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.e("UtilMethods", "onAdFailedToShowFullScreenContent: ");
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };

            // The callback is attached before any show, so display, dismissal and failure events
            // all reach this manager.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

            // When isLegacyFlag() returns true, nothing is shown and the held ad stays for a later
            // attempt.
            if (!AdsManager.instance.isLegacyFlag()){
                DebugUtils.logDebug("UtilMethods", "Will show ad.....2");
                DebugUtils.logDebug("UtilMethods", "Will show ad.....2.1 currentActivity->"+(currentActivity == null ? "currentActivity is null":"currentActivity is not null"));
                DebugUtils.logDebug("UtilMethods", "Will show ad.....2.2 MyApplication.Companion.currentActivity()->"+(MyApplication.Companion.requireActivity() == null ? "My currentActivity is null":"My currentActivity is not null"));
                DialogManager helper;
                Activity activityToUse;

                // With no tracked activity, the activity from
                // MyApplication.Companion.requireActivity() hosts both the dialog and the ad. If
                // that is null too, the attempt ends with nothing shown.
                if (currentActivity == null) {
                    if (MyApplication.Companion.requireActivity() == null) return;
                    DebugUtils.logDebug("UtilMethods", "Will show ad.....3");
                    helper = new DialogManager(MyApplication.Companion.requireActivity());
                    activityToUse = MyApplication.Companion.requireActivity();
                    // The ad is shown only from onLoaded, after the dialog exists. The dialog is
                    // stored first so the dismiss callback can close it.
                    helper.showAdsLoadingOpenDialog(activityToUse,new DialogManager.AdsLoadingListener() {
                        @Override
                        public void onLoaded(Dialog dialog) {
                            currentDialog = dialog;
                            appOpenAd.show(MyApplication.Companion.requireActivity());
                        }
                    });
                } else {
                    DebugUtils.logDebug("UtilMethods", "Will show ad.....3");
                    // When the tracked activity is the ad SDK's own AdActivity, the activity from
                    // MyApplication is used instead, just as in the null case.
                    if (currentActivity instanceof AdActivity) {
                        if (MyApplication.Companion.requireActivity() == null) return;
                        DebugUtils.logDebug("UtilMethods", "Will show ad.....3");
                        helper = new DialogManager(MyApplication.Companion.requireActivity());
                        activityToUse = MyApplication.Companion.requireActivity();
                        helper.showAdsLoadingOpenDialog(activityToUse,new DialogManager.AdsLoadingListener() {
                            @Override
                            public void onLoaded(Dialog dialog) {
                                currentDialog = dialog;
                                appOpenAd.show(MyApplication.Companion.requireActivity());
                            }
                        });
                    } else {
                        // Otherwise the tracked activity hosts both the loading dialog and the ad.
                        helper = new DialogManager(currentActivity);
                        activityToUse = currentActivity;
                        helper.showAdsLoadingOpenDialog(activityToUse,new DialogManager.AdsLoadingListener() {
                            @Override
                            public void onLoaded(Dialog dialog) {
                                currentDialog = dialog;
                                appOpenAd.show(currentActivity);
                            }
                        });
                    }
                }
            }else {
                DebugUtils.logDebug("UtilMethods", "Will show ad.....3");
            }
        } else {
            DebugUtils.logDebug("UtilMethods", "Can not show ad.");
            loadAd();
        }
    }

}

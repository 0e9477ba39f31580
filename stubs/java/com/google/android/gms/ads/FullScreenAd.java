/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad loads for a
 * well-formed unit id (ca-app-pub-<digits>/<digits>) and is refused as an invalid request for any
 * other; the answer comes later on the main thread. Showing an ad reports it shown, then dismissed.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** What the interstitial, reward and app-open ads share: a unit id and the show reports. */
public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback shown = callback;
        if (shown == null) {
            return;
        }
        shown.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(shown::onAdDismissedFullScreenContent);
    }
}

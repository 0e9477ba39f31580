/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad loads for a
 * well-formed unit id (ca-app-pub-<digits>/<digits>) and is refused as an invalid request for any
 * other; the answer comes later on the main thread. Showing an ad reports it shown, then dismissed.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        String adUnitId = builder.adUnitId;
        AdRequest.answer(adUnitId, () -> {
            builder.listener.onNativeAdLoaded(new NativeAd(adUnitId));
            if (builder.adListener != null) {
                builder.adListener.onAdLoaded();
            }
        }, error -> {
            if (builder.adListener != null) {
                builder.adListener.onAdFailedToLoad(error);
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

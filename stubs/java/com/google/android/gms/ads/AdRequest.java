/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad loads for a
 * well-formed unit id (ca-app-pub-<digits>/<digits>) and is refused as an invalid request for any
 * other; the answer comes later on the main thread. Showing an ad reports it shown, then dismissed.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.regex.Pattern;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final Pattern UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private AdRequest() {
    }

    /** Answers later on the main thread: loaded for a well-formed unit id, refused otherwise. */
    public static void answer(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && UNIT_ID.matcher(adUnitId).matches()) {
                loaded.run();
            } else {
                failed.accept(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId));
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

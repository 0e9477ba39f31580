/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad loads for a
 * well-formed unit id (ca-app-pub-<digits>/<digits>) and is refused as an invalid request for any
 * other; the answer comes later on the main thread. Showing an ad reports it shown, then dismissed.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}

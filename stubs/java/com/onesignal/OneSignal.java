/*
 * Stand-in for the OneSignal push SDK, which no registry here serves, under the names the app
 * calls: it reaches no push service.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum LOG_LEVEL {
        NONE, VERBOSE
    }

    private OneSignal() {
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    /** Called by the app as L0: starts the SDK with the app's context. */
    public static void L0(Context appContext) {
    }

    /** Called by the app as B1: sets the OneSignal app id. */
    public static void B1(String appId) {
    }
}

/*
 * Stand-in for the OneSignal push SDK, which no registry here serves, under the names the app
 * calls: it keeps the log levels, context and app id it is given and reaches no push service.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static LOG_LEVEL logLevel = LOG_LEVEL.NONE;
    private static Context context;
    private static String appId;

    public enum LOG_LEVEL {
        NONE, VERBOSE
    }

    private OneSignal() {
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        logLevel = logCatLevel;
    }

    /** Called by the app as L0: starts the SDK with the app's context. */
    public static void L0(Context appContext) {
        context = appContext;
    }

    /** Called by the app as B1: sets the OneSignal app id. */
    public static void B1(String id) {
        appId = id;
    }
}

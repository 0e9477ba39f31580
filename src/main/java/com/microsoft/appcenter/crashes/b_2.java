package com.microsoft.appcenter.crashes;

import com.microsoft.appcenter.utils.ShutdownHelper;

class b_2 implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private boolean ignoreDefaultExceptionHandler = false;

    /**
     * Remembers the previous default handler so crashes can be passed on. When
     * ignoreDefaultExceptionHandler is true, nothing is remembered and crashes stop here.
     */
    void register() {
        this.defaultExceptionHandler = !this.ignoreDefaultExceptionHandler ? Thread.getDefaultUncaughtExceptionHandler() : null;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Restores the saved handler. Called before register(), this sets the default handler to null.
     */
    void unregister() {
        Thread.setDefaultUncaughtExceptionHandler(this.defaultExceptionHandler);
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable exception) {
        // The crash is recorded first, then handed to the previous handler. If there is none,
        // ShutdownHelper.shutdown(10) runs instead.
        Crashes.getInstance().saveUncaughtException(thread, exception);
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultExceptionHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, exception);
        } else {
            ShutdownHelper.shutdown(10);
        }
    }
}

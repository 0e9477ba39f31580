package com.microsoft.appcenter.crashes;

import com.microsoft.appcenter.utils.ShutdownHelper;

class b_2 implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler b;
    private boolean a = false;

    /**
     * Remembers the previous default handler so crashes can be passed on. When a is true, nothing
     * is remembered and crashes stop here.
     */
    void a() {
        this.b = !this.a ? Thread.getDefaultUncaughtExceptionHandler() : null;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Restores the saved handler. Called before a(), this sets the default handler to null.
     */
    void b() {
        Thread.setDefaultUncaughtExceptionHandler(this.b);
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable exception) {
        // The crash is recorded first, then handed to the previous handler. If there is none,
        // ShutdownHelper.shutdown(10) runs instead.
        Crashes.getInstance().saveUncaughtException(thread, exception);
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.b;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, exception);
        } else {
            ShutdownHelper.shutdown(10);
        }
    }
}

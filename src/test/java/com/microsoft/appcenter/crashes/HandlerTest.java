/*
 * Checks that b_2 installs itself as the default uncaught exception handler, passes a crash to the
 * handler that was default before it, and puts that handler back when unregistered.
 */
package com.microsoft.appcenter.crashes;

import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerTest {

    @Test
    public void crashIsHandedToThePreviousHandlerAndHandlerIsRestored() {
        // The JVM-wide default handler is saved and restored in finally so that later tests in the
        // same JVM do not inherit the handler set here.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> seen = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = (thread, error) -> seen.set(error);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        try {
            b_2 handler = new b_2();
            handler.register();
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

            RuntimeException crash = new RuntimeException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen.get());

            handler.unregister();
            assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}

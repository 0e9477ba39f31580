/*
 * Stand-in for kotlin.Result's compiled helpers, whose JVM names (constructor-impl,
 * getOrNull-impl) Java cannot call: constructorImpl wraps a value, or a failure that
 * kotlin.ResultKt.createFailure made, as a result; getOrNullImpl gives the value back, or null for
 * a failure.
 */
package l4;

import kotlin.Result;

public final class ResultHelpers {
    private ResultHelpers() {
    }

    public static Object constructorImpl(Object value) {
        return value;
    }

    public static Object getOrNullImpl(Object result) {
        return result instanceof Result.Failure ? null : result;
    }
}

/*
 * Stand-in for kotlin.Result's compiled helpers, whose JVM names (constructor-impl,
 * getOrNull-impl) Java cannot call: b wraps a value as a result, a gives the value back, or null
 * for a failure that h_2.a made.
 */
package l4;

public final class g_2 {
    private g_2() {
    }

    public static Object b(Object value) {
        return value;
    }

    public static Object a(Object result) {
        return result instanceof h_2.Failure ? null : result;
    }
}

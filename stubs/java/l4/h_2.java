/*
 * Stand-in for kotlin.ResultKt.createFailure, used through g_2: the failed result of a call.
 */
package l4;

public final class h_2 {
    private h_2() {
    }

    public static Object a(Throwable exception) {
        return new Failure(exception);
    }

    static final class Failure {
        final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}

/*
 * Stand-in for the styled toast library that the app calls as w5 (not served): Companion.show shows
 * the title and message it is given in a plain toast; the style, gravity, duration and font are
 * taken and left unused.
 */
package w5;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Toast;

public final class StyledToast {
    public static final StyledToast Companion = new StyledToast();

    private StyledToast() {
    }

    public void show(Activity activity, String title, String message, ToastStyle style, int gravity, long duration, Typeface font) {
        Toast.makeText(activity, title + ": " + message, Toast.LENGTH_LONG).show();
    }
}

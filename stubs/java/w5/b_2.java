/*
 * Stand-in for the styled toast library that the app calls as w5 (not served): b_2.g.a shows the
 * title and message it is given in a plain toast; the style, gravity, duration and font are taken
 * and left unused.
 */
package w5;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Toast;

public final class b_2 {
    public static final b_2 g = new b_2();

    private b_2() {
    }

    public void a(Activity activity, String title, String message, c_2 style, int gravity, long duration, Typeface font) {
        Toast.makeText(activity, title + ": " + message, Toast.LENGTH_LONG).show();
    }
}

package views;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Gives a button press feedback: a dark veil over it while it is pressed. The veil is a
 * foreground, so the view's own touch and click listeners keep working.
 */
public final class ViewStyler {
    private static final int PRESSED_VEIL = 0x40000000;

    private ViewStyler() {
    }

    public static void applyStyle(View view) {
        if (view == null) {
            return;
        }
        StateListDrawable foreground = new StateListDrawable();
        foreground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PRESSED_VEIL));
        view.setForeground(foreground);
    }

    public static void styleButton(View view) {
        applyStyle(view);
    }
}

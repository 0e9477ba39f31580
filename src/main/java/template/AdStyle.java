/*
 * Holds the two ARGB colour ints that TemplateView.setStyles applies. The constructor is private,
 * so instances come only from AdStyleBuilder.build(), which passes on the builder's fields.
 */
package template;

import android.graphics.Color;

/** How a native ad template looks: its background and text colours. */
public class AdStyle {
    private final int backgroundColor;
    private final int textColor;

    private AdStyle(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public static class AdStyleBuilder {
        /**
         * parseColor turns the hex string into an opaque ARGB int.
         */
        private int backgroundColor = Color.parseColor("#1B263B");
        private int textColor = Color.WHITE;

        public AdStyle build() {
            return new AdStyle(backgroundColor, textColor);
        }
    }
}

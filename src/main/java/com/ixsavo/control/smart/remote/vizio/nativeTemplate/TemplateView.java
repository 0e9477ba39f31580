/*
 * Builds a FrameLayout whose only child is a centred TextView that fills it. setStyles colours the
 * background and the text from an AdStyle, and setNativeAd shows only the ad's headline. The two
 * calls set different properties, so either can come first.
 */
package com.ixsavo.control.smart.remote.vizio.nativeTemplate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import template.AdStyle;

/** Shows the native ad it is given, in the colours of its style. */
public class TemplateView extends FrameLayout {
    private final TextView headline;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headline = new TextView(context);
        headline.setGravity(Gravity.CENTER);
        // These are raw pixels, not dp.
        headline.setPadding(16, 16, 16, 16);
        addView(headline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStyles(AdStyle styles) {
        setBackgroundColor(styles.getBackgroundColor());
        headline.setTextColor(styles.getTextColor());
    }

    public void setNativeAd(NativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
    }
}

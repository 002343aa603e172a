/*
 * Static text helpers. scaleTextSize sets a pixel size of 12 times the graphics scale, so a scale
 * of 1.5 gives 18 px. setBackgroundDrawable wraps the view's background setter.
 */
package com.rennonix.hps.menu;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.rennonix.hps.graphics_system.GraphicsState;

public abstract class TextStyles {
    public static void scaleTextSize(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.0F * GraphicsState.getScale());
    }

    public static void setBackgroundDrawable(TextView view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }
}

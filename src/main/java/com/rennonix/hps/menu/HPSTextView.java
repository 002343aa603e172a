/*
 * Text view that styles itself in every constructor. Each instance gets its own drawable that
 * wraps the cached text-background bitmap, and its text is scaled by the graphics scale. Because
 * the background comes from the menu cache, creating the first view loads that bitmap if it is not
 * cached yet.
 */
package com.rennonix.hps.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class HPSTextView extends TextView {
    public HPSTextView(Context context) {
        super(context);
        applyStyle();
    }

    public HPSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public HPSTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    public void applyStyle(){
        TextStyles.setBackgroundDrawable(
                this,
                new BitmapDrawable(
                        getResources(),
                        MenuBitmapCache.getInstance().getTextViewBackground().getBitmap()
                )
        );
        TextStyles.scaleTextSize(this);
    }
}

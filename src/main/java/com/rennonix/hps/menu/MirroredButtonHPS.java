/*
 * Button that draws mirrored images. It overrides the three drawable hooks of ButtonHPS to return
 * the mirrored normal, clicked and selected images from the shared menu cache, and leaves all
 * other behaviour to the superclass.
 */
package com.rennonix.hps.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class MirroredButtonHPS extends ButtonHPS {
    public MirroredButtonHPS(Context context) {
        super(context);
    }

    public MirroredButtonHPS(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MirroredButtonHPS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected BitmapDrawable getBitmapDrawableButton() {
        return MenuBitmapCache.getInstance().getMirroredImageButton();
    }

    @Override
    protected BitmapDrawable getBitmapDrawableButtonClicked() {
        return MenuBitmapCache.getInstance().getMirroredImageButtonClicked();
    }

    @Override
    protected BitmapDrawable getBitmapDrawableButtonSelected() {
        return MenuBitmapCache.getInstance().getMirroredImageButtonSelected();
    }
}

/*
 * Shows a CheckBox with the checked and unchecked images from MenuBitmapCache. The constructors
 * set the checked image and size the view from it, and onDraw picks the image that matches
 * isChecked before each draw.
 */
package com.rennonix.hps.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Implements a HPS checkbox
 * @Overrides {@link CheckBox#onDraw} for custom drawables
 */
public class HPSCheckBox extends CheckBox {

	public HPSCheckBox(Context context) {
		super(context);
		initDrawables();
	}

	public HPSCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}
	
	public HPSCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables();
	}
	
	private void initDrawables() {
		setButtonDrawable(MenuBitmapCache.getInstance().getCheckBoxChecked());
		// Width and height come only from the checked image.
		setWidth(MenuBitmapCache.getInstance().getCheckBoxChecked().getBitmap().getWidth());
		setHeight(MenuBitmapCache.getInstance().getCheckBoxChecked().getBitmap().getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The image is swapped before super.onDraw, so the frame being drawn already shows the
		// current checked state.
		if (isChecked()) {
			setButtonDrawable(MenuBitmapCache.getInstance().getCheckBoxChecked());
		} else {
			setButtonDrawable(MenuBitmapCache.getInstance().getCheckBoxUnchecked());
		}
		
		super.onDraw(canvas);
	}

}

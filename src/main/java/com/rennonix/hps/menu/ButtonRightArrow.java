/*
 * Draws a ButtonHPS with the mirrored left-arrow images from MenuBitmapCache for its default,
 * clicked and selected states. initButton runs in the inherited constructors, so the button is
 * sized from the mirrored default image.
 */
package com.rennonix.hps.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class ButtonRightArrow extends ButtonHPS {

	public ButtonRightArrow(Context context) {
		super(context);

	}

	public ButtonRightArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonRightArrow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected BitmapDrawable getBitmapDrawableButton() {
		return MenuBitmapCache.getInstance().getMirroredLeftArrow();
	}

	@Override
	protected BitmapDrawable getBitmapDrawableButtonClicked() {
		return MenuBitmapCache.getInstance().getMirroredLeftArrowClicked();
	}

	@Override
	protected BitmapDrawable getBitmapDrawableButtonSelected() {
		return MenuBitmapCache.getInstance().getMirroredLeftArrowSelected();
	}
}

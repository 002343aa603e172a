/*
 * Draws a ButtonHPS with the left-arrow images from MenuBitmapCache for its default, clicked and
 * selected states. Because initButton runs in the inherited constructors and reads
 * getBitmapDrawableButton, the button takes its size from the default left-arrow image.
 */
package com.rennonix.hps.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

/**
 * Button drawn as a left arrow
 * 
 */
public class ButtonLeftArrow extends ButtonHPS {

	public ButtonLeftArrow(Context context) {
		super(context);

	}

	public ButtonLeftArrow(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ButtonLeftArrow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected BitmapDrawable getBitmapDrawableButton() {
		return MenuBitmapCache.getInstance().getLeftArrow();
	}

	@Override
	protected BitmapDrawable getBitmapDrawableButtonClicked() {
		return MenuBitmapCache.getInstance().getLeftArrowClicked();
	}

	@Override
	protected BitmapDrawable getBitmapDrawableButtonSelected() {
		return MenuBitmapCache.getInstance().getLeftArrowSelected();
	}

}

/*
 * Replaces the default, clicked and selected images of ButtonHPS with the left-half images from
 * MenuBitmapCache. The inherited constructors call initButton, which sizes the button from
 * getBitmapDrawableButton, so the left-half default image also sets this button's minimum and
 * actual size.
 */
package com.rennonix.hps.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

/**
 * Implementation of a Button with the Half Background Look for the Dialog
 * 
 */
public class ButtonHPSDialog extends ButtonHPS {

	public ButtonHPSDialog(Context context) {
		super(context);

	}

	public ButtonHPSDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonHPSDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected BitmapDrawable getBitmapDrawableButton() {
		return MenuBitmapCache.getInstance().getImageButtonLeftHalf();
	}

	@Override
	protected BitmapDrawable getBitmapDrawableButtonClicked() {
		return MenuBitmapCache.getInstance().getImageButtonClickedLeftHalf();
	}

	@Override
	protected BitmapDrawable getBitmapDrawableButtonSelected() {
		return MenuBitmapCache.getInstance().getImageButtonSelectedLeftHalf();
	}
	
	
}

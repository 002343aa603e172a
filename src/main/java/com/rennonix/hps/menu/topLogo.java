package com.rennonix.hps.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

public class topLogo extends BackgroundLayout {

	public topLogo(Context context) {
		super(context);
	}

	public topLogo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the layout attributes and always uses the cached top bar drawable.
	 */
	@Override
	protected BitmapDrawable loadBackgroundDrawable(TypedArray backgroundSource) {
		return MenuBitmapCache.getInstance().getTopBarDrawable();
	}

}

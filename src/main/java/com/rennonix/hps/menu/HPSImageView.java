/*
 * Shows an image from MenuBitmapCache as this view's background, not as its image content. The
 * constructors that take attributes read the image name from index 1 of StyleIds.BackgroundLayout,
 * the same styleable that BackgroundLayout uses, then load the scaled texture. The context-only
 * constructor leaves the background unset.
 */
package com.rennonix.hps.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.hps.StyleIds;

/**
 * Custom ImageView meant to work with the MenuBitmapCache
 * 
 */
public class HPSImageView extends ImageView {
	private String imageName;

	public HPSImageView(Context context) {
		super(context);
	}

	public HPSImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBackground(context, attrs);
	}

	public HPSImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadBackground(context, attrs);
	}

	private void loadBackground(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				StyleIds.BackgroundLayout);

		imageName = array.getString(1);
		// The array is recycled once the name is copied out, because it is not read again.
		array.recycle();
		
		setBackgroundDrawable(MenuBitmapCache.getInstance()
				.drawableOf(
				MenuBitmapCache.getInstance().loadScaledTexture(
						imageName)));
	}
}

/*
 * Gives a RelativeLayout a bitmap background named in its XML attributes, and sizes the layout to
 * fit it. The two-argument constructor runs readAttributes, which reads a tile mode from attribute
 * index 0 and an image path from index 1 of StyleIds.BackgroundLayout. It loads the scaled image
 * through MenuBitmapCache, works out the target size with setSize, writes that size into the
 * layout params, and only then installs the background with setBackground. The context-only
 * constructor sets neither a size nor a background.
 */
package com.rennonix.hps.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rennonix.hps.StyleIds;

/**
 * Layouts with backgrounds Such as dialogs
 * 
 */

public class BackgroundLayout extends RelativeLayout {

	public static int MODE_STRETCH = 0;

	public static int MODE_TILE = 1;

	private int tileMode;

	private int targetWidth;

	private int targetHeight;

	private int bitmapWidth;

	private int bitmapHeight;

	/**
	 * Instantiates the layout without attributes
	 * 
	 * @param context
	 *            Activity context
	 */
	public BackgroundLayout(Context context) {
		super(context);
	}

	/**
	 * Initializes the image and its properties
	 * 
	 * @param context
	 * @param attrs
	 */
	public BackgroundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void setBackground(Bitmap bitmap) {

		// Any tileMode other than MODE_TILE skips tiling; after tiling, the source bitmap is
		// recycled, so from here on only the tiled copy may be used.
		if (tileMode == MODE_TILE) {
			Bitmap tempBitmap = MenuBitmapCache.getInstance().tile(bitmap,
					bitmap.getWidth(), bitmap.getHeight(), tileMode);
			bitmap.recycle();
			bitmap = tempBitmap;
		}
		BitmapDrawable drawable = MenuBitmapCache.getInstance().toDrawable(
				bitmap);
		// REPEAT is set on both axes in either mode.
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		
		setBackgroundDrawable(drawable);
	}

	private void setSize(Bitmap bitmap) {

		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();

		DisplayMetrics metrics = HPSMenu.getInstance().getResources().getDisplayMetrics();

		// Width and height are resolved the same way: MATCH_PARENT takes the screen size from the
		// display metrics, WRAP_CONTENT takes the bitmap size, and any other value is an explicit
		// size kept as it is; for example, WRAP_CONTENT with a 200x80 bitmap gives 200x80.
		switch (getLayoutParams().width) {
		case LayoutParams.MATCH_PARENT:
			targetWidth = metrics.widthPixels;
			break;
		case LayoutParams.WRAP_CONTENT:
			targetWidth = bitmapWidth;
			break;
		default:
			targetWidth = getLayoutParams().width;
			break;
		}

		switch (getLayoutParams().height) {
		case LayoutParams.MATCH_PARENT:
			targetHeight = metrics.heightPixels;
			break;
		case LayoutParams.WRAP_CONTENT:
			targetHeight = bitmapHeight;
			break;
		default:
			targetHeight = getLayoutParams().height;
			break;
		}
	}
	
	/**
	 * Reads the drawables from the styled attributes
	 * @param array the array of attributes
	 * @return the drawable from the style bundle
	 */
	protected BitmapDrawable loadBackgroundDrawable(TypedArray array) {
		String bitmapPath = array.getString(1);
		 return MenuBitmapCache.getInstance().drawableOf(
				 MenuBitmapCache.getInstance().loadScaledTexture(bitmapPath));
	}
	
	protected void readAttributes(Context context, AttributeSet attrs) {

		TypedArray array = context.obtainStyledAttributes(attrs,
				StyleIds.BackgroundLayout);

		tileMode = array.getInteger(0, MODE_STRETCH);
		
		ViewGroup.LayoutParams params = getLayoutParams();

		// setSize reads getLayoutParams, so when the view has no params yet, params built from the
		// attributes are attached first.
		if (params == null) {
			params = new LayoutParams(context, attrs);
			setLayoutParams(params);
		}
		BitmapDrawable drawable = loadBackgroundDrawable(array);

		setSize(drawable.getBitmap());
		array.recycle();
		params.width = targetWidth;
		params.height = targetHeight;
		setLayoutParams(params);
		setBackground(drawable.getBitmap());

	}

}

/*
 * Pairs a bitmap with the asset scale it was loaded at; sizes, recycling and state checks all read
 * the current bitmap, which setBitmap can swap without changing the scale.
 */
package com.rennonix.hps.graphics_system;

import android.graphics.Bitmap;

public class BitmapTexture {
	
	float scale;
	Bitmap bitmap;
	
	public BitmapTexture(Bitmap bitmap, float scale) {
		this.scale = scale;
		this.bitmap = bitmap;
	}

	public float getWidth() {
		return bitmap.getWidth();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getHeight() {
		return bitmap.getHeight();
	}

	public boolean isRecycled() {
		return bitmap.isRecycled();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void recycle() {
		bitmap.recycle();
	}

	public float getScale() {
		return scale;
	}
}

/*
 * Tracks the texture bound to GL_TEXTURE_2D in one static field shared by all renderers;
 * bindTexture lets the sprite batches flush before switching, and resetState and releaseAll set it
 * to -1 so the next bind always reaches GL.
 */
package com.rennonix.hps.graphics_system;

import javax.microedition.khronos.opengles.GL10;

abstract class TextureState {

	private static int boundTexture = -1;
	
	public static void bindTexture(GL10 gl, int texRef) {
		GraphicsState.bindTextureChecked(gl, texRef);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texRef);
		boundTexture = texRef;
	}
	
	public static int getBoundTexture() {
		return boundTexture;
	}
	
	public static void releaseAll() {
		SpriteBatch.resetInstance();
		
		if (GraphicsState.isVboSupported()) {
		    VboSpriteBatch.reset();
		}
		
		SpriteRenderer.releaseInstance();
		boundTexture = -1;
	}
	
	public static void resetState() {
		boundTexture = -1;
		SpriteBatch.getInstance().resetBatchState();
		
		if (GraphicsState.isVboSupported()) {
		    VboSpriteBatch.getVboInstance().resetBatchState();
		}
		
		SpriteRenderer.getInstance().resetCache();
	}

}

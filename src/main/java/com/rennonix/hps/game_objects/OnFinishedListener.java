/*
 * Single-method callback interface whose method takes no arguments and returns nothing.
 */
package com.rennonix.hps.game_objects;

public interface OnFinishedListener{
	public void onFinished();
}

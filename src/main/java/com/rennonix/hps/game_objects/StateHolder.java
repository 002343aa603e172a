/*
 * Keeps a static instance slot that clearInstance resets to null.
 */
package com.rennonix.hps.game_objects;

public class StateHolder {
	private static StateHolder instance = null;

	public static void clearInstance() {
		instance = null;
	}
}

/*
 * Touch controller without pointer ids: it sends every event to every button with its raw action,
 * its single position and a fixed pointer id of 1, so all touches count as one pointer.
 */
package com.rennonix.hps.input;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Single touch input implementation.
 */
class SingleTouchController extends TouchController {

	private SingleTouchController() {
	}

	private static SingleTouchController instance;
	
	public static SingleTouchController getInstance(){
		if(instance == null){
			synchronized (SingleTouchController.class) {
				if(instance == null){
					instance = new SingleTouchController();
				}
			}
		}
		return instance;
	}
	
	public static void resetInstance(){
		instance = null;
	}
	
	@Override
	public void handleTouch(View view, MotionEvent me) {
		for(TouchButton button : (ArrayList<TouchButton>) buttons){
			// getAction is used unmasked, which matches the masked value for single-pointer
			// actions.
			dispatchTouch(me.getAction(), me.getX(), me.getY(), button, 1);
		}
	}

	@Override
	public boolean isTouchAction(int touchAction) {
		// Only down and move count as touching, so an up inside a button releases it.
		return touchAction == MotionEvent.ACTION_DOWN || touchAction == MotionEvent.ACTION_MOVE;
	}
}

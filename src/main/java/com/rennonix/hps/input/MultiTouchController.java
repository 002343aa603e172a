/*
 * Touch controller for SDK level 5 and up that feeds each button in TouchController's buttons list
 * with per-pointer events. For a move it dispatches every pointer's position and id to every
 * button, and for any other action only the pointer that changed, found through the action index.
 * getInstance returns null on older SDK levels.
 */
package com.rennonix.hps.input;

import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Android 2.0+ multitouch input implementation.
 */
class MultiTouchController extends TouchController {

	private MultiTouchController() {
	}

	private static MultiTouchController instance;
	
	public static MultiTouchController getInstance(){
		// Build.VERSION.SDK is a string and must be parsed; below level 5 nothing is built and
		// null is returned.
		if(instance == null && Integer.parseInt(Build.VERSION.SDK) >= 5){
			synchronized (MultiTouchController.class) {
				if(instance == null){
					instance = new MultiTouchController();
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
		int actionIndex = MotionEventCompat.getActionIndex(me);
		int pointerId = MotionEventCompat.getPointerId(me, actionIndex);
		int touchAction = MotionEventCompat.getActionMasked(me);
		for(TouchButton button : (ArrayList<TouchButton>) buttons){
			if(touchAction == MotionEvent.ACTION_MOVE){
				// Move events carry every pointer's new position, so each pointer has to be
				// dispatched to keep ownership checks current.
				for(int i = 0; i < me.getPointerCount(); i++){
					dispatchTouch(touchAction, MotionEventCompat.getX(me, i), MotionEventCompat.getY(me, i), button, MotionEventCompat.getPointerId(me, i));
				}
			}else{
				dispatchTouch(touchAction, MotionEventCompat.getX(me, actionIndex), MotionEventCompat.getY(me, actionIndex), button, pointerId);
			}
		}
	}

	@Override
	public boolean isTouchAction(int touchAction) {
		// Pointer up, up and cancel are excluded, so such an event inside a button releases it in
		// TouchButton.onTouch.
		return touchAction == MotionEvent.ACTION_DOWN || touchAction == MotionEvent.ACTION_POINTER_DOWN || touchAction == MotionEvent.ACTION_MOVE;
	}
}

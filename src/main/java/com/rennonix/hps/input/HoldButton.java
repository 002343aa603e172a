/*
 * Touch button whose isTouched reports a latched held flag instead of the live pointer ownership
 * in touchId, and whose clearHeld resets that flag and tells TouchController.
 */
package com.rennonix.hps.input;

import com.rennonix.hps.game_objects.BaseSprite;

/**
 * Touch button that keeps its held state until it is reset.
 */
public class HoldButton extends TouchButton {

	private boolean held;

	public HoldButton(BaseSprite owner, int kind, float x, float y, int width) {
		super(owner, kind, x, y, width);
	}

	@Override
	public void onTouch(float touchX, float touchY, int touchAction, int pointerId){
		int oldTouchId = touchId;
		super.onTouch(touchX, touchY, touchAction, pointerId);
		// The flag is recomputed only when no pointer owned the button before the event, so a hit
		// sets it and a miss clears it. While a pointer owns the button, or it is locked at -2,
		// the flag keeps its value, so lifting that pointer leaves held true until the next such
		// event or clearHeld.
		if(oldTouchId == -1){
			held = touchId != -1;
		}
	}
	
	@Override
	public void clearHeld(){
		held =  false;
		TouchController.getInstance().setHeld(kind, held);
	}
	
	@Override
	public boolean isTouched() {
		return held;
	}

}

/*
 * Hardware key listener that keeps one int state for each flag A to J and copies each change into
 * TouchController through setKeyPressed. onKey maps the digit keys 0 to 9 and the D-pad onto these
 * states. For flags E to J a key down sets 3 (or 4 if already down), for A to D a key down always
 * sets 3, and any key up sets 2. A getter is true only in state 3, and advanceStates turns a 3
 * into 4 only for E to J. E to J therefore report a press for one step, while A to D stay true as
 * long as the key is held.
 */
package com.rennonix.hps.input;

import android.view.KeyEvent;
import android.view.View;

/**
 * Hardware keys input implementation.
 * Key states: 2 released, 3 just pressed, 4 held.
 */
public class KeyController extends InputState implements View.OnKeyListener{
	
	/**
	 * stateN backs flag A plus N and index N in setKeyPressed; each holds 2, 3 or 4.
	 */
	private int state0;
	private int state1;
	private int state2;
	private int state3;
	private int state4;
	private int state5;
	private int state6;
	private int state7;
	private int state8;
	private int state9;
	
	private KeyController(){
		// Every key starts released.
		resetStates();
	}

	private static KeyController instance;
	
	public static KeyController getInstance(){
		if(instance == null){
			synchronized (KeyController.class) {
				if(instance == null){
					instance = new KeyController();
				}
			}
		}
		return instance;
	}
	
	public static void resetInstance(){
		instance = null;
	}
	
	/**
	 * Released stays released, and any other state becomes held; for example, 3 becomes 4, after
	 * which isPressed reads false.
	 */
	private int keyStateFor(int state){
		if(state == 2){
			return 2;
		}else{
			return 4;
		}
	}
	
	private void resetStates(){
		state0 = 2;
		state1 = 2;
		state2 = 2;
		state3 = 2;
		state4 = 2;
		state5 = 2;
		state6 = 2;
		state7 = 2;
		state8 = 2;
		state9 = 2;		
	}

	private boolean isPressed(int state){
		// Only just pressed counts, so a key in state 4 reads as not pressed.
		return state == 3;
	}
	
	@Override
	public boolean isFlagA() {
		return isPressed(state0);
	}

	@Override
	public boolean isFlagB() {
		return isPressed(state1);
	}

	@Override
	public boolean isFlagC() {
		return isPressed(state2);
	}

	@Override
	public boolean isFlagD() {
		return isPressed(state3);
	}

	@Override
	public boolean isFlagE() {
		return isPressed(state4);
	}
	
	@Override
	public boolean isFlagF() {
		return isPressed(state5);
	}
	
	@Override
	public boolean isFlagG() {
		return isPressed(state6);
	}
	
	@Override
	public boolean isFlagH() {
		return isPressed(state7);
	}
	
	@Override
	public boolean isFlagI() {
		return isPressed(state8);
	}
	
	@Override
	public boolean isFlagJ() {
		return isPressed(state9);
	}
	
	public void advanceStates(){
		state4 = keyStateFor(state4);
		state5 = keyStateFor(state5);
		state6 = keyStateFor(state6);
		state7 = keyStateFor(state7);
		state8 = keyStateFor(state8);
		state9 = keyStateFor(state9);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_0: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				// A held key sends repeated ACTION_DOWN events. The first down from 2 gives 3; a
				// repeat finds 3 or 4 and gives 4, so even a repeat before advanceStates ends the
				// press.
				state9 = state9 != 2 ? 4 : 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state9 = 2;
			}
			// Copied on every event for this key, including actions other than down and up, which
			// leave the state unchanged.
			TouchController.getInstance().setKeyPressed(9, isPressed(state9));
		}break;
		case KeyEvent.KEYCODE_1: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state6 = state6 != 2 ? 4 : 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state6 = 2;
			}
			TouchController.getInstance().setKeyPressed(6, isPressed(state6));
		}break;
		case KeyEvent.KEYCODE_2: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				// Keys for A to D set 3 on every down, repeats included, so they never reach state
				// 4.
				state2 = 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state2 = 2;
			}
			TouchController.getInstance().setKeyPressed(2, isPressed(state2));
		}break;
		case KeyEvent.KEYCODE_3: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state7 = state7 != 2 ? 4 : 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state7 = 2;
			}
			TouchController.getInstance().setKeyPressed(7, isPressed(state7));
		}break;
		case KeyEvent.KEYCODE_4: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state1 = 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state1 = 2;
			}
			TouchController.getInstance().setKeyPressed(1, isPressed(state1));
		}break;
		case KeyEvent.KEYCODE_5: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state8 = state8 != 2 ? 4 : 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state8 = 2;
			}
			TouchController.getInstance().setKeyPressed(8, isPressed(state8));
		}break;
		case KeyEvent.KEYCODE_6: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				// KEYCODE_6 and DPAD_UP both drive state0; likewise 4 and DPAD_DOWN drive state1,
				// 2 and DPAD_LEFT drive state2, 8 and DPAD_RIGHT drive state3, and 5 and
				// DPAD_CENTER drive state8.
				state0 = 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state0 = 2;
			}
			TouchController.getInstance().setKeyPressed(0, isPressed(state0));
		}break;
		case KeyEvent.KEYCODE_7: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state5 = state5 != 2 ? 4 : 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state5 = 2;
			}
			TouchController.getInstance().setKeyPressed(5, isPressed(state5));
		}break;
		case KeyEvent.KEYCODE_8: {
			boolean wasPressed = isPressed(state3);
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state3 = 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state3 = 2;
			}
			if(wasPressed && !isPressed(state3)){
			}
			TouchController.getInstance().setKeyPressed(3, isPressed(state3));	
		}break;
		case KeyEvent.KEYCODE_9: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state4 = state4 != 2 ? 4 : 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state4 = 2;
			}
			TouchController.getInstance().setKeyPressed(4, isPressed(state4));
		}break;
		case KeyEvent.KEYCODE_DPAD_UP: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state0 = 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state0 = 2;
			}
			TouchController.getInstance().setKeyPressed(0, isPressed(state0));	
		}break;
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state1 = 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state1 = 2;
			}
			TouchController.getInstance().setKeyPressed(1, isPressed(state1));	
		}break;
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state2 = 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state2 = 2;
			}
			TouchController.getInstance().setKeyPressed(2, isPressed(state2));	
		}break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state3 = 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state3 = 2;
			}
			TouchController.getInstance().setKeyPressed(3, isPressed(state3));	
		}break;
		case KeyEvent.KEYCODE_DPAD_CENTER: {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				state8 = state8 != 2 ? 4 : 3;
			}else if(event.getAction() == KeyEvent.ACTION_UP){
				state8 = 2;
			}
			TouchController.getInstance().setKeyPressed(8, isPressed(state8));	
		}break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's other key handling still
		// runs.
		return false;
	}
}

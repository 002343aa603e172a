package com.rennonix.hps.input;

import android.view.MotionEvent;
import android.view.View;

import com.rennonix.hps.game_objects.BaseSprite;
import com.rennonix.hps.game_objects.Camera;
import com.rennonix.hps.game_objects.SpriteCache;

import javax.microedition.khronos.opengles.GL10;

import java.util.ArrayList;

/**
 * On-screen buttons input. Ten buttons, list index = button kind = flag index (0 to 9 back flags
 * A to J, as in KeyController). Kinds 0 to 3 are plain TouchButtons whose flags stay true while
 * they are held; kinds 4 to 9 are HoldButtons whose flags read true once per touch until
 * advanceStates clears them.
 */
public abstract class TouchController extends InputState implements View.OnTouchListener {

	/** TouchButtons, indexed by kind. */
	protected ArrayList buttons;

	protected TouchController() {
		buttons = new ArrayList();
		SpriteCache cache = SpriteCache.getInstance();
		// A plain layout in density units: move buttons along the bottom corners, one-shot
		// buttons in the top corners and the hint button at the top centre.
		BaseSprite[] faces = {
			cache.getMenuButton1(), cache.getMenuButton2(), cache.getMenuButton3(), cache.getMenuButton4(),
			cache.getMenuButton1(), cache.getMenuButton2(), cache.getMenuButton3(), cache.getMenuButton4(),
			cache.getMenuButton5(), cache.getMenuButton6()
		};
		float w = Camera.viewWidthFor(faces[0]);
		float h = Camera.viewHeightFor(faces[0]);
		float[][] positions = {
			{w - 3 * 80, h - 2 * 80},	// 0 up
			{w - 3 * 80, h - 80},		// 1 down
			{0, h - 80},				// 2 left
			{80, h - 80},				// 3 right
			{w - 80, 0},				// 4 next ability
			{w - 2 * 80, 0},			// 5 previous ability
			{0, 0},						// 6 left special
			{80, 0},					// 7 right special
			{w - 80, h - 80},			// 8 attack
			{w / 2 - 40, 0}				// 9 hint
		};
		for (int kind = 0; kind < 10; kind++) {
			BaseSprite face = faces[kind];
			if (kind < 4) {
				buttons.add(new TouchButton(face, kind, positions[kind][0], positions[kind][1], (int) face.getWidth()));
			} else {
				buttons.add(new HoldButton(face, kind, positions[kind][0], positions[kind][1], (int) face.getWidth()));
			}
		}
	}

	/**
	 * The multitouch controller where the platform has one, else the single touch controller.
	 */
	public static TouchController getInstance() {
		TouchController controller = MultiTouchController.getInstance();
		if (controller == null) {
			controller = SingleTouchController.getInstance();
		}
		return controller;
	}

	public static void resetInstance() {
		MultiTouchController.resetInstance();
		SingleTouchController.resetInstance();
	}

	@Override
	public boolean onTouch(View view, MotionEvent me) {
		handleTouch(view, me);
		return true;
	}

	public abstract void handleTouch(View view, MotionEvent me);

	/**
	 * Whether the action starts or keeps a touch (true) or ends it (false).
	 */
	public abstract boolean isTouchAction(int touchAction);

	/**
	 * Passes one pointer's event to a button and mirrors the button's touched state into the flag
	 * of its kind.
	 */
	protected void dispatchTouch(int touchAction, float x, float y, TouchButton button, int pointerId) {
		button.onTouch(x, y, touchAction, pointerId);
		setFlag(button.getKind(), button.isTouched());
	}

	private TouchButton getButton(int kind) {
		return (TouchButton) buttons.get(kind);
	}

	private void setFlag(int index, boolean value) {
		switch (index) {
		case 0: flagA = value; break;
		case 1: flagB = value; break;
		case 2: flagC = value; break;
		case 3: flagD = value; break;
		case 4: flagE = value; break;
		case 5: flagF = value; break;
		case 6: flagG = value; break;
		case 7: flagH = value; break;
		case 8: flagI = value; break;
		case 9: flagJ = value; break;
		}
	}

	public void setHeld(int kind, boolean held) {
		setFlag(kind, held);
	}

	/**
	 * Clears the one-shot buttons (kinds 4 to 9) after a tick, as KeyController.advanceStates does
	 * for keys.
	 */
	public void advanceStates() {
		for (int i = 0; i < buttons.size(); i++) {
			getButton(i).clearHeld();
		}
	}

	/**
	 * Shows the button of a hardware key as touched while the key is down.
	 */
	public void setKeyPressed(int kind, boolean pressed) {
		TouchButton button = getButton(kind);
		button.setLocked(pressed);
		setFlag(kind, button.isTouched());
	}

	/**
	 * Highlights a button (tutorial).
	 */
	public void pressTouch(int kind) {
		getButton(kind).highlight();
	}

	public void releaseTouch(int kind) {
		getButton(kind).unhighlight();
	}

	public void draw(GL10 gl) {
		for (int i = 0; i < buttons.size(); i++) {
			getButton(i).draw(gl);
		}
	}

	/**
	 * Frees, unhighlights and clears every button and flag.
	 */
	public void endTouch() {
		for (int i = 0; i < buttons.size(); i++) {
			TouchButton button = getButton(i);
			button.setLocked(false);
			button.unhighlight();
			button.clearHeld();
			setFlag(i, false);
		}
	}

	/**
	 * Whether a pointer is holding any button.
	 */
	public boolean isTouching() {
		for (int i = 0; i < buttons.size(); i++) {
			if (getButton(i).touchId >= 0) {
				return true;
			}
		}
		return false;
	}
}

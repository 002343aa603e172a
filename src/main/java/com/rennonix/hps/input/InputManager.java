/*
 * Singleton front for input that merges the touch and hardware-key controllers. Each isFlagXActive
 * is true when either controller reports that flag, and isAnyActive is the OR of all ten. Touch
 * operations go to TouchController's singleton and key state comes from KeyController's.
 * advanceStates steps both controllers, and resetInput drops all three singletons so they are
 * rebuilt on next use. Vibration depends both on device support, checked once when the manager is
 * built, and on the setting in GameSettings.
 */
package com.rennonix.hps.input;

import android.content.Context;
import android.os.Vibrator;

import com.rennonix.hps.game_objects.HPSGame;
import com.rennonix.hps.menu.GameSettings;

import javax.microedition.khronos.opengles.GL10;

/**
 * Input state holder. Combines key and touch input states.
 */
public class InputManager {

	private static InputManager instance;
	private boolean hasVibrator;
	
	protected InputManager(){
		try{
			// A vibrator is assumed only if the service lookup returns something; a
			// NoSuchMethodError at runtime is treated as no vibrator.
			hasVibrator = HPSGame.getInstance().getSystemService(Context.VIBRATOR_SERVICE) != null;
		}catch(NoSuchMethodError e){
			hasVibrator = false;
		}
	}
	
	public static InputManager getInstance(){
		if(instance == null){
			synchronized (InputManager.class) {
				if(instance == null){
					instance = new InputManager();
				}
			}	
		}
		return instance;
	}
	
	/**
	 * The controllers are reset before this manager, and the next getInstance call builds new
	 * ones.
	 */
	public static void resetInput(){
		TouchController.resetInstance();
		KeyController.resetInstance();
		instance = null;
	}
	
	/**
	 * Vibrates 100ms
	 */
	public void vibrate(){
		// hasVibrator is fixed when the manager is built, so vibrate does nothing on a device
		// without a vibrator service, whatever the setting says.
		if(hasVibrator){
			if(GameSettings.getInstance().isVibrationOn()){
				((Vibrator) HPSGame.getInstance().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
			}
		}
	}

	public void releaseTouch(int key){
		TouchController.getInstance().releaseTouch(key);
	}
	
	public void draw(GL10 gl){
		TouchController.getInstance().draw(gl);
	}
	
	public void pressTouch(int key){
		TouchController.getInstance().pressTouch(key);
	}
	
	public boolean isAnyActive(){
		// Key flags E to J count only on the step they were first pressed, and A to D for as long
		// as the key is held; touch flags count as the touch controller sets them.
		return (
			isFlagIActive() || 
			isFlagBActive() || 
			isFlagJActive() || 
			isFlagCActive() || 
			isFlagGActive() || 
			isFlagEActive() ||
			isFlagFActive() ||
			isFlagDActive() || 
			isFlagHActive() || 
			isFlagAActive()
		);
	}
	
	public void pressFire(){
		// Index 9 is also the index KeyController reports for KEYCODE_0.
		pressTouch(9);
	}
	
	public TouchController getTouchController(){
		return TouchController.getInstance();
	}
	
	public KeyController getKeyController(){
		return KeyController.getInstance();
	}
	
	public void advanceStates(){
		// Afterwards key flags E to J read false until a fresh press; see KeyController.advanceStates.
		TouchController.getInstance().advanceStates();
		KeyController.getInstance().advanceStates();
	}

	public void endTouch(){
		getTouchController().endTouch();
	}
	
	public boolean isFlagAActive(){
		// Either source is enough; for example, a D-pad up press makes flag A active with no touch
		// at all.
		return TouchController.getInstance().isFlagA() || KeyController.getInstance().isFlagA();
	}
	
	public boolean isFlagBActive(){
		return TouchController.getInstance().isFlagB() || KeyController.getInstance().isFlagB();
	}
	
	public boolean isFlagCActive(){
		return TouchController.getInstance().isFlagC() || KeyController.getInstance().isFlagC();
	}
	
	public boolean isFlagDActive(){
		return TouchController.getInstance().isFlagD() || KeyController.getInstance().isFlagD();
	}
	
	public boolean isFlagEActive(){
		return TouchController.getInstance().isFlagE() || KeyController.getInstance().isFlagE();
	}
	
	public boolean isFlagFActive(){
		return TouchController.getInstance().isFlagF() || KeyController.getInstance().isFlagF();
	}
	
	public boolean isFlagGActive(){
		return TouchController.getInstance().isFlagG() || KeyController.getInstance().isFlagG();
	}
	
	public boolean isFlagHActive(){
		return TouchController.getInstance().isFlagH() || KeyController.getInstance().isFlagH();
	}
	
	public boolean isFlagIActive(){
		return TouchController.getInstance().isFlagI() || KeyController.getInstance().isFlagI();
	}
	
	public boolean isFlagJActive(){
		return TouchController.getInstance().isFlagJ() || KeyController.getInstance().isFlagJ();
	}
}

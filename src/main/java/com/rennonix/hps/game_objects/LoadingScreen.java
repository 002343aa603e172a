/*
 * A singleton loading screen that draws a framed background with a spinning loader and a centred
 * level message while a worker thread rebuilds the level. showLevel writes the message, unbinds
 * the surface's input listeners and starts that thread. run clears audio, input and hints, loads
 * and builds the level and sets loaded. It then holds the screen, starts a random song and calls
 * stopThread, which rebinds listeners and activates the level manager. startLoading also marks
 * that intro hints should be shown after the build.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.graphics_system.HPSSurfaceView;
import com.rennonix.hps.input.InputManager;

import javax.microedition.khronos.opengles.GL10;

public class LoadingScreen extends AnimatedSprite implements Runnable{
	private float textY;
	private float textX;
	private StringBuffer message = new StringBuffer();
	private Thread loaderThread;
	private boolean reloadRequested;
	
	private static LoadingScreen instance;
	private volatile boolean loaded;
	/**
	 * textY comes from the sprite's y at construction and sits 40 units above it.
	 */
	private LoadingScreen() {
		super(SpriteCache.getInstance().getLoaderSprite());
		frameDelay = 1;
		textY = y - 40;
	}

	public static LoadingScreen getInstance(){
		// The outer test avoids locking once the instance exists. The inner test keeps two threads
		// that both passed the outer test from each creating one.
		if(instance == null) {
	        synchronized (LoadingScreen.class) {
	            if(instance == null) {
	                instance = new LoadingScreen();
	            }
	        }
	    }
		
	    return instance;
	}
	
	public static boolean isReleased(){
		return instance==null;
	}

	@Override
	public void draw(GL10 gl) {
		float edge = SpriteCache.getInstance().
				getOrnamentTopSprite().getHeight();
		float height = Camera.getUnitHeight();
		float width = Camera.getUnitWidth();
		float frameY = height - edge;
		
		float edgeWidth = 
				SpriteCache.getInstance().getOrnamentSprite().getWidth();
		float cornerWidth =
				SpriteCache.getInstance().getOrnamentTopSprite().getWidth();
		
		// Drawing order sets the layering: backgrounds first, then the ornament frame, then the
		// loader sprite, then the message.
		SpriteCache.getInstance().getMiddleBackground().draw(gl);
		
		SpriteCache.getInstance().getTopBackground().draw(gl);
		
		SpriteCache.getInstance().getTopSprite().draw(gl);
		BaseSprite ornament = SpriteCache.getInstance().getOrnamentSprite();
		ornament.setDirection(0);
		ornament.setX(0);
		GraphicsState.drawRepeated(ornament, edge, frameY, gl);
		ornament.setDirection(1);
		ornament.setX(width-edgeWidth);
		GraphicsState.drawRepeated(ornament, edge, frameY, gl);
		
		
		BaseSprite ornamentCorner = SpriteCache.getInstance().getOrnamentTopSprite();
		ornamentCorner.setDirection(0);
		ornamentCorner.setPosition(0, 0);
		
		ornamentCorner.draw(gl);
		
		ornamentCorner.setDirection(1);
		ornamentCorner.setPosition(width - cornerWidth, 0);
		
		ornamentCorner.draw(gl);
		
		super.draw(gl);
		
		HintPoints.getInstance().drawText(gl, textX, textY, message);
		
	}
	@Override
	public void update() {
		adjustRotation(9);
	}
	
	public void showLevel(int number){
		// The buffer is reused, so it is emptied first to avoid appending to the previous message.
		message.delete(0, message.length());
		message.append(GraphicsState.getActivity().getString(R.string.level)).
		append(" ").append(number).append(" ").
		append(GraphicsState.getActivity().getString(R.string.loading));
		
		// Centres the line. A 320-unit-wide screen with 120-unit text gives textX 100.
		textX = Camera.getUnitWidth()/2f-HintPoints.measureText(message.toString())/2f;		
		startThread();
	}
	
	public void release(){
		stopThread();
		instance = null;
	}

	public void startLoading() {
		reloadRequested = true;
		showLevel(1);
	}

	public boolean isLoaded() {
		return loaded;
	}
	
	public void clearLoaded(){
		loaded = false;
	}

	public void startThread() {
		HPSSurfaceView.getInstance().unbindListeners();
		loaderThread = new Thread(this);
		loaderThread.start();	
	}
	
	/**
	 * release also calls this, so releasing rebinds input and activates the level even when no
	 * thread is running.
	 */
	public void stopThread(){
		HPSSurfaceView.getInstance().bindListeners();
		LevelManager.getInstance().activate();
		loaderThread = null;
	}

	@Override
	public void run() {
		AdManager.getInstance().onAdDismissed(
				LevelManager.getInstance().getLevelNumber());
		CoinWallet.getInstance().resetLayout();
		long start = System.currentTimeMillis();
		AudioController.getInstance().stopMusic();
		InputManager.getInstance().endTouch();
		HintPoints.getInstance().clearAll();
		LevelManager.getInstance().loadLevelFile();
		LevelManager.getInstance().buildLevel();
		AudioController.getInstance().playSounds();
		
		// The flag is cleared here, so only the build that follows startLoading shows the intro.
		if(reloadRequested){
			HintPoints.getInstance().showIntro();
			reloadRequested = false;
		}
		
		loaded = true;
		
		// delay covers only the load itself. A 500 ms load then sleeps 1500 ms more.
		long delay = System.currentTimeMillis()-start;
		long freeze = 2000;
		
		// keeps the loading screen visible for at least two seconds
		if(delay<freeze)
			try {
				Thread.sleep(freeze - delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		AudioController.getInstance().playRandomSong();
		
		stopThread();
	}

}

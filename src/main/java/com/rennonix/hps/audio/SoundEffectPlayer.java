/*
 * Singleton that plays short effects through a SoundPool of up to 30 streams on the music stream.
 * loadSound loads each resource once and records the pool's sound id in a map keyed by resource
 * id. play looks that id up and plays it at full volume only when GameSettings has sound on, and
 * playAllSilently plays every loaded sound at zero volume. release unloads everything and frees
 * the pool.
 */
package com.rennonix.hps.audio;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.rennonix.hps.menu.GameSettings;

/**
 * Plays sound effects through sound pool.
 */
public class SoundEffectPlayer {

	private static SoundEffectPlayer instance;
	
	protected static SoundEffectPlayer getInstance(){
		if(instance == null){
			synchronized (SoundEffectPlayer.class) {
				if(instance == null){
					instance = new SoundEffectPlayer();
				}
			}
		}
		return instance;
	}

	private SoundPool soundPool;
	/**
	 * Maps a resource id to the sound id that SoundPool.load returned for it.
	 */
	private SparseIntArray sounds;

	private SoundEffectPlayer(){
		sounds = new SparseIntArray();
		soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
	}
	
	protected void play(int id){
		if(GameSettings.getInstance().isSoundOn()){
			soundPool.play(sounds.get(id), 1f, 1f, 0, 0, 1);
		}
	}
	
	protected void loadSound(int id, Activity activity){
		// A negative index means the resource has not been loaded, so repeated calls with the same
		// id load it only once.
		if(sounds.indexOfKey(id) < 0){
			int sound = soundPool.load(activity, id, 0);
			sounds.append(id, sound);
		}
	}
	
	protected void unloadAll(){
		for(int i = 0; i < sounds.size(); i++){
			soundPool.unload(sounds.valueAt(i));
		}
		sounds.clear();
	}
	
	protected void release(){
		// The instance is cleared first, so the next getInstance builds a new pool while this one
		// is being torn down.
		instance = null;
		unloadAll();
		soundPool.release();
		soundPool = null;
	}
	
	public void playAllSilently(){
		for(int i = 0; i < sounds.size(); i++){
			int j = 0;
			// retry while the sound is not ready yet
			while(soundPool.play(sounds.valueAt(i), 0f, 0f, 0, 0, 1) == 0 && j < 100){
				j++;
				try {
					Thread.sleep(15);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

package com.rennonix.hps.audio;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Audio interface.
 */
public class AudioController {

	private static AudioController instance;
	/**
	 * Stays null until attachActivity. playMusic, playRandomSong and loadSoundEffect pass it on for
	 * loading.
	 */
	private Activity activity;
	
	private AudioController(){
	}
	
	public static AudioController getInstance(){
		if(instance == null){
			synchronized (AudioController.class) {
				if(instance == null){
					instance = new AudioController();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Sets the activity used for loading audio.
	 * 
	 * @param activity current activity.
	 */
	public void attachActivity(Activity activity){
		// The hardware volume keys then control the music stream, which both music and effects
		// use.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.activity = activity;
	}
	
	/**
	 * Silently plays all sounds to warm them.
	 */
	public void playSounds(){
		SoundEffectPlayer.getInstance().playAllSilently();
	}
	
	/**
	 * Plays given sound effect.
	 * 
	 * @param id sound id.
	 */
	public void playSound(int id){
		SoundEffectPlayer.getInstance().play(id);
	}

	/**
	 * Releases audio.
	 */
	public void releaseAll(){
		SoundEffectPlayer.getInstance().release();
		MusicPlayer.getInstance().release();
		// Both players clear their own instances too, so the next calls rebuild everything. The
		// attached activity must then be set again.
		instance = null;
	}

	/**
	 * Loads and plays song of given id.
	 * 
	 * @param id music resource id.
	 */
	public void playMusic(int id){
		MusicPlayer.getInstance().playSong(id, activity);
	}
	
	/**
	 * Plays a random song.
	 */
	public void playRandomSong(){
		// Starts a new random song rather than continuing a paused one; resumeMusic does that.
		MusicPlayer.getInstance().playRandomSong(activity);	
	}
	
	/**
	 * Stops music.
	 */
	public void stopMusic(){
		MusicPlayer.getInstance().stop();
	}
	
	/**
	 * Pauses music.
	 */
	public void pauseMusic(){
		MusicPlayer.getInstance().pause();
	}
	
	/**
	 * Resumes music.
	 */
	public void resumeMusic(){
		MusicPlayer.getInstance().resume();
	}

	/**
	 * Loads given sound effect. If effect is already loaded, it is not loaded again.
	 * 
	 * @param id sound resource id.
	 */
	public void loadSoundEffect(int id){
		// Only loads the effect; playSound plays it.
		SoundEffectPlayer.getInstance().loadSound(id, activity);
	}
	
	public boolean isMusicPaused(){
		return MusicPlayer.getInstance().isPaused();
	}
}

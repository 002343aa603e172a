/*
 * Singleton wrapper around one MediaPlayer that plays raw song resources on a loop at 0.4 volume.
 * playSong resets the player, points it at an android.resource URI and prepares it asynchronously;
 * onPrepared then turns on looping and starts playback. playRandomSong picks one of three songs
 * and rerolls to avoid the index played last. pause and resume track state in paused, and release
 * frees the player and drops the singleton. Every start depends on GameSettings having music on.
 */
package com.rennonix.hps.audio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import com.rennonix.hps.R;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.menu.GameSettings;

import java.io.IOException;
import java.util.Random;

/**
 * Plays looping background music.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener{
	
	private Random random = new Random();
	/**
	 * Index into songs of the last pick; -1 means none yet, so the first pick is never rerolled.
	 */
	private int lastSong = -1;
	private boolean paused;

	private int[] songs = new int[]{R.raw.song1, R.raw.song2, R.raw.song3};
	
	private static MusicPlayer instance;
	
	protected static MusicPlayer getInstance(){
		if(instance == null){
			synchronized (MusicPlayer.class) {
				if(instance == null){
					instance = new MusicPlayer();
				}
			}
		}
		return instance;
	}
	
	MediaPlayer player;
	
	private MusicPlayer(){
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setVolume(0.4f, 0.4f);
	}
	
	private Uri songUri(int id){
		// Builds a URI from the fixed package name and the numeric resource id.
		return Uri.parse("android.resource://com.rennonix.hps/" + id);
	}
	
	protected void playSong(int id, Activity activity){
		if(GameSettings.getInstance().isMusicOn()){
			try {
				// setDataSource is only allowed in the idle state; reset brings the player back to
				// idle from whatever state it was in, even mid-song.
				player.reset();
				player.setDataSource(activity, songUri(id));
				// Returns at once; playback begins later in onPrepared.
				player.prepareAsync();
			} catch (IOException e) {
				GraphicsState.getActivity().reportError(e);
				e.printStackTrace();
			}
		}	
	}
	
	protected void playRandomSong(Activity activity){
		if(GameSettings.getInstance().isMusicOn()){
			int current = random.nextInt(songs.length);
			int iterations = 0;
			// avoid repeating the previous song
			while(current == lastSong && iterations < 500){
				current = random.nextInt(songs.length);
				iterations++;
			}
			lastSong = current;
			playSong(songs[current], activity);
		}
	}
	
	protected void release(){
		player.release();
		instance = null;
		player = null;
	}
	
	protected void stop(){
		// Clears paused so a later resume does not restart a stopped player.
		paused = false;
		if(player.isPlaying()){
			player.stop();
		}
	}
	
	protected void pause(){
		if(player.isPlaying()){
			player.pause();
			// paused is set only if the player was actually playing, so pausing while a song is
			// still preparing leaves resume with nothing to do.
			paused = true;
		}
	}

	public boolean isPaused() {
		return paused;
	}

	protected void resume(){
		if(isPaused()){
			player.start();
			paused = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setLooping(true);
		mp.start();
	}
}

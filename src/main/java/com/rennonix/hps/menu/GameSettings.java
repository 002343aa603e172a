/*
 * Holds the player's saved options and progress in one process-wide object backed by the
 * SharedPreferences file "Data". load reads every value from that file into fields and counts
 * another start, so it must run before the getters return stored values rather than field
 * defaults. loadHints likewise needs preferences opened first. The vibration, sound, music and
 * last-level setters write those four values back through a fresh editor via saveSettings. The
 * vote, start-count, unlock and hint methods stage their changes on the shared editor opened by
 * openPreferences.
 */
package com.rennonix.hps.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.SparseBooleanArray;

import com.rennonix.hps.game_objects.HintPoints;
import com.rennonix.hps.graphics_system.GraphicsState;

public class GameSettings {
	/**
	 * Lazily created by getInstance; clearInstance drops it so the next call builds a fresh object
	 * with default field values.
	 */
	private static GameSettings instance;
	private SharedPreferences preferences;
	/**
	 * Editor from the last openPreferences call; values staged on it reach the file once apply is
	 * called, as resetStartCount and disableVote do.
	 */
	private Editor editor;
	private int lastLevel;
	private boolean vibrationOn;
	private boolean soundOn;
	private boolean musicOn;
	private boolean shouldVote;
	/**
	 * Maps a hint id to whether that hint was shown; filled by loadHints, changed by markHintShown
	 * and handed out live by getHintPoints.
	 */
	private SparseBooleanArray hintPoints = new SparseBooleanArray();
	private int levelId;
	private int startCount;

	private GameSettings() {

	};

	private void openPreferences(BaseMenuActivity menu) {
		preferences = menu.getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Creates the single instance on first use; the second null check inside the lock stops two
	 * threads from each constructing one.
	 */
	public static GameSettings getInstance() {
		if (instance == null) {
			synchronized (GameSettings.class) {
				if (instance == null) {
					instance = new GameSettings();
				}
			}
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Opens the file through the activity from GraphicsState rather than the stored editor, so it
	 * does not depend on openPreferences having run; apply writes asynchronously.
	 */
	private void saveSettings() {
		SharedPreferences sharedPreferences = GraphicsState.getActivity()
				.getSharedPreferences("Data", Context.MODE_PRIVATE);
		Editor e = sharedPreferences.edit();
		e.putBoolean("vibration", vibrationOn);
		e.putBoolean("sound", soundOn);
		e.putBoolean("music", musicOn);
		e.putInt("lastLevel", lastLevel);
		e.apply();
	}

	public void setLastLevel(int lastLevel) {
		this.lastLevel = lastLevel;
		saveSettings();
	}

	/**
	 * Always opens preferences, but reads values only when getState returns 1; otherwise the
	 * fields keep what they held. Each read has a default, such as music off and lastLevel 1, and
	 * a stored lastLevel of 0 or below is raised to 1. The start count is then incremented and
	 * written back, so 4 on disk becomes 5 in memory and in the file.
	 */
	public void load(BaseMenuActivity activity) {
		openPreferences(activity);
		if (activity.getState() == 1) {
			lastLevel = preferences.getInt("lastLevel", 1);
			if (lastLevel <= 0) {
				lastLevel = 1;
			}
			vibrationOn = preferences.getBoolean("vibration", true);
			soundOn = preferences.getBoolean("sound", true);
			musicOn = preferences.getBoolean("music", false);
			shouldVote = preferences.getBoolean("should_vote", true);
			levelId = preferences.getInt("level_id", 1);
			startCount = preferences.getInt("start_count", 0);
			if (activity.getState() == 1) {
				startCount++;
				editor.putInt("start_count", startCount);
				editor.apply();
			}
		}
	}

	public void setVibrationOn(boolean vibrationOn) {
		this.vibrationOn = vibrationOn;
		saveSettings();
	}

	public boolean isShouldVote() {
		return shouldVote;
	}

	public SparseBooleanArray getHintPoints() {
		return hintPoints;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
		saveSettings();
	}

	public int getStartCount() {
		return startCount;
	}

	public void setMusicOn(boolean musicOn) {
		this.musicOn = musicOn;
		saveSettings();
	}

	/**
	 * Needs preferences opened by load or openPreferencesFor; each id in HintPoints.stepIds is
	 * read from the key "hint_point" plus the id, defaulting to not shown.
	 */
	public void loadHints() {
		for (int hintId : HintPoints.stepIds) {
			hintPoints.append(hintId, preferences.getBoolean("hint_point"
					+ hintId, false));
		}
	}

	public void openPreferencesFor(BaseMenuActivity activity) {
		if (activity.getState() == 1) {
			openPreferences(activity);
		}
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public Editor getEditor() {
		return editor;
	}

	public int getLastLevel() {
		return lastLevel;
	}

	public boolean isVibrationOn() {
		return vibrationOn;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public boolean isMusicOn() {
		return musicOn;
	}

	/**
	 * True only after unlockAll has run or when the stored level_id is 5.
	 */
	public boolean isAllUnlocked() {
		return levelId == 5;
	}

	public void unlockAll() {
		levelId = 5;
		editor.putInt("level_id", levelId);
	}

	public void resetStartCount() {
		startCount = 0;
		editor.putInt("start_count", startCount);
		editor.apply();
	}

	public void disableVote() {
		editor.putBoolean("should_vote", false);
		editor.apply();
	}

	/**
	 * Only the first call for an id changes anything: the map entry becomes true and the key
	 * "hint_point" plus the id is staged as true on the editor.
	 */
	public void markHintShown(int hintId) {
		if (!hintPoints.get(hintId)) {
			hintPoints.put(hintId, true);
			editor.putBoolean("hint_point" + hintId, hintPoints.get(hintId));
		}
	}
}

/*
 * Lazily created singleton that reports game events to Flurry. Each event method builds a new
 * string map from its arguments and sends it under a fixed event name, turning ints, floats and
 * booleans into text with String.valueOf. The three settings toggles share createValueMap, which
 * puts the flag under the key "value". startSession and endSession bracket a Flurry session for a
 * Context, and logError and logEvent pass data straight through. resetInstance drops the singleton
 * so the next getInstance builds a fresh one.
 */
package com.rennonix.hps.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics tracker implementation.
 */
public class AnalyticsTracker {
	
	/**
	 * Private, so getInstance is the only way to get a tracker.
	 */
	private AnalyticsTracker(){
	}

	private static AnalyticsTracker instance;
	
	public static AnalyticsTracker getInstance(){
		// The test outside the lock skips locking once the tracker exists; the test inside the
		// lock stops a thread that waited on the lock from building a second one.
		if(instance == null){
			synchronized (AnalyticsTracker.class) {
				if(instance == null){
					instance = new AnalyticsTracker();
				}
			}
		}
		return instance;
	}
	
	public static void resetInstance(){
		// Only the static reference is cleared; callers that already hold the old tracker can keep
		// using it.
		instance = null;
	}
	
	/**
	 * For example, createValueMap(true) yields a map holding "value" mapped to "true".
	 */
	private Map<String, String> createValueMap(boolean value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("value", String.valueOf(value));
		return map;
	}
	
	public void logHiddenAttack(int playerLevel, float playerX, float playerY, String monster) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Level", String.valueOf(playerLevel));
		// Floats are sent as their Java text, so 12.5f becomes "12.5".
		params.put("X", String.valueOf(playerX));
		params.put("Y", String.valueOf(playerY));
		params.put("Monster_type", monster);
		FlurryAgent.logEvent("Hidden_attack", params);
	}
	
	public void logLevelUnlockedInMenu(int playerLevel, int playerCoins) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Level", String.valueOf(playerLevel));
		params.put("Coins", String.valueOf(playerCoins));
		FlurryAgent.logEvent("Level_unlocked_in_menu", params);
	}

	public void logHeroDefeat(int playerLevel, int lastUserLevel, float playerX, float playerY, int maxStacked, int monsters) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Level", String.valueOf(playerLevel));
		params.put("Last_user_level", String.valueOf(lastUserLevel));
		params.put("X", String.valueOf(playerX));
		params.put("Y", String.valueOf(playerY));
		// maxStacked is sent under the key "Force".
		params.put("Force", String.valueOf(maxStacked));
		params.put("Monsters_count", String.valueOf(monsters));
		FlurryAgent.logEvent("Hero_defeat", params);
	}

	public void logLevelCompleted(int playerLevel, int playerCoins, int replays) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Level", String.valueOf(playerLevel));
		params.put("Coins", String.valueOf(playerCoins));
		params.put("Replay_count", String.valueOf(replays));
		FlurryAgent.logEvent("Level_completed", params);
	}

	public void startSession(Context context) {
		// Starts a Flurry session for this context using a fixed key string; endSession with the
		// same context ends it.
		FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
	}

	public void logError(Exception e) {
		// e.toString() gives the class name plus the message and serves as the error id;
		// getMessage is null for an exception built without a message.
		FlurryAgent.onError(e.toString(), e.getMessage(), e);
	}

	public void logEvent(String message) {
		// Sends an event with no parameters, named by the caller.
		FlurryAgent.logEvent(message);
	}
	
	public void logVibrationChanged(boolean on) {
		FlurryAgent.logEvent("Vibration_changed", createValueMap(on));
	}

	public void logUnlockAllClicked(int playerLevel, int playerCoins) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Level", String.valueOf(playerLevel));
		params.put("Coins", String.valueOf(playerCoins));
		FlurryAgent.logEvent("Unlock_all_clicked", params);
	}

	public void endSession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	public void logSoundChanged(boolean on) {
		FlurryAgent.logEvent("Sound_changed", createValueMap(on));
	}

	public void logGetFreeCoinsClicked(int playerLevel, int playerCoins) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Level", String.valueOf(playerLevel));
		params.put("Coins", String.valueOf(playerCoins));
		FlurryAgent.logEvent("Get_free_coins_clicked", params);
	}

	public void logMusicChanged(boolean on) {
		FlurryAgent.logEvent("Music_changed", createValueMap(on));
	}

	public void logNeedMoreCoinsDialog(int playerLevel, int playerCoins) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Level", String.valueOf(playerLevel));
		params.put("Coins", String.valueOf(playerCoins));
		FlurryAgent.logEvent("Need_more_coins_dialog", params);
	}
}

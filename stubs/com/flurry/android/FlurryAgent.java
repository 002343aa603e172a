// Stand-in for the Flurry analytics agent, which can't be had here. Nothing is sent anywhere: every
// event, session and error it is given is written to android.util.Log (tag "FlurryAgent") and kept
// in the public lists below, oldest first, so a test can read (and clear) them.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	/** One logged event: its name and its parameters (empty when none were given). */
	public static final class Event {
		public final String name;
		public final Map<String, String> params;

		Event(String name, Map<String, String> params) {
			this.name = name;
			this.params = params == null ? Collections.<String, String>emptyMap()
					: Collections.unmodifiableMap(new HashMap<String, String>(params));
		}

		@Override
		public String toString() {
			return params.isEmpty() ? name : name + " " + params;
		}
	}

	/** Every logged event. */
	public static final List<Event> events = new CopyOnWriteArrayList<Event>();
	/** "start <context class> <api key>" and "end <context class>", one per session call. */
	public static final List<String> sessions = new CopyOnWriteArrayList<String>();
	/** "<error id>: <message>", one per onError call. */
	public static final List<String> errors = new CopyOnWriteArrayList<String>();

	private FlurryAgent() {
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, null);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Event event = new Event(eventId, parameters);
		events.add(event);
		Log.i(TAG, "event " + event);
	}

	public static void onStartSession(Context context, String apiKey) {
		String entry = "start " + context.getClass().getSimpleName() + " " + apiKey;
		sessions.add(entry);
		Log.i(TAG, "session " + entry);
	}

	public static void onEndSession(Context context) {
		String entry = "end " + context.getClass().getSimpleName();
		sessions.add(entry);
		Log.i(TAG, "session " + entry);
	}

	public static void onError(String errorId, String message, Throwable error) {
		String entry = errorId + ": " + message;
		errors.add(entry);
		Log.e(TAG, "error " + entry, error);
	}
}

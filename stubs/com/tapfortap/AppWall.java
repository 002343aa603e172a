// Stand-in for the Tap for Tap app wall, which the game shows for rewards and which can't be had
// here. See CachedAd: once loaded the listener hears appWallOnReceive; showing posts
// appWallOnShow, appWallOnTap and appWallOnDismiss, in that order.
package com.tapfortap;

import android.app.Activity;

public class AppWall extends CachedAd {
	/** Hears what happens to an app wall. */
	public interface AppWallListener {
		void appWallOnReceive(AppWall ad);

		void appWallOnFail(AppWall ad, String message, Throwable error);

		void appWallOnShow(AppWall ad);

		void appWallOnTap(AppWall ad);

		void appWallOnDismiss(AppWall ad);
	}

	private final AppWallListener listener;

	private AppWall(AppWallListener listener) {
		this.listener = listener;
	}

	/** Creates the ad for the activity. */
	public static AppWall create(Activity activity, AppWallListener listener) {
		return new AppWall(listener);
	}

	@Override
	void onLoaded() {
		listener.appWallOnReceive(this);
	}

	@Override
	void onShown() {
		listener.appWallOnShow(this);
		listener.appWallOnTap(this);
		listener.appWallOnDismiss(this);
	}
}

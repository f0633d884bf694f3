// Stand-in for Google Analytics v2's EasyTracker: it logs the activity starts and stops it is
// given, and hands out one Tracker that logs events. Nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

/**
 * Activity tracking and the shared Tracker.
 */
public class EasyTracker {
	private static final String TAG = "EasyTracker";

	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * The one Tracker that every caller shares.
	 */
	public static Tracker getTracker() {
		return TRACKER;
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
	}
}

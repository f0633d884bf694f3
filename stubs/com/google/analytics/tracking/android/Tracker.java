// Stand-in for Google Analytics v2's tracker, the type EasyTracker.getTracker() returns: it logs
// the events it gets and sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Event tracker, logged.
 */
public class Tracker {
	private static final String TAG = "Tracker";

	Tracker() {
	}

	/**
	 * Logs one event. The value may be null.
	 */
	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "sendEvent category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}
}

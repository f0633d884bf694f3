// Stand-in for Google Analytics v2's tracker, the type EasyTracker.getTracker() returns: it logs
// the events it gets, keeps them for tests to read, and sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Event tracker, logged.
 */
public class Tracker {
	private static final String TAG = "Tracker";

	/**
	 * For tests: the events got so far, each as "category/action/label".
	 */
	public static final List<String> EVENTS = new ArrayList<String>();

	Tracker() {
	}

	/**
	 * Logs and keeps one event. The value may be null.
	 */
	public void sendEvent(String category, String action, String label, Long value) {
		// Only kept here; the real tracker dispatches the hit.
		EVENTS.add(category + "/" + action + "/" + label);
		Log.i(TAG, "sendEvent category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}
}

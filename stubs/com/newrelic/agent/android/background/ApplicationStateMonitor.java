// Stand-in for the New Relic agent's foreground/background monitor: it logs the activity starts
// and stops it is told of.
package com.newrelic.agent.android.background;

import android.util.Log;

/**
 * Told when an activity starts or stops.
 */
public class ApplicationStateMonitor {
	private static final String TAG = "ApplicationStateMonitor";

	private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

	private ApplicationStateMonitor() {
	}

	public static ApplicationStateMonitor getInstance() {
		return INSTANCE;
	}

	public void activityStarted() {
		Log.i(TAG, "activityStarted");
	}

	public void activityStopped() {
		Log.i(TAG, "activityStopped");
	}
}

// Stand-in for the New Relic agent's entry point: starting it only logs; nothing is measured or
// sent.
package com.newrelic.agent.android;

import android.content.Context;
import android.util.Log;

/**
 * New Relic agent, built from an application token and started once.
 */
public class NewRelic {
	private static final String TAG = "NewRelic";

	private final String applicationToken;

	private NewRelic(String applicationToken) {
		this.applicationToken = applicationToken;
	}

	public static NewRelic withApplicationToken(String applicationToken) {
		return new NewRelic(applicationToken);
	}

	/**
	 * Logs the start and does nothing else.
	 */
	public void start(Context context) {
		Log.i(TAG, "start " + context.getClass().getSimpleName() + " token=" + applicationToken);
	}
}

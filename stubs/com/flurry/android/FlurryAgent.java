// Stand-in for the Flurry analytics agent: it logs the sessions it is given and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Flurry session calls, logged.
 */
public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + context.getClass().getSimpleName() + " key=" + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
	}
}

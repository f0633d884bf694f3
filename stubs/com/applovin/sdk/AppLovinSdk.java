// Stand-in for the AppLovin SDK's entry point: initializing it only logs; no ad is requested.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * AppLovin SDK entry point.
 */
public class AppLovinSdk {
	private static final String TAG = "AppLovinSdk";

	/**
	 * Logs the call and does nothing else.
	 */
	public static void initializeSdk(Context context) {
		Log.i(TAG, "initializeSdk from " + context.getClass().getSimpleName());
	}
}

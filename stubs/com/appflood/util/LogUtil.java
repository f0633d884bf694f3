// Stand-in for the AppFlood SDK's logging and small conversion helpers: it logs to the Android
// log.
package com.appflood.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Log calls, and value helpers with defaults.
 */
public class LogUtil {
	private static final String TAG = "appflood";

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void warn(Throwable e, String message) {
		Log.w(TAG, message, e);
	}

	public static void error(Throwable e, String message) {
		Log.e(TAG, message, e);
	}

	/**
	 * The key's string, or the default when the key is missing.
	 */
	public static String optString(JSONObject json, String key, String defaultValue) {
		return json.optString(key, defaultValue);
	}

	/**
	 * The bytes as UTF-8 text, or the default when there are none.
	 */
	public static String bytesToString(byte[] bytes, String defaultValue) {
		if (bytes == null) {
			return defaultValue;
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return defaultValue;
		}
	}
}

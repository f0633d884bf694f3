package com.evdatra.code_version;

import android.util.Log;

import com.evdatra.config.Configuration;
import com.evdatra.utils.APIRequestAsyncTask;

import org.json.JSONObject;

/**
 * Encapsulates the version checking requests.
 */
public class VersionChecker {
	/**
	 * Executes a version check request.
	 * @param callback invoked when the check completes
	 */
	public void getServerCurrentVersion(CodeVersionCheckerCallback callback) {
		new ServerCurrentVersionTask().execute(callback);
	}
	
	/**
	 * Performs the version check. 
	 */
	private class ServerCurrentVersionTask extends APIRequestAsyncTask {
		/**
		 * Invoked when the version check completes.
		 */
		private CodeVersionCheckerCallback callback;

		/**
		 * Performs a version check request.
		 */
		@Override
		protected String doInBackground(Object... params) {
			callback = (CodeVersionCheckerCallback) params[0];
			
			String version = null;
			try {
				JSONObject data = getAPIRequest(Configuration.C_V_C_U);
				if (data != null) {
					version = data.getString("version");
				}
			} catch (Exception e) {
				Log.e("VersionChecker:doInBackground", e.toString());
			}
			
			return version;
		}
		
		/**
		 * Notifies the caller with the version code.
		 */
		@Override
		protected void onPostExecute(Object param) {
			callback.currentServerVersion((String) param);
		}
	}
}

package com.evdatra.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evdatra.advertising.AdvertisingNetworksEnum;
import com.evdatra.config.interfaces.LoadConfigCallback;
import com.evdatra.constants.Constants;
import com.evdatra.main.BaseApp;
import com.evdatra.utils.APIRequestAsyncTask;
import com.evdatra.utils.StringUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Encapsulates the config parameters of the app required to run properly.
 */
public class Configuration {
	/**
	 * Blacklisted strings, checked by checkBlackListedString.
	 */
	public static String[] B_L = {};
	
	/**
	 * Search queries that are blacklisted.
	 */
	public static String[] B_L_Q = {};
	
	/**
	 * Encoded default server URL, updated from the remote config.
	 */
	public static String S_R_U = StringUtils.decode("");
	
	/**
	 * URL to get current code version.
	 */
	public static String  C_V_C_U = StringUtils.decode("");

	/**
	 * Encoded default server URL, updated from the remote config.
	 */
	public static String D_U = StringUtils.decode("");
	
	/**
	 * Encoded default server URL, updated from the remote config.
	 */
	public static String SG_R_U = StringUtils.decode("");
	
	/**
	 * Encoded default server URL, updated from the remote config.
	 */
	public static String D_N_U = StringUtils.decode("");

	/**
	 * Number of downloads done by the user before prompting to rate the app. 
	 */
	public static int NDOWNLOADS_BEFORE_RATE_APP = 15;

	/**
	 * Encoded default value, updated from the remote config.
	 */
	public static String P_K_N = StringUtils.decode("");
	
	/**
	 * Indicates if the app needs an update.
	 */
	public static boolean A_N_U = false;
	
	/**
	 * Indicates if the app needs a critical update.
	 */
	public static boolean A_N_C_U = false;

	/**
	 * Advertising parameter, updated from the remote config.
	 */
	public static int MP = 100;
	
	/**
	 * Advertising parameter, updated from the remote config.
	 */
	public static int AF = 0;
	
	/**
	 * Advertising parameter, updated from the remote config.
	 */
	public static int M_B_C = 65000;
	
	/**
	 * Advertising parameter, updated from the remote config.
	 */
	public static int N_B_S_A = 10;
	
	/**
	 * Probability of showing an advertising on the empty search screen.
	 */
	public static int S_S_B = 80;
	
	/**
	 * The version of the app, replaced by the server's version once the config loads.
	 */
	public static String V;
	
	/**
	 * Encoded default value, updated from the remote config.
	 */
	public static String U_A = StringUtils.decode("");
	
	/**
	 * Indicates the engines that are available for searching music.
	 */
	public static String[] S_E = {"ddau", "mpsk", "xmi", "sgu", "ss", "nur"};
	
	/**
	 * Constructs the config asynchronously.
	 * @param loadConfigCallback invoked when the config loads
	 */
	public Configuration(LoadConfigCallback loadConfigCallback) {
		// Info
		try {
			PackageInfo pInfo = BaseApp.getAppContext().getPackageManager().getPackageInfo(BaseApp.getAppContext().getPackageName(), 0);
			V = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Configuration:Configuration", e.toString());
		}
		
		// Load the remote config
		new ConfigurationAsyncTask().execute(loadConfigCallback);
	}
	
	/**
	 * Retrieves the configuration data from the server.
	 */
	private class ConfigurationAsyncTask extends APIRequestAsyncTask {
		/**
		 * Invoked when the configuration loads.
		 */
		LoadConfigCallback loadConfigCallback;
		
		/**
		 * Performs a web request to retrieve the config data.
		 */
		@Override
		protected JSONObject doInBackground(Object... params) {
			loadConfigCallback = (LoadConfigCallback) params[0];
			
			JSONObject data = null;
			try {
				PackageInfo pInfo = BaseApp.getAppContext().getPackageManager().getPackageInfo(BaseApp.getAppContext().getPackageName(), 0);
				data = getAPIRequest(Constants.C_U + "?version=" + pInfo.versionName);
			} catch (Exception e) {
				Log.e("ConfigurationAsyncTask:doInBackground", e.toString());
			}
			
			return data;
		}

		/**
		 * Stores the retrieved configuration data in the Configuration class.
		 */
		@Override
		protected void onPostExecute(Object param) {
			if (param != null) {
				// Extract json info
				JSONObject data = (JSONObject) param;
				JSONObject app = null;
				JSONObject advertising = null;
				try {
					// Retrieve info
					app = data.getJSONObject("app");
					advertising = data.getJSONObject("advertising");
					JSONArray blacklistDomainsJson = data.getJSONArray("blacklist");
					JSONArray engines = app.getJSONArray("engines");
					JSONArray blacklistQueriesJson = data.getJSONArray("blacklist_queries");
					
					// Parse blacklist
					String[] blackListDomains = new String[blacklistDomainsJson.length()];
					for (int i=0; i<blacklistDomainsJson.length(); i++) {
						blackListDomains[i] = blacklistDomainsJson.getString(i);
					}
					Configuration.B_L = blackListDomains;

					// Parse blacklist queries
					String[] blackListQueries = new String[blacklistQueriesJson.length()];
					for (int i=0; i<blacklistQueriesJson.length(); i++) {
						blackListQueries[i] = blacklistQueriesJson.getString(i);
					}
					Configuration.B_L_Q = blackListQueries;

					// Parse search engines
					if (engines != null && engines.length() > 0) {
						Configuration.S_E = new String[engines.length()];
						for (int i=0; i<engines.length(); i++) {
							Configuration.S_E[i] = engines.getString(i);
						}
					}

					// URL & parameters
					Configuration.S_R_U = app.getString("S_R_U");
					Configuration.C_V_C_U = app.getString("C_V_C_U"); 
					Configuration. NDOWNLOADS_BEFORE_RATE_APP = app.getInt("N_B_R_A"); 
					Configuration.D_U = app.getString("D_U");
					Configuration.SG_R_U = app.getString("SG_R_U");
					Configuration.D_N_U = app.getString("D_N_U");
					Configuration.P_K_N = app.getString("P_K_N");
					Configuration.V = app.getString("V");
					
					// Needs update
					PackageInfo pInfo = BaseApp.getAppContext().getPackageManager().getPackageInfo(BaseApp.getAppContext().getPackageName(), 0);
					String currentVersion = pInfo.versionName;
					needUpdate(Configuration.V, currentVersion);
					needCriticalUpdate(Configuration.V, currentVersion);
					
					// Advertising variables
					Configuration.MP = advertising.getInt("MP");
					Configuration.AF = advertising.getInt("AF");
					Configuration.M_B_C = advertising.getInt("M_B_C");
					Configuration.N_B_S_A = advertising.getInt("N_B_S_A");
					Configuration.S_S_B = advertising.getInt("S_S_B");
					
					Configuration.U_A = data.getString("u_a");
				} catch (Exception e) {
					Log.e("ConfigurationAsyncTask:onPostExecute", e.toString());
				}	
			}
			
			// Notify that we have loaded the config
			loadConfigCallback.configLoaded();
		}
	}
	
	/**
	 * Checks if the given string contains any of the blacklisted strings.
	 * @param str string to check
	 * @return true if the given string contains any of the blacklisted strings
	 */
	public static boolean checkBlackListedString(String str) {
		boolean blacklisted = false;
		
		for (String blackItem : B_L) {
			if (str.indexOf(blackItem) >= 0) {
				blacklisted = true;
				break;
			}
		}
		
		return blacklisted;
	}
	
	/**
	 * Returns a randomly chosen advertising network.
	 * @return advertising network
	 */
	public static AdvertisingNetworksEnum getAdvertisingNetwork() {
		AdvertisingNetworksEnum advertisingNetworkEnum = null;
		
		Random rand = new Random();
		int totalSum = 0;
		for (AdvertisingNetworksEnum ane : AdvertisingNetworksEnum.values()) {
			totalSum += ane.getRelativeProb();
		}
		
		int sum = 0;
		int i = 0;
		if (totalSum > 0) {
			int index = rand.nextInt(totalSum);
			while (sum <= index) {
				sum += AdvertisingNetworksEnum.values()[i++].getRelativeProb();
			}
			advertisingNetworkEnum = AdvertisingNetworksEnum.values()[i - 1];
		}
		
		return advertisingNetworkEnum;
	}
	
	/**
	 * Randomly decides if an event happens given a probability.
	 * @param probability probability of the event to happen
	 * @return true if the event happens
	 */
	private static boolean eventHappen(int probability) {
		Random r = new Random();
		
		return r.nextInt(101) <= probability;
	}
	
	/**
	 * Returns true if a banner on the empty search screen needs to be shown.
	 * @return true if needs to be shown
	 */
	public static boolean showEmptySearchBanner() {
		return eventHappen(Configuration.S_S_B);
	}
	
	/**
	 * Checks if the app needs to be updated.
	 * @param serverVersion code version in the server
	 * @param currentVersion current version of the code
	 */
	private void needUpdate(String serverVersion, String currentVersion) {
		String[] v1 = serverVersion.split("\\.");
		String[] v2 = currentVersion.split("\\.");
		
		if (Integer.parseInt(v1[0]) > Integer.parseInt(v2[0])) {
			A_N_U = true;
		} else if (Integer.parseInt(v1[0]) == Integer.parseInt(v2[0]) && Integer.parseInt(v1[1]) > Integer.parseInt(v2[1])) {
			A_N_U = true;
		} else if (Integer.parseInt(v1[0]) == Integer.parseInt(v2[0]) && Integer.parseInt(v1[1]) == Integer.parseInt(v2[1]) && Integer.parseInt(v1[2]) > Integer.parseInt(v2[2])) {
			A_N_U = true;
		} else {
			A_N_U = false;
		}
	}
	
	/**
	 * Checks if the app needs a critical update.
	 * @param serverVersion code version in the server
	 * @param currentVersion current version of the code
	 */
	private void needCriticalUpdate(String serverVersion, String currentVersion) {
		String[] v1 = serverVersion.split("\\.");
		String[] v2 = currentVersion.split("\\.");
		
		if (Integer.parseInt(v1[0]) > Integer.parseInt(v2[0])) {
			A_N_C_U = true;
		} else if (Integer.parseInt(v1[0]) == Integer.parseInt(v2[0]) && Integer.parseInt(v1[1]) > Integer.parseInt(v2[1])) {
			A_N_C_U = true;
		} else {
			A_N_C_U = false;
		}
	}
}

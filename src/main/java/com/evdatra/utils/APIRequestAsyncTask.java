/*
 * Wraps RequestAsyncTask's GET and POST calls for a JSON API. Each call sends an X-Requested-With
 * header and parses the body as JSON. If that parse fails, it decodes the body with
 * StringUtils.vigenereDecode under a fixed key and parses again. It returns the "data" object only
 * when status.code is 200 and "data" is present, and null otherwise, including for a null or empty
 * body. A second parse failure or a missing "status" object throws out to the caller.
 */
package com.evdatra.utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class APIRequestAsyncTask extends RequestAsyncTask {
	
	public JSONObject getAPIRequest(String url) throws Exception {
		PairObject headers = new PairObject("X-Requested-With", "XMLHttpRequest");
		
		PairObject[] pairs = {headers};
		String responseBody = getRequest(url, pairs);
		
		if (responseBody != null && !responseBody.equals("")) {
			JSONObject json = null;
			try {
				json = new JSONObject(responseBody);
			} catch (JSONException e) {
				responseBody = StringUtils.vigenereDecode("67DrH;$F-A1E2c)16q4(7TB1~)541@[T49*37C26&]u0##GOpl/F^66|273(7<)114}34_{~*'6,,.377 2|{.5[3k=+OMS27u}3", responseBody);
				
				json = new JSONObject(responseBody);
			}
			
			int status = json.getJSONObject("status").getInt("code");
			if (status == 200 && json.has("data")) {
				return json.getJSONObject("data");
			}
		}
		
		return null;
	}
	
	/**
	 * Same flow as getAPIRequest, except the parameters are form-encoded into a POST body.
	 */
	public JSONObject postAPIRequest(String url, ArrayList<NameValuePair> parameters) throws Exception {
		PairObject headers = new PairObject("X-Requested-With", "XMLHttpRequest");
		
		PairObject[] pairs = {headers};
		String responseBody = postRequest(url, parameters, pairs);
		
		if (responseBody != null && !responseBody.equals("")) {
			JSONObject json = null;
			try {
				json = new JSONObject(responseBody);
			} catch (JSONException e) {
				responseBody = StringUtils.vigenereDecode("67DrH;$F-A1E2c)16q4(7TB1~)541@[T49*37C26&]u0##GOpl/F^66|273(7<)114}34_{~*'6,,.377 2|{.5[3k=+OMS27u}3", responseBody);
				
				json = new JSONObject(responseBody);
			}
			
			int status = json.getJSONObject("status").getInt("code");
			if (status == 200 && json.has("data")) {
				return json.getJSONObject("data");
			}
		}
		
		return null;
	}
}

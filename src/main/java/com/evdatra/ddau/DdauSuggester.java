/*
 * Fetches autocomplete suggestions for a query from Configuration.SG_R_U on a background task and
 * passes them to a SuggestSongsCallback. suggestSongs starts a DdauAsyncTask with the query and
 * the callback. doInBackground encodes the query as a form parameter, reads the "label" of each
 * entry in the "suggestions" array and returns the array. onPostExecute hands that array, or null
 * after any failure, to suggestesFound.
 */
package com.evdatra.ddau;

import android.util.Log;

import com.evdatra.config.Configuration;
import com.evdatra.search.interfaces.SuggestSongs;
import com.evdatra.search.interfaces.SuggestSongsCallback;
import com.evdatra.utils.APIRequestAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DdauSuggester implements SuggestSongs {
	
	private final String QUERY_PARAM = "query";

	@Override
	public void suggestSongs(String query, SuggestSongsCallback callback) {
		new DdauAsyncTask().execute(query, callback);
	}
	
	private class DdauAsyncTask extends APIRequestAsyncTask {
	    
		/**
		 * Set from params[1] in doInBackground and read in onPostExecute, so the task must be
		 * started with the query first and the callback second.
		 */
		private SuggestSongsCallback callback;
		
		@Override
	    protected String[] doInBackground(Object... params) {
			String[] results = null;
			
			try {
				String query = (String) params[0];
				callback = (SuggestSongsCallback) params [1];
				
				List<NameValuePair> args = new ArrayList<NameValuePair>(1);
        		args.add(new BasicNameValuePair(QUERY_PARAM, query));
        		// Form encoding turns the pair into query=<encoded text>, with spaces written as
        		// +.
        		String encodedArgs = URLEncodedUtils.format(args, "utf-8");
				String urlString = Configuration.SG_R_U
						+ "?"
						+ encodedArgs;
				JSONObject json = getAPIRequest (urlString);		
				
				if (json != null)
				{
					JSONArray suggestionsJson = json.getJSONArray("suggestions");
					results = new String[suggestionsJson.length()];
					JSONObject jso;
					
					for (int i=0; i<suggestionsJson.length(); i++)
					{
						jso = (JSONObject)suggestionsJson.get(i);
						results[i] = jso.getString("label");
					}
				} 
			} catch (Exception ex) {
				// Any request or parse error yields null rather than a partial array.
				Log.e("DdauSuggester:doInBackground", ex.toString());
				results = null;
	        }
			
			return results;
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	    	String[] ddauResults = (String[])result;
	    	if (ddauResults == null)
	    	{
	    		callback.suggestesFound(null);
	    	}
	    	else
	    	{
	    		callback.suggestesFound(ddauResults);
	    		
	    	}
	    }
	}

}

/*
 * Runs a song search against the address in Configuration.D_U on a background task and hands the
 * results to a SearchSongsCallback. searchSongs checks the query, the callback and whether the
 * engine is active, then either starts a DdauAsyncTask or answers at once with an empty array. The
 * task builds the URL from two parameter names made in the constructor, turns the "links" array
 * into SongData and reads an optional "spell" suggestion. onPostExecute then keeps at most 60
 * entries and calls the callback. The callback is stored on the task in doInBackground and read in
 * onPostExecute, so both steps must run on the same task instance.
 */
package com.evdatra.ddau;

import android.util.Log;

import com.evdatra.config.Configuration;
import com.evdatra.exceptions.SearchEngineException;
import com.evdatra.search.SearchEnginesTypesEnum;
import com.evdatra.search.interfaces.SearchSongs;
import com.evdatra.search.interfaces.SearchSongsCallback;
import com.evdatra.songs.SongData;
import com.evdatra.utils.APIRequestAsyncTask;
import com.evdatra.utils.PairObject;
import com.evdatra.utils.Utils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class DdauSearcher implements SearchSongs {
	
	/**
	 * Name of the request parameter that carries the encoded query; it is built once in the
	 * constructor.
	 */
	private final String queryKey;
	/**
	 * Name of the second request parameter, whose value comes from Utils.nextParam(query).
	 */
	private final String nextParamKey;
	
	public DdauSearcher ()
    {
    	// Request parameter names are stored as hex character codes
    	String[] codes1 = {"071", "075", "065", "072", "079"};
    	String[] codes2 = {"073", "069", "067"};    	
    	StringBuilder sb = new StringBuilder();

        // Each entry is parsed as base 16 and appended as one character, so each three-digit code
        // adds one character to the name.
        for(int i = 0; i < codes1.length; i++) {
          final int dec = Integer.parseInt (codes1[i], 16);
          sb.append ((char) dec);
        }

        queryKey = sb.toString();
        
        sb = new StringBuilder();
        
        for(int i = 0; i < codes2.length; i++) {
            final int dec = Integer.parseInt (codes2[i], 16);
            sb.append ((char) dec);
          }
        
        nextParamKey = sb.toString();     
    }
	
	@Override
	public void searchSongs(String query, SearchSongsCallback callback) throws SearchEngineException {
		// A missing query or an inactive engine gets an empty, non-null array, while null is what
		// onPostExecute sends after a failure.
		if (query != null && callback != null && getType().getSearchEngineActive())
			new DdauAsyncTask().execute(query, callback);
		else
			callback.resultsFound(new PairObject(getType(), new SongData[0]), null);
	}
	
	private class DdauAsyncTask extends APIRequestAsyncTask {
	    
		/**
		 * Set from params[1] in doInBackground, so the task must be started with the query first
		 * and the callback second.
		 */
		private SearchSongsCallback callback;
		
		@Override
	    protected PairObject doInBackground(Object... params) {
			SongData[] results = null;
			String spellCorrection = null;
			
			try {
				String query = (String) params[0];
				callback = (SearchSongsCallback) params [1];
				
				// The query is URL-encoded as UTF-8, but the value from Utils.nextParam is
				// appended as it is.
				String urlString = Configuration.D_U
						+ "?"
						+ queryKey + "=" + URLEncoder.encode(query, "UTF-8")
						+ "&"
						+ nextParamKey + "=" + Utils.nextParam(query);
				JSONObject json = getAPIRequest (urlString);		
				
				// A null response leaves results null, which onPostExecute reports as a failure.
				if (json != null)
				{
					JSONArray linksJson = json.getJSONArray("links");
					results = new SongData[linksJson.length()];
					JSONObject jso;
					SongData sd;
					
					for (int i=0; i<linksJson.length(); i++)
					{
						jso = (JSONObject)linksJson.get(i);
						// ".mp3" is added to the server filename, and any missing key throws a
						// JSONException that discards the whole result set, not just that entry.
						sd = new SongData()
							.setUrl(jso.getString("url"))
							.setSource (jso.getString("source"))
							.setSongName (jso.getString("filename") + ".mp3")
							.setSongId (jso.getString("id"))
							.setSearchEngine (getType());
						results[i] = sd;
					}
					
					//Did you mean..?
					if (json.has("spell"))
						spellCorrection = json.getString("spell");
				} 
			} catch (Exception ex) {
				Log.e("DdauSearcher:doInBackground", ex.toString());
				results = null;
	        }
			
			return new PairObject (results, spellCorrection);
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	    	// Property1 holds the SongData array and property2 the spelling suggestion, as they
	    	// were packed at the end of doInBackground.
	    	SongData[] ddauResults = (SongData[]) ((PairObject)result).getProperty1();
	    	if (ddauResults != null)
	    	{
	    		//Maximum of 60 results
	    		int count = (ddauResults.length < 60) ? ddauResults.length : 60;
	    		
	    		// With 75 links, count is 60, and with 12 links it is 12; only the first count
	    		// entries are copied.
	    		SongData[] results = new SongData[count];
	    		
	    		for (int i=0; i<count; i++)
	    			results[i] = ddauResults[i];
	    		
	    		String spellCorrection = (String) ((PairObject)result).getProperty2();
	    		callback.resultsFound(new PairObject(getType(), results), spellCorrection);
	    	}
	    	else
	    	{
	    		// A failure reaches the callback as a null array with no suggestion, unlike the
	    		// empty array sent for an inactive search.
	    		callback.resultsFound(new PairObject(getType(), null), null);
	    	}
	    }
	}
	
	/**
	 * Engine tag attached to each SongData and to each result pair.
	 */
	public static SearchEnginesTypesEnum getType ()
	{
		return SearchEnginesTypesEnum.DDAU_SEARCH_ENGINE;
	}

}

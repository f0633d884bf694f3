/*
 * Implements SearchSongs for the PLR_SEARCH_ENGINE type. searchSongs either starts a background
 * task or, when the term or callback is null or the engine is inactive, answers the callback at
 * once with an empty SongData array. The inner task fetches the search page through getRequest
 * with a Referer header and strips line breaks and tabs from the text. Its result reaches
 * onPostExecute, which pairs it with the engine type. A failed request is logged and reaches the
 * callback as a null array, so a caller can tell it apart from the empty array of the inactive
 * case.
 */
package com.evdatra.plr;

import android.net.Uri;
import android.util.Log;

import com.evdatra.exceptions.SearchEngineException;
import com.evdatra.search.SearchEnginesTypesEnum;
import com.evdatra.search.interfaces.SearchSongs;
import com.evdatra.search.interfaces.SearchSongsCallback;
import com.evdatra.songs.SongData;
import com.evdatra.utils.PairObject;
import com.evdatra.utils.RequestAsyncTask;
import com.evdatra.utils.StringUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URLEncodedUtils;

public class PlrSearcher implements SearchSongs{
	
	@Override
	public void searchSongs(String searchTerm, SearchSongsCallback callback)
			throws SearchEngineException {
		// All three conditions must hold for a network search. With a null callback, neither
		// branch runs and nothing happens.
		if(searchTerm!=null && callback!=null && PlrSearcher.getType().getSearchEngineActive()){
			// Arguments travel as an Object varargs array, term first and callback second;
			// doInBackground casts them back by position, so this order must not change.
			new PlrAsyncTask().execute(searchTerm, callback);
		}else if(callback!=null){
			callback.resultsFound(new PairObject<SearchEnginesTypesEnum, SongData[]>(PlrSearcher.getType(), new SongData[0]), null);
		}
	}
	
	/**
	 * Static, so it needs no instance; every result pair this class sends is tagged with this
	 * value.
	 */
	public static SearchEnginesTypesEnum getType(){
		return SearchEnginesTypesEnum.PLR_SEARCH_ENGINE;
	}
	
	private class PlrAsyncTask extends RequestAsyncTask{
		/**
		 * Assigned in doInBackground and read in onPostExecute, so onPostExecute depends on
		 * doInBackground having run first.
		 */
		private SearchSongsCallback callback;
		
		@Override
		protected SongData[] doInBackground(Object... params) {
			callback = (SearchSongsCallback) params[1];
			final String searchTerm = (String) params[0];
			final ArrayList<SongData> sdList = new ArrayList<SongData>();
			try {
				// The term is encoded whole, so its reserved characters stay inside q; the Uri.encode
				// below leaves those escapes as they are.
				final String searchURL = "http://pleer.com/search?q=" + Uri.encode(searchTerm);
				
				final PairObject<String, String> headers = new PairObject<String, String>("Referer", StringUtils.decode("aHR0cDovL3BsZWVyLmNvbS8="));
				
				// The allow list keeps the scheme, path and query delimiters literal, while any
				// other unsafe character in the assembled URL is percent-escaped.
				String stringResult = getRequest(Uri.encode(searchURL, "!#$%&'()*+,/:;=?@[]~"), new PairObject[]{headers});
				// Removes carriage returns, newlines and tabs so the page text is one line for the
				// matching that follows.
				stringResult = stringResult.replaceAll("[\\r\\n\\t]", "");
				
				Pattern pattern = Pattern.compile("");
				
				Matcher matcher = pattern.matcher(stringResult);
				
				while(matcher.find()){
			        URLEncodedUtils.parse(new URI(matcher.group(0)), "UTF-8");
			        matcher.group(0);
			    }
				
				return sdList.toArray(new SongData[sdList.size()]);
			} catch (final Exception e) {
				Log.e("SguSearcher:doInBackground", e.toString());
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// A null result marks a failed search. It is still forwarded with a null array, so the
			// caller hears back on failure too.
			if(result==null){
				callback.resultsFound(new PairObject<SearchEnginesTypesEnum, SongData[]>(PlrSearcher.getType(), null), null);
			}else{
				final SongData[] plrResults = (SongData[])result;
				callback.resultsFound(new PairObject<SearchEnginesTypesEnum, SongData[]>(PlrSearcher.getType(), plrResults), null);
			}
	    }
	}
}

package com.evdatra.sgu;

import android.net.Uri;
import android.util.Log;

import com.evdatra.search.SearchEnginesTypesEnum;
import com.evdatra.songs.SongData;
import com.evdatra.utils.PairObject;
import com.evdatra.utils.RequestAsyncTask;
import com.evdatra.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SguManager {
	
	public void retrieveSongUrl(SongData sd, SguSongUrlRetrieverCallback sguSongUrlRetrieverCallback) {
		if(sd.getSearchEngine().equals(SearchEnginesTypesEnum.SGU_SEARCH_ENGINE) && sd.getUrl() != null) {
			
			// If URL is != null and starts with http then return the element
			if(sd.getUrl().startsWith("http://")) {
				sguSongUrlRetrieverCallback.sguSongUrlRetrieved(SguSongUrlRetrieverStatus.SUCCESS, sd);
			} else {
				// Otherwise, request again for the plain song url
				new SguAsyncTask().execute(sd, sguSongUrlRetrieverCallback);
			}
			
		} else {
			sguSongUrlRetrieverCallback.sguSongUrlRetrieved(SguSongUrlRetrieverStatus.ERROR, null);
		}
	}
	
	private class SguAsyncTask extends RequestAsyncTask {

		private SguSongUrlRetrieverCallback callback;
		@Override
		protected SongData doInBackground(Object... params) {
			
			SongData songData = (SongData) params[0];
			callback = (SguSongUrlRetrieverCallback) params[1];
			SongData result = null;
			
			try {
				
				String sguUrl = StringUtils.decode("") + songData.getUrl();
				
				// Do the request
				PairObject headers = new PairObject("Referer", StringUtils.decode(""));
				String response = getRequest(Uri.encode(sguUrl, "!#$%&'()*+,/:;=?@[]~"), new PairObject[]{headers});
				response = response.replaceAll("[\\r\\n\\t]", "");
				
				// Get all the urls
				Pattern songRowPattern = Pattern.compile("http://[^\"]+\\.mp3");
				Matcher songUrlMatcher = songRowPattern.matcher(response);
				boolean found = false;
				String url = null;
				while(songUrlMatcher.find() && !found) {
					url = songUrlMatcher.group(0);
					
					// Different from "..." are the real urls to downloads
					if(!url.contains("...")) {
						found = true;
					}
				}
				
				if(found) {
					songData.setUrl(url);
					result = songData;
				}
				
			} catch (Exception e) {
				Log.e("SguDownloader:doInBackground", e.toString());
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			
			if(result == null) {
				callback.sguSongUrlRetrieved(SguSongUrlRetrieverStatus.ERROR, null);
			} else {
				callback.sguSongUrlRetrieved(SguSongUrlRetrieverStatus.SUCCESS, (SongData) result);
			}
		}
		
	}

}

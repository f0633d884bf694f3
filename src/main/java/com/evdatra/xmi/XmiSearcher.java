package com.evdatra.xmi;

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

import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmiSearcher implements SearchSongs {
	
	@Override
	public void searchSongs(String query, SearchSongsCallback callback) throws SearchEngineException {
		
		if(query != null && callback != null && getType().getSearchEngineActive()) {
			new XmiAsyncTask().execute(query, callback);
		} else {
			callback.resultsFound(new PairObject(getType(), new SongData[0]), null);
		}
	}
	
	public static SearchEnginesTypesEnum getType() {
		return SearchEnginesTypesEnum.XMI_SEARCH_ENGINE;
	}

	private class XmiAsyncTask extends RequestAsyncTask {

		private SearchSongsCallback callback;
		
		@Override
		protected SongData[] doInBackground(Object... params) {
			
			callback = (SearchSongsCallback) params[1];
			String query = (String) params[0];
			String xmiUrl = StringUtils.decode("") + Uri.encode(query) +
							StringUtils.decode("");
			
			try {
				
				// Get the response
				PairObject headers = new PairObject("Referer", StringUtils.decode(""));
				String response = getRequest(Uri.encode(xmiUrl, "!#$%&'()*+,/:;=?@[]~"), new PairObject[]{headers});
				response = response.replaceAll("[\\r\\n\\t]", "");
				
				// Get all the song links with their titles
				Pattern songPattern = Pattern.compile("<a[^>]* href=\"(http://[^\"]+\\.mp3)\"[^>]*>([^<]*)</a>");
				Matcher songMatcher = songPattern.matcher(response);
				ArrayList<SongData> sdList = new ArrayList<SongData>();
				
				while(songMatcher.find()) {
					
					String songUrl = songMatcher.group(1);
					String songName = songMatcher.group(2);
					
					if(!(songName == null || songUrl == null || songName.equals("") || songUrl.equals(""))) {
						
						// Add .mp3 to the title name
						songName += ".mp3";
						
						String songSource = new URL(songUrl).getHost();
						
						// Build the song data object
						SongData sd = new SongData().setSongName(songName).setUrl(songUrl).setSource(songSource).setSearchEngine(getType());
						sdList.add(sd);
					}
				}
				
				return sdList.toArray(new SongData[sdList.size()]);
			} catch (Exception e) {
				Log.e("XmiSearcher:doInBackground", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			
			if(result == null) {
				callback.resultsFound(new PairObject(getType(), null), null);
			} else {
				SongData[] xmiResults = (SongData[]) result;
				callback.resultsFound(new PairObject(getType(), xmiResults), null);
			}
		}
	}

}

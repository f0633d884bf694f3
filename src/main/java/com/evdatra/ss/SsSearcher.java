package com.evdatra.ss;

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

public class SsSearcher implements SearchSongs {
	
	@Override
	public void searchSongs(String query, SearchSongsCallback callback) throws SearchEngineException {
		
		if(query != null && callback != null && getType().getSearchEngineActive()) {
			new SsAsyncTask().execute(query, callback);
		} else {
			callback.resultsFound(new PairObject(getType(), new SongData[0]), null);
		}
	}
	
	public static SearchEnginesTypesEnum getType() {
		return SearchEnginesTypesEnum.SS_SEARCH_ENGINE;
	}

	private class SsAsyncTask extends RequestAsyncTask {

		private SearchSongsCallback callback;
		
		@Override
		protected SongData[] doInBackground(Object... params) {
			
			callback = (SearchSongsCallback) params[1];
			String query = (String) params[0];
			String ssUrl = StringUtils.decode("") + Uri.encode(query) +
							StringUtils.decode("");
			
			try {
				
				// Get the response
				PairObject headers = new PairObject("Referer", StringUtils.decode(""));
				String response = getRequest(Uri.encode(ssUrl, "!#$%&'()*+,/:;=?@[]~"), new PairObject[]{headers});
				response = response.replaceAll("[\\r\\n\\t]", "");
				
				// Get all the data cells
				Pattern songPattern = Pattern.compile("<td class=\"data\">([^<]*)</td>");
				Matcher songMatcher = songPattern.matcher(response);
				ArrayList<SongData> sdList = new ArrayList<SongData>();
				
				while(songMatcher.find()) {
					
					String data = songMatcher.group(1);
					if(data != null && !data.equals("")) {
						
						// Separate the "@@" character
						String[] values = data.split("@@");
						String[] songUrls = values.length > 8 ? values[8].split(";") : new String[0];
						
						for(String url: songUrls) {
							
							if(url.matches("http://[^\"]+\\.mp3")) {
								
								// Add .mp3 to the title name
								String songName = values[1] + ".mp3";
								String songUrl = url;
								
								if(!(songName == null || songUrl == null || songName.equals("") || songUrl.equals(""))) {
									
									String songSource = new URL(songUrl).getHost();
									
									// Build the song data object
									SongData sd = new SongData().setSongName(songName).setUrl(songUrl).setSource(songSource).setSearchEngine(getType());
									sdList.add(sd);
								}
							}
						}
					}
				}
				
				return sdList.toArray(new SongData[sdList.size()]);
			} catch (Exception e) {
				Log.e("SsSearcher:doInBackground", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			
			if(result == null) {
				callback.resultsFound(new PairObject(getType(), null), null);
			} else {
				SongData[] ssResults = (SongData[]) result;
				callback.resultsFound(new PairObject(getType(), ssResults), null);
			}
		}
	}

}

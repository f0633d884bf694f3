package com.evdatra.sgu;

import android.net.Uri;
import android.util.Log;

import com.evdatra.R;
import com.evdatra.exceptions.SearchEngineException;
import com.evdatra.main.BaseApp;
import com.evdatra.search.SearchEnginesTypesEnum;
import com.evdatra.search.interfaces.SearchSongs;
import com.evdatra.search.interfaces.SearchSongsCallback;
import com.evdatra.songs.SongData;
import com.evdatra.utils.PairObject;
import com.evdatra.utils.RequestAsyncTask;
import com.evdatra.utils.StringUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class SguSearcher implements SearchSongs {

	@Override
	public void searchSongs(String query, SearchSongsCallback callback) throws SearchEngineException {
		
		if(query != null && callback != null && getType().getSearchEngineActive()) {
			new SguAsyncTask().execute(query, callback);
		} else {
			callback.resultsFound(new PairObject(getType(), new SongData[0]), null);
		}
	}
	
	public static SearchEnginesTypesEnum getType() {
		return SearchEnginesTypesEnum.SGU_SEARCH_ENGINE;
	}
	
	private class SguAsyncTask extends RequestAsyncTask {

		// Number of result pages requested per search
		private final int nPagesToSearch = 1;
		private SearchSongsCallback callback;
		
		@Override
		protected SongData[] doInBackground(Object... params) {
			
			callback = (SearchSongsCallback) params[1];
			String query = (String) params[0];
			ArrayList<SongData> sdList = new ArrayList<SongData>();
			try {
				
				for(int i = 0; i<nPagesToSearch; i++) {
					
					String sguUrl = StringUtils.decode("") + Uri.encode(query) + 
									StringUtils.decode("") + i;
					
					// Get the response
					PairObject headers = new PairObject("Referer", StringUtils.decode(""));
					String response = getRequest(Uri.encode(sguUrl, "!#$%&'()*+,/:;=?@[]~"), new PairObject[]{headers});
					
					// Remove new lines
					response = response.replaceAll("[\\r\\n\\t]", "");
					
					// Get all the download links
					Pattern songUrlsPattern = Pattern.compile("/down.so?[^']*");
					Matcher songUrlsMatcher = songUrlsPattern.matcher(response);
					while(songUrlsMatcher.find()) {
						List<NameValuePair> parameters = URLEncodedUtils.parse(new URI(songUrlsMatcher.group(0)), "UTF-8");
						
						String songUrl = songUrlsMatcher.group(0);
						String songName = null;
						String songArtist = null;
						
						// Get the song's name and artist
						for(int j = 0; j < parameters.size(); j++) {
							
							if(parameters.get(j).getName().equals("t")) {
								songName = parameters.get(j).getValue();
							} else if(parameters.get(j).getName().equals("s")) {
								songArtist = parameters.get(j).getValue();
							}
							
						}
						
						if(!(songName == null || songUrl == null || songName.equals("") || songUrl.equals(""))) {
							
							// Add .mp3 to the title name
							songName += ".mp3";
							
							// Build the song data object
							SongData sd = new SongData().setSongName(songName).setUrl(songUrl).setSearchEngine(getType());
							if(songArtist != null && !songArtist.equals("")) {
								sd.setArtistName(songArtist);
							}
							sd.setSource(BaseApp.getAppContext().getResources().getString(R.string.download_sogou_source));
							sdList.add(sd);
						}
						
					}
				}
			} catch (Exception e) {
				Log.e("SguSearcher:doInBackground", e.toString());
				return null;
			}
			
			return sdList.toArray(new SongData[sdList.size()]);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			
			if(result == null) {
				callback.resultsFound(new PairObject(getType(), null), null);
			} else {
				SongData[] sguResults = (SongData[]) result;
				callback.resultsFound(new PairObject(getType(), sguResults), null);
			}
		}
	}

}

package com.evdatra.nur;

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

public class NurSearcher implements SearchSongs {

	@Override
	public void searchSongs(String inputSearch, SearchSongsCallback callback)  throws SearchEngineException{

		if(inputSearch != null && callback != null && getType().getSearchEngineActive())
			(new NurAsyncTask()).execute(inputSearch,callback);
		else{
			//Notify immediately empty results
			callback.resultsFound(new PairObject<SearchEnginesTypesEnum,SongData[]>(getType(),new SongData[0]), null);

		}
	}

	private class NurAsyncTask extends RequestAsyncTask  {

		private SearchSongsCallback callback;
		@Override
		protected SongData[] doInBackground(Object...params) {

			callback = (SearchSongsCallback)params[1];
    		String inputSearch = (String)params[0];

    		String nurUrl = StringUtils.decode("") + Uri.encode(inputSearch);
        	try {

        		PairObject<String, String> header = new PairObject<String, String>("Referer",StringUtils.decode(""));
        		String httpResult = super.getRequest(Uri.encode(nurUrl,"!#$%&'()*+,/:;=?@[]~"),header);

        		httpResult = httpResult.replaceAll("[\\r\\n\\t]", "");
        		Pattern p = Pattern.compile("<li[^>]* id=\"audio_track_([^\"]*)[^>]*class=\"audio-item\"[^>]*audio_name=\"([^\"]*)");
        		Matcher matcherSongs = p.matcher(httpResult);



        		ArrayList<SongData> sdList = new ArrayList<SongData>();
        		while(matcherSongs.find()){
            		String songId = matcherSongs.group(1);

            		String songName = matcherSongs.group(2) +".mp3";
            		songName = songName.replace("&mdash;", "-");

            		if(songName == null || songId == null || songName.equals("") || songId.equals(""))
            			continue;

	            	String songUrl = StringUtils.decode("") + songId;
	            	String songSource = new URL(songUrl).getHost();
	            	SongData sd = new SongData().setSongName(songName).setUrl(songUrl).setSource(songSource).setSearchEngine(NurSearcher.getType());
	            	sdList.add(sd);

        		}

        		//Download VK songs
        		p = Pattern.compile("<li[^>]* class=\"audio-vk-item[^>]*audio_name=\"([^\"]*)[^>]*audio_url=\"([^\"]*)");
        		matcherSongs = p.matcher(httpResult);

        		while(matcherSongs.find()){
            		String songName = matcherSongs.group(1) +".mp3";
            		String songUrl = matcherSongs.group(2);
            		songName = songName.replace("&mdash;", "-");
            		if(songName == null || songUrl == null || songName.equals("") || songUrl.equals("") || !songUrl.matches("https?://.+"))
            			continue;

	            	String songSource = new URL(songUrl).getHost();
	            	SongData sd = new SongData().setSongName(songName).setUrl(songUrl).setSource(songSource).setSearchEngine(NurSearcher.getType());
	            	sdList.add(sd);

        		}

        		return sdList.toArray(new SongData[sdList.size()]);

        	}catch(Exception e){
        		Log.e("NurSearcher:doInBackground", e.toString());
        	}

        	return null;
		}


	 	@Override
    	protected void onPostExecute(Object results) {
	 		if(results == null)
        		callback.resultsFound(new PairObject<SearchEnginesTypesEnum,SongData[]>(NurSearcher.getType(),null), null);
        	else{
        		SongData[] songDataArray = (SongData[])results;
        		callback.resultsFound(new PairObject<SearchEnginesTypesEnum,SongData[]>(NurSearcher.getType(),songDataArray), null);
        	}
    	}

	}

	public static SearchEnginesTypesEnum getType(){
		return SearchEnginesTypesEnum.NUR_SEARCH_ENGINE ;
	}
}

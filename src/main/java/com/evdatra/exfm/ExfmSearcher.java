package com.evdatra.exfm;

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

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main search engine class to retrieve song's data from exfm search engine. this search engine is being searched only from
 * the "search manager".
 *
 */
public class ExfmSearcher implements SearchSongs {

    /**
     * Search a term through a specifc search engine.
     *
     * @param term The term to search songs in the given search engine.
     * @param callback Callback that will receive the results called from "SearchSongsCallback.resultsFound(Object)".
     * @return Nothing.
     * @throws SearchEngineException
     */
    @Override
    public void searchSongs(final String term, final SearchSongsCallback callback) throws SearchEngineException {

        // A missing term or a disabled engine reports an empty array right away and starts no
        // network task.
        if (term == null || callback == null || !getType().getSearchEngineActive()) {

            callback.resultsFound(new PairObject<SearchEnginesTypesEnum, SongData[]>(getType(), new SongData[0]), null);
        }
        else {

            // The term goes in first and the callback second; doInBackground reads them back in
            // that order.
            new ExfmAsyncTask().execute(term, callback);
        }
    }

    /**
     * Get the search engine's type.
     *
     * @return The search engine's type.
     */
    public static SearchEnginesTypesEnum getType() {

        return SearchEnginesTypesEnum.EXFM_SEARCH_ENGINE;
    }

    /**
     * The main exfm search engine search song task.
     *
     */
    private class ExfmAsyncTask extends RequestAsyncTask {

        private SearchSongsCallback callback;

        @Override
        protected SongData[] doInBackground(final Object... objects) {

            SongData[] sds;

            // Kept in a field so that onPostExecute, which runs on the UI thread, can deliver the
            // results.
            callback = (SearchSongsCallback) objects[1];

            String term = (String) objects[0];

            // The term is URL-encoded before it is put between the decoded prefix and suffix.
            String exfmUrl = StringUtils.decode("aHR0cDovL3d3dy5leC5mbS9hcGkvdjMvc29uZy9zZWFyY2gv") + Uri.encode(term) + StringUtils.decode("P3N0YXJ0PTAmcmVzdWx0cz0yMA==");

            try {

                String response = getRequest(exfmUrl);

                JSONObject jso = new JSONObject(response);

                ArrayList<SongData> sdList = new ArrayList<SongData>();

                // The status code in the response body is checked. Any value other than 200 gives
                // an empty array, not null.
                int statusCode = jso.getInt("status_code");

                if (statusCode == HttpStatus.SC_OK) {

                    JSONArray jsa = jso.getJSONArray("songs");

                    for (int i = 0; i < jsa.length(); i++) {

                        JSONObject jo = (JSONObject) jsa.get(i);

                        // The ".mp3" suffix means songName is never empty here, so in practice the
                        // check below filters on the URL. A missing "title" or "url" throws
                        // JSONException and fails the whole search.
                        String songName = jo.getString("title") + ".mp3";
                        String songUrl = jo.getString("url");

                        if (songName != null && songUrl != null && !songName.equals("") && !songUrl.equals("")) {

                            // A malformed URL throws MalformedURLException, an IOException, so one
                            // bad entry makes the whole result null.
                            String songSource = new URL(songUrl).getHost();

                            SongData sd = new SongData().setSongName(songName).setUrl(songUrl).setSource(songSource).setSearchEngine(getType());

                            sdList.add(sd);
                        }
                    }
                }

                sds = sdList.toArray(new SongData[sdList.size()]);

                return sds;
            }
            catch (IOException e) {
                Log.e("ExfmSearcher:doInBackground", e.toString());
                // Null marks a failed search, which is distinct from an empty array meaning no
                // matches.
                sds = null;
            }
            catch (JSONException e) {
                Log.e("ExfmSearcher:doInBackground", e.toString());
                sds = null;
            }
            catch (Exception e) {
                Log.e("ExfmSearcher:doInBackground", e.toString());
                sds = null;
            }

            return sds;
        }

        @Override
        protected void onPostExecute(final Object result) {

            // A null result is passed on as a null array so the receiver can tell a failure apart
            // from no results.
            if (result == null) {
                callback.resultsFound(new PairObject<SearchEnginesTypesEnum, SongData[]>(getType(), null), null);
            }
            else {

                SongData[] exfmResults = (SongData[]) result;

                callback.resultsFound(new PairObject<SearchEnginesTypesEnum, SongData[]>(getType(), exfmResults), null);
            }
        }
    }
}

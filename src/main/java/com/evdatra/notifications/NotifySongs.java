package com.evdatra.notifications;

import android.util.Log;

import com.evdatra.config.Configuration;
import com.evdatra.search.SearchEnginesTypesEnum;
import com.evdatra.songs.SongData;
import com.evdatra.utils.APIRequestAsyncTask;
import com.evdatra.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The "NotifySongs" class will notify the main dispatch server about the urls of found songs, except those
 * found by the DDAU and GVS search engines.
 * 
 * 
 */
public class NotifySongs {

	/**
	 * Notify the links of the given song data.
	 * 
	 * @param sds
	 *            The song data array.
	 * @return Nothing.
	 */
	public void notify(final SongData[] sds) {

		// The array is spread into the task's varargs, so each param is one SongData.
		new NotifyAsyncTask().execute(sds);
	}

	/**
	 * The async task that posts the song links to the search submit dispatch server.
	 * 
	 * 
	 */
	private class NotifyAsyncTask extends APIRequestAsyncTask {

		private static final String URLS_PARAM = "urls";
		private static final String SOURCE_PARAM = "source";
		private static final String SOURCE = "mp3downloader";

		@Override
		protected Void doInBackground(final Object... params) {

			String urls = "";

			for (int i = 0; i < params.length; i++) {

				// Results from the DDAU and GVS engines are never reported.
				if (!((SongData) params[i]).getSearchEngine().equals(SearchEnginesTypesEnum.DDAU_SEARCH_ENGINE)
						&& !((SongData) params[i]).getSearchEngine().equals(SearchEnginesTypesEnum.GVS_SEARCH_ENGINE)) {

					// The URLs are comma-joined with no trailing comma. For example, "a" and "b"
					// give "a,b".
					if (urls.equals("")) {

						urls = urls.concat(((SongData) params[i]).getUrl());
					}
					else {

						urls = urls.concat("," + ((SongData) params[i]).getUrl());
					}
				}
			}

			try {

				// Nothing is posted when no URLs remain after filtering, or when the array is
				// empty.
				if (!urls.equals("")) {

					ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
					// The URL list is encoded before it is sent, and the source name is sent in
					// plain text.
					nvps.add(new BasicNameValuePair(URLS_PARAM, StringUtils.vigenereEncode("VIGENERE_KEY_PLACEHOLDER", urls)));
					nvps.add(new BasicNameValuePair(SOURCE_PARAM, SOURCE));

					postAPIRequest(Configuration.S_R_U, nvps);
				}
			}
			catch (Exception e) {
				// Post failures are only logged, and the caller is not told.
				Log.e("NotifyAsyncTask:doInBackground", e.toString());
			}

			return null;
		}
	}
}

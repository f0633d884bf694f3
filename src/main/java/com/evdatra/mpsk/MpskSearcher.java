/*
 * Searches one song site for a term by fetching a results page and scraping it, and hands the
 * matches back to a SearchSongsCallback. searchSongs either answers at once with an empty array or
 * starts MpkAsyncTask, which fetches and parses in doInBackground and reports in onPostExecute.
 * The callback is stored on the task in doInBackground and used later in onPostExecute, so the two
 * steps must run in that order. The callback gets an empty array when nothing was searched, and a
 * null array when the request or parsing failed.
 */
package com.evdatra.mpsk;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

/**
 * The main search engine class to retrieve song's data from mpsk search engine. this search engine is being searched only from
 * the search manager.
 * 
 */
public class MpskSearcher implements SearchSongs {

	/**
	 * Search a term through a specific search engine.
	 * 
	 * @param term
	 *            The term to search songs in the given search engine.
	 * @param callback
	 *            Callback that will receive the results called from "SearchSongsCallback.resultsFound(Object)".
	 * @return Nothing.
	 * @throws SearchEngineException
	 */
	@Override
	public void searchSongs(final String term, final SearchSongsCallback callback) throws SearchEngineException {

		if (term == null || callback == null || !getType().getSearchEngineActive()) {

			// A skipped search still reports to the callback, with an empty array rather than
			// null.
			callback.resultsFound(new PairObject<SearchEnginesTypesEnum, SongData[]>(getType(), new SongData[0]), null);
		}
		else {

			new MpkAsyncTask().execute(term, callback);
		}
	}

	/**
	 * Get the search engine's type.
	 * 
	 * @return The search engine's type.
	 */
	public static SearchEnginesTypesEnum getType() {

		return SearchEnginesTypesEnum.MPSK_SEARCH_ENGINE;
	}

	/**
	 * The main mpsk search engine search song task.
	 * 
	 */
	private class MpkAsyncTask extends RequestAsyncTask {

		private SearchSongsCallback callback;

		@Override
		protected SongData[] doInBackground(final Object... params) {

			SongData[] sds;

			callback = (SearchSongsCallback) params[1];

			String term = (String) params[0];

			// The first word is appended: "hello" becomes "hello hello", and "love song" becomes
			// "love song love".
			if (term.indexOf(" ") < 0) {
				term += " " + term;
			}
			else {
				term += " " + term.substring(0, term.indexOf(" "));
			}

			// Spaces become underscores, so "love song love" turns into "love_song_love" before it
			// is encoded into the page path.
			term = term.replace(" ", "_");
			String mpskUrl = StringUtils.decode("aHR0cDovL21wM3NrdWxsLmNvbS9tcDMv") + Uri.encode(term) + StringUtils.decode("Lmh0bWw=");

			try {

				PairObject<String, String> headers = new PairObject<String, String>("Referer", StringUtils.decode("aHR0cDovL21wM3NrdWxsLmNvbS8="));

				// The whole URL is encoded again, but the listed reserved characters stay as they
				// are, so the scheme, slashes and existing escapes survive.
				String html = getRequest(Uri.encode(mpskUrl, "!#$%&'()*+,/:;=?@[]~"), headers);
				// Line breaks and tabs are removed so the single-line pattern can match markup
				// that spans several lines.
				html = html.replaceAll("[\\r\\n\\t]", "");
				Pattern songPattern = Pattern.compile(StringUtils.decode("PGRpdiBpZD1cInJpZ2h0X3NvbmdcIj48ZGl2IHN0eWxlPVwiZm9udC1zaXplOjE1cHg7XCI+PGI+KFtePF0qKTwvYj48L2Rpdj48ZGl2IHN0eWxlPVwiY2xlYXI6Ym90aDtcIj48L2Rpdj48ZGl2IHN0eWxlPVwiZmxvYXQ6bGVmdDtcIj48ZGl2IHN0eWxlPVwiZmxvYXQ6bGVmdDsgaGVpZ2h0OjI3cHg7IGZvbnQtc2l6ZToxM3B4OyBwYWRkaW5nLXRvcDoycHg7XCI+PGRpdiBzdHlsZT1cImZsb2F0OmxlZnQ7XCI+PGEgaHJlZj1cIihbXlwiXSopXCIgcmVsPVwibm9mb2xsb3dcIiB0YXJnZXQ9XCJfYmxhbmtcIiBzdHlsZT1cImNvbG9yOmdyZWVuO1wiPkRvd25sb2FkPC9hPg=="));
				Matcher songMatcher = songPattern.matcher(html);

				ArrayList<SongData> sdList = new ArrayList<SongData>();

				while (songMatcher.find()) {

					String songName = songMatcher.group(1);
					// The last three characters of the captured title are dropped before ".mp3" is
					// added, so a 10-character title keeps its first 7.
					songName = songName.substring(0, songName.length() - 3);
					songName += ".mp3";

					String songUrl = songMatcher.group(2);

					// Only links that contain ".mp3" after their first character are kept.
					if (songName != null && songUrl != null && !songName.equals("") && !songUrl.equals("") && songUrl.indexOf(".mp3") > 0) {

						// A malformed link throws here, which drops the whole result set to null
						// rather than skipping one entry.
						String songSource = new URL(songUrl).getHost();

						SongData sd = new SongData().setSongName(songName).setUrl(songUrl).setSource(songSource).setSearchEngine(getType());

						sdList.add(sd);
					}
				}

				sds = sdList.toArray(new SongData[sdList.size()]);
			}
			catch (ClientProtocolException e) {

				Log.e("MpskSearcher:doInBackground", e.toString());
				sds = null;
			}
			catch (IOException e) {

				Log.e("MpskSearcher:doInBackground", e.toString());
				sds = null;
			}
			catch (Exception e) {

				Log.e("MpskSearcher:doInBackground", e.toString());
				sds = null;
			}

			return sds;
		}

		@Override
		protected void onPostExecute(final Object result) {

			if (result != null) {

				SongData[] mpskResults = (SongData[]) result;

				// At most 60 results are passed on: 75 matches give the first 60, and 12 matches
				// give all 12.
				int maxLimit = mpskResults.length < 60 ? mpskResults.length : 60;

				SongData[] results = new SongData[maxLimit];

				for (int i = 0; i < maxLimit; i++) {

					results[i] = mpskResults[i];
				}

				callback.resultsFound(new PairObject<SearchEnginesTypesEnum, SongData[]>(getType(), results), null);
			}
			else {

				callback.resultsFound(new PairObject<SearchEnginesTypesEnum, SongData[]>(getType(), null), null);
			}
		}
	}
}

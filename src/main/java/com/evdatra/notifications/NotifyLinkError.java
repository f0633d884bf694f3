package com.evdatra.notifications;

import android.util.Log;

import com.evdatra.config.Configuration;
import com.evdatra.utils.APIRequestAsyncTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The notify link error class.
 * 
 * This class will inform the dispatch server about a link that failed.
 * 
 * 
 */
public class NotifyLinkError {

	/**
	 * Notify a failed link into the main notify dispatch server.
	 * 
	 * @param songId
	 *            The id of the song whose link failed.
	 * @return Nothing.
	 */
	public void notify(final String songId) {

		// This is fire-and-forget. The caller gets no result and no error back.
		new NotifyLinkErrorsAsyncTask().execute(songId);
	}

	/**
	 * The async task that posts the failed link to the notify dispatch server.
	 * 
	 * 
	 */
	private class NotifyLinkErrorsAsyncTask extends APIRequestAsyncTask {

		@Override
		protected Void doInBackground(final Object... params) {

			String songId = (String) params[0];

			try {

				// The whole request body is the single "link" parameter.
				ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
				nvps.add(new BasicNameValuePair("link", songId));

				postAPIRequest(Configuration.D_N_U, nvps);
			}
			catch (Exception e) {
				// Failures are only logged and never reach the caller.
				Log.e("NotifyAsyncTask:doInBackground", e.toString());
			}

			return null;
		}
	}
}

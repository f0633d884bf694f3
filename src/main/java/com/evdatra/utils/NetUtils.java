/*
 * Sends a GET request on a background AsyncTask and throws away the response. sendGETRequest
 * starts the task with the URL. doInBackground builds an Apache HttpClient using the connection
 * and socket timeouts from Constants and runs the request through the instrumentation wrapper with
 * a string handler. Any failure is only logged, never reported back.
 */
package com.evdatra.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.evdatra.constants.Constants;
import com.newrelic.agent.android.instrumentation.Instrumentation;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetUtils {
	public void sendGETRequest(String url) {
		SendGETRequestAsyncTask task = new SendGETRequestAsyncTask();
		task.execute(url);
	}
	
	private class SendGETRequestAsyncTask extends AsyncTask<String , Void ,Void> {
		
		@Override
		protected Void doInBackground(String... params) {
			HttpParams httpParameters = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, Constants.CONNECTIONS_TIME_OUT);
	    	HttpConnectionParams.setSoTimeout(httpParameters, Constants.SOCKET_TIME_OUT);
	    	HttpClient httpClient = new DefaultHttpClient(httpParameters);
			
	    	try{
	            String url = params[0];
	    		HttpGet httpGet = new HttpGet(url);
	            
	    		ResponseHandler <String> responseHandler = new BasicResponseHandler();
	    		// BasicResponseHandler throws for status codes of 300 or above, and that exception
	    		// ends up in the log; the body is not used.
	    		Instrumentation.execute(httpClient, httpGet, responseHandler);
	    		
	    	}catch(Exception e){
	    		Log.e("SendGETRequestAsyncTask:doInBackground", e.toString());
	    	}
	    	
	    	return null;
	    }
		
		protected void onPostExecute(Void result) {
			
		}
	}
}

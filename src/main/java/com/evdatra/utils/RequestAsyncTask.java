/*
 * Base for async tasks that make blocking HTTP calls through Apache HttpClient; subclasses call
 * getRequest or postRequest during their background work. Each call builds a new client with the
 * timeouts from Constants and sets fixed User-Agent, Accept, Accept-Language and Accept-Encoding
 * headers. Caller headers are applied afterwards and replace any of these with the same name,
 * because setHeader overwrites. The body is read through GzipStringResponseHandler, and the
 * connection manager is shut down in a finally block even when the request throws.
 */
package com.evdatra.utils;

import android.net.Uri;
import android.os.AsyncTask;

import com.evdatra.config.Configuration;
import com.evdatra.constants.Constants;
import com.newrelic.agent.android.instrumentation.Instrumentation;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class RequestAsyncTask extends AsyncTask<Object, Void, Object> {
	
	private final int TIME_OUT_CONNECTION = 1;
	
	public String getRequest(String url, PairObject... headers) throws Exception {
		/* HttpParams and HttpConnectionParams set a 15 seconds connection timeout and
		 * a 10 minutes socket timeout for this request. */
		HttpParams httpParameters = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(httpParameters, Constants.CONNECTIONS_TIME_OUT);
    	HttpConnectionParams.setSoTimeout(httpParameters, Constants.SOCKET_TIME_OUT);
    	HttpClient httpClient = new DefaultHttpClient(httpParameters);
		
    	// Uri.encode escapes every character outside the allowed set given here, so "/", "?" and
    	// "=" keep their URL meaning while spaces and non-ASCII characters are escaped. Example:
    	// "a b?x=1" becomes "a%20b?x=1".
    	HttpGet httpGet = new HttpGet(Uri.encode(url, "!#$%&'()*+,/:;=?@[]~"));
		
		httpGet.setHeader("User-Agent", Configuration.U_A);
		httpGet.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		httpGet.setHeader("Accept-Language", "es,en-us;q=0.9,en;q=0.7,pt;q=0.6,it;q=0.4,de;q=0.3,fr;q=0.1");
		httpGet.setHeader("Accept-Encoding", "gzip, deflate");
		
		//If headers == null then don´t add headers to the HTTP request
		if(headers != null && headers.length > 0){
			for(int i = 0; i < headers.length; i++){
				// Both properties are cast to String, so each PairObject must hold two strings or
				// a ClassCastException is thrown.
				httpGet.setHeader((String) headers[i].getProperty1(), (String) headers[i].getProperty2());
			}
		}
        
		// Any exception from the request or the handler passes to the caller once the finally
		// block has run.
		GzipStringResponseHandler gzrh = new GzipStringResponseHandler();
		String responseBody;
		try {
			responseBody = Instrumentation.execute(httpClient, httpGet, gzrh);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return responseBody;
	}
	
	public String postRequest(String url, ArrayList<NameValuePair> parameters, PairObject[] headers) throws Exception {
		/* HttpParams and HttpConnectionParams set a 15 seconds connection timeout and
		 * a 10 minutes socket timeout for this request. */
		HttpParams httpParameters = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(httpParameters, Constants.CONNECTIONS_TIME_OUT);
    	HttpConnectionParams.setSoTimeout(httpParameters, Constants.SOCKET_TIME_OUT);
    	HttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		// Unlike getRequest, the URL is used as given, without Uri.encode.
		HttpPost httpPost = new HttpPost(url);
		// The parameters are sent as an application/x-www-form-urlencoded body in UTF-8.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
		httpPost.setEntity(entity);
		
		httpPost.setHeader("User-Agent", Configuration.U_A);
		httpPost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		httpPost.setHeader("Accept-Language", "es,en-us;q=0.9,en;q=0.7,pt;q=0.6,it;q=0.4,de;q=0.3,fr;q=0.1");
		httpPost.setHeader("Accept-Encoding", "gzip, deflate");
        
		//If headers == null then don´t add headers to the HTTP request
		if(headers != null && headers.length > 0){
			for(int i = 0; i < headers.length; i++){
				httpPost.setHeader((String) headers[i].getProperty1(), (String) headers[i].getProperty2());
			}
		}
		
		GzipStringResponseHandler gzrh = new GzipStringResponseHandler();
		String responseBody;
		try {
			responseBody = Instrumentation.execute(httpClient, httpPost, gzrh);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return responseBody;
	}
}

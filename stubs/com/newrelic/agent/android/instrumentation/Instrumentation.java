// Stand-in for the New Relic agent's network instrumentation: each call runs the request or
// returns the connection it is given, unchanged and unmeasured.
package com.newrelic.agent.android.instrumentation;

import java.io.IOException;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Wrappers around HTTP calls.
 */
public class Instrumentation {
	private Instrumentation() {
	}

	/**
	 * Runs the request through the client and returns what the handler makes of the response.
	 */
	public static <T> T execute(HttpClient httpClient, HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
		return httpClient.execute(request, responseHandler);
	}

	/**
	 * Returns the connection it is given.
	 */
	public static URLConnection openConnection(URLConnection connection) {
		// The real agent returns a timing wrapper instead.
		return connection;
	}
}

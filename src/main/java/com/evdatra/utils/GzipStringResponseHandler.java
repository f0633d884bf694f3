package com.evdatra.utils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.util.EntityUtils;

/**
 * Response handler that returns the body of a successful response as a String.
 * 
 * The requests ask for gzip, so a body sent with "Content-Encoding: gzip" is unzipped; any other
 * body is read as it is. The charset is the entity's, or UTF-8 when it names none. As in
 * BasicResponseHandler, a status of 300 or more throws an HttpResponseException.
 */
public class GzipStringResponseHandler implements ResponseHandler<String> {

	@Override
	public String handleResponse(final HttpResponse response) throws HttpResponseException, IOException {
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() >= 300) {
			throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
		}

		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}

		Header contentEncoding = entity.getContentEncoding();
		if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue())) {
			entity = new GzipDecompressingEntity(entity);
		}
		return EntityUtils.toString(entity, "UTF-8");
	}
}

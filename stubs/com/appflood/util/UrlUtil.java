// Stand-in for the AppFlood SDK's URL helpers: parsing an address, and building one from an
// address (http when it names no scheme) and query parameters.
package com.appflood.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL helpers that log and return null for addresses they can't parse.
 */
public class UrlUtil {

	public static URL toUrl(String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			LogUtil.warn(e, "bad url " + url);
			return null;
		}
	}

	/**
	 * The address, with http:// in front when it has no scheme, and the map's entries added as
	 * URL-encoded query parameters.
	 */
	public static URL buildUrl(String url, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder(url.contains("://") ? url : "http://" + url);
		if (params != null) {
			char separator = url.contains("?") ? '&' : '?';
			try {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
					separator = '&';
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return toUrl(sb.toString());
	}
}

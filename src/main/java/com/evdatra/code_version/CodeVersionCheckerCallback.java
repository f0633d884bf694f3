package com.evdatra.code_version;

/**
 * Invoked when the current version of the MP3 downloaders has been retrieved.
 */
public interface CodeVersionCheckerCallback {
	/**
	 * Version of the code for the MP3 downloaders.
	 * @param version code version
	 */
	public void currentServerVersion(String version);
}

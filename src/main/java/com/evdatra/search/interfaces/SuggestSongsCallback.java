/*
 * Receives the array of suggestions produced for a query.
 */
package com.evdatra.search.interfaces;

public interface SuggestSongsCallback {
	public abstract void suggestesFound(String[] suggestions);
}

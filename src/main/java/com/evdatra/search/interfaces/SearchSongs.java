/*
 * Declares a song search that reports results to a callback and may throw SearchEngineException.
 */
package com.evdatra.search.interfaces;

import com.evdatra.exceptions.SearchEngineException;

public interface SearchSongs {
	public abstract void searchSongs(String query, SearchSongsCallback callback) throws SearchEngineException;
}

package com.evdatra.search.interfaces;

import com.evdatra.utils.PairObject;

/**
 * Receives the result pair of a song search, along with a type string.
 */
public interface SearchSongsCallback {
	public abstract void resultsFound(PairObject results, String type);
}

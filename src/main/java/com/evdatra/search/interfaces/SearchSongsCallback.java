package com.evdatra.search.interfaces;

import com.evdatra.utils.PairObject;

/**
 * Receives the result pair of a song search, along with any spell correction.
 */
public interface SearchSongsCallback {
	public abstract void resultsFound(PairObject results, String spellCorrection);
}

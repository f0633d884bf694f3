/*
 * Declares a lookup of query suggestions that hands its results to a callback.
 */
package com.evdatra.search.interfaces;

public interface SuggestSongs {
	public abstract void suggestSongs(String query, SuggestSongsCallback callback);
}

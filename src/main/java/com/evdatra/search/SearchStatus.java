/*
 * Carries one search or suggestion update from SearchManager to its observers. Every field is a
 * nullable wrapper, so a field left unset stays null and the update says nothing about it. Setters
 * return this, so an update can be built in one chained expression.
 */
package com.evdatra.search;

import com.evdatra.songs.SongData;

public class SearchStatus {
	Boolean searching;
	Boolean searchingMoreResuts;
	Boolean suggesting;
	SongData[] searchResults;
	String[] suggestes;
	Boolean noMoreResutls;
	/**
	 * Index of the engine behind this update; SearchManager sends 0 with the final no-results
	 * update.
	 */
	Integer searchEngineIndex;
	Boolean error;
	String spellCorrection;
	/**
	 * Number of songs the answering engine returned before de-duplication and blacklist filtering;
	 * 0 for an empty or failed reply.
	 */
	Integer lastedResultSearchedLength;
	
	public Boolean isSearching() {
		return searching;
	}
	
	/**
	 * Primitive overload: a literal true or false selects this one, a Boolean argument selects the
	 * overload below, and both write the same field.
	 */
	public SearchStatus setSearching(boolean search) {
		this.searching = search;
		return this;
	}
	
	public SongData[] getSearchResults() {
		return searchResults;
	}
	
	public SearchStatus setSearchResults(SongData[] searchResults) {
		this.searchResults = searchResults;
		return this;
	}

	public Boolean getError() {
		return error;
	}

	public SearchStatus setError(Boolean error) {
		this.error = error;
		return this;
	}

	public String[] getSuggestes() {
		return suggestes;
	}

	public SearchStatus setSuggestes(String[] suggestes) {
		this.suggestes = suggestes;
		return this;
	}

	public Boolean isSearchingMoreResuts() {
		return searchingMoreResuts;
	}

	public SearchStatus setSearchingMoreResuts(Boolean searchingMoreResuts) {
		this.searchingMoreResuts = searchingMoreResuts;
		return this;
	}

	/**
	 * Reads the same field as isSearching.
	 */
	public Boolean getSearching() {
		return searching;
	}

	public SearchStatus setSearching(Boolean searching) {
		this.searching = searching;
		return this;
	}

	public Boolean getSuggesting() {
		return suggesting;
	}

	public SearchStatus setSuggesting(Boolean suggesting) {
		this.suggesting = suggesting;
		return this;
	}

	public Boolean getNoMoreResutls() {
		return noMoreResutls;
	}

	public SearchStatus setNoMoreResutls(Boolean noMoreResutls) {
		this.noMoreResutls = noMoreResutls;
		return this;
	}

	public Integer getSearchEngineIndex() {
		return searchEngineIndex;
	}

	public SearchStatus setSearchEngineIndex(Integer searchEngineIndex) {
		this.searchEngineIndex = searchEngineIndex;
		return this;
	}

	public String getSpellCorrection() {
		return spellCorrection;
	}

	public SearchStatus setSpellCorrection(String spellCorrection) {
		this.spellCorrection = spellCorrection;
		return this;
	}

	public Integer getLastedResultSearchedLength() {
		return lastedResultSearchedLength;
	}

	public SearchStatus setLastedResultSearchedLength(
			Integer lastedResultSearchedLength) {
		this.lastedResultSearchedLength = lastedResultSearchedLength;
		return this;
	}
}

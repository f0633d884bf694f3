/*
 * Runs a song search across an ordered list of search engines, one engine at a time, and publishes
 * progress to observers as SearchStatus objects. searchSongs resets state and starts the first
 * engine, each later searchMoreSongs call starts the next, and engines report back through
 * resultsFound. That callback merges de-duplicated results into one growing list and sends the
 * whole list each time. configurationLoaded may replace the engine list with the sources named in
 * the configuration, and suggestions travel a separate path from suggestSongs to suggestesFound.
 */
package com.evdatra.search;

import android.util.Log;

import com.evdatra.config.Configuration;
import com.evdatra.ddau.DdauSearcher;
import com.evdatra.ddau.DdauSuggester;
import com.evdatra.exceptions.SearchEngineException;
import com.evdatra.exfm.ExfmSearcher;
import com.evdatra.main.interfaces.Configurable;
import com.evdatra.mpsk.MpskSearcher;
import com.evdatra.notifications.NotifySongs;
import com.evdatra.nur.NurSearcher;
import com.evdatra.search.interfaces.SearchSongs;
import com.evdatra.search.interfaces.SearchSongsCallback;
import com.evdatra.search.interfaces.SuggestSongs;
import com.evdatra.search.interfaces.SuggestSongsCallback;
import com.evdatra.sgu.SguSearcher;
import com.evdatra.songs.SongData;
import com.evdatra.ss.SsSearcher;
import com.evdatra.tracking.SourcesTracker;
import com.evdatra.utils.PairObject;
import com.evdatra.xmi.XmiSearcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

public class SearchManager extends Observable implements SearchSongsCallback, SuggestSongsCallback, Configurable {
	private SearchSongs gvsSearchEngine;
	/**
	 * Default order used until configurationLoaded supplies a non-empty replacement.
	 */
	private List<SearchSongs> searchEngines;
	private SuggestSongs suggestEngine;
	private String query;
	/**
	 * Number of engines already started for the current query, so the engine currently answering
	 * sits at searchEngineIndex - 1; 0 means none started.
	 */
	private int searchEngineIndex = 0;
	private List<SongData> results;
	/**
	 * Holds every song seen for this query, including ones later dropped for a blacklisted URL, so
	 * a repeat from a later engine is skipped; sameness follows SongData's equals and hashCode.
	 */
	private Set<SongData> resultsSet;
	
	public SearchManager() {
		searchEngineIndex = 0;
		results = new ArrayList<SongData>();
		resultsSet = new HashSet<SongData>();
		searchEngines = new ArrayList<SearchSongs>();
		searchEngines.add(new DdauSearcher());
        searchEngines.add(new MpskSearcher());
        searchEngines.add(new XmiSearcher());
        searchEngines.add(new SsSearcher());
        searchEngines.add(new SguSearcher());
        searchEngines.add(new NurSearcher());
        suggestEngine = new DdauSuggester();
	}
	
	@Override
	public void configurationLoaded() {		
		List<SearchSongs> searchEnginesAux = new ArrayList<SearchSongs>();
		
		if (Configuration.S_E.length > 0) {
			for (String se: Configuration.S_E) {
				if (se.equals(SearchEnginesTypesEnum.DDAU_SEARCH_ENGINE.getStringValue())) {
					searchEnginesAux.add(new DdauSearcher());
				} else if (se.equals(SearchEnginesTypesEnum.MPSK_SEARCH_ENGINE.getStringValue())) {
					searchEnginesAux.add(new MpskSearcher());
				} else if (se.equals(SearchEnginesTypesEnum.XMI_SEARCH_ENGINE.getStringValue())) {
					searchEnginesAux.add(new XmiSearcher());
				} else if (se.equals(SearchEnginesTypesEnum.SS_SEARCH_ENGINE.getStringValue())) {
					searchEnginesAux.add(new SsSearcher());
				} else if (se.equals(SearchEnginesTypesEnum.EXFM_SEARCH_ENGINE.getStringValue())) {
					searchEnginesAux.add(new ExfmSearcher());
				} else if (se.equals(SearchEnginesTypesEnum.SGU_SEARCH_ENGINE.getStringValue())) {
					searchEnginesAux.add(new SguSearcher());
				} else if (se.equals(SearchEnginesTypesEnum.NUR_SEARCH_ENGINE.getStringValue())) {
					searchEnginesAux.add(new NurSearcher());
				}
			}
		}
		
		// Keeps the current list when no configured code was recognized, so the list is replaced
		// only by a non-empty one.
		if (searchEnginesAux.size() > 0) {
			searchEngines = searchEnginesAux; 
		}
	}

	public void searchSongs(String query) {
		// Announces that searching began before any check, so observers see this even for a query
		// that turns out blocked.
		SearchStatus ss = new SearchStatus().setSearching(true);
		setChanged();
		notifyObservers(ss);
		
		SourcesTracker.searchExecuted();
		
    	boolean queryBlackListed = false;
    	// A query is blocked when it equals a blacklist entry once all whitespace is removed and
    	// case is ignored; for example, entry "My Song" and query "my  song" reduce to "MySong"
    	// and "mysong", which match.
    	int blackListLength = Configuration.B_L_Q.length;
    	int cont = 0;
    	while (!queryBlackListed && (cont < blackListLength)) {
    		if (Configuration.B_L_Q[cont].replaceAll("\\s", "").equalsIgnoreCase(query.replaceAll("\\s", ""))) {
    			queryBlackListed = true;
    		}
    		cont++;
    	}
    	if (!queryBlackListed) {
    		try {
				this.query = query;
				// Resets per-query state, then starts only the first engine; the rest are started
				// by searchMoreSongs.
				searchEngineIndex = 0;
				resultsSet.clear();
				results.clear();
				if (searchEngineIndex < searchEngines.size()) {
					searchEngineIndex++;
					searchEngines.get(searchEngineIndex - 1).searchSongs(query, this);
				}
			} catch (SearchEngineException e) {
				Log.e("SearchManager:searchSongs", e.toString());
				ss = new SearchStatus().setSearching(false).setSearchResults(new SongData[0]);
				setChanged();
				notifyObservers(ss);
			}

    	} else {
    		// A blocked query ends at once with an empty result array and noMoreResults set.
    		ss = new SearchStatus().setSearching(false).setSearchResults(new SongData[0]).setNoMoreResutls(true);
    		setChanged();
    		notifyObservers(ss);
    	}

	}
	
	/**
	 * Continues with the query passed in, not the stored one, so callers pass the same query to
	 * extend the current search.
	 */
	public void searchMoreSongs(String query) {
		SearchStatus ss = new SearchStatus().setSearchingMoreResuts(true);
		setChanged();
		notifyObservers(ss);
		
		try {
			if (searchEngineIndex < searchEngines.size()) {
				searchEngineIndex++;
				searchEngines.get(searchEngineIndex - 1).searchSongs(query, this);
			} else if (results.size() == 0) {
				SourcesTracker.noResultsFound();
				ss = new SearchStatus().setSearching(false).setSearchResults(new SongData[0]).setNoMoreResutls(true).setSearchEngineIndex(0);
				setChanged();
	    		notifyObservers(ss);	
			}
		} catch (SearchEngineException e) {
			Log.e("SearchManager:searchMoreSongs", e.toString());
			ss = new SearchStatus().setSearching(false).setSearchResults(new SongData[0]);
			setChanged();
			notifyObservers(ss);
		}
	}
	
	@Override
	public void resultsFound(PairObject po, String spellCorrection) {
		SearchStatus ss = new SearchStatus();
		// The engine's songs are the second element of the pair; a null array is logged and
		// counted as zero new results.
		SongData[] results = (SongData[])po.getProperty2();
		ArrayList<SongData> songsToNotify = new ArrayList<SongData>();
		if (results != null) {
			if (results.length > 0) {
				// Records the raw batch size, before de-duplication and blacklist filtering.
				ss.setLastedResultSearchedLength(results.length);
				for (SongData sd: results) {
					// Check if the new song already exists
					if (resultsSet.add(sd)) {
						// A song is kept only if it is new to this query and its URL is not
						// blacklisted.
						if (!Configuration.checkBlackListedString(sd.getUrl())) {
							this.results.add(sd);
							songsToNotify.add(sd);
						}
					}	
				}
				// The first song's engine decides which source is tracked; for some sources only
				// the songs newly kept from this batch are passed to NotifySongs.
				switch(results[0].getSearchEngine()) {
				case DDAU_SEARCH_ENGINE:
					SourcesTracker.ddaResultsShown();
					break;
				case MPSK_SEARCH_ENGINE:
					SourcesTracker.mpskResultsShown();
					new NotifySongs().notify(songsToNotify.toArray(new SongData[songsToNotify.size()]));
					break;
				case EXFM_SEARCH_ENGINE:
					SourcesTracker.exfmResultsShown();
					new NotifySongs().notify(songsToNotify.toArray(new SongData[songsToNotify.size()]));
					break;
				case XMI_SEARCH_ENGINE:
					SourcesTracker.xmiResultsShown();
					break;
				case SS_SEARCH_ENGINE:
					SourcesTracker.ssResultsShown();
					new NotifySongs().notify(songsToNotify.toArray(new SongData[songsToNotify.size()]));					
					break;
				case SGU_SEARCH_ENGINE:
					SourcesTracker.sguResultsShown();
					new NotifySongs().notify(songsToNotify.toArray(new SongData[songsToNotify.size()]));
					break;
				case NUR_SEARCH_ENGINE:
					SourcesTracker.nurResultsShown();
					new NotifySongs().notify(songsToNotify.toArray(new SongData[songsToNotify.size()]));
					break;
				}
			} else {
				ss.setLastedResultSearchedLength(0);
			}
		} else {
			Log.e("SearchManager:resutlsFound", "Search engine error");
			ss.setLastedResultSearchedLength(0);
		}
		// Publishes the full accumulated list, not just this batch, with the index of the engine
		// that answered.
		ss.setSearching(false).setSearchResults(this.results.toArray(new SongData[this.results.size()])).setSearchEngineIndex(searchEngineIndex - 1);
		// Example: with six engines, after the sixth is started the index is 6, so a non-empty
		// list is flagged as the last one.
		if ((searchEngineIndex >= searchEngines.size()) && (this.results.size() > 0)) {
			ss.setNoMoreResutls(true);
		}
		if (spellCorrection != null) {
			ss.setSpellCorrection(spellCorrection);
		}
		setChanged();
		notifyObservers(ss);
	}
	
	public void suggestSongs(String query) {
		suggestEngine.suggestSongs(query, this);
	}
	
	@Override
	public void suggestesFound(String[] results) {
		// A null or empty suggestion array is dropped without notifying observers.
		if ((results != null) && (results.length > 0)) {
			SearchStatus ss = new SearchStatus().setSuggesting(true).setSuggestes(results);
			setChanged();
			notifyObservers(ss);
		}
	}
}

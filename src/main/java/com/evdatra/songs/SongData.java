package com.evdatra.songs;

import com.evdatra.search.SearchEnginesTypesEnum;

import java.io.Serializable;

public class SongData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String songId;
	private String songName;
	private String artistName;
	private String source;
	private String url;
	private SearchEnginesTypesEnum searchEngine;
	
	public String getSongId() {
		return songId;
	}
	
	public SongData setSongId(String songId) {
		this.songId = songId;
		return this;
	}
	
	public String getSongName() {
		return songName;
	}
	
	public SongData setSongName(String songName) {
		this.songName = songName;
		return this;
	}
	
	public String getArtistName() {
		return artistName;
	}

	public SongData setArtistName(String artistName) {
		this.artistName = artistName;
		return this;
	}
	
	public String getSource() {
		return source;
	}

	public SongData setSource(String source) {
		this.source = source;
		return this;
	}
	
	public String getUrl() {
		return url;
	}

	public SongData setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public SearchEnginesTypesEnum getSearchEngine() {
		return searchEngine;
	}

	public SongData setSearchEngine(SearchEnginesTypesEnum searchEngine) {
		this.searchEngine = searchEngine;
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		if(obj != null) {
			if(obj == this) {
				result = true;
			} else if (obj instanceof SongData) {
				SongData sd = (SongData) obj;
				
				if(sd.getUrl() != null && getUrl() != null && 
						sd.getUrl() != null && getUrl() != null && sd.getUrl().equals(getUrl())) {
					result = true;
				}
				
			}
		}
		
		return result;
	}
	
	/**
	 * Goes with equals: songs with the same URL have the same hash.
	 */
	@Override
	public int hashCode() {
		return url != null ? url.hashCode() : 0;
	}
	
	/**
	 * Returns the URL just showing the beginning and the end
	 */
	public String getSmartUrl() {
		
		String smartUrl = url;
		
		if(url != null && url.length() > 70) {
			
			smartUrl = url.substring(0, 50);
			smartUrl += ".....";
			smartUrl += url.substring(url.length() - 10);
			
		}
		
		return smartUrl;
	}
	
}

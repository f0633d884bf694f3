/*
 * Pairs a download's end state with the SongData it concerns; the chained setters return this, and
 * unset fields read as null.
 */
package com.evdatra.downloads;

import com.evdatra.songs.SongData;

public class DownloadStatus {
	
	private DownloadStatusEnum status;
	private SongData songData;
	
	public DownloadStatusEnum getStatus() {
		return status;
	}
	public DownloadStatus setStatus(DownloadStatusEnum status) {
		this.status = status;
		return this;
	}
	public SongData getSongData() {
		return songData;
	}
	public DownloadStatus  setSongData(SongData songData) {
		this.songData = songData;
		return this;
	}
	
}

package com.evdatra.downloads.interfaces;

import com.evdatra.exceptions.DownloadSongException;
import com.evdatra.songs.SongData;

/**
 * The engine download interface.
 * 
 * This interface is used for the different main download engines and the webview engine to retrieve
 * song's download url from a given song data.
 * 
 */
public interface DownloadSong {

	/**
	 * Retrieve a song's download url from a given song data.
	 * 
	 * @param sd
	 *            The song data to retrieve it's url
	 * @param callback
	 *            The download song callback that will receive the results called from
	 *            "DownloadSongCallback.downloadStatus(Object)".
	 * @return Nothing.
	 * @throws DownloadSongException
	 */
	public void retrieveSongUrl(SongData sd, DownloadSongCallback callback) throws DownloadSongException;
}

package com.evdatra.downloads.interfaces;

import com.evdatra.downloads.DownloadStatus;

/**
 * The download song callback interface.
 *
 */
public interface DownloadSongCallback {

	/**
	 * Callback method called from the given downloader with the download song status results in it.
	 * 
	 * @param downloadStatus
	 *            The download song status.
	 * @return Nothing.
	 */
	public void downloadStatus(DownloadStatus downloadStatus);
}

/*
 * Possible end states of a download: finished, cancelled or failed.
 */
package com.evdatra.downloads;

public enum DownloadStatusEnum {

	FINISHED,
	CANCELLED,
	ERROR
	
}

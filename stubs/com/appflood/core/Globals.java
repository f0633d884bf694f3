// Stand-in for the AppFlood SDK's globals: the file cache and the download dispatcher that tasks
// without their own use.
package com.appflood.core;

import com.appflood.cache.FileCache;
import com.appflood.download.DownloadDispatcher;

/**
 * The SDK's shared instances.
 */
public class Globals {
	public static FileCache fileCache = new FileCache();

	public static DownloadDispatcher downloadDispatcher = new DownloadDispatcher();
}

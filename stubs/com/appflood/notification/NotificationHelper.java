// Stand-in for the AppFlood SDK's notification helper: the names of the extras that
// NotificationActivity reads, the cache and dispatcher it hands on, and whether its notification
// is showing.
package com.appflood.notification;

import com.appflood.cache.FileCache;
import com.appflood.core.Globals;
import com.appflood.download.DownloadDispatcher;
import com.appflood.util.LogUtil;

/**
 * The SDK's notification state.
 */
public class NotificationHelper {
	/** Extra: true when the intent comes from a notification click. */
	public static final String BOOLTYPE = "booltype";

	/** Extra: the advertised app's id. */
	public static final String APPID = "appid";

	/** Extra: the address to open. */
	public static final String URL = "url";

	private static final NotificationHelper INSTANCE = new NotificationHelper();

	private volatile boolean showing;

	public static NotificationHelper getInstance() {
		return INSTANCE;
	}

	public FileCache getCache() {
		return Globals.fileCache;
	}

	public DownloadDispatcher getDispatcher() {
		return Globals.downloadDispatcher;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
		LogUtil.d("notification showing = " + showing);
	}
}

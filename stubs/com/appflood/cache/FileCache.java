// Stand-in for the AppFlood SDK's file cache: it keeps each entry as one file, named after its
// key, in an "appflood" folder under the app's cache folder.
package com.appflood.cache;

import android.app.ActivityThread;

import com.appflood.util.IoUtil;
import com.appflood.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Files by key.
 */
public class FileCache {

	/**
	 * Writes the bytes to the key's file.
	 */
	public void put(String key, byte[] data) {
		FileOutputStream os = null;
		try {
			File file = getFile(key);
			file.getParentFile().mkdirs();
			os = new FileOutputStream(file);
			os.write(data);
		} catch (Throwable e) {
			LogUtil.warn(e, "failed to cache " + key);
		} finally {
			IoUtil.closeQuietly(os);
		}
	}

	/**
	 * The key's file, which exists only once put has written it.
	 */
	public File getFile(String key) {
		File folder = new File(ActivityThread.currentApplication().getCacheDir(), "appflood");
		try {
			return new File(folder, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

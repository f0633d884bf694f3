// Stand-in for the AppFlood SDK's I/O helpers: reading a file, opening a connection's stream and
// closing streams quietly.
package com.appflood.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Stream and file helpers.
 */
public class IoUtil {

	/**
	 * The file's bytes, or null when it can't be read.
	 */
	public static byte[] readFile(File file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
			return os.toByteArray();
		} catch (IOException e) {
			LogUtil.warn(e, "failed to read " + file);
			return null;
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * The connection's response body.
	 */
	public static InputStream openInputStream(HttpURLConnection connection) throws IOException {
		return connection.getInputStream();
	}

	/**
	 * Closes the stream, if any, ignoring errors.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ignore) {
		}
	}
}

package com.appflood.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import com.appflood.cache.FileCache;
import com.appflood.core.Globals;
import com.appflood.util.IoUtil;
import com.appflood.util.LogUtil;
import com.appflood.util.UrlUtil;
import com.newrelic.agent.android.instrumentation.Instrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Downloads one URL into memory on a dispatcher thread, can write the bytes to a file cache, and
 * reports to an optional listener. A null cache or dispatcher falls back to the Globals instances.
 */
public final class DownloadTask implements Runnable {
    public URL url;
    private byte data[];
    private FileCache cache;
    private DownloadDispatcher dispatcher;
    private int connectTimeout;
    private int readTimeout;
    protected boolean cacheable;
    public DownloadListener listener;

    /**
     * Only this constructor, and the JSON one that delegates here, turn caching on by default.
     */
    public DownloadTask(String url) {
        this.listener = null;
        this.connectTimeout = -1;
        this.readTimeout = -1;
        this.cacheable = false;
        this.url = UrlUtil.toUrl(url);
        this.cacheable = true;
    }

    public DownloadTask(String url, byte flag) {
        this.listener = null;
        this.connectTimeout = -1;
        this.readTimeout = -1;
        this.cacheable = false;
        this.url = UrlUtil.toUrl(url);
    }

    public DownloadTask(String url, Map<String, Object> params) {
        this.listener = null;
        this.connectTimeout = -1;
        this.readTimeout = -1;
        this.cacheable = false;
        this.url = UrlUtil.buildUrl(url, params);
    }

    public DownloadTask(String url, FileCache cache, DownloadDispatcher worker) {
        this.listener = null;
        this.connectTimeout = -1;
        this.readTimeout = -1;
        this.cacheable = false;
        this.cache = cache;
        this.dispatcher = worker;
        this.url = UrlUtil.buildUrl(url, null);
    }

    public DownloadTask(String url, FileCache cache, DownloadDispatcher worker, boolean cacheable) {
        this.listener = null;
        this.connectTimeout = -1;
        this.readTimeout = -1;
        this.cacheable = false;
        this.cache = cache;
        this.dispatcher = worker;
        this.url = UrlUtil.toUrl(url);
        this.cacheable = cacheable;
    }

    public DownloadTask(JSONObject json) {
        // A missing "url" key passes null on to UrlUtil.toUrl.
        this(LogUtil.optString(json, "url", null));
    }



    public final String getText() {
        return LogUtil.bytesToString(data,"");
    }


    public final void bindView(final View v, final boolean alignTop, final boolean scaleToFit) {
        this.listener = new DownloadListener() {

            public final void onComplete(final DownloadTask task) {
                // The dispatcher's thread reports; the view changes on its UI thread.
                v.post(new Runnable() {
                    public void run() {
                        // View.setBackground exists only from API 16. Older releases need the
                        // deprecated setter.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            v.setBackgroundDrawable(new BitmapDrawable(task.decodeBitmap()));
                        }else{
                            v.setBackground(new BitmapDrawable(task.decodeBitmap()));
                        }
                        v.setTag("");
                    }
                });
            }

            public final void onError(int response) {
                // Only layouts with alignTop hide the view when the download fails.
                if (alignTop) {
                    v.post(new Runnable() {
                        public void run() {
                            v.setVisibility(View.GONE);
                        }
                    });
                }
            }

        };
        enqueue();
    }



    public static interface DownloadListener{
        public void onComplete(DownloadTask task);
        public void onError(int response);
    }

    /**
     * The listener's onComplete runs whether or not noError is set. The dispatcher is told only on
     * success, and the cache is written only on success with data present.
     */
    protected final void onFinished(boolean noError) {
        if (noError && cacheable && data != null) {
            getCache().put(url.toString(), data);
        }
        if (listener != null) {
            listener.onComplete(this);
        }
        if (noError) {
            getDispatcher().onTaskFinished(this);
        }
    }

    /**
     * Codes passed on are the HTTP status for non-200 replies, -1 for connection errors and -2 for
     * read errors. The listener hears first, then the task leaves the dispatcher queue.
     */
    private void handleFailure(int response) {
        if (listener != null) {
            listener.onError(response);
        }
        DownloadDispatcher taskDispatcher = getDispatcher();
        // Removal happens under the dispatcher's lock, and any exception is swallowed so that
        // scheduleNext still runs.
        synchronized (taskDispatcher) {
            try {
                LogUtil.d("connection failed " + response + " " + url);
                taskDispatcher.tasks.remove(this);
            } catch (Throwable ignore) {
            }
        }
        // Called outside the lock so the next task starts even after a failure.
        taskDispatcher.scheduleNext();
    }


    private FileCache getCache() {
        return cache != null ? cache : Globals.fileCache;
    }

    private DownloadDispatcher getDispatcher() {
        return dispatcher != null ? dispatcher : Globals.downloadDispatcher;
    }

    /**
     * Returns null when data is null or is not a decodable image, because the exception is caught.
     */
    public final Bitmap decodeBitmap() {
        Bitmap result;
        try {
            result = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Throwable e) {
            result = null;
            LogUtil.error(e, "broken image");
        }

        return result;
    }



    /**
     * On a hit this replaces data with the file contents. On a miss data is left unchanged.
     */
    public final boolean loadFromCache() {
        boolean result;
        File cached = getCache().getFile(url.toString());
        if (!cached.exists()) {
            result = false;
        } else {
            data = IoUtil.readFile(cached);
            result = true;
        }

        return result;
    }

    public final void cancel() {
        getDispatcher().cancel(this);
    }

    public final void enqueue() {
        getDispatcher().enqueue(this);
    }

    /**
     * Connects and downloads the data, then calls onFinished on success
     * or handleFailure otherwise.
     */
    @Override
    public final void run() {
        boolean result = true;
        byte[] buffer = new byte[1024];
        HttpURLConnection connection = null;
        ByteArrayOutputStream os = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) Instrumentation
                    .openConnection(url.openConnection());
            // Timeouts are in milliseconds. Connect defaults to 45 s. Read defaults to 60 s, or
            // 180 s for cacheable downloads.
            connection.setConnectTimeout(connectTimeout > 0 ? connectTimeout : 45000);

            if (readTimeout > 0) {
                connection.setReadTimeout(readTimeout);
            } else {
                if (!cacheable) {
                    connection.setReadTimeout(60000);
                } else {
                    connection.setReadTimeout(180000);
                }
            }

            connection.connect();
            int response = connection.getResponseCode();
            if (response != HttpURLConnection.HTTP_OK) {
                handleFailure(response);
            } else {
                try {
                    is = IoUtil.openInputStream(connection);
                    // Presizes the buffer to Content-Length when known, else 1024 bytes. It grows
                    // as needed.
                    os = new ByteArrayOutputStream(
                            connection.getContentLength() == -1 ? 1024
                                    : connection.getContentLength());
                    int realSize;
                    while ((realSize = is.read(buffer)) != -1) {
                        os.write(buffer, 0, realSize);
                    }
                } catch (Throwable e) {
                    LogUtil.warn(e, "failed to get data from  " + url);
                    result = false;
                } finally {
                    IoUtil.closeQuietly(is);
                    IoUtil.closeQuietly(os);
                }
                if (result) {
                    // Closing a ByteArrayOutputStream has no effect, so its bytes are still
                    // readable here.
                    data = os.toByteArray();
                    onFinished(true);
                } else {
                    handleFailure(-2);
                }
            }
        } catch (Throwable e) {
            handleFailure(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }
}

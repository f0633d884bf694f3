package com.appflood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.appflood.download.DownloadDispatcher;
import com.appflood.download.DownloadTask;
import com.appflood.notification.NotificationActivity;
import com.appflood.notification.NotificationHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 13: the notification click (NotificationActivity) and the DownloadTasks that the dispatcher
 * runs in turn, against a local server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFloodTest {
	private HttpServer server;
	private String base;
	/**
	 * Written on the server's handler thread and read by the test thread.
	 */
	private volatile String imageQuery;
	/**
	 * Holds /slow until counted down; stopServer counts it down too, so a failed test doesn't
	 * leave the handler blocked for up to 60 s.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void startServer() throws Exception {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3 by 2 image, so the bound bitmap's width 3 and height 2 show it came from this body.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 takes any free port; base is built from the bound port after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			final String path = exchange.getRequestURI().getPath();
			byte[] body = "la la".getBytes("UTF-8");
			int code = 200;
			if (path.equals("/slow")) {
				try {
					release.await(60, TimeUnit.SECONDS);
				} catch (InterruptedException ignore) {
				}
			} else if (path.equals("/image")) {
				imageQuery = exchange.getRequestURI().getQuery();
				body = png.toByteArray();
			} else if (path.equals("/missing")) {
				code = 404;
			} else if (path.equals("/short")) {
				// Length 0 means a chunked body of open length; throwing before it ends cuts the
				// stream, which the task reports as onError(-2).
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(body);
				exchange.getResponseBody().flush();
				throw new RuntimeException("connection cut");
			}
			// /missing also sends "la la", with code 404, so a failing body still arrives.
			exchange.sendResponseHeaders(code, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// The dispatcher is a shared singleton that outlives each test; its queue is emptied under
		// its own monitor.
		final DownloadDispatcher dispatcher = NotificationHelper.getInstance().getDispatcher();
		synchronized (dispatcher) {
			dispatcher.tasks.clear();
		}
		// Lets a still-held /slow request return, so its handler isn't left waiting on the stopped
		// server.
		release.countDown();
		server.stop(0);
	}

	@Test
	public void notificationClickFinishesCancelsTheAppsDownloadAndOpensTheUrl() throws Exception {
		// /slow keeps the dispatcher busy, so appTask stays queued and the click can take it out.
		final Recorder slow = enqueue(base + "/slow");
		final DownloadTask appTask = new DownloadTask("com.example.game", null, null);
		appTask.enqueue();
		final DownloadDispatcher dispatcher = NotificationHelper.getInstance().getDispatcher();

		// Without BOOLTYPE the activity stays open, opens nothing and leaves the app's task
		// queued.
		final NotificationActivity withoutFlag = start(null, "market://details?id=com.example.game");
		assertFalse(withoutFlag.isFinishing());
		assertNull(shadowOf(withoutFlag).getNextStartedActivity());
		assertTrue(dispatcher.tasks.contains(appTask));

		final NotificationActivity clicked = start(true, "market://details?id=com.example.game");
		assertTrue(clicked.isFinishing());
		assertFalse(dispatcher.tasks.contains(appTask));
		final Intent opened = shadowOf(clicked).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=com.example.game", opened.getDataString());

		final NotificationActivity noScheme = start(true, "example.com/offer");
		assertEquals("http://example.com/offer", shadowOf(noScheme).getNextStartedActivity().getDataString());

		release.countDown();
		// The running download is not cancelled by the click; only the app's own task is.
		assertEquals("complete la la", slow.await());
	}

	@Test
	public void queuedDownloadsRunInTurnAreCachedAndBindTheImage() throws Exception {
		final View view = shownView();
		final Recorder song = enqueue(base + "/song");
		// The map is sent as the query: the server sees "w=3".
		final DownloadTask image = new DownloadTask(base + "/image", Map.<String, Object>of("w", 3));
		image.bindView(view, true, false);

		assertEquals("complete la la", song.await());
		// Up to 1000 rounds of 20 ms, about 20 s, idling the main looper so the bind posted to the
		// UI thread can run.
		for (int i = 0; i < 1000 && view.getTag() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("w=3", imageQuery);
		final Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		assertEquals(View.VISIBLE, view.getVisibility());

		// A new task for the same address finds the song's body in the cache.
		final DownloadTask cached = new DownloadTask(base + "/song", (byte) 0);
		assertTrue(cached.loadFromCache());
		assertEquals("la la", cached.getText());
		// The image, fetched as /image?w=3, is not found in the cache under that address.
		assertFalse(new DownloadTask(base + "/image?w=3").loadFromCache());
	}

	@Test
	public void failuresReachOnErrorWithTheirCodeAndTheQueueMovesOn() throws Exception {
		// Closed at once, so nothing listens on its port and the connection is refused:
		// onError(-1).
		final ServerSocket closed = new ServerSocket(0);
		closed.close();
		final Recorder missing = enqueue(base + "/missing");
		final Recorder refused = enqueue("http://127.0.0.1:" + closed.getLocalPort() + "/song");
		final Recorder cut = enqueue(base + "/short");
		final View hidden = shownView();
		// With true the view is hidden when the image fails; with false, below, it stays visible.
		new DownloadTask(base + "/missing", (byte) 0).bindView(hidden, true, false);
		final View kept = shownView();
		new DownloadTask(base + "/missing", (byte) 0).bindView(kept, false, false);
		final Recorder last = enqueue(base + "/song");

		assertEquals("error 404", missing.await());
		assertEquals("error -1", refused.await());
		assertEquals("error -2", cut.await());
		// After three failures in a row the queue still runs the next task.
		assertEquals("complete la la", last.await());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, hidden.getVisibility());
		assertEquals(View.VISIBLE, kept.getVisibility());
		// A failed response is not cached.
		assertFalse(new DownloadTask(base + "/missing").loadFromCache());
	}

	@Test
	public void aTaskWhoseAddressDidNotParseFailsOnceAndTheQueueMovesOn() throws Exception {
		// An empty address doesn't parse; it fails as -1, and errors below shows it failed only
		// once.
		final Recorder bad = enqueue("");
		final Recorder next = enqueue(base + "/song");

		assertEquals("error -1", bad.await());
		assertEquals("complete la la", next.await());
		assertEquals(1, bad.errors);
	}

	/** Starts NotificationActivity with the app id, the URL and, unless null, the flag. */
	private static NotificationActivity start(Boolean flag, String url) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
				.putExtra(NotificationHelper.APPID, "com.example.game").putExtra(NotificationHelper.URL, url);
		if (flag != null) {
			// Set only when non-null: a missing extra and false are two cases.
			intent.putExtra(NotificationHelper.BOOLTYPE, flag.booleanValue());
		}
		return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
	}

	/** A view in a started activity's window, which only its UI thread may change. */
	private static View shownView() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final View view = new View(activity);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	/** Enqueues a cacheable task for the URL on the global dispatcher, with a recording listener. */
	private static Recorder enqueue(String url) {
		final DownloadTask task = new DownloadTask(url);
		final Recorder recorder = new Recorder();
		task.listener = recorder;
		task.enqueue();
		return recorder;
	}

	/** Records what a task's listener heard first, and counts its errors. */
	private static class Recorder implements DownloadTask.DownloadListener {
		private final CountDownLatch heard = new CountDownLatch(1);
		private volatile String result;
		/**
		 * Counts every onError, while the latch opens on the first call only.
		 */
		private volatile int errors;

		public void onComplete(DownloadTask task) {
			result = "complete " + task.getText();
			heard.countDown();
		}

		public void onError(int response) {
			errors++;
			result = "error " + response;
			heard.countDown();
		}

		String await() throws InterruptedException {
			// The timeout's result is ignored: after 20 s the current result, possibly null, is
			// returned so the assertion fails rather than hanging.
			heard.await(20, TimeUnit.SECONDS);
			return result;
		}
	}
}

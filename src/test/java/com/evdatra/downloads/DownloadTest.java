package com.evdatra.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdatra.R;
import com.evdatra.StartApp;
import com.evdatra.config.Configuration;
import com.evdatra.main.BaseApp;
import com.evdatra.search.SearchEnginesTypesEnum;
import com.evdatra.songs.SongData;
import com.evdatra.tabs.TabLayoutActivity;
import com.evdatra.utils.FileUtils;

import backend.BackendStub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5: a song is downloaded into the root folder through DownloadsManager.downloadSong, the
 * preview's download call, against the backend stand-in. Without the system downloads UI the app's
 * own task fetches it under a progress notification; with it, DownloadManager gets the request and
 * its completion broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private BackendStub backend;
	private TabLayoutActivity activity;

	@Before
	public void startBackend() throws Exception {
		backend = BackendStub.start();
		StartApp.pointAt(backend);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void downloadsAKnownSongIntoTheRootFolderAndShowsTheFailureOfAnUnknownOne() throws Exception {
		startApp();
		final BackendStub.Song known = backend.songs().get(0);
		BaseApp.getDownloadsManager().downloadSong(ddau(known.id, known.filename() + ".mp3"));
		BaseApp.getDownloadsManager().downloadSong(ddau("s99", "Nowhere Song.mp3"));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		// The name loses its punctuation (fixFilename): "Artist - Title" becomes "Artist  Title".
		final File root = new File((String) FileUtils.getUserSelectedRootFolderPath().getProperty1());
		assertEquals("[The Paper Lanterns  Midnight Harbor.mp3]", Arrays.toString(root.list()));
		assertArrayEquals(backend.songBytes(known.id), Files.readAllBytes(new File(root, root.list()[0]).toPath()));
		assertEquals("Download finished", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("1", activity.getPreferences(Context.MODE_PRIVATE).getString("nDownloads", "0"));

		// The progress notification, at its end, opening the app.
		final List<Notification> notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notifications.size());
		final View view = notifications.get(0).contentView.apply(activity, new FrameLayout(activity));
		assertEquals("Downloading The Paper Lanterns - Midnight Harbor.mp3 100%", ((TextView) view.findViewById(R.id.download_notification_textview1)).getText().toString());
		assertEquals(100, ((ProgressBar) view.findViewById(R.id.download_notification_progressbar1)).getProgress());
		assertEquals(TabLayoutActivity.class.getName(), shadowOf(notifications.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		assertFailureShown(1, "Nowhere Song.mp3");
		assertEquals("[{link=s99}]", backend.awaitLinkErrors(1, 5000).toString());
	}

	@Test
	public void namesTheFileForTheFolderAndKeepsAnExistingOneAndReportsOnlyDdauLinks() throws Exception {
		startApp();
		final BackendStub.Song song = backend.songs().get(4);
		// A NUL, slashes and other punctuation can't be in the name; the dot of ".mp3" stays.
		final String name = "AC/DC: Back\\In\u0000? Black.mp3";
		BaseApp.getDownloadsManager().downloadSong(ddau(song.id, name));
		BaseApp.getDownloadsManager().downloadSong(ddau(song.id, name));
		// A failed link of another engine gets the dialog but no report; the ddau one after it does.
		BaseApp.getDownloadsManager().downloadSong(ddau("s98", "Other Engine.mp3").setSearchEngine(SearchEnginesTypesEnum.EXFM_SEARCH_ENGINE));
		BaseApp.getDownloadsManager().downloadSong(ddau("s99", "Ddau Engine.mp3"));
		await(() -> ShadowDialog.getShownDialogs().size() == 2);

		final File root = new File((String) FileUtils.getUserSelectedRootFolderPath().getProperty1());
		final String[] files = root.list();
		Arrays.sort(files);
		assertEquals("[ACDC BackIn Black-1.mp3, ACDC BackIn Black.mp3]", Arrays.toString(files));
		for (String file : files) {
			assertArrayEquals(backend.songBytes(song.id), Files.readAllBytes(new File(root, file).toPath()));
		}
		assertEquals(2, ShadowToast.shownToastCount());
		assertFailureShown(2, "Ddau Engine.mp3");
		assertEquals("[{link=s99}]", backend.awaitLinkErrors(1, 5000).toString());
	}

	@Test
	public void enqueuesWithDownloadManagerWhereItIsAvailableAndFollowsItsCompletion() throws Exception {
		final DownloadManager dm = startAppWithDownloadManager();
		final String root = (String) FileUtils.getUserSelectedRootFolderPath().getProperty1();

		final BackendStub.Song known = backend.songs().get(1);
		BaseApp.getDownloadsManager().downloadSong(ddau(known.id, known.filename() + ".mp3"));
		assertEquals(1, shadowOf(dm).getRequestCount());
		final ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
		assertEquals("The Paper Lanterns - Copper Sky.mp3", request.getTitle().toString());
		assertEquals(backend.songUrl(known.id), request.getUri().toString());
		assertEquals("file://" + root + "/The Paper Lanterns  Copper Sky.mp3", request.getDestination().toString());
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
		assertEquals("[User-Agent=, Accept=text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8, "
				+ "Accept-Language=es,en-us;q=0.9,en;q=0.7,pt;q=0.6,it;q=0.4,de;q=0.3,fr;q=0.1, Referer=127.0.0.1]", headers(request));
		complete(request, 0, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals("Download finished", ShadowToast.getTextOfLatestToast());

		// The next one fails; the first receiver is gone, so only this song is told.
		BaseApp.getDownloadsManager().downloadSong(ddau("s99", "Nowhere Song.mp3"));
		complete(shadowOf(shadowOf(dm).getRequest(1)), 1, DownloadManager.STATUS_FAILED);
		assertFailureShown(1, "Nowhere Song.mp3");
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("[{link=s99}]", backend.awaitLinkErrors(1, 5000).toString());
		// The app's own task didn't run: no file of its own and no progress notification.
		assertEquals(0, new File(root).list().length);
		assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void eachDownloadManagerReceiverAnswersOnlyForItsOwnRequest() throws Exception {
		final DownloadManager dm = startAppWithDownloadManager();
		BaseApp.getDownloadsManager().downloadSong(ddau(backend.songs().get(0).id, "First.mp3"));
		BaseApp.getDownloadsManager().downloadSong(ddau(backend.songs().get(1).id, "Second.mp3"));
		// Another app's download ends, then the first song's: only the first song is told.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		complete(shadowOf(shadowOf(dm).getRequest(0)), 0, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("1", activity.getPreferences(Context.MODE_PRIVATE).getString("nDownloads", "0"));
		complete(shadowOf(shadowOf(dm).getRequest(1)), 1, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("2", activity.getPreferences(Context.MODE_PRIVATE).getString("nDownloads", "0"));
	}

	@Test
	public void aDownloadThatCantStartShowsItsFailure() throws Exception {
		final DownloadManager dm = startAppWithDownloadManager();
		// DownloadManager takes only http and https addresses.
		BaseApp.getDownloadsManager().downloadSong(ddau("s1", "Ftp Song.mp3").setUrl("ftp://127.0.0.1/s1.mp3"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(dm).getRequestCount());
		assertFailureShown(1, "Ftp Song.mp3");
	}

	@Test
	public void aMissingRootFolderShowsTheErrorAndDownloadsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File missing = new File(Environment.getExternalStorageDirectory(), "gone");
		RuntimeEnvironment.getApplication().getSharedPreferences("userSelectedRootFolderPreferences", 0).edit()
				.putString("userSelectedRootFolder", missing.getAbsolutePath()).putString("userSelectedRootFolderInExtStorage", "true").commit();
		startApp();
		BaseApp.getDownloadsManager().downloadSong(ddau(backend.songs().get(0).id, "Midnight Harbor.mp3"));
		// Any task started would be on AsyncTask's serial executor: let it run out first.
		final CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		assertTrue(drained.await(8, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Root folder error\nThe selected root folder is not available.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(missing.exists());
		assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void countsFinishedDownloadsAndAsksToRateEveryNUntilAgreed() throws Exception {
		final int every = Configuration.NDOWNLOADS_BEFORE_RATE_APP;
		Configuration.NDOWNLOADS_BEFORE_RATE_APP = 2;
		try {
			startApp();
			final SongData sd = ddau(backend.songs().get(0).id, "Midnight Harbor.mp3");
			final List<Integer> prompts = new ArrayList<Integer>();
			AlertDialog last = null;
			for (int download = 1; download <= 7; download++) {
				BaseApp.getDownloadsManager().downloadStatus(new DownloadStatus().setStatus(DownloadStatusEnum.FINISHED).setSongData(sd));
				shadowOf(Looper.getMainLooper()).idle();
				final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (dialog != last) {
					last = dialog;
					prompts.add(download);
					assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
					// The first prompt is put off, the second one agreed to.
					dialog.getButton(prompts.size() == 1 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
			assertEquals("[3, 5]", prompts.toString());
			assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
			assertEquals(7, ShadowToast.shownToastCount());
			assertEquals("Download finished", ShadowToast.getTextOfLatestToast());
			// A failed download doesn't count.
			BaseApp.getDownloadsManager().downloadStatus(new DownloadStatus().setStatus(DownloadStatusEnum.ERROR).setSongData(sd));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("7", activity.getPreferences(Context.MODE_PRIVATE).getString("nDownloads", "0"));
			assertEquals(7, ShadowToast.shownToastCount());
		} finally {
			Configuration.NDOWNLOADS_BEFORE_RATE_APP = every;
		}
	}

	private void startApp() {
		activity = Robolectric.buildActivity(TabLayoutActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app where the system downloads UI resolves and the root folder is on external storage. */
	private DownloadManager startAppWithDownloadManager() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final ResolveInfo downloadsUi = new ResolveInfo();
		downloadsUi.activityInfo = new ActivityInfo();
		downloadsUi.activityInfo.packageName = "com.android.providers.downloads.ui";
		downloadsUi.activityInfo.name = "com.android.providers.downloads.ui.DownloadList";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(downloadsUi.activityInfo.packageName, downloadsUi.activityInfo.name), downloadsUi);
		startApp();
		return (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** A result as the ddau search gives it: the stand-in's file address, the name and the id. */
	private SongData ddau(String id, String name) {
		return new SongData().setUrl(backend.songUrl(id)).setSongName(name).setSongId(id).setSearchEngine(SearchEnginesTypesEnum.DDAU_SEARCH_ENGINE);
	}

	/** Idles the main looper until done (or about eight seconds have passed), then once more. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 160 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** DownloadManager's side: the request ends with status and the completion broadcast goes out. */
	private void complete(ShadowDownloadManager.ShadowRequest request, long id, int status) {
		request.setStatus(status);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String headers(ShadowDownloadManager.ShadowRequest request) {
		final List<String> headers = new ArrayList<String>();
		for (android.util.Pair<String, String> header : request.getRequestHeaders()) {
			headers.add(header.first + "=" + header.second);
		}
		return headers.toString();
	}

	/** The dialogs shown so far, the last one "download failed", naming the song. */
	private static void assertFailureShown(int dialogs, String songName) {
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download failed", shadowOf(dialog).getTitle().toString());
		assertEquals("Could not download " + songName, shadowOf(dialog).getMessage().toString());
	}
}

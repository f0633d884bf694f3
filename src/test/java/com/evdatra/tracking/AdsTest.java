package com.evdatra.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evdatra.R;
import com.evdatra.StartApp;
import com.evdatra.config.Configuration;
import com.evdatra.downloads.DownloadStatus;
import com.evdatra.downloads.DownloadStatusEnum;
import com.evdatra.main.BaseApp;
import com.evdatra.search.SearchEnginesTypesEnum;
import com.evdatra.songs.SongData;
import com.evdatra.tabs.TabLayoutActivity;
import com.evdatra.tabs.TabsEnum;
import com.evdatra.utils.FileUtils;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Ads and analytics from the app's start: the banner, the empty-search banner, the interstitial on
 * finished downloads, and the events the analytics stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private static final String BANNER = "Advertising/Banner/Mopub prints";
	private static final String EMPTY_SEARCH_BANNER = "Advertising/Banner/Mopub empty search screen prints";
	private static final String INTERSTITIAL = "Advertising/Full screen/Mopub interstitial prints";
	/**
	 * Read at class load, before any test changes them, so restore() can put them back.
	 */
	private static final int N_B_S_A = Configuration.N_B_S_A, S_S_B = Configuration.S_S_B, MP = Configuration.MP, AF = Configuration.AF;

	@After
	public void restore() {
		Configuration.N_B_S_A = N_B_S_A;
		Configuration.S_S_B = S_S_B;
		Configuration.MP = MP;
		Configuration.AF = AF;
	}

	@Test
	public void bannersInterstitialAndTrackingEvents() throws Exception {
		// 100 here leads to the empty-search banner. -1 in the cadence test leads to none.
		Configuration.S_S_B = 100;
		final File root = new File((String) FileUtils.getUserSelectedRootFolderPath().getProperty1());
		// A file in the root folder gives the Downloads list a first row to long-press.
		try (FileOutputStream out = new FileOutputStream(new File(root, "Copper Sky.mp3"))) {
			out.write(new byte[] { 1, 2, 3 });
		}
		final TabLayoutActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mopubBannerImageView).getVisibility());
		assertTrue(Tracker.EVENTS.contains(EMPTY_SEARCH_BANNER));

		// The first finished download brings an interstitial, and its source is tracked
		BaseApp.getDownloadsManager().downloadStatus(finished());
		// Checked without idling: the interstitial is tracked within downloadStatus.
		assertTrue(Tracker.EVENTS.contains(INTERSTITIAL));
		assertTrue(Tracker.EVENTS.contains("Source/Downloads/Dda"));

		// The Downloads tab's toolbar and the long-press menu of a song
		activity.changeToTab(TabsEnum.DOWNLOADS);
		shadowOf(Looper.getMainLooper()).idle();
		final View downloads = activity.getSupportFragmentManager().findFragmentByTag(TabsEnum.DOWNLOADS.getTabTag()).getView();
		downloads.findViewById(R.id.downloads_home_button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Tracker.EVENTS.contains("Toolbar/Home/Clicks"));
		final ListView list = (ListView) downloads.findViewById(android.R.id.list);
		list.getChildAt(0).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 3 of the song's long-press menu is Share.
		assertEquals("Share", menu.getListView().getAdapter().getItem(3).toString());
		shadowOf(menu).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Tracker.EVENTS.contains("Downloads/Song context menu/Share"));
	}

	@Test
	public void interstitialCadenceAndNoEmptySearchBanner() throws Exception {
		// With 3, interstitials fall on downloads 1, 4 and 7 out of 7.
		Configuration.N_B_S_A = 3;
		Configuration.S_S_B = -1;
		start();
		assertFalse(Tracker.EVENTS.contains(EMPTY_SEARCH_BANNER));

		final List<Integer> interstitials = new ArrayList<Integer>();
		for (int n = 1; n <= 7; n++) {
			// Counted before each download, so a rise belongs to download n.
			final int shown = Collections.frequency(Tracker.EVENTS, INTERSTITIAL);
			BaseApp.getDownloadsManager().downloadStatus(finished());
			shadowOf(Looper.getMainLooper()).idle();
			if (Collections.frequency(Tracker.EVENTS, INTERSTITIAL) > shown) {
				interstitials.add(n);
			}
		}
		// The first finished download, then every N_B_S_A
		assertEquals(List.of(1, 4, 7), interstitials);
	}

	@Test
	public void withZeroWeightsTheAppStartsWithoutAnAdvertisingNetwork() throws Exception {
		// With both weights 0, neither the banner nor the interstitial is tracked.
		Configuration.MP = 0;
		Configuration.AF = 0;
		Configuration.S_S_B = 100;
		// The loaded configuration still shows the empty-search banner
		StartApp.startUntilTracked(EMPTY_SEARCH_BANNER);
		BaseApp.getDownloadsManager().downloadStatus(finished());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Tracker.EVENTS.contains(BANNER));
		assertFalse(Tracker.EVENTS.contains(INTERSTITIAL));
	}

	/** Starts the app and waits until the loaded configuration has shown the banner. */
	private static TabLayoutActivity start() throws InterruptedException {
		return StartApp.startUntilTracked(BANNER).get();
	}

	/** What DownloadsManager hears when a ddau song has been downloaded. */
	private static DownloadStatus finished() {
		// A ddau song, tracked as source Dda.
		return new DownloadStatus().setStatus(DownloadStatusEnum.FINISHED).setSongData(new SongData().setSongId("s02").setSongName("Copper Sky").setSearchEngine(SearchEnginesTypesEnum.DDAU_SEARCH_ENGINE));
	}
}

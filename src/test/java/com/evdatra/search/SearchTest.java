package com.evdatra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdatra.R;
import com.evdatra.StartApp;
import com.evdatra.code_version.VersionChecker;
import com.evdatra.config.Configuration;
import com.evdatra.downloads.DownloadStatus;
import com.evdatra.main.BaseApp;
import com.evdatra.songs.SongData;
import com.evdatra.tabs.TabLayoutActivity;
import com.evdatra.tabs.TabsEnum;
import com.evdatra.utils.PairObject;
import com.evdatra.utils.StringUtils;
import com.google.analytics.tracking.android.Tracker;

import backend.BackendStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Search, suggestions, preview and the background reports, from the app's start on the Search
 * tab, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private BackendStub backend;
	private ActivityController<TabLayoutActivity> app;
	private View screen;
	private AutoCompleteTextView query;
	private ListView list;
	/**
	 * Every status the search manager reports, in arrival order. last() reads the newest, so waits
	 * on it only see statuses that arrived after the observer was added.
	 */
	private final List<SearchStatus> statuses = new ArrayList<SearchStatus>();
	/**
	 * Every MediaPlayer created during the test. playerOf finds the preview's player here by data
	 * source.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void startTheApp() throws Exception {
		backend = BackendStub.start();
		StartApp.pointAt(backend);
		// Registered before the activity is set up, so no player created at start is missed.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		app = Robolectric.buildActivity(TabLayoutActivity.class).setup();
		findSearchScreen();
		// Added after the start has idled, so statuses begins empty. The empty-query test relies
		// on that.
		BaseApp.getSearchManager().addObserver((o, status) -> statuses.add((SearchStatus) status));
	}

	@After
	public void stopTheBackend() {
		// The screen is closed as a user leaves the app, so a late engine answer can't reach the
		// next test's search manager through this test's fragment.
		app.pause().stop().destroy();
		// These statics outlive the test in the same JVM. Without a reset they would blacklist
		// queries or block searching in the next test.
		Configuration.B_L_Q = new String[0];
		Configuration.A_N_C_U = false;
		backend.stop();
	}

	@Test
	public void aSearchShowsTwoAdRowsThenTheHitsAndScrollingAsksTheNextEnginesUntilNoneIsLeft() throws Exception {
		// The mixed case is kept as typed in the ad rows below.
		search("paper LANTERNS");
		until(() -> rows().size() > 0);
		// Two ad rows echo the query as typed plus " [ad]". Then come the hits for that artist in
		// backend order, each named filename + ".mp3".
		final List<String> expected = new ArrayList<String>(Arrays.asList("paper LANTERNS [ad]", "paper LANTERNS [ad]"));
		for (BackendStub.Song song : backend.songs()) {
			if (song.artist.equals("The Paper Lanterns")) {
				expected.add(song.filename() + ".mp3");
			}
		}
		assertEquals(expected, rows());
		// Ad rows carry the song id "ringtone". The first hit is row 2 and points at s01's URL.
		assertEquals("ringtone", row(0).getSongId());
		assertEquals(backend.songUrl("s01"), row(2).getUrl());
		assertEquals(View.GONE, visibility(R.id.search_progress_bar1));

		// Selecting the last row asks the next engine. The wait ends when a status carries
		// getNoMoreResutls.
		list.setSelection(list.getCount() - 1);
		until(() -> last().getNoMoreResutls() != null);
		final List<Integer> engines = new ArrayList<Integer>();
		for (SearchStatus status : statuses) {
			// Distinct engine indices in first-seen order. Statuses without an engine index are
			// skipped.
			if (status.getSearchEngineIndex() != null && !engines.contains(status.getSearchEngineIndex())) {
				engines.add(status.getSearchEngineIndex());
			}
		}
		// Six engines, 0 to 5, are each asked in order before the search ends.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), engines);
		// The later engines add no rows for this query, so the list is unchanged.
		assertEquals(expected, rows());
		assertEquals(View.GONE, visibility(R.id.searching_more_results_layout));
		assertEquals(View.GONE, visibility(R.id.search_text_view1));
	}

	@Test
	public void aTypoShowsTheSpellRowAndNoResultsAndTappingTheRowSearchesAgain() throws Exception {
		search("midnight harbr");
		until(() -> visibility(R.id.search_text_view1) == View.VISIBLE);
		// With no hits, one ad row is still shown and search_text_view1 becomes visible.
		assertEquals(Arrays.asList("midnight harbr [ad]"), rows());
		assertEquals(View.VISIBLE, visibility(R.id.spell_correcion_layout1));
		assertEquals("midnight harbor", ((TextView) screen.findViewById(R.id.spell_correction_text_view2)).getText().toString());

		// Tapping the spell row puts the correction in the query and searches again: two ad rows
		// plus one hit gives 3 rows.
		screen.findViewById(R.id.spell_correcion_layout1).performClick();
		until(() -> rows().size() == 3);
		assertEquals("midnight harbor", query.getText().toString());
		assertEquals("The Paper Lanterns - Midnight Harbor.mp3", rows().get(2));
		assertEquals(View.GONE, visibility(R.id.spell_correcion_layout1));
		assertEquals(View.GONE, visibility(R.id.search_text_view1));
	}

	@Test
	public void aQueryWithAnAmpersandIsSearchedWhole() throws Exception {
		search("harbor & lights");
		until(() -> rows().size() > 0);
		// The text stays whole around the '&' in both ad rows, and exactly one hit comes back.
		assertEquals(Arrays.asList("harbor & lights [ad]", "harbor & lights [ad]", "The Paper Lanterns - Harbor Lights Again.mp3"), rows());
	}

	@Test
	public void anEmptyQueryABlacklistedQueryAndACriticalUpdateSearchNothing() throws Exception {
		search("");
		idle();
		// An empty query reports no status at all and never shows the progress bar.
		assertTrue(statuses.isEmpty());
		assertEquals(View.GONE, visibility(R.id.search_progress_bar1));

		// The B_L_Q match ignores case and the doubled space: "copper  SKY" is caught by "Copper
		// Sky".
		Configuration.B_L_Q = new String[] { "Copper Sky" };
		search("copper  SKY");
		until(() -> visibility(R.id.search_text_view1) == View.VISIBLE);
		assertEquals(Arrays.asList("copper  SKY [ad]"), rows());
		for (SearchStatus status : statuses) {
			// No engine is asked for a query in B_L_Q.
			assertEquals(null, status.getSearchEngineIndex());
		}

		Configuration.A_N_C_U = true;
		// Only statuses from this search onward are checked.
		final int before = statuses.size();
		search("glass canyon");
		idle();
		// With A_N_C_U set, critic_actualization_layout shows and no new status sets isSearching.
		assertEquals(View.VISIBLE, visibility(R.id.critic_actualization_layout));
		for (SearchStatus status : statuses.subList(before, statuses.size())) {
			assertEquals(null, status.isSearching());
		}
	}

	@Test
	public void typingShowsTheSuggestionsInTheDropdown() throws Exception {
		// Setting the text alone requests suggestions. The adapter stays null until they arrive.
		query.setText("harb");
		until(() -> query.getAdapter() != null);
		final ListAdapter suggestions = query.getAdapter();
		assertEquals(2, suggestions.getCount());
		assertEquals("Midnight Harbor", suggestions.getItem(0));
		assertEquals("Harbor Lights Again", suggestions.getItem(1));
	}

	@Test
	public void tappingAHitPreviewsItAndAFailingDdauPreviewReportsItsLink() throws Exception {
		// s05's stream is made to fail before searching, so the later preview of row 2 fails.
		ShadowMediaPlayer.addException(DataSource.toDataSource(backend.songUrl("s05")), new IOException("no such stream"));
		search("marlow finch");
		// Two ad rows plus two hits. Row 2 streams s05 and row 3 streams s06.
		until(() -> rows().size() == 4);

		clickRow(3);
		final AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
		final View playPause = preview.findViewById(R.id.preview_playPauseButton);
		final View close = preview.findViewById(R.id.preview_cancel_button);
		// The close button becoming enabled is taken as the preview having started.
		until(() -> close.isEnabled());
		final MediaPlayer player = playerOf(backend.songUrl("s06"));
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, playPause.getVisibility());
		assertEquals("Marlow Finch - Glass Canyon.mp3", ((TextView) preview.findViewById(R.id.preview_songname_textview1)).getText().toString());

		playPause.performClick();
		idle();
		assertFalse(player.isPlaying());
		playPause.performClick();
		idle();
		assertTrue(player.isPlaying());

		final SeekBar seek = (SeekBar) preview.findViewById(R.id.preview_progressBar);
		// The drag is bracketed by the listener calls as a user's would be. Progress 50 must land
		// the player at 90000 ms.
		shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
		seek.setProgress(50);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		idle();
		assertEquals(90000, player.getCurrentPosition());

		final List<Object> downloads = new ArrayList<Object>();
		// Observer added before the click, so the first download status is caught.
		BaseApp.getDownloadsManager().addObserver((o, status) -> downloads.add(status));
		final View download = preview.findViewById(R.id.preview_download_button);
		download.performClick();
		// The button disables at once, before any status arrives.
		assertFalse(download.isEnabled());
		until(() -> !downloads.isEmpty());
		// The download carries the row's own SongData object, not a copy.
		assertSame(row(3), ((DownloadStatus) downloads.get(0)).getSongData());

		close.performClick();
		idle();
		assertFalse(preview.isShowing());
		assertFalse(player.isPlaying());

		// An sgu result fetches its address first; here that fails, and nothing is reported.
		final SongData sgu = new SongData().setUrl("/down.so?t=Glass").setSongName("Glass.mp3").setSource("sgu")
				.setSearchEngine(SearchEnginesTypesEnum.SGU_SEARCH_ENGINE);
		// A result injected as if the sgu engine answered. It becomes row 4.
		BaseApp.getSearchManager().resultsFound(new PairObject(SearchEnginesTypesEnum.SGU_SEARCH_ENGINE, new SongData[] { sgu }), null);
		idle();
		clickRow(4);
		// Waits for a new dialog, distinct from the preview.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != preview);
		assertEquals("Preview failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		final AlertDialog sguFailed = ShadowAlertDialog.getLatestAlertDialog();
		clickRow(2);
		idle();
		final AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed != sguFailed && failed.isShowing());
		assertEquals("Preview failed", shadowOf(failed).getTitle().toString());
		// Exactly one link error, naming s05. The sgu failure above added none.
		final List<Map<String, String>> linkErrors = backend.awaitLinkErrors(1, 5000);
		assertEquals(1, linkErrors.size());
		assertEquals("s05", linkErrors.get(0).get("link"));
	}

	@Test
	public void otherEnginesSongsAreReportedOnceAndTheVersionReachesItsCallback() throws Exception {
		search("copper sky");
		until(() -> rows().size() == 3 && last().getNoMoreResutls() != null);
		// This URL is already shown from the engine. other is new.
		final SongData again = new SongData().setUrl(backend.songUrl("s02")).setSongName("again.mp3").setSource("127.0.0.1")
				.setSearchEngine(SearchEnginesTypesEnum.MPSK_SEARCH_ENGINE);
		final SongData other = new SongData().setUrl(backend.baseUrl() + "/other.mp3").setSongName("other.mp3").setSource("127.0.0.1")
				.setSearchEngine(SearchEnginesTypesEnum.MPSK_SEARCH_ENGINE);
		BaseApp.getSearchManager().resultsFound(new PairObject(SearchEnginesTypesEnum.MPSK_SEARCH_ENGINE, new SongData[] { again, other }), null);
		idle();
		// The duplicate URL is dropped and only other.mp3 is appended.
		assertEquals(Arrays.asList("copper sky [ad]", "copper sky [ad]", "The Paper Lanterns - Copper Sky.mp3", "other.mp3"), rows());
		// One report, listing only the new song's URL, encoded, with source "mp3downloader".
		final List<Map<String, String>> reports = backend.awaitSongsReports(1, 5000);
		assertEquals(1, reports.size());
		assertEquals(StringUtils.vigenereEncode("VIGENERE_KEY_PLACEHOLDER", other.getUrl()), reports.get(0).get("urls"));
		assertEquals("mp3downloader", reports.get(0).get("source"));

		backend.setVersion("2.4.1");
		// An array, so the callback lambda can store the version it receives.
		final String[] version = new String[1];
		new VersionChecker().getServerCurrentVersion(v -> version[0] = v);
		until(() -> version[0] != null);
		assertEquals("2.4.1", version[0]);
	}

	@Test
	public void aSearchThatFindsNothingInAnyEngineIsTrackedAsNone() throws Exception {
		// Cleared so only this search's events are compared.
		Tracker.EVENTS.clear();
		search("purple walrus");
		until(() -> !statuses.isEmpty() && last().getNoMoreResutls() != null);
		// A search with no hits anywhere tracks Total, then None.
		assertEquals(Arrays.asList("Source/Results/Total", "Source/Results/None"), StartApp.trackedEvents("Source"));
	}

	@Test
	public void afterSwitchingTabsAndRotatingAPreviewAndItsDownloadAreTrackedOnce() throws Exception {
		app.get().changeToTab(TabsEnum.DOWNLOADS);
		idle();
		app.get().changeToTab(TabsEnum.SEARCH);
		idle();
		// recreate replaces the fragment's views, so the search screen is looked up again.
		app.recreate();
		findSearchScreen();
		search("copper sky");
		until(() -> rows().size() == 3);
		// Cleared after the search, so only the preview and download events count.
		Tracker.EVENTS.clear();
		clickRow(2);
		final AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
		until(() -> preview.findViewById(R.id.preview_cancel_button).isEnabled());
		preview.findViewById(R.id.preview_download_button).performClick();
		until(() -> Tracker.EVENTS.contains("Source/Downloads/Dda"));
		// One more idle, so a duplicate event would show before the check.
		idle();
		assertEquals(Arrays.asList("Source/Previews/Ddau OK", "Source/Downloads/Dda"), StartApp.trackedEvents("Source"));
	}

	private void findSearchScreen() {
		idle();
		screen = app.get().getSupportFragmentManager().findFragmentByTag(TabsEnum.SEARCH.getTabTag()).getView();
		query = (AutoCompleteTextView) screen.findViewById(R.id.search_query_text1);
		list = (ListView) screen.findViewById(android.R.id.list);
	}

	private void search(String text) {
		query.setText(text);
		screen.findViewById(R.id.search_search_button1).performClick();
	}

	private List<String> rows() {
		final List<String> rows = new ArrayList<String>();
		// Before the first results the adapter is null and rows() is empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(row(i).getSongName());
		}
		return rows;
	}

	private void clickRow(int position) {
		// getChildAt takes a visible index, so the row must be on screen.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private SongData row(int position) {
		return (SongData) list.getAdapter().getItem(position);
	}

	private int visibility(int id) {
		return screen.findViewById(id).getVisibility();
	}

	private SearchStatus last() {
		return statuses.get(statuses.size() - 1);
	}

	private MediaPlayer playerOf(String url) {
		for (MediaPlayer player : players) {
			if (DataSource.toDataSource(url).equals(shadowOf(player).getDataSource())) {
				return player;
			}
		}
		// Fails loudly instead of returning null for a URL that was never streamed.
		throw new AssertionError("no player streams " + url);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	private static void until(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked after each idle, so one already true returns without sleeping.
		final long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep lets background threads progress between idles.
			Thread.sleep(20);
		}
	}
}

package com.evdatra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdatra.R;
import com.evdatra.main.BaseApp;
import com.evdatra.tabs.TabLayoutActivity;
import com.evdatra.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The player (job 9), from the app's start with three downloaded songs of 10 seconds in the root
 * folder: the songs reach it from the Downloads tab and play from the Player tab's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Background colour of the row of the current song.
	 */
	private static final int MARKED = 0xFFE6E6E6;
	private TabLayoutActivity activity;
	private PlayerManager pm;

	@Before
	public void startWithThreeSongs() throws Exception {
		// Each song lasts 10 seconds (10000 ms).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		final File root = new File((String) FileUtils.getUserSelectedRootFolderPath().getProperty1());
		for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3" }) {
			Files.write(new File(root, name).toPath(), new byte[] { 1 });
		}
		activity = Robolectric.buildActivity(TabLayoutActivity.class).setup().get();
		idle();
		pm = BaseApp.getPlayerManager();
	}

	@Test
	public void playsTheDownloadedSongs() {
		// Tapping a song in Downloads switches to the Player tab and plays it, marked.
		final int b = index(list(1), "b.mp3");
		// Position and id are both the row index.
		list(1).performItemClick(list(1).getChildAt(b), b, b);
		idle();
		assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertPlaying("b.mp3", 1);

		// The folder's playlist button queues the other two without a second b.mp3.
		click(1, R.id.downloads_add_playlist_button1);
		// b.mp3 stays the current song at index 0, and the other two are added after it.
		assertPlaying("b.mp3", 3);
		assertEquals(0, pm.getCurrentSong());
		final Set<String> names = new HashSet<String>();
		for (int i = 0; i < list(2).getChildCount(); i++) {
			names.add(name(list(2).getChildAt(i)));
		}
		// Three distinct names across three rows means b.mp3 is not queued twice.
		assertEquals(3, names.size());

		// Pause and play again.
		click(2, R.id.player_play_button);
		assertFalse(pm.isPlaying());
		assertEquals(R.drawable.ic_player_btn_play, playIcon());
		click(2, R.id.player_play_button);
		assertPlaying("b.mp3", 3);

		// Next, then the seek bar moves to the middle of the song and its times follow.
		click(2, R.id.player_next_button);
		// Only the first song's place is fixed, so the second song is read from its row.
		final String second = name(list(2).getChildAt(1));
		assertPlaying(second, 3);
		final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.player_song_seekBar);
		// The drag is replayed through the listener so the seek happens on release: 50 of 100 is
		// 5000 ms of 10000.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
		seekBar.setProgress(50);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idle();
		assertEquals(5000, pm.getMediaPlayer().getCurrentPosition());
		// 1050 ms later the position is 6050 ms, so the bar shows 60 and the time shows 0:06.
		idleFor(1050);
		assertEquals(60, seekBar.getProgress());
		assertEquals("0:06", text(R.id.player_current_duration_textview));
		assertEquals("0:10", text(R.id.player_total_duration_textview));

		// When the song completes, the next one starts.
		idleFor(4000);
		final String third = name(list(2).getChildAt(2));
		assertPlaying(third, 3);

		// Deleting it in Downloads stops it.
		deleteInDownloads(third);
		tab(2);
		assertFalse(pm.isPlaying());
		assertEquals(R.drawable.ic_player_btn_play, playIcon());
		assertEquals(2, list(2).getChildCount());
		assertNull(marked());

		// Play starts the first song; Empty stops it and clears the list.
		click(2, R.id.player_play_button);
		assertPlaying(name(list(2).getChildAt(0)), 2);
		click(2, R.id.player_empty_playlist_button1);
		assertFalse(pm.isPlaying());
		assertEquals(R.drawable.ic_player_btn_play, playIcon());
		assertEquals(0, list(2).getCount());
		// Shuffle is disabled while the playlist is empty.
		assertFalse(activity.findViewById(R.id.player_shuffle_button1).isEnabled());
	}

	@Test
	public void nextWrapsAroundAndPreviousPlaysTheFirstSongAgainOrRestartsAfterThreeSeconds() {
		click(1, R.id.downloads_add_playlist_button1);
		final String first = name(list(2).getChildAt(0));
		final String last = name(list(2).getChildAt(2));
		assertPlaying(first, 3);

		// Previous within the first 3 seconds of the first song plays the first song again.
		idleFor(2500);
		click(2, R.id.player_previous_button);
		assertPlaying(first, 3);
		assertEquals(0, pm.getMediaPlayer().getCurrentPosition());
		// Next on the last song goes to the first one.
		click(2, R.id.player_next_button);
		// Two presses of next from the first song reach the last one.
		click(2, R.id.player_next_button);
		assertPlaying(last, 3);
		click(2, R.id.player_next_button);
		assertPlaying(first, 3);
		// Later than 3 seconds, previous restarts the song.
		idleFor(3500);
		click(2, R.id.player_previous_button);
		assertPlaying(first, 3);
		assertEquals(0, pm.getMediaPlayer().getCurrentPosition());
	}

	@Test
	public void shuffleAndDeletingAnotherSongKeepTheCurrentSongPlayingAndMarked() {
		click(1, R.id.downloads_add_playlist_button1);
		click(2, R.id.player_next_button);
		final String current = name(list(2).getChildAt(1));
		// Shuffle until the current song has moved to the end, checking it after every shuffle.
		for (int i = 0; i < 100 && pm.getCurrentSong() != 2; i++) {
			click(2, R.id.player_shuffle_button1);
			assertPlaying(current, 3);
		}
		assertEquals(2, pm.getCurrentSong());

		// Deleting the first song moves it up the list, still playing and marked.
		final String other = name(list(2).getChildAt(0));
		deleteInDownloads(other);
		tab(2);
		assertPlaying(current, 2);
		// Removing the song at index 0 moves the current index from 2 to 1.
		assertEquals(1, pm.getCurrentSong());
		assertNotEquals(other, name(list(2).getChildAt(0)));
	}

	/**
	 * Checks that the Player tab shows the given number of songs with only the named one marked,
	 * that it is the current song, and that it plays.
	 */
	private void assertPlaying(String song, int songs) {
		assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
		// Child counts stand for song counts only while every row is on screen.
		assertEquals(songs, list(2).getChildCount());
		assertEquals(song, marked());
		assertEquals(song, name(list(2).getChildAt(pm.getCurrentSong())));
		assertTrue(pm.isPlaying());
		assertEquals(R.drawable.ic_player_btn_pause, playIcon());
	}

	/** Long-presses the song's row in Downloads, picks Delete in its menu and confirms. */
	private void deleteInDownloads(String song) {
		tab(1);
		final ListView list = list(1);
		list.getChildAt(index(list, song)).performLongClick();
		idle();
		final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			// Menu items are matched by their string form.
			if ("Delete".equals(menu.getListView().getAdapter().getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(BaseApp.getDownloadsManager().getCurrentFolder(), song).exists());
	}

	private String marked() {
		String song = null;
		for (int i = 0; i < list(2).getChildCount(); i++) {
			final View row = list(2).getChildAt(i);
			if (((ColorDrawable) row.getBackground()).getColor() == MARKED) {
				// A second marked row fails the test.
				assertNull(song);
				song = name(row);
			}
		}
		return song;
	}

	private static int index(ListView list, String song) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows on screen are searched.
			if (song.equals(((TextView) list.getChildAt(i).findViewById(R.id.downloads_listview_rowtext1)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(song + " is not in Downloads");
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.player_listview_rowtext1)).getText().toString();
	}

	private int playIcon() {
		// The resource id the play button's icon was created from.
		return shadowOf(((ImageButton) activity.findViewById(R.id.player_play_button)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Selects the tab, clicks the view in it and lets the app run. */
	private void click(int tab, int id) {
		tab(tab);
		activity.findViewById(id).performClick();
		idle();
	}

	private void tab(int tab) {
		// Selection and idling are skipped when the tab is already shown.
		if (activity.getSupportActionBar().getSelectedNavigationIndex() != tab) {
			activity.getSupportActionBar().getTabAt(tab).select();
			idle();
		}
	}

	private ListView list(int tab) {
		tab(tab);
		// The Downloads and Player tabs both use android.R.id.list, so the tab is selected first.
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long millis) {
		// Advancing the looper clock also moves the shadow media player's position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}

package com.evdatra.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatra.R;
import com.evdatra.constants.Constants;
import com.evdatra.main.BaseApp;
import com.evdatra.select_folder.SelectFolderActivity;
import com.evdatra.tabs.TabLayoutActivity;
import com.evdatra.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 6 and 7 from the app's start: the Downloads tab browses the root folder, and the long-press
 * menus act on its files and folders, moving them through SelectFolderActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsBrowserTest {

	/**
	 * The user's root folder, read once per test before any file is made in it.
	 */
	private File root;
	private TabLayoutActivity activity;

	/**
	 * The user's root holds folders, .mp3 files, another file and a hidden folder; the app starts
	 * and the Downloads tab is selected.
	 */
	@Before
	public void startAtTheDownloadsTab() throws Exception {
		// Every data source reports a length of 1000 ms, so the shadow media player can prepare
		// these empty files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		root = new File((String) FileUtils.getUserSelectedRootFolderPath().getProperty1());
		new File(root, "alpha/sub").mkdirs();
		new File(root, "Zeta").mkdirs();
		// Neither this hidden folder nor notes.txt below ever shows in the expected lists.
		new File(root, ".hidden").mkdirs();
		for (String name : new String[] { "alpha/c.mp3", "alpha/sub/d.mp3", "b.mp3", "C.mp3", "notes.txt" }) {
			new File(root, name).createNewFile();
		}
		// setup() takes the activity through create, start and resume before the tab is chosen.
		activity = Robolectric.buildActivity(TabLayoutActivity.class).setup().get();
		downloadsTab();
	}

	@Test
	public void browsesOpensFoldersGoesHomeMakesAFolderAndPlaysIt() {
		// Folders come before files, each sorted ignoring case: alpha before Zeta, b.mp3 before
		// C.mp3.
		assertEquals(Arrays.asList("alpha", "Zeta", "b.mp3", "C.mp3"), names(list()));
		assertEquals(root.getAbsolutePath(), text(R.id.downloads_breadcrumbs_textView1));
		// Home is disabled while the user's root is shown.
		assertFalse(button(R.id.downloads_home_button1).isEnabled());
		open("alpha");
		open("sub");
		assertEquals(Arrays.asList("d.mp3"), names(list()));
		assertEquals(new File(root, "alpha/sub").getAbsolutePath(), text(R.id.downloads_breadcrumbs_textView1));
		// Back goes up one level, from alpha/sub to alpha.
		click(R.id.downloads_back_button1);
		assertEquals(Arrays.asList("sub", "c.mp3"), names(list()));

		click(R.id.downloads_new_folder_button);
		answer("new");
		// The new folder sorts in with the other folders, ahead of the files.
		assertEquals(Arrays.asList("new", "sub", "c.mp3"), names(list()));
		assertTrue(new File(root, "alpha/new").isDirectory());

		// Two songs are queued, c.mp3 and sub/d.mp3, so songs in subfolders count. Index 2 is the
		// Player tab.
		click(R.id.downloads_add_playlist_button1);
		assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(2, BaseApp.getPlayerManager().getPlayListSize());

		// The playlist button left the Downloads tab, so it is chosen again before its buttons are
		// clicked.
		downloadsTab();
		click(R.id.downloads_home_button1);
		assertEquals(root.getAbsolutePath(), text(R.id.downloads_breadcrumbs_textView1));
		assertEquals(4, names(list()).size());
	}

	@Test
	public void backStopsAtTheRootAndAnExistingNameShowsTheCreationError() throws Exception {
		// The top root folder, which one press of back from the user's root reaches.
		final String top = (String) FileUtils.getRootFolderPath().getProperty1();
		click(R.id.downloads_back_button1);
		assertEquals(top, text(R.id.downloads_breadcrumbs_textView1));
		assertFalse(button(R.id.downloads_back_button1).isEnabled());
		// A second press at the top changes nothing.
		click(R.id.downloads_back_button1);
		assertEquals(top, text(R.id.downloads_breadcrumbs_textView1));

		click(R.id.downloads_home_button1);
		click(R.id.downloads_new_folder_button);
		// Zeta already exists in the root, so creating it fails.
		answer("Zeta");
		assertDialog("Error creating folder", "The folder could not be created.");
	}

	@Test
	public void fileMenuSharesLinksSetsRingtoneRenamesPlaysAndDeletes() {
		// The ringtone row is inserted into this provider under the media authority, so it can be
		// read back.
		final MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		final File song = new File(root, "b.mp3");
		longPress("b.mp3", "Share");
		// Share starts a chooser whose EXTRA_INTENT holds the send intent.
		final Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		assertEquals("file://" + song.getAbsolutePath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		longPress("b.mp3", "Get this ringtone");
		final Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Constants.R_M_U_1 + "b.mp3", view.getDataString());

		longPress("b.mp3", "Set as ringtone");
		assertEquals(song.getAbsolutePath(), media.row.getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(media.row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		// The default ringtone is the row URI that insert returned, with id 1.
		assertEquals(media.rowUri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
		assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());

		longPress("b.mp3", "Rename");
		// The rename field starts with the name without its extension, and the extension is kept
		// after the rename.
		assertEquals("b", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		answer("bee");
		assertEquals(Arrays.asList("alpha", "Zeta", "bee.mp3", "C.mp3"), names(list()));
		assertFalse(song.exists());

		longPress("bee.mp3", "Add to playlist");
		assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
		// A single file queues one song.
		assertEquals(1, BaseApp.getPlayerManager().getPlayListSize());
		downloadsTab();
		longPress("bee.mp3", "Delete");
		// The delete confirmation has no field, so nothing is typed.
		answer(null);
		assertEquals(Arrays.asList("alpha", "Zeta", "C.mp3"), names(list()));
		assertFalse(new File(root, "bee.mp3").exists());
		// Deleting a file also takes its song out of the playlist.
		assertEquals(0, BaseApp.getPlayerManager().getPlayListSize());
	}

	@Test
	public void folderMenuPlaysRenamesAndDeletesWithItsSongs() {
		longPress("alpha", "Add to playlist");
		assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(2, BaseApp.getPlayerManager().getPlayListSize());
		downloadsTab();
		longPress("alpha", "Rename");
		answer("gamma");
		assertEquals(Arrays.asList("gamma", "Zeta", "b.mp3", "C.mp3"), names(list()));
		assertTrue(new File(root, "gamma/sub/d.mp3").exists());
		// Renaming a folder empties the playlist of its two songs, and they are not queued again.
		assertEquals(0, BaseApp.getPlayerManager().getPlayListSize());

		longPress("gamma", "Add to playlist");
		downloadsTab();
		longPress("gamma", "Delete");
		answer(null);
		assertEquals(Arrays.asList("Zeta", "b.mp3", "C.mp3"), names(list()));
		assertFalse(new File(root, "gamma").exists());
		assertEquals(0, BaseApp.getPlayerManager().getPlayListSize());
	}

	@Test
	public void movesAFolderAndAFileOrCancels() {
		longPress("alpha", "Move");
		SelectFolderActivity picker = picker();
		// The picker lists only folders and leaves out the folder being moved, so only Zeta shows
		// at the root.
		assertEquals(Arrays.asList("Zeta"), names(picker.getListView()));
		assertEquals(root.getAbsolutePath(), text(picker, R.id.select_folder_breadcrumbs_textView1));
		picker.findViewById(R.id.select_folder_new_folder_button1).performClick();
		answer("new");
		assertEquals(Arrays.asList("new", "Zeta"), names(picker.getListView()));
		// Row 1 is Zeta, because the new folder sorts ahead of it.
		shadowOf(picker.getListView()).performItemClick(1);
		assertEquals(new File(root, "Zeta").getAbsolutePath(), text(picker, R.id.select_folder_breadcrumbs_textView1));
		picker.findViewById(R.id.select_folder_back_button1).performClick();
		assertEquals(root.getAbsolutePath(), text(picker, R.id.select_folder_breadcrumbs_textView1));
		shadowOf(picker.getListView()).performItemClick(1);
		moveHere(picker);
		// After the move, Downloads shows the target folder.
		assertEquals(new File(root, "Zeta").getAbsolutePath(), text(R.id.downloads_breadcrumbs_textView1));
		assertEquals(Arrays.asList("alpha"), names(list()));
		assertTrue(new File(root, "Zeta/alpha/sub/d.mp3").exists());
		assertFalse(new File(root, "alpha").exists());

		longPress("alpha", "Move");
		picker = picker();
		// The picker opens at the folder Downloads is showing, which here holds only the folder
		// being moved.
		assertEquals(new File(root, "Zeta").getAbsolutePath(), text(picker, R.id.select_folder_breadcrumbs_textView1));
		assertEquals(Arrays.asList(), names(picker.getListView()));
		picker.findViewById(R.id.select_folder_cancel_button1).performClick();
		assertTrue(picker.isFinishing());
		// Cancel returns RESULT_CANCELED and nothing is moved.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertTrue(new File(root, "Zeta/alpha/c.mp3").exists());

		click(R.id.downloads_home_button1);
		longPress("b.mp3", "Move");
		picker = picker();
		// For a file, no folder is left out, and alpha now sits inside Zeta.
		assertEquals(Arrays.asList("new", "Zeta"), names(picker.getListView()));
		shadowOf(picker.getListView()).performItemClick(0);
		moveHere(picker);
		assertEquals(Arrays.asList("b.mp3"), names(list()));
		assertFalse(new File(root, "b.mp3").exists());
	}

	@Test
	public void pickerShowsTheCreationErrorAndAFailedMoveKeepsTheOriginal() {
		// A folder named b.mp3 in Zeta makes moving the file b.mp3 into Zeta fail.
		new File(root, "Zeta/b.mp3").mkdir();
		longPress("b.mp3", "Move");
		final SelectFolderActivity picker = picker();
		picker.findViewById(R.id.select_folder_new_folder_button1).performClick();
		answer("Zeta");
		assertDialog("Error creating folder", "The folder could not be created.");
		// Row 1 is Zeta, since alpha is listed when a file is moved.
		shadowOf(picker.getListView()).performItemClick(1);
		picker.findViewById(R.id.select_folder_move_here_button1).performClick();
		// The move runs off the main looper; move here is enabled again once it ends.
		waitFor(() -> picker.findViewById(R.id.select_folder_move_here_button1).isEnabled());
		assertDialog("Error moving", "The item could not be moved.");
		// The picker stays open after a failed move.
		assertFalse(picker.isFinishing());
		assertTrue(new File(root, "b.mp3").isFile());
	}

	/** Keeps the row that the app inserts into the media provider, whose type is audio. */
	public static class MediaRows extends ContentProvider {
		ContentValues row;
		Uri rowUri;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only the latest insert is kept.
			row = values;
			rowUri = ContentUris.withAppendedId(uri, 1);
			return rowUri;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/mpeg";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void downloadsTab() {
		// Tab 1 is Downloads. Idling lets the fragment show its list.
		activity.getSupportActionBar().getTabAt(1).select();
		idle();
	}

	private ListView list() {
		return ((DownloadsFragment) activity.getSupportFragmentManager().findFragmentByTag("Downloads")).getListView();
	}

	private static List<String> names(ListView list) {
		final List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter's items are the listed File objects.
			names.add(((File) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private View button(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		button(id).performClick();
		idle();
	}

	private String text(int id) {
		return text(activity, id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void open(String name) {
		shadowOf(list()).performItemClick(names(list()).indexOf(name));
		idle();
	}

	/** Long-presses the row of the named entry and picks the menu item with the given title. */
	private void longPress(String name, String action) {
		final ListView list = list();
		// getChildAt counts from the first visible row, so the list position is shifted by it.
		list.showContextMenuForChild(list.getChildAt(names(list).indexOf(name) - list.getFirstVisiblePosition()));
		final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			// Menu items are matched by their title.
			if (action.equals(((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().toString())) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		idle();
	}

	/** Types the text, if any, into the latest dialog's field and presses its positive button. */
	private static void answer(String text) {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void assertDialog(String title, String message) {
		final ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(title, dialog.getTitle().toString());
		assertEquals(message, dialog.getMessage().toString());
	}

	/** Opens SelectFolderActivity from the intent that the move item started. */
	private SelectFolderActivity picker() {
		// Peeking leaves the request queued, so moveHere can take it and reply to it.
		final IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(SelectFolderActivity.class.getName(), started.intent.getComponent().getClassName());
		final SelectFolderActivity picker = Robolectric.buildActivity(SelectFolderActivity.class, started.intent).setup().get();
		idle();
		return picker;
	}

	/** Presses "move here", waits for the picker to finish, and hands its result to the tabs. */
	private void moveHere(SelectFolderActivity picker) {
		// The request is taken before the click so the result can be delivered against its intent.
		final IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		picker.findViewById(R.id.select_folder_move_here_button1).performClick();
		waitFor(picker::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The tabs get the picker's result as if it had returned on its own.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		idle();
	}

	/** Idles the main looper until the condition holds, for at most five seconds. */
	private static void waitFor(BooleanSupplier condition) {
		// The deadline uses the wall clock, because the move does not run on the looper that
		// idle() drives.
		final long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Fails the test if the condition still does not hold at the deadline.
		assertTrue(condition.getAsBoolean());
	}
}

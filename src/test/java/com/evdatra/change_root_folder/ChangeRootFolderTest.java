package com.evdatra.change_root_folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatra.R;
import com.evdatra.tabs.TabLayoutActivity;
import com.evdatra.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8 from the app's start: the options menu opens ChangeRootFolderActivity, and the folder it
 * selects becomes the root that the Downloads tab reopens at.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeRootFolderTest {

	private TabLayoutActivity activity;

	@Test
	public void selectsANewRootAndDownloadsReopensThere() throws Exception {
		// Mounted, so the root is on external storage; the other tests leave it unmounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Files created under the current root: rock/old and rock/a.mp3.
		final File music = new File((String) FileUtils.getUserSelectedRootFolderPath().getProperty1());
		new File(music, "rock/old").mkdirs();
		new File(music, "rock/a.mp3").createNewFile();
		final IntentForResult started = startAndChangeRootFolder();
		final ChangeRootFolderActivity picker = Robolectric.buildActivity(ChangeRootFolderActivity.class, started.intent).setup().get();
		assertEquals(music.getAbsolutePath(), text(picker, R.id.change_root_folder_breadcrumbs_textView1));
		// Only folders are listed: at the root just "rock", and inside it "old" but not a.mp3.
		assertEquals(Arrays.asList("rock"), names(picker.getListView()));
		shadowOf(picker.getListView()).performItemClick(0);
		assertEquals(Arrays.asList("old"), names(picker.getListView()));
		picker.findViewById(R.id.change_root_folder_back_button1).performClick();
		assertEquals(music.getAbsolutePath(), text(picker, R.id.change_root_folder_breadcrumbs_textView1));
		shadowOf(picker.getListView()).performItemClick(0);
		newFolder(picker, "new");
		// Folders are sorted by name, so "new" comes before "old".
		assertEquals(Arrays.asList("new", "old"), names(picker.getListView()));
		// "new" already exists, so the second try shows the error dialog.
		newFolder(picker, "new");
		final ShadowAlertDialog error = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Error creating folder", error.getTitle().toString());
		assertEquals("The folder could not be created.", error.getMessage().toString());

		// Selects the folder being shown, rock, not the one just created.
		picker.findViewById(R.id.change_root_folder_select_this_folder_button1).performClick();
		assertTrue(picker.isFinishing());
		assertEquals("Root folder changed", ShadowToast.getTextOfLatestToast());
		final File rock = new File(music, "rock");
		assertEquals(rock.getAbsolutePath(), FileUtils.getUserSelectedRootFolderPath().getProperty1());
		// The picker was built on its own, so its result is handed back to the activity by hand.
		shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		assertEquals(rock.getAbsolutePath(), text(activity, R.id.downloads_breadcrumbs_textView1));
		// Downloads lists folders first, then files: new, old, a.mp3.
		assertEquals(Arrays.asList("new", "old", "a.mp3"), names((ListView) activity.findViewById(android.R.id.list)));
		// Home is disabled because the view is already at the new root.
		assertFalse(activity.findViewById(R.id.downloads_home_button1).isEnabled());
	}

	@Test
	public void withoutExternalStorageTheTabsShowTheirMessage() throws Exception {
		final IntentForResult started = startAndChangeRootFolder();
		final ChangeRootFolderActivity picker = Robolectric.buildActivity(ChangeRootFolderActivity.class, started.intent).setup().get();
		assertTrue(picker.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		assertEquals("No external storage", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void withoutAnyRootFolderThePickerClosesAsWithoutExternalStorage() throws Exception {
		final IntentForResult started = startAndChangeRootFolder();
		// Neither external storage nor the app's data folder is there.
		activity.getApplicationInfo().dataDir = new File(activity.getApplicationInfo().dataDir, "gone").getPath();
		final ChangeRootFolderActivity picker = Robolectric.buildActivity(ChangeRootFolderActivity.class, started.intent).setup().get();
		assertTrue(picker.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		assertEquals("No external storage", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/**
	 * Starts the app at the Downloads tab, picks "change root folder" in the options menu and
	 * returns the activity that it started.
	 */
	private IntentForResult startAndChangeRootFolder() {
		activity = Robolectric.buildActivity(TabLayoutActivity.class).setup().get();
		// Tab 1 is Downloads.
		activity.getSupportActionBar().getTabAt(1).select();
		idle();
		final RoboMenu menu = new RoboMenu(activity);
		// The activity fills the menu, and the item is then selected directly.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.change_root_folder_item));
		final IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ChangeRootFolderActivity.class.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	private static void newFolder(Activity picker, String name) {
		picker.findViewById(R.id.change_root_folder_new_folder_button1).performClick();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> names(ListView list) {
		final List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter's items are File objects.
			names.add(((File) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}
}

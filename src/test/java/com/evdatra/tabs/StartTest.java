package com.evdatra.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.evdatra.R;
import com.evdatra.change_root_folder.ChangeRootFolderActivity;
import com.evdatra.config.Configuration;
import com.evdatra.main.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app starts from its manifest: BaseApp creates its managers and TabLayoutActivity shows the
 * Search, Downloads and Player tabs, with the search screen selected. Once the configuration has
 * loaded, an update prompt shows if Configuration.A_N_U is set, and the options menu opens
 * "change root folder".
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void noUpdate() {
		// A_N_U is static. Left set, the update prompt would show in later tests.
		Configuration.A_N_U = false;
	}

	@Test
	public void startsWithThreeTabsAndTheSearchScreen() throws Exception {
		// Set before the activity starts, so configLoaded sees it.
		Configuration.A_N_U = true;
		final TabLayoutActivity activity = Robolectric.buildActivity(TabLayoutActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(BaseApp.getSearchManager());
		assertNotNull(BaseApp.getDownloadsManager());
		assertNotNull(BaseApp.getPlayerManager());
		assertNotNull(BaseApp.getBillingService());

		final ActionBar actionBar = activity.getSupportActionBar();
		assertEquals(3, actionBar.getTabCount());
		assertEquals("Search", actionBar.getTabAt(0).getText());
		assertEquals("Downloads", actionBar.getTabAt(1).getText());
		assertEquals("Player", actionBar.getTabAt(2).getText());
		// Index 0 is the Search tab.
		assertEquals(0, actionBar.getSelectedNavigationIndex());
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(TabsEnum.SEARCH.getTabTag()).getView());

		// The configuration request ends (C_U is empty here) and configLoaded prompts the update
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Up to 500 passes of 10 ms, about 5 s. If no dialog appeared, prompt is null and the next
		// line fails.
		final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.update_app_popup_title), shadowOf(prompt).getTitle().toString());
		prompt.dismiss();

		final Menu menu = new RoboMenu(activity);
		// The menu is built through onCreatePanelMenu, as for the options panel.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Change root folder", menu.findItem(R.id.change_root_folder_item).getTitle().toString());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.change_root_folder_item));
		final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ChangeRootFolderActivity.class.getName(), started.intent.getComponent().getClassName());
		// The root folder screen is started for a result with request code 1.
		assertEquals(1, started.requestCode);
	}
}

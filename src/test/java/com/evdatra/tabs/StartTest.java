package com.evdatra.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.actionbarsherlock.app.ActionBar;
import com.evdatra.main.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts from its manifest: BaseApp creates its managers and TabLayoutActivity shows the
 * Search, Downloads and Player tabs, with the search screen selected.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsWithThreeTabsAndTheSearchScreen() {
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
		assertEquals(0, actionBar.getSelectedNavigationIndex());
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(TabsEnum.SEARCH.getTabTag()).getView());
	}
}

package com.evdatra.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdatra.main.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The selected tab survives a recreate of TabLayoutActivity, and the download notification's
 * intent opens it on the Downloads tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabStateTest {

	@Test
	public void recreateKeepsTheTabAndTheNotificationOpensDownloads() {
		ActivityController<TabLayoutActivity> controller = Robolectric.buildActivity(TabLayoutActivity.class).setup();
		// Idling runs the pending fragment transactions before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Tabs are found by their label anywhere under the decor view.
		click(controller.get().getWindow().getDecorView(), "Player");
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(controller.get(), TabsEnum.PLAYER);

		// After a recreate, the selected Player tab must come back.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(controller.get(), TabsEnum.PLAYER);
		click(controller.get().getWindow().getDecorView(), "Search");
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(controller.get(), TabsEnum.SEARCH);
		// Destroyed before the next activity starts, so only one instance exists.
		controller.pause().stop().destroy();

		// The intent LinkDownloader's download notification carries
		final Intent intent = new Intent(BaseApp.getAppContext(), TabLayoutActivity.class).putExtra("switchTab", TabsEnum.DOWNLOADS.getTabNumber());
		// The switchTab extra holds a tab number, here Downloads.
		final TabLayoutActivity activity = Robolectric.buildActivity(TabLayoutActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(activity, TabsEnum.DOWNLOADS);
	}

	/** The tab is selected and only its fragment is attached and shown. */
	private static void assertShown(TabLayoutActivity activity, TabsEnum tab) {
		assertEquals(tab.getTabNumber(), activity.getSupportActionBar().getSelectedNavigationIndex());
		for (TabsEnum t : TabsEnum.values()) {
			// Null for a tab never opened. The hidden branch accepts that.
			final Fragment f = activity.getSupportFragmentManager().findFragmentByTag(t.getTabTag());
			if (t == tab) {
				assertTrue(t + " shown", f.isVisible() && f.getView().isShown());
			} else {
				assertFalse(t + " hidden", f != null && f.isVisible());
			}
		}
	}

	/** Clicks the tab whose label is the given text. */
	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// The label's parent is clicked, not the label itself.
			return ((View) view.getParent()).performClick();
		}
		if (view instanceof ViewGroup) {
			// Depth-first, and the first match wins. Returns false when no label matches.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}

package com.evdatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.evdatra.config.Configuration;
import com.evdatra.tabs.TabLayoutActivity;
import com.google.analytics.tracking.android.Tracker;

import backend.BackendStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command (README): starts the backend stand-in, points the app at it, starts BaseApp
 * and TabLayoutActivity as the manifest declares them, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Points Configuration at the backend stand-in, in place of the remote configuration that the
	 * empty Constants.C_U can't fetch, and lets the host's MediaPlayer know every data source.
	 */
	public static void pointAt(BackendStub backend) {
		// Each of these URLs replaces the one the remote configuration would supply.
		Configuration.D_U = backend.searchUrl();
		Configuration.SG_R_U = backend.suggestUrl();
		Configuration.S_R_U = backend.songsReportUrl();
		Configuration.D_N_U = backend.linkErrorUrl();
		Configuration.C_V_C_U = backend.versionUrl();
		// Every source reports a 180000 ms duration, 3 minutes, and a preparation delay of 0, so
		// any song can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
	}

	/** Starts TabLayoutActivity with no events tracked yet and waits until the given one is sent. */
	public static ActivityController<TabLayoutActivity> startUntilTracked(String event) throws InterruptedException {
		// Cleared first, so contains() below sees only events from this start.
		Tracker.EVENTS.clear();
		final ActivityController<TabLayoutActivity> controller = Robolectric.buildActivity(TabLayoutActivity.class).setup();
		// Up to 500 rounds of 10 ms, about 5 s, idling the main looper so posted work can track
		// the event.
		for (int i = 0; i < 500 && !Tracker.EVENTS.contains(event); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(Tracker.EVENTS.contains(event));
		return controller;
	}

	/** The events tracked so far whose category is the given one. */
	public static List<String> trackedEvents(String category) {
		final List<String> events = new ArrayList<String>();
		for (String event : Tracker.EVENTS) {
			// The "/" keeps a category from matching a longer one; "Advertising" matches
			// "Advertising/Banner/Mopub prints".
			if (event.startsWith(category + "/")) {
				events.add(event);
			}
		}
		return events;
	}

	@Test
	public void start() throws Exception {
		final BackendStub backend = BackendStub.start();
		pointAt(backend);
		final TabLayoutActivity activity = Robolectric.buildActivity(TabLayoutActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		final ActionBar actionBar = activity.getSupportActionBar();
		System.out.println("Backend stand-in at " + backend.baseUrl());
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			System.out.println("Tab: " + actionBar.getTabAt(i).getText() + (i == actionBar.getSelectedNavigationIndex() ? " (selected)" : ""));
		}
		print(activity.findViewById(android.R.id.content), "");
		backend.stop();
	}

	private static void print(View view, String indent) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view without an id prints an empty name; getResourceEntryName would throw for NO_ID.
		final String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "";
		final String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

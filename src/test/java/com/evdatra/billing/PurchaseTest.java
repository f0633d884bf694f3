package com.evdatra.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.vending.billing.PlayBillingStub;
import com.evdatra.R;
import com.evdatra.StartApp;
import com.evdatra.downloads.DownloadStatus;
import com.evdatra.downloads.DownloadStatusEnum;
import com.evdatra.main.BaseApp;
import com.evdatra.search.SearchEnginesTypesEnum;
import com.evdatra.songs.SongData;
import com.evdatra.tabs.TabLayoutActivity;
import com.evdatra.tabs.TabsEnum;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The search screen's "Remove ads" button asks BillingService, and TabLayoutActivity gets its
 * BillingStatus and redraws its banner.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Tracked once per banner drawn; counting it shows each redraw.
	 */
	private static final String BANNER_PRINT = "Advertising/Banner/Mopub prints";

	@After
	public void unpay() {
		// Puts the purchase back to unpaid, so the paid state of one test doesn't carry into the
		// next.
		PlayBillingStub.setPurchased("no_ads_version", false);
	}

	@Test
	public void removeAdsButtonAsksBillingAndTheActivityRedraws() throws Exception {
		final ActivityController<TabLayoutActivity> controller = start();
		final List<Boolean> answers = new ArrayList<Boolean>();
		// Added after start, so answers holds only the statuses the click brings.
		BaseApp.getBillingService().addObserver((o, data) -> answers.add(((BillingStatus) data).getUserIsPremium()));
		final View buy = removeAdsButton(controller.get());
		assertTrue(buy.isShown());

		// Unpaid: the status isn't premium and the activity redraws its banner
		buy.performClick();
		// 2 = the print at start plus the redraw after the billing answer.
		assertEquals(2, Collections.frequency(Tracker.EVENTS, BANNER_PRINT));
		assertTrue(buy.isShown());
		assertEquals(List.of(false), answers);

		// A destroyed activity no longer observes the billing service: only the test's observer is left
		controller.pause().stop().destroy();
		// 1 = the observer this test added; the activity's own is gone.
		assertEquals(1, BaseApp.getBillingService().countObservers());
	}

	@Test
	public void aPayingUserGetsNoAds() throws Exception {
		final TabLayoutActivity activity = start().get();
		// Advertising events up to now; the same list at the end shows nothing new was tracked.
		final List<String> ads = StartApp.trackedEvents("Advertising");
		// The test's own call on the stand-in makes the answer paid
		PlayBillingStub.setPurchased("no_ads_version", true);
		final View buy = removeAdsButton(activity);
		buy.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, buy.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.mopubBannerImageView).getVisibility());

		// No banner is loaded again and a finished download brings no interstitial
		BaseApp.getDownloadsManager().downloadStatus(new DownloadStatus().setStatus(DownloadStatusEnum.FINISHED).setSongData(new SongData().setSongName("Copper Sky").setSearchEngine(SearchEnginesTypesEnum.DDAU_SEARCH_ENGINE)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ads, StartApp.trackedEvents("Advertising"));
	}

	/** Starts the app and waits until the loaded configuration has shown the banner. */
	private static ActivityController<TabLayoutActivity> start() throws InterruptedException {
		final ActivityController<TabLayoutActivity> controller = StartApp.startUntilTracked(BANNER_PRINT);
		// Exactly one print at start, the base the later counts build on.
		assertEquals(1, Collections.frequency(Tracker.EVENTS, BANNER_PRINT));
		return controller;
	}

	private static View removeAdsButton(TabLayoutActivity activity) {
		// The button lives in the Search tab's fragment, found by its tab tag.
		return activity.getSupportFragmentManager().findFragmentByTag(TabsEnum.SEARCH.getTabTag()).getView().findViewById(R.id.search_buy_this_app_button);
	}
}

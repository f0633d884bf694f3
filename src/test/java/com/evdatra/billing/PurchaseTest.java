package com.evdatra.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.vending.billing.PlayBillingStub;
import com.evdatra.R;
import com.evdatra.main.BaseApp;
import com.evdatra.tabs.TabLayoutActivity;
import com.evdatra.tabs.TabsEnum;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The search screen's "Remove ads" button asks BillingService, and TabLayoutActivity gets its
 * BillingStatus and redraws its banner.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static final String BANNER_PRINT = "Advertising/Banner/Mopub prints";

	@After
	public void unpay() {
		PlayBillingStub.setPurchased("no_ads_version", false);
	}

	@Test
	public void removeAdsButtonAsksBillingAndTheActivityRedraws() throws Exception {
		Tracker.EVENTS.clear();
		final ActivityController<TabLayoutActivity> controller = Robolectric.buildActivity(TabLayoutActivity.class).setup();
		final TabLayoutActivity activity = controller.get();
		// Once the configuration has loaded, the banner is shown
		for (int i = 0; i < 500 && !Tracker.EVENTS.contains(BANNER_PRINT); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, Collections.frequency(Tracker.EVENTS, BANNER_PRINT));
		final List<Boolean> answers = new ArrayList<Boolean>();
		BaseApp.getBillingService().addObserver((o, data) -> answers.add(((BillingStatus) data).getUserIsPremium()));
		final View buy = activity.getSupportFragmentManager().findFragmentByTag(TabsEnum.SEARCH.getTabTag()).getView().findViewById(R.id.search_buy_this_app_button);
		assertTrue(buy.isShown());

		// Unpaid: the status isn't premium and the activity redraws its banner
		buy.performClick();
		assertEquals(2, Collections.frequency(Tracker.EVENTS, BANNER_PRINT));
		// The test's own call on the stand-in makes the next answer paid
		PlayBillingStub.setPurchased("no_ads_version", true);
		buy.performClick();
		assertEquals(3, Collections.frequency(Tracker.EVENTS, BANNER_PRINT));
		assertEquals(List.of(false, true), answers);

		// A destroyed activity no longer observes the billing service: only the test's observer is left
		controller.pause().stop().destroy();
		assertEquals(1, BaseApp.getBillingService().countObservers());
	}
}

package com.evdatra.billing;

import android.app.Activity;

import com.android.vending.billing.PlayBillingStub;

import java.util.Observable;

/**
 * Buys in-app items from Google Play and tells its observers the answer as a BillingStatus.
 */
public class BillingService extends Observable {

	/**
	 * Ask Google Play for the item and notify the observers whether the user now owns it.
	 * 
	 * @param activity
	 *            The activity the purchase is started from.
	 * @param sku
	 *            The item's product id.
	 */
	public void purchaseItem(final Activity activity, final String sku) {
		BillingStatus bs = new BillingStatus().setUserIsPremium(PlayBillingStub.isPurchased(sku));
		setChanged();
		notifyObservers(bs);
	}
}

/*
 * A stand-in for Google Play's billing service: it answers that an item is unpaid, unless a
 * test's own call sets it as purchased.
 */
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public class PlayBillingStub {

	private static final Set<String> purchased = new HashSet<String>();

	/** Whether the item is purchased; false unless setPurchased made it true. */
	public static boolean isPurchased(String sku) {
		return purchased.contains(sku);
	}

	/** For tests: sets whether the item counts as purchased. */
	public static void setPurchased(String sku, boolean isPurchased) {
		if (isPurchased) {
			purchased.add(sku);
		} else {
			purchased.remove(sku);
		}
	}
}

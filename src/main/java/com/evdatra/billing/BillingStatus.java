package com.evdatra.billing;

/**
 * Answer of a purchase, sent by the BillingService to its observers. Setters chain, and a flag
 * left unset stays null.
 */
public class BillingStatus {
	private Boolean userIsPremium;

	/**
	 * True when the user has bought the item; null when the status carries no answer.
	 */
	public Boolean getUserIsPremium() {
		return userIsPremium;
	}

	public BillingStatus setUserIsPremium(Boolean userIsPremium) {
		this.userIsPremium = userIsPremium;
		return this;
	}
}

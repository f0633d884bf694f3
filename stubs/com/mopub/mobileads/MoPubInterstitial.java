// Stand-in for the MoPub SDK's interstitial: load() makes it ready and tells the listener it
// loaded, show() tells the listener it was shown. It shows no ad and makes no request.
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

/**
 * Full-screen ad. It is ready from load() until it is shown or destroyed.
 */
public class MoPubInterstitial {
	private static final String TAG = "MoPubInterstitial";

	private final Activity activity;
	private final String adUnitId;
	private InterstitialAdListener interstitialAdListener;
	private boolean ready = false;
	private boolean destroyed = false;

	/**
	 * Callbacks of an interstitial's life.
	 */
	public interface InterstitialAdListener {
		public void onInterstitialLoaded(MoPubInterstitial interstitial);

		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		public void onInterstitialShown(MoPubInterstitial interstitial);

		public void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.interstitialAdListener = listener;
	}

	/**
	 * Makes the interstitial ready and calls onInterstitialLoaded(this). Does nothing once
	 * destroyed.
	 */
	public void load() {
		if (destroyed) {
			Log.w(TAG, "load on a destroyed interstitial (" + adUnitId + "): ignored");
			return;
		}
		ready = true;
		Log.i(TAG, "interstitial loaded: " + adUnitId + " for " + activity.getClass().getSimpleName());
		if (interstitialAdListener != null) {
			// Called at once, inside load(); the real SDK calls back later, after its ad request.
			interstitialAdListener.onInterstitialLoaded(this);
		}
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Shows a ready interstitial once: it stops being ready and onInterstitialShown(this) is
	 * called. Returns false, doing nothing, when it is not ready.
	 */
	public boolean show() {
		if (!ready) {
			Log.w(TAG, "show on an interstitial that is not ready (" + adUnitId + "): ignored");
			return false;
		}
		ready = false;
		Log.i(TAG, "interstitial shown: " + adUnitId);
		if (interstitialAdListener != null) {
			interstitialAdListener.onInterstitialShown(this);
		}
		return true;
	}

	/**
	 * Drops the listener; the interstitial is no longer ready and loads nothing again.
	 */
	public void destroy() {
		Log.i(TAG, "interstitial destroyed: " + adUnitId);
		destroyed = true;
		ready = false;
		interstitialAdListener = null;
	}
}

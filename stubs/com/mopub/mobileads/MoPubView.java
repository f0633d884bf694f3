// Stand-in for the MoPub SDK's banner view: an empty view usable in layouts that reports every
// loadAd() to its listener as a loaded banner. It shows no ad and makes no request.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Banner view. loadAd calls the listener back at once, as a banner that loaded would; a
 * destroyed view loads nothing.
 */
public class MoPubView extends FrameLayout {
	private static final String TAG = "MoPubView";

	private String adUnitId;
	private BannerAdListener bannerAdListener;
	private boolean destroyed = false;

	/**
	 * Callbacks of a banner's life.
	 */
	public interface BannerAdListener {
		public void onBannerLoaded(MoPubView banner);

		public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		public void onBannerClicked(MoPubView banner);

		public void onBannerExpanded(MoPubView banner);

		public void onBannerCollapsed(MoPubView banner);
	}

	public MoPubView(Context context) {
		super(context);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.bannerAdListener = listener;
	}

	/**
	 * Calls onBannerLoaded(this) on the listener, if there is one and the view is not destroyed.
	 */
	public void loadAd() {
		if (destroyed) {
			Log.w(TAG, "loadAd on a destroyed banner (" + adUnitId + "): ignored");
			return;
		}
		Log.i(TAG, "banner loaded: " + adUnitId);
		if (bannerAdListener != null) {
			// Called at once; the real SDK reports later, after fetching.
			bannerAdListener.onBannerLoaded(this);
		}
	}

	/**
	 * Drops the listener; later loadAd calls do nothing.
	 */
	public void destroy() {
		Log.i(TAG, "banner destroyed: " + adUnitId);
		destroyed = true;
		bannerAdListener = null;
	}
}

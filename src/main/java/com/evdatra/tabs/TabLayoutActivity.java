/*
 * Hosts the app's three action-bar tabs (search, downloads, player), each bound to its fragment
 * through a TabListener keyed by a TabsEnum tag, and ties them to downloads, billing,
 * configuration and ads. onCreate builds the tabs, registers this activity as an observer of the
 * downloads manager and billing service, and creates a Configuration with itself as the load
 * callback. update reacts to finished downloads by counting them, possibly loading an interstitial
 * and possibly asking for a rating, and reacts to billing status by showing or hiding banners. The
 * userIsPremium and advertisingNetwork fields are shared between these paths.
 */
package com.evdatra.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.applovin.sdk.AppLovinSdk;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.evdatra.R;
import com.evdatra.advertising.AdvertisingNetworksEnum;
import com.evdatra.billing.BillingStatus;
import com.evdatra.change_root_folder.ChangeRootFolderActivity;
import com.evdatra.config.Configuration;
import com.evdatra.config.interfaces.LoadConfigCallback;
import com.evdatra.constants.Constants;
import com.evdatra.downloads.DownloadStatus;
import com.evdatra.downloads.DownloadStatusEnum;
import com.evdatra.downloads.DownloadsFragment;
import com.evdatra.main.BaseApp;
import com.evdatra.notifications.NotificationMessage;
import com.evdatra.player.PlayerFragment;
import com.evdatra.search.SearchFragment;
import com.evdatra.tracking.AdvertisingTracker;
import com.newrelic.agent.android.NewRelic;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class TabLayoutActivity extends SherlockFragmentActivity implements Observer, MoPubInterstitial.InterstitialAdListener, LoadConfigCallback, MoPubView.BannerAdListener {

	private ActionBar actionBar;
	private Boolean configLoaded;
	/**
	 * Downloads finished since onCreate, starting at 0; update tests it against
	 * Configuration.N_B_S_A before incrementing it.
	 */
	private Integer sessionDownloads;
	/**
	 * Stays null until billing reports a premium flag; every test treats null as not premium.
	 */
	private Boolean userIsPremium;
	private MoPubInterstitial interstitial;
	private MoPubView moPubView;
	/**
	 * Set only by showBottonBanner, so no interstitial can load until banners have been set up
	 * once for a non-premium user.
	 */
	private AdvertisingNetworksEnum advertisingNetwork;


	/**
	 * Receives notifications from both observables registered in onCreate and tells them apart by
	 * the type of data; any other type is ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof DownloadStatus) {
			final DownloadStatus ds = (DownloadStatus) data;
			if (ds != null && ds.getStatus().equals(DownloadStatusEnum.FINISHED)) {
				Toast.makeText(this, R.string.download_finished_message, Toast.LENGTH_LONG).show();
				// The lifetime download count lives as a string in this activity's private
				// preferences; nDownloads keeps the value from before this download is added.
				final SharedPreferences pref = this.getPreferences(Context.MODE_PRIVATE);
				final long nDownloads = Long.parseLong(pref.getString("nDownloads", "0"));
				final SharedPreferences.Editor editor = pref.edit();
				editor.putString("nDownloads", String.valueOf(nDownloads + 1));
				editor.commit();

				// Example: sessionDownloads is 0 on the first finished download of a session, and
				// 0 % N_B_S_A is 0, so that download already loads an interstitial. After that,
				// one loads every N_B_S_A downloads, counted before the increment below.
				if (sessionDownloads != null && ((sessionDownloads % Configuration.N_B_S_A) == 0 && advertisingNetwork != null) && !(userIsPremium != null && userIsPremium)) {
					switch (advertisingNetwork) {
						case MOPUB:
							// Loading runs in the background; the ad is shown later from
							// onInterstitialLoaded.
							interstitial = new MoPubInterstitial(this, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
							interstitial.setInterstitialAdListener(this);
							interstitial.load();
							break;
					}

				}
				sessionDownloads++;
				final boolean appRated = pref.getBoolean("appRated", false);
				// Uses the count from before this download. With NDOWNLOADS_BEFORE_RATE_APP set to
				// 5, the prompt appears on the 6th, 11th and later downloads, and nDownloads > 0
				// skips the very first one. Cancelling leaves appRated false, so the prompt comes
				// back.
				if (nDownloads > 0 && !appRated && ((nDownloads % Configuration.NDOWNLOADS_BEFORE_RATE_APP) == 0)) {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle(R.string.rate_app_title);
					alert.setMessage(R.string.rate_app_message);
					alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Setting appRated stops the check above from prompting again.
							editor.putBoolean("appRated", true);
							editor.commit();
							//Open the app in market
							final Uri uri = Uri.parse("market://details?id=" + Configuration.P_K_N);
							final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(goToMarket);
						}
					});

					alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					// Any exception from showing the dialog is dropped, so the rest of update
					// still runs.
					try {
						alert.show();
					} catch (Exception e) {
					}
				}
			}
		} else if (data instanceof BillingStatus) {
			final BillingStatus bs = (BillingStatus) data;
			if (bs != null) {
				// A status without a premium flag leaves the UI unchanged; otherwise the menu is
				// rebuilt and banners are matched to the new state.
				if (bs.getUserIsPremium() != null) {
					userIsPremium = bs.getUserIsPremium();
					invalidateOptionsMenu();
					shouldShowBanners();
				}
			}
		}
	}
	

	/**
	 * Shows the update prompt when Configuration.A_N_U or A_N_C_U is set; neither button saves any
	 * state, so the prompt returns on the next config load.
	 */
	public void checkCurrentServerVersion() {
		if (Configuration.A_N_U || Configuration.A_N_C_U) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.update_app_popup_title);
			alert.setMessage(R.string.update_app_popup_message);
			alert.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//Open the app in market
					final Uri uri = Uri.parse("market://details?id=" + Configuration.P_K_N);
					final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(goToMarket);
				}
			});

			alert.setNegativeButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			alert.show();

		}
	}

	/**
	 * Reads the network from Configuration on each call and stores it for the interstitial check
	 * in update. For MOPUB it makes the banner view visible and loads an ad with this activity as
	 * listener; a null or other network leaves the view as it is.
	 */
	private void showBottonBanner() {
		advertisingNetwork = Configuration.getAdvertisingNetwork();
		if (advertisingNetwork != null) {
			switch (advertisingNetwork) {
				case MOPUB:
					moPubView = (MoPubView) findViewById(R.id.mopubBannerImageView);
					moPubView.setVisibility(View.VISIBLE);
					moPubView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
					moPubView.setBannerAdListener(this);
					moPubView.loadAd();
					break;
			}
		}
	}

	/**
	 * Hides the same view that showBottonBanner uses, whatever network is configured.
	 */
	private void hideBottonBanner() {
		View bottomBanner = findViewById(R.id.mopubBannerImageView);
		bottomBanner.setVisibility(View.GONE);
	}

	/**
	 * Runs after config loads and whenever billing reports a premium flag. The search fragment is
	 * null if that tab has not been created yet, hence the checks.
	 */
	private void shouldShowBanners() {
		final SearchFragment searchFragment = (SearchFragment) this.getSupportFragmentManager().findFragmentByTag(TabsEnum.SEARCH.getTabTag());
		// A paying user gets no banners and no "Remove ads" button.
		if (userIsPremium != null && userIsPremium) {
			hideBottonBanner();
			if (searchFragment != null) {
				searchFragment.hideRemoveAdsButton();
			}
			return;
		}
		showBottonBanner();
		if (searchFragment != null) {
            searchFragment.showEmptySearchBanner();
        }
	}

	/**
	 * Banners come after the update check and the search manager call, and showBottonBanner reads
	 * the network from the loaded Configuration.
	 */
	@Override
	public void configLoaded() {
		checkCurrentServerVersion();
		BaseApp.getSearchManager().configurationLoaded();
		configLoaded = true;
		shouldShowBanners();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
        //Start New Relic analytics
        NewRelic.withApplicationToken("YOUR_NEWRELIC_APP_TOKEN").start(this.getApplication());
        AppLovinSdk.initializeSdk(this);

        //Setup the tabs
		setupTabs(savedInstanceState);

		//Observe the DownloadsManager and the BillingService
		BaseApp.getDownloadsManager().addObserver(this);
		BaseApp.getBillingService().addObserver(this);

		// Constructed with this activity, which implements LoadConfigCallback.
		new Configuration(this);

		// Reset for each activity instance, so a recreated activity restarts the interstitial
		// count at 0.
		sessionDownloads = 0;
		Constants.word[7]++;
		Constants.word[8]++;
	}




	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	}

	/**
	 * Tabs are added in the order search, downloads, player. This must match
	 * TabsEnum.getTabNumber, because changeToTab selects tabs by that index. The tags given to
	 * TabListener are the same ones findFragmentByTag uses in this class.
	 */
	private void setupTabs(Bundle savedInstanceState) {
		//Get action bar
		actionBar = getSupportActionBar();

		//ActionBar without home icon and title
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		//Create the tabs
		final ActionBar.Tab searchTab = actionBar.newTab().setText(R.string.search_tab_name);
		final ActionBar.Tab downloadsTab = actionBar.newTab().setText(R.string.downloads_tab_name);
		final ActionBar.Tab playerTab = actionBar.newTab().setText(R.string.player_tab_name);


		//Set the tab listeners
		searchTab.setTabListener(new TabListener<SearchFragment>(this, TabsEnum.SEARCH.getTabTag(), SearchFragment.class));
		downloadsTab.setTabListener(new TabListener<DownloadsFragment>(this, TabsEnum.DOWNLOADS.getTabTag(), DownloadsFragment.class));
		playerTab.setTabListener(new TabListener<PlayerFragment>(this, TabsEnum.PLAYER.getTabTag(), PlayerFragment.class));

		//Add the tabs to the ActionBar
		actionBar.addTab(searchTab);
		actionBar.addTab(downloadsTab);
		actionBar.addTab(playerTab);

		//Set navigation type and hide the title
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);

		//Restore the previously selected tab
		if (savedInstanceState != null) {
			// Saved state takes priority over the intent's switchTab extra; both default to 0, the
			// search tab.
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
		} else {
			// A download notification opens the activity on the tab named by "switchTab".
			actionBar.setSelectedNavigationItem(getIntent().getIntExtra("switchTab", 0));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in setupTabs under the same "tab" key.
		outState.putInt("tab", actionBar.getSelectedNavigationIndex());
	}

	public void changeToTab(final TabsEnum tab) {
		// Relies on tab positions matching the order in which setupTabs adds them.
		actionBar.setSelectedNavigationItem(tab.getTabNumber());
	}

	/**
	 * Click callback that deletes the song file stored in the tag of the given View.
	 */
	public void deleteSongEventFired(View v) {
		// The view's tag must hold a File, which is wrapped in a one-element array for the batch
		// delete.
		BaseApp.getPlayerManager().deleteSongs(new File[]{ (File) v.getTag() });
	}


	/**
	 * Click callback that opens the context menu for the given View.
	 */
	public void optionsEventFired(View v) {
		this.openContextMenu(v);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy() {
		// Ad views are released first; removing this activity from both observables keeps update
		// from being called on a destroyed activity.
		if (moPubView != null) {
			moPubView.destroy();
		}
		if (interstitial != null) {
			interstitial.destroy();
		}
		BaseApp.getDownloadsManager().deleteObserver(this);
		BaseApp.getBillingService().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {

	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode errorCode) {

	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
		// Shows the ad as soon as it loads, right after the download that requested it.
		if (interstitial.isReady()) {
			interstitial.show();
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
		AdvertisingTracker.mopubInterstitialPrinted();
	}


	@Override
	public void onBannerClicked(MoPubView mopubView) {
		AdvertisingTracker.mopubBannerClicked();
	}

	@Override
	public void onBannerCollapsed(MoPubView mopubView) {

	}

	@Override
	public void onBannerExpanded(MoPubView mopubView) {

	}

	@Override
	public void onBannerFailed(MoPubView mopubView, MoPubErrorCode errorCode) {

	}

	@Override
	public void onBannerLoaded(MoPubView mopubView) {
		AdvertisingTracker.mopubBannerPrinted();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.settings_menu, menu);
		return true;
	}



	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(Constants.SETTINGS_MENU_NO_ADS_ITEM_ID);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		final int id = item.getItemId();
		switch (id) {
			case Constants.SETTINGS_MENU_NO_ADS_ITEM_ID:
				// Starts the purchase of the "no_ads_version" item with this activity as context.
				BaseApp.getBillingService().purchaseItem(this, "no_ads_version");
				break;
			case R.id.change_root_folder_item:
				final Intent intent = new Intent(this, ChangeRootFolderActivity.class);
				// Request code 1 is the only one handleActivityResults acts on.
				startActivityForResult(intent, 1);
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	private void handleActivityResults(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					// These extras are booleans carried as strings; a missing extra is null and
					// counts as false.
					final String externalStorageNotAvailableMessage  = data.getStringExtra("externalStorageNotAvailable");
					if (externalStorageNotAvailableMessage != null && Boolean.parseBoolean(externalStorageNotAvailableMessage)) {
						NotificationMessage.showMessage(this, 	getResources().getString(
																	R.string.change_root_folder_no_external_storage_available_title), 
																	getResources().getString(
																	R.string.change_root_folder_no_external_storage_available_message));
					} else {
						final String userChangedRootFolder = data.getStringExtra("userChangedRootFolder");
						if (userChangedRootFolder != null && Boolean.parseBoolean(userChangedRootFolder)) {
							// The downloads fragment exists only if its tab has been created; when
							// it does, it is told the root folder changed.
							final DownloadsFragment fragment = (DownloadsFragment) this.getSupportFragmentManager().findFragmentByTag(TabsEnum.DOWNLOADS.getTabTag());
							if (fragment != null) {
								fragment.onRootDirectoryChanged();
							}
						}
					}
				}
				break;
			default:
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is handled here before the superclass gets it.
		handleActivityResults(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

	}
}

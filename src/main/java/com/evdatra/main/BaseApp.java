package com.evdatra.main;

import android.app.Application;
import android.content.Context;

import com.evdatra.billing.BillingService;
import com.evdatra.constants.Constants;
import com.evdatra.downloads.DownloadsManager;
import com.evdatra.error.ErrorManager;
import com.evdatra.notifications.NotifySongs;
import com.evdatra.player.PlayerManager;
import com.evdatra.search.SearchManager;

/**
 * "BaseApp" is the base class for maintaining global application state. This class will hold
 * all of the "product" global variables and objects inside, and when it is declared below the
 * "manifest.xml" file, this class will work as a singleton.
 * 
 * 
 */
public class BaseApp extends Application {

	/**
	 * Set in onCreate, so it is null until the Application has been created.
	 */
	private static Context context;
	
	private static SearchManager searchManager;
	private static DownloadsManager downloadsManager;
	private static PlayerManager playerManager;
	private static BillingService billingService;
	
	/**
	 * Get the application context object.
	 * 
	 * @return The application context object.
	 */
	public static Context getAppContext() {

		return BaseApp.context;
	}

	@Override
	public void onCreate() {
				
		super.onCreate();
		
		// The application context, not an activity context, is held statically so it does not keep
		// an activity alive.
		BaseApp.context = this.getApplicationContext();
		
		//Allocate main locals
		BaseApp.searchManager = new SearchManager();
		// The managers are created after the context is stored, so their constructors can already
		// use getAppContext.
		BaseApp.downloadsManager = new DownloadsManager();
		BaseApp.playerManager = new PlayerManager();
		BaseApp.billingService = new BillingService();
		
		//Allocate bigger locals
		new NotifySongs();
		// Both objects are built only for what their constructors do. The instances themselves are
		// thrown away.
		new ErrorManager();
		
		//Increment the first two shared word values
		Constants.word[0]++;
		// This runs once per process start, because onCreate runs once for each process.
		Constants.word[1]++;
	}
	
	/**
	 * Get a singleton instance of the search manager.
	 * 
	 * @return The search manager singleton instance.
	 */
	public static SearchManager getSearchManager() {
		
		return searchManager;
	}
	
	/**
	 * Get a singleton instance of the downloads manager.
	 * 
	 * @return The downloads manager singleton instance.
	 */
	public static DownloadsManager getDownloadsManager() {
		
		return downloadsManager;
	}
	
	/**
	 * Get a singleton instance of the player manager with resources allocated.
	 * 
	 * @return The player manager singleton instance.
	 */
	public static PlayerManager getPlayerManager() {
		
		// Every call allocates resources again before returning the shared instance, not only the
		// first call.
		playerManager.allocateResources();
		
		return playerManager;
	}
	
	/**
	 * Get a singleton instance of the billing service.
	 * 
	 * @return The billing service singleton instance.
	 */
	public static BillingService getBillingService() {
		
		return billingService;
	}
}

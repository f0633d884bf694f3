package com.evdatra.constants;

import com.evdatra.utils.StringUtils;

public class Constants {
	/**
	 * Title of the downloads tab on the main activity
	 */
	public static final String DOWNLOADS_TAB_TAG = "Downloads";
	
	/**
	 * Title of the search tab on the main activity
	 */
	public static final String SEARCH_TAB_TAG = "Search";
	
	/**
	 * Title of the player tab on the main activity
	 */
	public static final String PLAYER_TAB_TAG = "Player";
	
    /**
     * code to post/return data
     */
    public final static String PARAM_RESULTS = "songs";
    
    /**
     * URL to retrieve configuration settings.
     */
    public static final String C_U = StringUtils.decode("");
    
    /**
     * Shared preference key with the number of downloads
     */
    public static final String NDOWNLOADS = "nDownloads";
    
    /**
     * Folder selection activity request code
     */
    public static final int SELECT_FOLDER_ACTIVITY_CODE = 1;

    /**
     * Indicates if the user has changed the root folder for his songs
     */
    public static final String USER_CHANGED_ROOT_FOLDER = "userChangedRootFolder";
    
    /**
     * Shared preference file with the users root folder setting
     */
    public static final String USER_SELECTED_ROOT_FOLDER_PREFERENCES = "userSelectedRootFolderPreferences";
    
    /**
     * Shared preference setting name with the users root folder setting
     */
    public static final String USER_SELECTED_ROOT_FOLDER = "userSelectedRootFolder";

    /**
     * Shared preference indicating whether the user is trying to select the root folder in the external storage
     */
    public static final String USER_SELECTED_ROOT_FOLDER_IN_EXT_STORAGE = "userSelectedRootFolderInExtStorage";
    
    /**
     * Shared preference name for when the external storage is not available
     */
    public static final String EXTERNAL_STORAGE_NOT_AVAILABLE = "externalStorageNotAvailable";
    
    /**
     * Indicates if the user has rated or not the app
     */
    public static final String APP_RATED = "appRated";
    
    /**
     * AppFlood app key
     */
    public static final String A_F_A_K = "YOUR_APPFLOOD_APP_KEY";
    
    /**
     * AppFlood secret key
     */
    public static final String A_F_S_K = "YOUR_APPFLOOD_SECRET_KEY";
    
    /**
     * Connection time out in milliseconds
     */
    public static final int CONNECTIONS_TIME_OUT = 15000; /// 15 seconds

    /**
     * Socket time out on connections to the server 
     */
    public static final int SOCKET_TIME_OUT = 600000; /// 10 minutes
    
    /**
     * Dummy song ID for ringtones
     */
    public static final String RINGTONE_SONG_ID = "ringtone";
    
    /**
     * Pay no ads ID
     */
    public static final String SKU_NO_ADS = "no_ads_version";

    /**
     * Flag to enable/disable payment
     */
    public static final boolean PAYMENT_ACTIVE = false;
    
    /**
     * Settings menu no ad item position 
     */
    public static final int SETTINGS_MENU_NO_ADS_ITEM_ID = 99;
    
    /**
     * Request code
     */
    public static final int P_R_C = 17028;
    
    /**
     * Verification key
     */
    public static final String V_K = "YOUR_VERIFICATION_KEY";
    
    /**
     * indicates if all search engines for a given criteria are empty
     */
    public static final String SEARCH_ENGINE_EXCEPTION = "Error: Search engine error";
    
    /**
     * Encoded base URL of a search source
     */
    public static final String P_R = "aHR0cDovL3BsZWVyLmNvbS8=";
    
    /**
     * Mopub banner ad unit
     */
    public static final String M_B_U_I = "YOUR_MOPUB_BANNER_AD_UNIT_ID";
    
    /**
     * Mopub interstitial ad unit
     */
    public static final String M_I_U_I = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
    
    /**
     * Mopub empty search ad unit
     */
    public static final String M_E_S_U_I = "YOUR_MOPUB_EMPTY_SEARCH_AD_UNIT_ID";
    
    /**
     * RevMob's app ID
     */
    public static final String R_M_A_I = "YOUR_REVMOB_APP_ID";
    
    /**
     * Full screen ad key
     */
    public static final String F_A_K = "YOUR_FULL_SCREEN_AD_KEY";
    
    /**
     * Encoded base URL of a search source
     */
    public static final String M_R = "aHR0cDovL21wM3NrdWxsLmNvbS8=";
    
    /**
     * Encoded base URL of a search source
     */
    public static final String N_R = "aHR0cDovL211c2ljLm51ci5rei8=";
    
    /**
     * Tracking id
     */
    public static final String N_R_T = "YOUR_TRACKING_ID";
    
    /**
     * Encoded base URL of a search source
     */
    public static final String S_R = "aHR0cDovL2NnaS5tdXNpYy5zb3NvLmNvbS8=";
    
    /**
     * Encoded base URL of a search source
     */
    public static final String SGU_R = "aHR0cDovL21wMy5zb2dvdS5jb20v";
    
    /**
     * Encoded ringtone advertising URL
     */
    public static String R_M_U_1 = StringUtils.decode("");
    
    /**
     * Encoded ringtone advertising URL
     */
    public static String R_M_U_2 = StringUtils.decode("");
    
    /**
     * Encoded ringtone advertising URL
     */
    public static String T_H_U = StringUtils.decode("");
    
    /**
     * Category used for the analytics associated with the 'Toolbar' section of the app
     */
    public final static String TOOLBAR_CATEGORY = "Toolbar";
    
    /**
     * Action used for the analytics associated with an emphasis on pressing the 'Back' button
     */
    public final static String TOOLBAR_BACK_ACTION = "Back";
    
    /**
     * Label used for the analytics associated with an emphasis on pressing the 'Back' button
     */
    public final static String TOOLBAR_BACK_CLICKS_LABEL = "Clicks";
    
    /**
     * Action used for the analytics associated with an emphasis on pressing the 'Home' button
     */
    public final static String TOOLBAR_HOME_ACTION = "Home";
    
    /**
     * Label used for the analytics associated with an emphasis on pressing the 'Home' button
     */
    public final static String TOOLBAR_HOME_CLICKS_LABEL = "Clicks";
    
    /**
     * Action used for the analytics associated with an emphasis on the times a 'New Folder' was created.
     */
    public final static String TOOLBAR_NEW_FOLDER_ACTION = "New Folder";
    
    /**
     * Label used for the analytics associated with an emphasis on the times a 'New Folder' was created.
     */
    public final static String TOOLBAR_NEW_FOLDER_CLICKS_LABEL = "Clicks";

    /**
     * Action used for the analytics associated with an emphasis on the times the playlist was shuffled
     */
    public final static String TOOLBAR_SHUFFLE_PLAYLIST_ACTION = "Shuffle playlist";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the playlist was shuffled
     */
    public final static String TOOLBAR_SHUFFLE_PLAYLIST_LABEL = "Clicks";

    /**
     * Action used for the analytics associated with an emphasis on the times the playlist was tried to empty
     */
    public final static String TOOLBAR_EMPTY_PLAYLIST_ACTION = "Empty playlist";

    /**
     * Label used for the analytics associated with an emphasis on the times the playlist was tried to empty
     */
    public final static String TOOLBAR_EMPTY_PLAYLIST_LABEL = "Clicks";
    
    /**
     * Category used for the analytics associated with the 'Downloads' section of the app
     */
    public final static String DOWNLOADS_CATEGORY = "Downloads";
    
    /**
     * Action used for the analytics associated with an emphasis on the number of times the context menu with options such as moving or deleting was displayed 
     */
    public final static String DOWNLOADS_SONG_CONTEXT_MENU_ACTION = "Song context menu";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to set a song as a ringtone was selected
     */
    public final static String DOWNLOADS_SONG_CONTEXT_MENU_SET_RINGTONE_LABEL = "Set as ringtone";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to download a song as a ringtone was selected
     */
    public final static String DOWNLOADS_SONG_CONTEXT_MENU_DOWNLOAD_RINGTONE_LABEL = "Download ringtone";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to delete a song was selected
     */
    public final static String DOWNLOADS_SONG_CONTEXT_MENU_DELETE_LABEL = "Delete";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to share a song was selected
     */
    public final static String DOWNLOADS_SONG_CONTEXT_MENU_SHARE_LABEL = "Share";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to rename a song was selected
     */
    public final static String DOWNLOADS_SONG_CONTEXT_MENU_RENAME_LABEL = "Rename";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to move a song was selected
     */
    public final static String DOWNLOADS_SONG_CONTEXT_MENU_MOVE_LABEL = "Move";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to add a song to a playlist was selected
     */
    public final static String DOWNLOADS_SONG_CONTEXT_MENU_ADD_SONG_PLAYLIST_LABEL = "Add song playlist";
    
    /**
     * Action used for the analytics associated with an emphasis on the number of times the context menu with options such as moving or deleting was displayed on a folder on the downloads section 
     */
    public final static String DOWNLOADS_FOLDER_CONTEXT_MENU_ACTION = "Folder context menu";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to delete a folder was selected
     */
    public final static String DOWNLOADS_FOLDER_CONTEXT_MENU_DELETE_LABEL = "Delete";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to add all the songs in a folder to a playlist was selected
     */
    public final static String DOWNLOADS_FOLDER_CONTEXT_MENU_ADD_SONGS_LABEL = "Add songs to playlist";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to rename a folder was selected
     */
    public final static String DOWNLOADS_FOLDER_CONTEXT_MENU_RENAME_LABEL = "Rename";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times an option to move a folder was selected
     */
    public final static String DOWNLOADS_FOLDER_CONTEXT_MENU_MOVE_LABEL = "Move";
    
    /**
     * Category used for the analytics associated with the 'Source' section of the app
     */
    public final static String SOURCE_CATEGORY = "Source";
    
    /**
     * Action used for the analytics associated with an emphasis on the number of times songs were downloaded
     */
    public final static String SOURCE_DOWNLOADS_ACTION = "Downloads";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times songs were downloaded from the server Mpsk
     */
    public final static String SOURCE_DOWNLOADS_MPSK_LABEL = "Mpsk";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times songs were downloaded from the server Xmi
     */
    public final static String SOURCE_DOWNLOADS_XMI_LABEL = "Xmi";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times songs were downloaded from the server Sgu
     */
    public final static String SOURCE_DOWNLOADS_SGU_LABEL = "Sgu";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times songs were downloaded from the server Ss
     */
    public final static String SOURCE_DOWNLOADS_SS_LABEL = "Ss";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times songs were downloaded from the server Dda
     */
    public final static String SOURCE_DOWNLOADS_DDAU_LABEL = "Dda";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times songs were downloaded from the server Nur
     */
    public final static String SOURCE_DOWNLOADS_NUR_LABEL = "Nur";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times songs were downloaded from the server Exfm
     */
    public final static String SOURCE_DOWNLOADS_EXFM_LABEL = "Exfm";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times songs were downloaded from the server Gvs
     */
    public final static String SOURCE_DOWNLOADS_GVS_LABEL = "Gvs";
    
    /**
     * Action used for the analytics associated with an emphasis on the number of times song search were made
     */
    public final static String SOURCE_RESULTS_ACTION = "Results";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song search were returned from the server Mpsk
     */
    public final static String SOURCE_RESULTS_MPSK_LABEL = "Mpsk";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song search were returned from the server Xmi
     */
    public final static String SOURCE_RESULTS_XMI_LABEL = "Xmi";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song search were returned from the server Sgu
     */
    public final static String SOURCE_RESULTS_SGU_LABEL = "Sgu";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song search were returned from the server Ss
     */
    public final static String SOURCE_RESULTS_SS_LABEL = "Ss";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song search were returned from the server Dda
     */
    public final static String SOURCE_RESULTS_DDAU_LABEL = "Ddau";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song search were returned from the server Nur
     */
    public final static String SOURCE_RESULTS_NUR_LABEL = "Nur";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song search were returned from the server Exfm
     */
    public final static String SOURCE_RESULTS_EXFM_LABEL = "Exfm";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song search were returned from the server Gvs
     */
    public final static String SOURCE_RESULTS_GVS_LABEL = "Gvs";
    
    /**
     * Action used for the analytics associated with an emphasis on the number of times song search were made
     */
    public final static String SOURCE_RESULTS_TOTAL_LABEL = "Total";
    
    /**
     * Action used for the analytics associated with an emphasis on the number of times song search were made and none of the servers returned any song
     */
    public final static String SOURCE_RESULTS_NONE_LABEL = "None";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were retrieved successfully from the server Mpsk
     */
    public final static String SOURCE_PREVIEWS_MPSK_LABEL = "Mpsk OK";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were retrieved successfully from the server Xmi
     */
    public final static String SOURCE_PREVIEWS_XMI_LABEL = "Xmi OK";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were retrieved successfully from the server Sgu
     */
    public final static String SOURCE_PREVIEWS_SGU_LABEL = "Sgu OK";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were retrieved successfully from the server Ss
     */
    public final static String SOURCE_PREVIEWS_SS_LABEL = "Ss OK";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were retrieved successfully from the server Dda
     */
    public final static String SOURCE_PREVIEWS_DDAU_LABEL = "Ddau OK";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were retrieved successfully from the server Nur
     */
    public final static String SOURCE_PREVIEWS_NUR_LABEL = "Nur OK";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were retrieved successfully from the server Exfm
     */
    public final static String SOURCE_PREVIEWS_EXFM_LABEL = "Exfm OK";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were unsuccessfully retrieved from the server Mpsk
     */
    public final static String SOURCE_PREVIEWS_MPSK_ERROR_LABEL = "Mpsk Error";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were unsuccessfully retrieved from the server Xmi
     */
    public final static String SOURCE_PREVIEWS_XMI_ERROR_LABEL = "Xmi Error";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were unsuccessfully retrieved from the server Sgu
     */
    public final static String SOURCE_PREVIEWS_SGU_ERROR_LABEL = "Sgu Error";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were unsuccessfully retrieved from the server Ss
     */
    public final static String SOURCE_PREVIEWS_SS_ERROR_LABEL = "Ss Error";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were unsuccessfully retrieved from the server Dda
     */
    public final static String SOURCE_PREVIEWS_DDAU_ERROR_LABEL = "Ddau Error";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were unsuccessfully retrieved from the server Nur
     */
    public final static String SOURCE_PREVIEWS_NUR_ERROR_LABEL = "Nur Error";
    
    /**
     * Label used for the analytics associated with an emphasis on the number of times song previews were unsuccessfully retrieved from the server Exfm
     */
    public final static String SOURCE_PREVIEWS_EXFM_ERROR_LABEL = "Exfm Error";
    
    /**
     * Action used for the analytics associated with an emphasis on song previews
     */
    public final static String SOURCE_PREVIEWS_ACTION = "Previews";
    
    /**
     * Category used for the analytics associated with the 'Advertising' section of the app
     */
    public final static String ADVERTISING_CATEGORY = "Advertising";

    /**
     * Action used for the analytics associated with an emphasis on advertising on the app's banner ads
     */
    public final static String ADVERTISING_BANNER_ACTION = "Banner";
    
    /**
     * Action used for the analytics associated with an emphasis on advertising on the app's full screen ads
     */
    public final static String ADVERTISING_FULL_SCREEN_ACTION = "Full screen";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the ringtone ads were clicked
     */
    public final static String ADVERTISING_RINGTONE_ACTION = "Ringtone";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the Mopub ads were clicked
     */
    public final static String ADVERTISING_MOPUB_BANNER_CLICKS_LABEL = "Mopub clicks";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the AppFlood ads were clicked
     */
    public final static String ADVERTISING_APP_FLOOD_BANNER_CLICKS_LABEL = "AppFlood clicks";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the RevMob ads were clicked
     */
    public final static String ADVERTISING_REVMOB_BANNER_CLICKS_LABEL = "RevMob clicks";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the RevMob full screen ads were clicked
     */
    public final static String ADVERTISING_REVMOB_FULL_SCREEN_CLICKS_LABEL = "RevMob full screen clicks";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the Mopub empty search ads were clicked
     */
    public final static String ADVERTISING_MOPUB_EMPTY_SEARCH_SCREEN_BANNER_CLICKS_LABEL = "Mopub empty search screen clicks";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the ringtonematcher ads were clicked
     */
    public final static String ADVERTISING_RINGTONEMATCHER_CLICKED = "Ringtonematcher clicked";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the toneshub ads were clicked
     */
    public final static String ADVERTISING_TONESHUB_CLICKED = "Toneshub clicked";

    /**
     * Label used for the analytics associated with an emphasis on the times the Mopub ads were printed
     */
    public final static String ADVERTISING_MOPUB_BANNER_PRINTS_LABEL = "Mopub prints";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the AppFlood ads were printed
     */
    public final static String ADVERTISING_APP_FLOOD_BANNER_PRINTS_LABEL = "AppFlood prints";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the AppFlood more games ads were printed
     */
    public final static String ADVERTISING_APP_FLOOD_MORE_GAMES_PRINTS_LABEL = "AppFlood more games prints";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the RevMob ads were printed
     */
    public final static String ADVERTISING_REVMOB_BANNER_PRINTS_LABEL = "RevMob prints";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the RevMob full screen ads were printed
     */
    public final static String ADVERTISING_REVMOB_FULL_SCREEN_PRINTS_LABEL = "RevMob full screen prints";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the AppFlood full screen ads were printed
     */
    public final static String ADVERTISING_APP_FLOOD_FULL_SCREEN_PRINTS_LABEL = "AppFlood full screen prints";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the Mopub interstitial ads were printed
     */
    public final static String ADVERTISING_MOPUB_INTERTITIAL_PRINTS_LABEL = "Mopub interstitial prints";
    
    /**
     * Label used for the analytics associated with an emphasis on the times the Mopub empty search ads were printed
     */
    public final static String ADVERTISING_MOPUB_EMPTY_SEARCH_SCREEN_BANNER_PRINTS_LABEL = "Mopub empty search screen prints";
    
    /**
     * Key characters (placeholder, not a real key; nine entries, as BaseApp and TabLayoutActivity increment indexes 0, 1, 7 and 8)
     */
    public static int[] word = {(int)'K',(int)'E',(int)'Y',(int)'K',(int)'E',(int)'Y',(int)'K',(int)'E',(int)'Y'};
    
    
}

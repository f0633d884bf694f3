/*
 * Reports ad impressions and clicks to Google Analytics through EasyTracker, with one static
 * method per event and no state beyond string constants. Each method sends one event built from
 * three levels. The first is the shared "Advertising" category. The second is an action naming the
 * ad format: banner, full screen or ringtone. The third is a label naming the network and whether
 * the ad was shown or clicked. The value argument is always null, so no number is attached to any
 * event.
 */
package com.evdatra.tracking;

import com.google.analytics.tracking.android.EasyTracker;

public class AdvertisingTracker {
    /**
     * Category passed first by every method in this class, which is what groups all of them
     * together in reports.
     */
    private static final String ADVERTISING = "Advertising";
    /**
     * Action for inline banners; a banner event is identified by this action together with one of
     * the prints or clicks labels that follow.
     */
    private static final String ADVERTISING_BANNER_ACTION = "Banner";
    private static final String ADVERTISING_BANNER_APPFLOOD_PRINTED_LABEL = "AppFlood prints";
    private static final String ADVERTISING_BANNER_APPFLOOD_CLICKED_LABEL = "AppFlood clicks";
    private static final String ADVERTISING_BANNER_MOPUB_PRINTED_LABEL = "Mopub prints";
    private static final String ADVERTISING_BANNER_MOPUB_CLICKED_LABEL = "Mopub clicks";
    /**
     * These two labels still go under the banner action, so empty-search-screen banners are
     * counted apart from the general banner labels of the same network.
     */
    private static final String ADVERTISING_BANNER_MOPUB_EMPTY_SEARCH_SCREEN_PRINTED_LABEL = "Mopub empty search screen prints";
    private static final String ADVERTISING_BANNER_MOPUB_EMPTY_SEARCH_SCREEN_CLICKED_LABEL = "Mopub empty search screen clicks";
    private static final String ADVERTISING_BANNER_REVMOB_PRINTED_LABEL = "RevMob prints";
    private static final String ADVERTISING_BANNER_REVMOB_CLICKED_LABEL = "RevMob clicks";
    /**
     * Action for full-screen ads; its labels repeat "full screen" or name the format, so each
     * label reads on its own in reports.
     */
    private static final String ADVERTISING_FULL_SCREEN_ACTION = "Full screen";
    private static final String ADVERTISING_FULL_APPFLOOD_PRINTED_LABEL = "AppFlood full screen prints";
    private static final String ADVERTISING_FULL_APPFLOOD_MORE_GAMES_PRINTED_LABEL = "AppFlood more games prints";
    private static final String ADVERTISING_FULL_MOPUB_INTERSTITIAL_PRINTED_LABEL = "Mopub interstitial prints";
    private static final String ADVERTISING_FULL_REVMOB_PRINTED_LABEL = "RevMob full screen prints";
    private static final String ADVERTISING_FULL_REVMOB_CLICKED_LABEL = "RevMob full screen clicks";
    /**
     * Public, unlike the other actions, so other classes can build events under the same ringtone
     * action.
     */
    public static final String ADVERTISING_RINGTONE_ACTION = "Ringtone";
    private static final String ADVERTISING_RINGTONE_TONESHUB_CLICKED_LABEL = "Toneshub clicked";
    private static final String ADVERTISING_RINGTONE_RINGTONEMATCHER_CLICKED_LABEL = "Ringtonematcher clicked";
    public static final String ADVERTISING_RINGTONE_PRINTS_SAME_QUERY_LABEL = "Prints equal query";
    public static final String ADVERTISING_RINGTONE_PRINTS_SAME_FIRST_RESULT_LABEL = "Prints equal first result";

    /**
     * Sends Advertising / Banner / this network's prints label; each banner method below differs
     * from it only in the label it passes.
     */
    public static void appFloodBannerPrinted() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_BANNER_ACTION, ADVERTISING_BANNER_APPFLOOD_PRINTED_LABEL, null);
    }

    public static void appFloodBannerClicked() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_BANNER_ACTION, ADVERTISING_BANNER_APPFLOOD_CLICKED_LABEL, null);
    }

    public static void mopubBannerPrinted() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_BANNER_ACTION, ADVERTISING_BANNER_MOPUB_PRINTED_LABEL, null);
    }

    public static void mopubBannerClicked() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_BANNER_ACTION, ADVERTISING_BANNER_MOPUB_CLICKED_LABEL, null);
    }

    public static void revMobBannerPrinted() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_BANNER_ACTION, ADVERTISING_BANNER_REVMOB_PRINTED_LABEL, null);
    }

    public static void revMobBannerClicked() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_BANNER_ACTION, ADVERTISING_BANNER_REVMOB_CLICKED_LABEL, null);
    }

    /**
     * Uses the same banner action as the general methods but with the empty-search-screen labels,
     * so these events never add to the general banner counts.
     */
    public static void mopubEmptySearchScreenBannerPrinted() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_BANNER_ACTION, ADVERTISING_BANNER_MOPUB_EMPTY_SEARCH_SCREEN_PRINTED_LABEL, null);
    }

    public static void mopubEmptySearchScreenBannerClicked() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_BANNER_ACTION, ADVERTISING_BANNER_MOPUB_EMPTY_SEARCH_SCREEN_CLICKED_LABEL, null);
    }

    /**
     * Full-screen methods follow the same pattern with the "Full screen" action; showing an ad and
     * clicking it are two separate calls.
     */
    public static void appFloodFullScreenPrinted() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_FULL_SCREEN_ACTION, ADVERTISING_FULL_APPFLOOD_PRINTED_LABEL, null);
    }

    public static void appFloodMoreGamesPrinted() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_FULL_SCREEN_ACTION, ADVERTISING_FULL_APPFLOOD_MORE_GAMES_PRINTED_LABEL, null);
    }

    public static void mopubInterstitialPrinted() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_FULL_SCREEN_ACTION, ADVERTISING_FULL_MOPUB_INTERSTITIAL_PRINTED_LABEL, null);
    }

    public static void revMobFullScreenPrinted() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_FULL_SCREEN_ACTION, ADVERTISING_FULL_REVMOB_PRINTED_LABEL, null);
    }

    public static void revMobFullScreenClicked() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_FULL_SCREEN_ACTION, ADVERTISING_FULL_REVMOB_CLICKED_LABEL, null);
    }

    /**
     * Ringtone events record clicks only; the two methods differ solely in the label.
     */
    public static void ringToneMatcherClicked() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_RINGTONE_ACTION, ADVERTISING_RINGTONE_RINGTONEMATCHER_CLICKED_LABEL, null);
    }

    public static void tonesHubClicked() {
        EasyTracker.getTracker().sendEvent(ADVERTISING, ADVERTISING_RINGTONE_ACTION, ADVERTISING_RINGTONE_TONESHUB_CLICKED_LABEL, null);
    }
}

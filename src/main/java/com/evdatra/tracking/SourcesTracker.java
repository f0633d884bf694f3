/*
 * Reports which search engine songs come from, in two ways. As an Observer of the app's downloads
 * manager, it sends one event per download that reaches FINISHED. Its static methods send one
 * event each time a search runs, results from a given engine are shown, or nothing is found. All
 * events use category "Source"; downloads use action "Downloads" and results use action "Results",
 * with the engine name as the label. The observer part works only once an instance is constructed,
 * since the constructor registers it; the static methods need no instance.
 */
package com.evdatra.tracking;

import com.google.analytics.tracking.android.EasyTracker;
import com.evdatra.downloads.DownloadStatus;
import com.evdatra.downloads.DownloadStatusEnum;
import com.evdatra.main.BaseApp;
import com.evdatra.songs.SongData;

import java.util.Observable;
import java.util.Observer;

public class SourcesTracker implements Observer {
    private static final String SOURCE = "Source";
    /**
     * Download labels, one per engine in the switch below. The DDAU engine is labelled "Dda" here
     * but "Ddau" under Results, so the two actions do not share that label.
     */
    private static final String SOURCE_DOWNLOADS = "Downloads";
    private static final String SOURCE_DOWNLOADS_GVS = "Gvs";
    private static final String SOURCE_DOWNLOADS_DDA = "Dda";
    private static final String SOURCE_DOWNLOADS_MPSK = "Mpsk";
    private static final String SOURCE_DOWNLOADS_EXFM = "Exfm";
    private static final String SOURCE_DOWNLOADS_XMI = "Xmi";
    private static final String SOURCE_DOWNLOADS_SS = "Ss";
    private static final String SOURCE_DOWNLOADS_SGU = "Sgu";
    private static final String SOURCE_DOWNLOADS_NUR = "Nur";
    private static final String SOURCE_RESULTS = "Results";
    /**
     * Sent once per call to searchExecuted, apart from the per-engine result labels below.
     */
    private static final String SOURCE_RESULTS_TOTAL = "Total";
    private static final String SOURCE_RESULTS_DDA = "Ddau";
    private static final String SOURCE_RESULTS_MPSK = "Mpsk";
    private static final String SOURCE_RESULTS_GVS = "Gvs";
    private static final String SOURCE_RESULTS_EXFM = "Exfm";
    private static final String SOURCE_RESULTS_XMI = "Xmi";
    private static final String SOURCE_RESULTS_SS = "Ss";
    private static final String SOURCE_RESULTS_SGU = "Sgu";
    private static final String SOURCE_RESULTS_NUR = "Nur";
    /**
     * Label for a search that found nothing, sent under the same Results action as the engine
     * labels.
     */
    private static final String NO_RESULTS_FOUND = "None";

    /**
     * Registers this instance with the downloads manager, so building one object is enough to
     * start receiving download notifications; each instance built registers on its own.
     */
    public SourcesTracker() {
        BaseApp.getDownloadsManager().addObserver(this);
    }

    //region Download source
    @Override
    public void update(Observable observable, Object data) {
        // Any argument that is not a DownloadStatus, including null, is ignored.
        if (data instanceof DownloadStatus) {
            DownloadStatus ds = (DownloadStatus) data;

            // Only FINISHED sends an event, so other status notifications for the same download
            // send nothing. A null status here would throw NullPointerException.
            if (ds.getStatus().equals(DownloadStatusEnum.FINISHED))
            {
                SongData sd = ds.getSongData();
                // Unlike the preview tracker, this switch includes GVS_SEARCH_ENGINE. A null
                // engine throws NullPointerException, and an engine with no case sends nothing.
                switch (sd.getSearchEngine()) {
                    case GVS_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_DOWNLOADS, SOURCE_DOWNLOADS_GVS, null);
                        break;
                    case DDAU_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_DOWNLOADS, SOURCE_DOWNLOADS_DDA, null);
                        break;
                    case MPSK_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_DOWNLOADS, SOURCE_DOWNLOADS_MPSK, null);
                        break;
                    case EXFM_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_DOWNLOADS, SOURCE_DOWNLOADS_EXFM, null);
                        break;
                    case XMI_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_DOWNLOADS, SOURCE_DOWNLOADS_XMI, null);
                        break;
                    case SS_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_DOWNLOADS, SOURCE_DOWNLOADS_SS, null);
                        break;
                    case SGU_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_DOWNLOADS, SOURCE_DOWNLOADS_SGU, null);
                        break;
                    case NUR_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_DOWNLOADS, SOURCE_DOWNLOADS_NUR, null);
                        break;
                }
            }
        }
    }

    //endregion

    //region Results search source

    public static void searchExecuted() {
        // Each call sends one Results / Total event; each per-engine method below sends one event
        // with that engine's label, so totals and per-engine counts come from separate calls.
        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_RESULTS, SOURCE_RESULTS_TOTAL, null);
    }

    public static void ddaResultsShown() {
        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_RESULTS, SOURCE_RESULTS_DDA, null);
    }

    public static void mpskResultsShown() {
        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_RESULTS, SOURCE_RESULTS_MPSK, null);
    }

    public static void gvsResultsShown() {
        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_RESULTS, SOURCE_RESULTS_GVS, null);
    }

    public static void exfmResultsShown() {
        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_RESULTS, SOURCE_RESULTS_EXFM, null);
    }

    public static void xmiResultsShown() {
        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_RESULTS, SOURCE_RESULTS_XMI, null);
    }

    public static void ssResultsShown() {
        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_RESULTS, SOURCE_RESULTS_SS, null);
    }

    public static void sguResultsShown() {
        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_RESULTS, SOURCE_RESULTS_SGU, null);
    }

    public static void nurResultsShown() {
        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_RESULTS, SOURCE_RESULTS_NUR, null);
    }

    /**
     * Uses the "None" label under Results, kept separate from the engine labels.
     */
    public static void noResultsFound() {
        EasyTracker.getTracker().sendEvent(SOURCE, SOURCE_RESULTS, NO_RESULTS_FOUND, null);
    }

    //endregion
}

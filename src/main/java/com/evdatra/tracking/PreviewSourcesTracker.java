/*
 * Observes preview outcomes and sends one Google Analytics event per successful or failed preview,
 * labelled with the song's search engine. Because it implements java.util.Observer, it sends
 * nothing until an Observable that passes PreviewStatus objects registers it; any other argument
 * type is ignored. The success and error checks run one after the other on the same status, so a
 * status with both flags true sends two events. All events use category "Source" and action
 * "Previews"; only the label changes.
 */
package com.evdatra.tracking;

import com.google.analytics.tracking.android.EasyTracker;
import com.evdatra.preview.PreviewStatus;
import com.evdatra.songs.SongData;

import java.util.Observable;
import java.util.Observer;

public class PreviewSourcesTracker implements Observer {
    private static final String SOURCE = "Source";
    private static final String PREVIEWS = "Previews";
    /**
     * Success labels, one per engine handled in the switch below; the matching error labels
     * follow.
     */
    private static final String PREVIEWS_DDAU_OK = "Ddau OK";
    private static final String PREVIEWS_MPSK_OK = "Mpsk OK";
    private static final String PREVIEWS_EXFM_OK = "Exfm OK";
    private static final String PREVIEWS_XMI_OK = "Xmi OK";
    private static final String PREVIEWS_SS_OK = "Ss OK";
    private static final String PREVIEWS_SGU_OK = "Sgu OK";
    private static final String PREVIEWS_NUR_OK = "Nur OK";
    private static final String PREVIEWS_DDAU_ERROR = "Ddau Error";
    private static final String PREVIEWS_MPSK_ERROR = "Mpsk Error";
    private static final String PREVIEWS_EXFM_ERROR = "Exfm Error";
    private static final String PREVIEWS_XMI_ERROR = "Xmi Error";
    private static final String PREVIEWS_SS_ERROR = "Ss Error";
    private static final String PREVIEWS_SGU_ERROR = "Sgu Error";
    private static final String PREVIEWS_NUR_ERROR = "Nur Error";

    @Override
    public void update(Observable observable, Object data) {
        // instanceof is false for null, so a null argument is dropped here as well.
        if (data instanceof PreviewStatus) {
            PreviewStatus ps = (PreviewStatus) data;

            // getRight() can be null; testing it before reading the value avoids a
            // NullPointerException from unboxing, and null counts as not successful.
            if (ps != null && ps.getRight() != null && ps.getRight()) {
                SongData sd = ps.getSongData();
                // Switching on a null engine throws NullPointerException. An engine with no case,
                // such as GVS_SEARCH_ENGINE, sends no preview event.
                switch (sd.getSearchEngine()) {
                    case DDAU_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_DDAU_OK, null);
                        break;
                    case MPSK_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_MPSK_OK, null);
                        break;
                    case EXFM_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_EXFM_OK, null);
                        break;
                    case XMI_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_XMI_OK, null);
                        break;
                    case SS_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_SS_OK, null);
                        break;
                    case SGU_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_SGU_OK, null);
                        break;
                    case NUR_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_NUR_OK, null);
                        break;
                }
            }

            // This is not an else: it runs independently of the success check, with the same null
            // handling for getError().
            if (ps != null && ps.getError() != null && ps.getError()) {
                SongData sd = ps.getSongData();
                // The cases mirror the success switch, so an engine added there needs a matching
                // case here to keep the OK and Error labels paired.
                switch (sd.getSearchEngine()) {
                    case DDAU_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_DDAU_ERROR, null);
                        break;
                    case MPSK_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_MPSK_ERROR, null);
                        break;
                    case EXFM_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_EXFM_ERROR, null);
                        break;
                    case XMI_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_XMI_ERROR, null);
                        break;
                    case SS_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_SS_ERROR, null);
                        break;
                    case SGU_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_SGU_ERROR, null);
                        break;
                    case NUR_SEARCH_ENGINE:
                        EasyTracker.getTracker().sendEvent(SOURCE, PREVIEWS, PREVIEWS_NUR_ERROR, null);
                        break;
                }
            }
        }
    }
}

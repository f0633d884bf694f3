/*
 * Sends one Google Analytics event per toolbar button press, with category "Toolbar", an action
 * naming the button and the label "Clicks".
 */
package com.evdatra.tracking;

import com.google.analytics.tracking.android.EasyTracker;

public class ToolbarTracker {
    private static final String TOOLBAR = "Toolbar";
    private static final String TOOLBAR_BACK_ACTION = "Back";
    /**
     * Every button shares the label "Clicks", so only the action tells the buttons apart in
     * reports.
     */
    private static final String TOOLBAR_BACK_BUTTON_LABEL = "Clicks";
    private static final String TOOLBAR_HOME_ACTION = "Home";
    private static final String TOOLBAR_HOME_BUTTON_LABEL = "Clicks";
    private static final String TOOLBAR_NEW_FOLDER_ACTION = "New Folder";
    private static final String TOOLBAR_NEW_FOLDER_BUTTON_LABEL = "Clicks";
    private static final String TOOLBAR_EMPTY_LIST_ACTION = "Empty playlist";
    private static final String TOOLBAR_EMPTY_LIST_BUTTON_LABEL = "Clicks";
    private static final String TOOLBAR_SHUFFLE_LIST_ACTION = "Shuffle playlist";
    private static final String TOOLBAR_SHUFFLE_LIST_BUTTON_LABEL = "Clicks";

    /**
     * Each method sends exactly one event per call and keeps no state, so two calls record two
     * clicks.
     */
    public static void backClicked() {
        EasyTracker.getTracker().sendEvent(TOOLBAR, TOOLBAR_BACK_ACTION, TOOLBAR_BACK_BUTTON_LABEL, null);
    }

    public static void homeClicked() {
        EasyTracker.getTracker().sendEvent(TOOLBAR, TOOLBAR_HOME_ACTION, TOOLBAR_HOME_BUTTON_LABEL, null);
    }

    public static void newFolderClicked() {
        EasyTracker.getTracker().sendEvent(TOOLBAR, TOOLBAR_NEW_FOLDER_ACTION, TOOLBAR_NEW_FOLDER_BUTTON_LABEL, null);
    }

    public static void emptyListClicked() {
        EasyTracker.getTracker().sendEvent(TOOLBAR, TOOLBAR_EMPTY_LIST_ACTION, TOOLBAR_EMPTY_LIST_BUTTON_LABEL, null);
    }

    public static void shufflePlaylistClicked() {
        EasyTracker.getTracker().sendEvent(TOOLBAR, TOOLBAR_SHUFFLE_LIST_ACTION, TOOLBAR_SHUFFLE_LIST_BUTTON_LABEL, null);
    }
}

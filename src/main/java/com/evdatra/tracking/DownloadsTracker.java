/*
 * Turns a selection from the downloads screen's song or folder popup menu into one Google
 * Analytics event by matching the chosen MenuItem's resource id against the known menu entries.
 * Every event uses the "Downloads" category. The action tells whether the song menu or the folder
 * menu was used, and the label names the operation. The class holds no state; callers pass the
 * clicked item.
 */
package com.evdatra.tracking;

import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.evdatra.R;

public class DownloadsTracker {
    /**
     * Category for every event this class sends.
     */
    private static final String DOWNLOADS = "Downloads";
    private static final String SONG_CONTEXT_MENU = "Song context menu";
    /**
     * The song and folder labels reuse the same words (Delete, Move, Rename), so reports must
     * split them by the action, which is either the song or the folder context menu name.
     */
    private static final String SONG_CONTEXT_MENU_DELETE = "Delete";
    private static final String SONG_CONTEXT_MENU_MOVE = "Move";
    private static final String SONG_CONTEXT_MENU_SHARE = "Share";
    private static final String SONG_CONTEXT_MENU_RENAME = "Rename";
    private static final String SONG_CONTEXT_MENU_SET_AS_RINGTONE = "Set as ringtone";
    private static final String SONG_CONTEXT_MENU_DOWNLOAD_RINGTONE = "Download ringtone";
    private static final String SONG_CONTEXT_MENU_ADD_TO_PLAYLIST = "Add song playlist";
    private static final String FOLDER_CONTEXT_MENU = "Folder context menu";
    private static final String FOLDER_CONTEXT_MENU_DELETE = "Delete";
    private static final String FOLDER_CONTEXT_MENU_MOVE = "Move";
    private static final String FOLDER_CONTEXT_MENU_RENAME = "Rename";
    private static final String FOLDER_CONTEXT_MENU_ADD_TO_PLAYLIST = "Add songs to playlist";

    /**
     * Checks the id against each song entry and then each folder entry, stopping at the first
     * match. An id that matches none sends nothing, and a null item throws NullPointerException on
     * getItemId(). For example, choosing the folder rename entry fails every earlier comparison
     * and then sends Downloads / Folder context menu / Rename.
     */
    public static void track(MenuItem item) {
        if (item.getItemId() == R.id.downloads_popup_menu_delete_song)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, SONG_CONTEXT_MENU, SONG_CONTEXT_MENU_DELETE, null);
        else if (item.getItemId() == R.id.downloads_popup_menu_move_song)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, SONG_CONTEXT_MENU, SONG_CONTEXT_MENU_MOVE, null);
        else if (item.getItemId() == R.id.downloads_popup_menu_share_song)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, SONG_CONTEXT_MENU, SONG_CONTEXT_MENU_SHARE, null);
        else if (item.getItemId() == R.id.downloads_popup_menu_rename_song)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, SONG_CONTEXT_MENU, SONG_CONTEXT_MENU_RENAME, null);
        else if (item.getItemId() == R.id.downloads_popup_menu_set_ringtone)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, SONG_CONTEXT_MENU, SONG_CONTEXT_MENU_SET_AS_RINGTONE, null);
        else if (item.getItemId() == R.id.downloads_popup_menu_download_ringtone)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, SONG_CONTEXT_MENU, SONG_CONTEXT_MENU_DOWNLOAD_RINGTONE, null);
        else if (item.getItemId() == R.id.downloads_popup_menu_add_song_playlist)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, SONG_CONTEXT_MENU, SONG_CONTEXT_MENU_ADD_TO_PLAYLIST, null);
        else if (item.getItemId() == R.id.downloads_popup_menu_delete_folder)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, FOLDER_CONTEXT_MENU, FOLDER_CONTEXT_MENU_DELETE, null);
        else if (item.getItemId() == R.id.downloads_popup_menu_add_songs_playlist)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, FOLDER_CONTEXT_MENU, FOLDER_CONTEXT_MENU_ADD_TO_PLAYLIST, null);
        else if (item.getItemId() == R.id.downloads_popup_menu_move_folder)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, FOLDER_CONTEXT_MENU, FOLDER_CONTEXT_MENU_MOVE, null);
        else if (item.getItemId() == R.id.downloads_popup_menu_rename_folder)
            EasyTracker.getTracker().sendEvent(DOWNLOADS, FOLDER_CONTEXT_MENU, FOLDER_CONTEXT_MENU_RENAME, null);
    }
}

package com.evdatra.select_folder;

import android.content.Context;

import com.evdatra.downloads.DownloadsAdapter;

import java.io.File;

/**
 * List adapter for the folder picker of the move screen: the downloads browser's rows, with the
 * folders sorted by name and alternating row colours.
 */
public class SelectFolderAdapter extends DownloadsAdapter {

	public SelectFolderAdapter(Context context, int layoutResourceId, File[] data) {
		super(context, layoutResourceId, data);
	}
}

package com.evdatra.change_root_folder;

import android.content.Context;

import com.evdatra.downloads.DownloadsAdapter;

import java.io.File;

/**
 * List adapter for the folder picker of the change root folder screen: the downloads browser's rows, with the
 * folders sorted by name and alternating row colours.
 */
public class ChangeRootFolderAdapter extends DownloadsAdapter {

	public ChangeRootFolderAdapter(Context context, int layoutResourceId, File[] data) {
		super(context, layoutResourceId, data);
	}
}

/*
 * Feeds a list view with one row per File, showing its name and a folder or music icon. The
 * constructor sorts the array in place with DownloadsFileComparator so that folders come first,
 * and getView reads each row by position from that sorted array. Rows are recycled through a
 * DownloadsHolder kept in the view tag, and row backgrounds alternate between light grey and
 * white.
 */
package com.evdatra.downloads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatra.R;
import com.evdatra.main.BaseApp;

import java.io.File;
import java.util.Arrays;

public class DownloadsAdapter extends ArrayAdapter<File> {

	Context context;
	int layoutResourceId;
	File data[] = null;

	public DownloadsAdapter(Context context, int layoutResourceId,
			File[] data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;

		// Sorts the caller's array itself, not a copy, so positions in getView follow the sorted
		// order.
		Arrays.sort(data, new DownloadsFileComparator());
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		DownloadsHolder holder = null;
		File item = data[position];
		MediaMetadataRetriever mediaMetadata = new MediaMetadataRetriever();

		if (row == null) {
			// The context is cast to Activity here, so the adapter must be built with an Activity
			// context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new DownloadsHolder();
			holder.imgIcon = (ImageView) row
					.findViewById(R.id.downloads_listview_rowimage1);
			holder.txtSong = (TextView) row
					.findViewById(R.id.downloads_listview_rowtext1);
		} else {
			holder = (DownloadsHolder) row.getTag();
		}

		if (item.isDirectory()) {
			holder.txtSong.setText(item.getName());
			holder.imgIcon.setImageResource(R.drawable.ic_downloads_folder_open);
		} else {
			holder.txtSong.setText(item.getName());
			holder.imgIcon.setImageResource(R.drawable.ic_downloads_music);
		}
		holder.itemFile = item;
		row.setTag(holder);

		// Even positions such as 0, 2 and 4 get light grey and odd ones get white, so the striping
		// follows the position rather than the recycled view.
		if (position % 2 == 0)
			row.setBackgroundColor(BaseApp.getAppContext().getResources()
					.getColor(R.color.light_grey));
		else
			row.setBackgroundColor(Color.WHITE);

		// The retriever holds native resources until it is released.
		try {
			// Any exception from release is swallowed so that the row is still returned.
			mediaMetadata.release();
		} catch (Exception e) {
		}

		return row;
	}

	static class DownloadsHolder {
		ImageView imgIcon;
		TextView txtSong;
		/**
		 * The file shown in the row, so code holding the row's tag can tell which entry it stands
		 * for.
		 */
		File itemFile;
	}

}

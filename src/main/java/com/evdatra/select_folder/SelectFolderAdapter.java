package com.evdatra.select_folder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatra.R;
import com.evdatra.downloads.DownloadsFileComparator;
import com.evdatra.main.BaseApp;

import java.io.File;
import java.util.Arrays;

/**
 * List adapter for the folder picker of the move screen, showing the folders by name with
 * alternating row colours.
 */
public class SelectFolderAdapter extends ArrayAdapter<File> {

	Context context;
	int layoutResourceId;
	File data[] = null;

	public SelectFolderAdapter(Context context, int layoutResourceId,
			File[] data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;

		// Sorts the caller's array in place, so the activity's array, the superclass and this
		// adapter all see the same order and a list position indexes any of them.
		Arrays.sort(data, new DownloadsFileComparator());
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SelectFolderHolder holder = null;
		File item = data[position];

		// A new row gets a fresh holder. A recycled row reuses the holder stored as its tag below.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new SelectFolderHolder();
			holder.imgIcon = (ImageView) row
					.findViewById(R.id.select_folder_listview_rowimage1);
			holder.txtFolder = (TextView) row
					.findViewById(R.id.select_folder_listview_rowtext1);
			row.setTag(holder);
		} else {
			holder = (SelectFolderHolder) row.getTag();
		}

		holder.txtFolder.setText(item.getName());
		holder.imgIcon.setImageResource(R.drawable.ic_downloads_folder_open);

		// Even positions are light grey and odd ones white. Both branches set a colour so recycled
		// rows never keep a stale one.
		if (position % 2 == 0)
			row.setBackgroundColor(BaseApp.getAppContext().getResources()
					.getColor(R.color.light_grey));
		else
			row.setBackgroundColor(Color.WHITE);

		return row;
	}

	static class SelectFolderHolder {
		ImageView imgIcon;
		TextView txtFolder;
	}

}

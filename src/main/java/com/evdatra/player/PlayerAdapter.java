package com.evdatra.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdatra.R;
import com.evdatra.main.BaseApp;

import java.io.File;

/**
 * List adapter for the player's playlist, in playlist order, with the current song's row marked
 * by a light grey background.
 */
public class PlayerAdapter extends ArrayAdapter<File> {

	Context context;
	int layoutResourceId;
	File data[] = null;
	/**
	 * Position of the current song; -1 while no song is marked.
	 */
	int selectedPosition = -1;

	public PlayerAdapter(Context context, int layoutResourceId,
			File[] data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		// Not sorted: the positions are the playlist's, which the player plays by index.
		this.data = data;
	}

	/**
	 * Marks the row of the current song and redraws the list.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		PlayerHolder holder = null;
		File item = data[position];

		// A new row gets a fresh holder. A recycled row reuses the holder stored as its tag below.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new PlayerHolder();
			holder.txtSong = (TextView) row
					.findViewById(R.id.player_listview_rowtext1);
			row.setTag(holder);
		} else {
			holder = (PlayerHolder) row.getTag();
		}

		holder.txtSong.setText(item.getName());

		// Both branches set a colour so recycled rows never keep a stale one.
		if (position == selectedPosition)
			row.setBackgroundColor(BaseApp.getAppContext().getResources()
					.getColor(R.color.light_grey));
		else
			row.setBackgroundColor(Color.WHITE);

		return row;
	}

	static class PlayerHolder {
		TextView txtSong;
	}

}

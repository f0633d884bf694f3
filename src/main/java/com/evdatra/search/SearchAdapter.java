/*
 * Binds a list of SongData search results to list rows, showing each song's name, a source line
 * and an icon, with alternating row backgrounds. The same list object is passed to ArrayAdapter
 * and kept in the data field, so updateData replaces its contents in place and then asks the list
 * view to redraw. getView reuses recycled rows through a SearchHolder kept in the row tag, so
 * child views are looked up only when a row is first inflated.
 */
package com.evdatra.search;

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
import com.evdatra.main.BaseApp;
import com.evdatra.songs.SongData;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchAdapter extends ArrayAdapter<SongData>
{

    Context context;
    int layoutResourceId;
    /**
     * The same list instance given to the superclass, which reads its count and items from it; it
     * must be changed in place, not reassigned, or the two would disagree.
     */
    ArrayList<SongData> data = null;

    public SearchAdapter(Context context, int layoutResourceId, ArrayList<SongData> data)
    { 
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    
    public int size() {
        return data != null ? data.size() : 0;
    }
    
    /**
     * Clears and refills the shared list so the superclass sees the new items, then triggers a
     * redraw.
     */
    public void updateData(SongData[] newData) {
    	data.clear();    	
    	data.addAll(Arrays.asList(newData));
    	notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	View row = convertView;
        SearchHolder holder = null;
        
        SongData searchData = data.get(position);
       
        if(row == null)
        {
            // The context must be an Activity; any other context type fails this cast.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
           
            holder = new SearchHolder();
            
            holder.icon = (ImageView)row.findViewById(R.id.search_listview_rowimage1);
            holder.txtSong = (TextView)row.findViewById(R.id.search_listview_rowtext1);
            holder.sourceSong = (TextView)row.findViewById(R.id.search_listview_rowtext2);
           
            row.setTag(holder);
        }
        else
        {
            holder = (SearchHolder)row.getTag();
        }

        holder.txtSong.setText(searchData.getSongName());
        holder.sourceSong.setText(BaseApp.getAppContext().getResources().getString(R.string.search_source) + " "+ searchData.getSource());
        // Only an id of exactly "ringtone" gets the ringtone icon; a null id falls through to the
        // music icon.
        if (searchData.getSongId() != null && searchData.getSongId().equals("ringtone")) {
        	holder.icon.setImageResource(R.drawable.ic_search_ringtone);
        } else {
        	holder.icon.setImageResource(R.drawable.ic_search_music);
        }
        
        // Even positions (0, 2, 4) are light grey and odd ones white; recycled rows are reset each
        // time, so no stale color carries over.
        if (position % 2 == 0) {
        	row.setBackgroundColor(BaseApp.getAppContext().getResources().getColor(R.color.light_grey));
        } else {
        	row.setBackgroundColor(Color.WHITE);
        }
       
        return row;
    }
    
    static class SearchHolder 
    {
        ImageView icon;
        TextView txtSong;
        TextView sourceSong;
    }
}

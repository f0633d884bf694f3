package com.evdatra.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.evdatra.R;
import com.evdatra.error.ErrorManager;
import com.evdatra.main.BaseApp;
import com.evdatra.main.interfaces.Configurable;
import com.evdatra.tracking.ToolbarTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PlayerFragment extends SherlockListFragment implements Observer,MediaPlayer.OnCompletionListener,SeekBar.OnSeekBarChangeListener,Configurable{

	private PlayerAdapter adapter;

	private Button emptyListButton;
	private Button shuffleButton;
	private ImageButton nextButton;
	private ImageButton previousButton;
	private ImageButton playPauseButton;
	private SeekBar progressSeekBar;
	private TextView currentDurationTextView;
	private TextView totalDurationTextView;

	private List<PlayerStatus> playerStatusList = new ArrayList<PlayerStatus>();

	private boolean fragmentActivityCreated = false;

	public PlayerFragment(){
		BaseApp.getPlayerManager().addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {

		if(data instanceof PlayerStatus){

			if(!fragmentActivityCreated) //Wait for activity create
				playerStatusList.add((PlayerStatus) data);
			else
				updateStatus(observable, data);

		}else
			updateStatus(observable, data);
	}

	public void updateStatus(Observable observable, Object data){

		if(data instanceof PlayerStatus){

			PlayerStatus ps = (PlayerStatus) data;
			if(ps != null && ps.getPlaying() != null && ps.getPlaying())
			{
				playPauseButton.setImageResource(R.drawable.ic_player_btn_pause);
				getListView().setSelection(ps.getCurrentSong());
			}
			if((ps != null && ps.getPaused() != null && ps.getPaused()) || (ps.getStopped() != null && ps.getStopped())){
				playPauseButton.setImageResource(R.drawable.ic_player_btn_play);
			}
			if(ps != null && ps.getPlayListChanged() != null && ps.getPlayListChanged()){
				File[] playList = ps.getPlayList();
				adapter = new PlayerAdapter(this.getActivity(),R.layout.player_listview_row,playList);

				if(ps.getCurrentSong() != null && ps.getCurrentSong() >= 0)
					this.adapter.setSelectedPosition(ps.getCurrentSong());
				this.setListAdapter(adapter);

				//Check current playlist size
				if(playList.length == 0)
				{
					this.emptyListButton.setEnabled(false);
					this.shuffleButton.setEnabled(false);
				}
				else
				{
					this.emptyListButton.setEnabled(true);
					this.shuffleButton.setEnabled(true);
				}
				if(ps.getCurrentSong() != null && ps.getCurrentSong() != -1)
					getListView().setSelection(ps.getCurrentSong());
			}
			if(ps != null && ps.getUpdatedPlayingProgress() != null && ps.getUpdatedPlayingProgress()){
				totalDurationTextView.setText(ps.getTotalDuration());
				currentDurationTextView.setText(ps.getCurrentDuration());
				this.progressSeekBar.setProgress(ps.getProgress());
			}
			if(ps != null && ps.getCurrentSongChanged() != null && ps.getCurrentSongChanged()){

				if(this.adapter != null && ps.getCurrentSong() != null && ps.getCurrentSong() >= 0){
					this.adapter.setSelectedPosition(ps.getCurrentSong());
					this.setSelection(ps.getCurrentSong());
				}
			}
			if(ps != null && ps.getError() != null && ps.getError()){
				ErrorManager.showUnrecoberableError(getActivity());
			}
		}
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);

    	View layoutView = inflater.inflate(R.layout.player_layout, container, false);

    	this.emptyListButton = (Button) layoutView.findViewById(R.id.player_empty_playlist_button1);
    	this.shuffleButton = (Button) layoutView.findViewById(R.id.player_shuffle_button1);
    	this.nextButton = (ImageButton) layoutView.findViewById(R.id.player_next_button);
    	this.previousButton = (ImageButton) layoutView.findViewById(R.id.player_previous_button);
    	this.playPauseButton = (ImageButton) layoutView.findViewById(R.id.player_play_button);
    	this.progressSeekBar = (SeekBar) layoutView.findViewById(R.id.player_song_seekBar);
    	this.currentDurationTextView = (TextView) layoutView.findViewById(R.id.player_current_duration_textview);
    	this.totalDurationTextView = (TextView) layoutView.findViewById(R.id.player_total_duration_textview);

    	this.progressSeekBar.setOnSeekBarChangeListener(this);

    	registerEvents();

    	return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    	//Enable player events after activity created
    	BaseApp.getPlayerManager().getMediaPlayer().setOnCompletionListener(this);

    	//Notify player events waited until activity creation
    	if(playerStatusList.size() > 0)
    	{
    		for (int i=0; i< playerStatusList.size(); i++) {
    			updateStatus(null,playerStatusList.get(i));
			}
    		playerStatusList.clear();
    	}

    	fragmentActivityCreated = true;

    	//Initialize views
    	if(BaseApp.getPlayerManager().isPlaying())
    		this.playPauseButton.setImageResource(R.drawable.ic_player_btn_pause);
    	else
    		this.playPauseButton.setImageResource(R.drawable.ic_player_btn_play);

    	if(BaseApp.getPlayerManager().getPlayListSize() > 0){
         	this.emptyListButton.setEnabled(true);
        	this.shuffleButton.setEnabled(true);
    	}
		else
		{
			this.emptyListButton.setEnabled(false);
			this.shuffleButton.setEnabled(false);
		}
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	fragmentActivityCreated = false;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	BaseApp.getPlayerManager().releaseResources();
    	BaseApp.getPlayerManager().deleteObserver(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);

    	BaseApp.getPlayerManager().playSong(position);

    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		BaseApp.getPlayerManager().stopNotifySongProgress();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		BaseApp.getPlayerManager().updateProgress(progressSeekBar.getProgress());
	}

    /**
     * Play next song when current song ends
     * */
    @Override
    public void onCompletion(MediaPlayer mp) {
    	BaseApp.getPlayerManager().playNextSong();
    }

    private void registerEvents(){

   		this.emptyListButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseApp.getPlayerManager().emptyPlayList();
		    	ToolbarTracker.emptyListClicked();
			}
		});

    	this.shuffleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseApp.getPlayerManager().shufflePlaylist();
		    	ToolbarTracker.shufflePlaylistClicked();
			}
		});

	    this.nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseApp.getPlayerManager().playNextSong();
			}
		});

	    this.previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseApp.getPlayerManager().playPreviousSong();
			}
		});

	    this.playPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlayerManager pm = BaseApp.getPlayerManager();

				if(pm.getPlayListSize() > 0){
					if(pm.getCurrentSong() < 0)
						pm.playSong(0);
					else{
						if(pm.isPlaying())
							pm.pauseCurrentSong();
						else
							pm.resumeCurrentSong();
					}
				}
			}
		});
    }


	@Override
	public void configurationLoaded() {
	}
}

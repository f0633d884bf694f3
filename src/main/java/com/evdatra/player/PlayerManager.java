package com.evdatra.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.evdatra.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

public class PlayerManager  extends Observable implements Observer {
 
	private MediaPlayer mp;	
	private int currentSong = -1;
	private ArrayList<File> playList = new ArrayList<File>();
	private Handler mHandler = new Handler();
	
	public PlayerManager (){
		mp = new MediaPlayer();
	}
	
	public int getCurrentSong() {
		return currentSong;
	}
	
	public int getPlayListSize() {
		return playList.size();
	}
	
	public MediaPlayer getMediaPlayer() {
		return mp;
	}

	@Override
	public void update(Observable observable, Object data) {
	
	 
	}
	
	public void playSong(int index) {

		if(index >= 0 && index < this.playList.size()) {
			PlayerStatus ps = null;
			try {
				this.resetPlayer();
				
				File song = new File(playList.get(index).getAbsolutePath());
				// The player keeps its own copy of the descriptor, so the stream is closed once it
				// has been set.
				FileInputStream songStream = new FileInputStream(song);
				try {
					mp.setDataSource(songStream.getFD());
				} finally {
					songStream.close();
				}
				mp.prepare();
				mp.start();
				this.notifyProgress();
				
				currentSong = index;
				ps = new PlayerStatus().setPlaying(true).setCurrentSongChanged(true).setCurrentSong(index);
				
			} catch (Exception e) {
				Log.e("PlayerManager:playSong", e.toString());
				this.resetPlayer();
				ps = new PlayerStatus().setError(true);
			}
			
			this.setChanged();
			this.notifyObservers(ps);
			
		}else
			Log.e("PlayerManager:playSong", "Invalid song reference");
	}
	
	/**
	 * Reset player state to needed to call mp.setDataSource again 
	 * */
	private void resetPlayer()
	{
		this.stopNotifySongProgress();
		this.resetProgress();
		
		if(mp.isPlaying())
			mp.stop();
		
		currentSong = -1;
		
		mp.reset();
	}
	
	public void releaseResources()
	{
		this.emptyPlayList();
		this.resetPlayer();
		mp.release();
		mp = null;	
	}

	public void allocateResources()
	{
		if(mp == null)
			mp = new MediaPlayer();
	}
	
	private boolean pausedBecausePhoneRinging = false;
	
	public void pauseCurrentSong() {
		
		if(this.isPlaying()){
			mp.pause();
			
			this.stopNotifySongProgress();
			
			PlayerStatus ps = new PlayerStatus().setPaused(true);
			this.setChanged();
			this.notifyObservers(ps);
		}
	}
	
	public void resumeCurrentSong() {
		
		if(!this.isPlaying() && currentSong != -1) {
			
			mp.start();
			this.notifyProgress();
			
			PlayerStatus ps = new PlayerStatus().setPlaying(true).setCurrentSong(currentSong);
			this.setChanged();
			this.notifyObservers(ps);
		}
	}
	
	private void pauseSongPhoneRinging() {
		
		if(this.isPlaying()){
			mp.pause();
			this.pausedBecausePhoneRinging = true;
			this.stopNotifySongProgress();
			
			PlayerStatus ps = new PlayerStatus().setPaused(true);
			this.setChanged();
			this.notifyObservers(ps);
		}
	}
	

	private void resumeSongPhoneRinging() {
		
		if(!this.isPlaying() && currentSong != -1 && pausedBecausePhoneRinging) {
			
			mp.start();
			pausedBecausePhoneRinging = false;
			this.notifyProgress();
			PlayerStatus ps = new PlayerStatus().setPlaying(true).setCurrentSong(currentSong);
			this.setChanged();
			this.notifyObservers(ps);
		}
	}
	
	public Boolean isPlaying(){
		
		if(mp != null && mp.isPlaying())
			return true;
		else
			return false;
	}
	
	/**
	 * Function to play next song
	 * */
	public void playNextSong() {
		//Check if a song is selected
		if(currentSong != -1){
			if(currentSong < (playList.size() - 1)){
				playSong(++currentSong);
				
			}else{
				// play first song
				currentSong = 0;
				playSong(0);
			
			}
			PlayerStatus ps = new PlayerStatus().setCurrentSongChanged(true).setCurrentSong(currentSong);
			this.setChanged();
			this.notifyObservers(ps);
		}
	}

	/**
	 * Function to play previous song
	 * */
	public void playPreviousSong() {
		//Check if a song is selected
		if(currentSong != -1){
			// check if the track currently playing, is played less than 3 seconds, if is it play the previous song in the play list
			if(this.isPlaying() && mp.getCurrentPosition() < 3000) {
				if (currentSong > 0) {
					playSong(--currentSong);
					
				} else {
					// play first song
					currentSong = 0;
					playSong(0);
				}
				
				PlayerStatus ps = new PlayerStatus().setCurrentSongChanged(true).setCurrentSong(currentSong);
				this.setChanged();
				this.notifyObservers(ps);
			}else{
				//Restart progress bar
				this.updateProgress(0);
			}
		}
	}
	
	//Check if immediate play
	public void addSongs(File[] fileArray, boolean playImmediate){	
			
		PlayerStatus ps = null;
		
		//Check if play immediate after add song
		boolean iniciallyEmpty = playList.size() == 0 ? true : false; 
		
		//Calculate not duplicate files
		ArrayList<File> newFileList = new ArrayList<File>();
		for (File file : fileArray)
			if(!playList.contains(file))
				newFileList.add(file);
		
		//Add new files
		playList.addAll(newFileList);
		
		//Update playlist UI
		ps = new PlayerStatus().setPlayListChanged(true).setPlayList(playList.toArray(new File[playList.size()])).setCurrentSong(currentSong);
		this.setChanged();
		this.notifyObservers(ps);
		
		//Initialize player status
		if(playImmediate && iniciallyEmpty && playList.size() > 0)
			playSong(0);
	}
	
	public void addSongPlaying(File file)
	{
		PlayerStatus ps = null;
		
		if(!playList.contains(file)){
			playList.add(file);

			//Update playlist UI
			ps = new PlayerStatus().setPlayListChanged(true).setPlayList(playList.toArray(new File[playList.size()])).setCurrentSong(currentSong);
			this.setChanged();
			this.notifyObservers(ps);
		}
		
		//Find the file in the playlist and play it
		boolean found = false;
		for(int i=0; i < playList.size() && !found; i++) {
			if (file.equals(playList.get(i))) {
				found = true;
				playSong(i);
			}
		}
	}
	
	public void deleteSongs(File[] fileArray)
	{
		boolean currentSongDeleted = false;
		
		//Recalculate current song value after remove
		File currentPlayingSong = null;
		if(currentSong != -1)
			currentPlayingSong = playList.get(currentSong);
		
		int oldSize = playList.size();
		playList.removeAll(Arrays.asList(fileArray));
		
		if(playList.size() != oldSize) //Check if any of the files was deleted
		{
			//Check current song
			if(currentPlayingSong != null)
			{
				this.currentSong = recalculateCurrentSongPosition(currentPlayingSong);
				if(currentSong < 0) //The file currently player was deleted
				{
					resetPlayer();
					currentSongDeleted = true;
				}
			}
			
			//Update playlist UI
			PlayerStatus ps = new PlayerStatus().setPlayListChanged(true).setPlayList(playList.toArray(new File[playList.size()])).setCurrentSong(currentSong);
			
			if(currentSongDeleted)
				ps = ps.setStopped(true);
			
			this.setChanged();
			this.notifyObservers(ps);
		}
	}
	
	public void emptyPlayList()
	{
		PlayerStatus ps = new PlayerStatus();
		
		if(currentSong != -1) //If not stoped
			ps = ps.setStopped(true);
		
		this.resetPlayer();
		currentSong = -1;
		playList.clear();
		
		ps = ps.setPlayListChanged(true).setPlayList(playList.toArray(new File[playList.size()])).setCurrentSong(currentSong);
		this.setChanged();
		this.notifyObservers(ps);	
	}

	public void shufflePlaylist()
	{
		//Dont shuffle if empty
		if(playList.size() > 0)
		{
			File currentPlayingSong = null;
			if(currentSong != -1)
				currentPlayingSong = playList.get(currentSong);
			
			Collections.shuffle(playList);
			
			if(currentPlayingSong != null)
				currentSong = recalculateCurrentSongPosition(currentPlayingSong);
			
			PlayerStatus ps = new PlayerStatus().setPlayListChanged(true).setPlayList(playList.toArray(new File[playList.size()])).setCurrentSong(currentSong);
			this.setChanged();
			this.notifyObservers(ps);
		}
	}
	
	
	public void stopNotifySongProgress()
	{
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
	
	/**
	 * Update timer on seekbar
	 * */
	public void updateProgress(int progress) {
		
		if(currentSong != -1){
		
			//Stop the periodic progress updates
			mHandler.removeCallbacks(mUpdateTimeTask);	
			
			int totalDuration = mp.getDuration();
			int currentPosition = Utils.progressToTimer(progress, totalDuration);
	
			// forward or backward to certain seconds
			mp.seekTo(currentPosition);
			
			this.notifyProgress();
		}
	}
	
	/**
	 * Reset progress bar to initial position
	 * */
	public void resetProgress() {
		
		PlayerStatus ps = new PlayerStatus().setUpdatedPlayingProgress(true).
				setCurrentDuration(Utils.milliSecondsToTimer(0L)).setTotalDuration(Utils.milliSecondsToTimer(0L)).
				setProgress(Utils.getProgressPercentage(0L, 0L));
		this.setChanged();
		this.notifyObservers(ps);
	}

	/**
	 * Periodic progress update task, run on the handler
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		   public void run() {

			   long totalDuration = mp.getDuration();
			   long currentDuration = mp.getCurrentPosition();
	
			   // Updating progress bar
			   PlayerStatus ps = new PlayerStatus().setUpdatedPlayingProgress(true).
					   setCurrentDuration(Utils.milliSecondsToTimer(currentDuration)).setTotalDuration(Utils.milliSecondsToTimer(totalDuration)).
					   setProgress(Utils.getProgressPercentage(currentDuration, totalDuration));
			   PlayerManager.this.setChanged();
			   PlayerManager.this.notifyObservers(ps);
	
			   // Running this task again after 100 milliseconds
			   mHandler.postDelayed(this, 100L);
		   }
	};
	
	private int recalculateCurrentSongPosition(File fileToSearch)
	{
		int newPosOfCurSong = -1;
		boolean found = false;

		for(int i=0; i < playList.size() && !found; i++) {
			if (fileToSearch.equals(playList.get(i))) {
				found = true;
				newPosOfCurSong = i;
			}
		}
		
		return newPosOfCurSong;
	}
	
	private void notifyProgress(){
		 // Running the progress task after 100 milliseconds
		 mHandler.postDelayed(mUpdateTimeTask, 100L);
	}
}

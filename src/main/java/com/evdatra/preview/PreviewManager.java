/*
 * Plays a single song preview through one MediaPlayer and reports its state changes to Observers
 * as PreviewStatus objects. startPreviewSong resets the player, prepares the song URL
 * asynchronously and registers listeners that report errors, the start of playback and the
 * buffering percent. While a song plays, a Runnable reposted on a Handler every 100 ms publishes
 * elapsed time, total time and a percentage. Pausing, seeking and resetting remove it first, so at
 * most one copy stays queued. releaseResources nulls the player, so it must be the last call;
 * afterwards only isPlaying still tolerates the null player.
 */
package com.evdatra.preview;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.evdatra.songs.SongData;
import com.evdatra.utils.Utils;

import java.util.Observable;
import java.util.Observer;

public class PreviewManager extends Observable implements Observer {
	/**
	 * True only from onPrepared until the next reset. resumeSongPhoneRinging requires it, so a
	 * stopped preview is not restarted by that path.
	 */
	private boolean previewingSong;
	/**
	 * Marks a pause made by pauseSongPhoneRinging, so resumeSongPhoneRinging only undoes its own
	 * pause and not one the user made.
	 */
	private boolean pausedBecausePhoneRinging;
	
	private MediaPlayer mp;
	
	/**
	 * Built with the no-argument constructor, so it binds to the constructing thread's Looper and
	 * mUpdateTimeTask runs there; the manager must be created on a thread that has one.
	 */
	private Handler mHandler;
	
	public PreviewManager(){
		this.previewingSong = false;
	    this.pausedBecausePhoneRinging = false;
		this.mp = new MediaPlayer();
		this.mHandler = new Handler();
	}
	
	@Override
	public void update(Observable observable, Object data) {
	}
	
	public MediaPlayer getPreviewMediaPlayer(){
		return mp;
	}
	
	public void startPreviewSong(final SongData sd) {
		try {
			// Stops any previous preview, removes its ticker and publishes zeroed progress.
			// setDataSource is only legal on a player in the idle state that reset leaves it in.
			resetPlayer();
			
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(Uri.encode(sd.getUrl(), "!#$%&'()*+,/:;=?@[]~"));
			mp.prepareAsync();
			
			mp.setOnErrorListener(new OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					//Error loading the preview
					final PreviewStatus ps = new PreviewStatus()
				      .setError(true)
				      .setSongData(sd);
				    setChanged();
				    notifyObservers(ps);
				    
				    // Returning false lets MediaPlayer go on to call its completion listener, if
				    // one is set.
				    return false;
				}
			});
			
			mp.setOnPreparedListener(new OnPreparedListener(){
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				    previewingSong = true;
				    	        
				    //Playing
				    notifyProgress();
				    final PreviewStatus ps = new PreviewStatus()
			      .setRight(true)
				      .setPlaying(true)
				      .setSongData(sd);
				    setChanged();
				    notifyObservers(ps);
				}
			});
			
			mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener(){
				// Each startPreviewSong call creates a new listener, so this flag starts false for
				// every song. Once an update reports 100, later buffering updates for that song
				// are ignored.
				boolean loaded = false;
						
			    public void onBufferingUpdate(MediaPlayer mp, int percent) {
			    	if(!loaded){
			    		final PreviewStatus ps = new PreviewStatus()
						      .setUpdatedLoadingProgress(true)
						      .setLoadingProgress(percent);
					    setChanged();
					    notifyObservers(ps);
					    
					    if(percent==100){
					    	loaded = true;
					    }
			    	}
			    }
			});
		} catch (final Exception e) {
			Log.e("PlayerManager:startPreviewSong", e.toString());
			
			//Error loading the preview. Release resources
	        final PreviewStatus ps = new PreviewStatus()
	          .setError(true)
	          .setSongData(sd);
	        setChanged();
	        notifyObservers(ps);
	        
	        // Reset runs after the error is sent, so observers get the error first and then the
	        // zeroed progress.
	        resetPlayer();
		}
	}
	
	public void pauseSong(){
		// Only acts while audio is actually playing; a paused or unprepared preview sends no
		// event.
		if(isPlaying()){
	    	mp.pause();
	        stopNotifySongProgress();
	        
	        //Paused
	        final PreviewStatus ps = new PreviewStatus()
	          .setPaused(true);
	        setChanged();
	        notifyObservers(ps);
		}
	}
	
	private void pauseSongPhoneRinging(){
		if(isPlaying()){
	    	mp.pause();
	        pausedBecausePhoneRinging = true;
	        stopNotifySongProgress();
	        
	        //Paused
	        final PreviewStatus ps = new PreviewStatus()
	          .setPaused(true);
	        setChanged();
	        notifyObservers(ps);
		}
	}
	
	private void resumeSongPhoneRinging(){
		// Resumes only if nothing is playing, a preview is loaded, and the pause came from
		// pauseSongPhoneRinging.
		if(!isPlaying() && previewingSong && pausedBecausePhoneRinging){
			mp.start();
	        pausedBecausePhoneRinging = false;
	        notifyProgress();
	        
	        //Playing
	        final PreviewStatus ps = new PreviewStatus()
	          .setPlaying(true);
	        setChanged();
	        notifyObservers(ps);
	    }
	}
	
	public void resumeSong(){
		// Only the playing state is checked here, not previewingSong, so callers must make sure a
		// preview has been prepared.
		if(!isPlaying()){
			mp.start();
	        notifyProgress();
	        
	        //Playing
	        final PreviewStatus ps = new PreviewStatus()
	          .setPlaying(true);
	        setChanged();
	        notifyObservers(ps);
	    }
	}
	
	public Boolean isPlaying(){
		// Null-checks mp, so it still answers false after releaseResources.
		return mp!=null && mp.isPlaying()?true:false;
	}
		
	public void stopPreviewSong(){
		resetPlayer();
		
		//Stoped
	    final PreviewStatus ps = new PreviewStatus()
	      .setStoped(true);
	    setChanged();
	    notifyObservers(ps);
		previewingSong = false;
	}
	
	public void releaseResources(){
		resetPlayer();
		// resetPlayer runs first, so the ticker is removed before the player is released and never
		// reads from a released player.
		mp.release();
		mp = null;
	}
	
	public void stopNotifySongProgress(){
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
		
	/**
	 * The ticker is removed before seeking and reposted afterwards, so exactly one copy stays
	 * queued. Utils.progressToTimer turns the progress value and the duration into the seek
	 * position.
	 */
	public void updateProgress(int progress){
		//Remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		final int currentPosition = Utils.progressToTimer(progress, totalDuration);

		//Forward or backward to certain seconds
		mp.seekTo(currentPosition);

		//Update timer progress again
		notifyProgress();
	}
	
	private void resetPlayer(){
		stopNotifySongProgress();
		resetProgress();
		previewingSong = false;
    
		// stop is only called while playing, because reset alone returns the player to idle from
		// its other states.
		if(mp.isPlaying()){
			mp.stop();
		}
	
		mp.reset();
	}
	
	private void resetProgress(){
		//Reset the playing progress
	    final PreviewStatus ps = new PreviewStatus()
	      .setUpdatedPlayingProgress(true)
	      .setCurrentDuration(Utils.milliSecondsToTimer(0))
	      .setTotalDuration(Utils.milliSecondsToTimer(0))
	      .setProgress(Utils.getProgressPercentage(0, 0));
	    setChanged();
	    notifyObservers(ps);
	}
	
	private void notifyProgress(){
		//Start updating the playing progress after 100ms
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}
		
	/**
	 * Runnable posted on the handler, for updating the playing progress
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
	   // Reposts itself at the end, so once started it runs every 100 ms until
	   // stopNotifySongProgress, updateProgress or resetPlayer removes it.
	   public void run() {
		   long totalDuration = mp.getDuration();
	       long currentDuration = mp.getCurrentPosition();
	
	       //Displaying Total Duration time, Current Duration time, Progress bar
	       final PreviewStatus ps = new PreviewStatus()
	         .setUpdatedPlayingProgress(true)
	         .setCurrentDuration(Utils.milliSecondsToTimer(currentDuration))
	         .setTotalDuration(Utils.milliSecondsToTimer(totalDuration))
	         .setProgress(Utils.getProgressPercentage(currentDuration, totalDuration));
	       setChanged();
	       notifyObservers(ps);
	
	       //Running this task again after 100 milliseconds
	       mHandler.postDelayed(this, 100);
	   }
	};
}

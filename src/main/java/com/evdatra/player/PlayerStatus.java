/*
 * Holds one snapshot of player status: error, stop, play and pause flags, progress text and
 * percent, a current song index and a play list. Every setter returns this, so a status can be
 * built in one chained expression such as new PlayerStatus().setPlaying(true).setProgress(40). The
 * flag fields are Boolean wrappers, so a flag that was never set reads as null rather than false,
 * and callers must null-check it or compare it with Boolean.TRUE before unboxing.
 */
package com.evdatra.player;

import java.io.File;

public class PlayerStatus {
	private Boolean error;
	private Boolean stopped;
	private Boolean playing;
	private Boolean paused;
	
	private Boolean updatedPlayingProgress;
	private String totalDuration;
	private String currentDuration;
	/**
	 * A primitive, so unlike the flags it reads 0 when never set.
	 */
	private int progress;
	
	/**
	 * Boxed, so it stays null until setCurrentSong is called.
	 */
	private Integer currentSong;
	/**
	 * setPlayList stores the given reference and getPlayList returns that same array without
	 * copying, so element changes are seen by every holder of this status.
	 */
	private File[] playList;
	private Boolean playListChanged;
	private Boolean currentSongChanged;
	
	public Boolean getError() {
		return error;
	}
	public PlayerStatus setError(Boolean error) {
		this.error = error;
		return this;
	}
	
	public Boolean getStopped() {
		return stopped;
	}
	public PlayerStatus setStopped(Boolean stopped) {
		this.stopped = stopped;
		return this;
	}
	public Boolean getPlaying() {
		return playing;
	}
	public PlayerStatus setPlaying(Boolean playing) {
		this.playing = playing;
		return this;
	}
	public Boolean getPaused() {
		return paused;
	}
	public PlayerStatus setPaused(Boolean paused) {
		this.paused = paused;
		return this;
	}
	public Boolean getUpdatedPlayingProgress() {
		return updatedPlayingProgress;
	}
	public PlayerStatus setUpdatedPlayingProgress(Boolean updatedPlayingProgress) {
		this.updatedPlayingProgress = updatedPlayingProgress;
		return this;
	}
	public String getTotalDuration() {
		return totalDuration;
	}
	public PlayerStatus setTotalDuration(String totalDuration) {
		this.totalDuration = totalDuration;
		return this;
	}
	public String getCurrentDuration() {
		return currentDuration;
	}
	public PlayerStatus setCurrentDuration(String currentDuration) {
		this.currentDuration = currentDuration;
		return this;
	}
	public int getProgress() {
		return progress;
	}
	public PlayerStatus setProgress(int progress) {
		this.progress = progress;
		return this;
	}
	
	public Integer getCurrentSong() {
		return currentSong;
	}
	public PlayerStatus setCurrentSong(Integer currentSong) {
		this.currentSong = currentSong;
		return this;
	}
	public File[] getPlayList() {
		return playList;
	}
	public PlayerStatus setPlayList(File[] playList) {
		this.playList = playList;
		return this;
	}
	public Boolean getPlayListChanged() {
		return playListChanged;
	}
	public PlayerStatus setPlayListChanged(Boolean playListChanged) {
		this.playListChanged = playListChanged;
		return this;
	}
	public Boolean getCurrentSongChanged() {
		return currentSongChanged;
	}
	public PlayerStatus setCurrentSongChanged(Boolean currentSongChanged) {
		this.currentSongChanged = currentSongChanged;
		return this;
	}
}

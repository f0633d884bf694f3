/*
 * Carries one preview event from PreviewManager to its observers. It holds a flag for the kind of
 * event (error, playing, paused, stopped, playing or loading progress) plus the data that event
 * needs, such as the song, formatted times or a percentage. Setters return this, so each event is
 * built in one chained expression, and PreviewManager sets only the fields that event needs. Unset
 * Boolean fields read as null, so observers should compare them with Boolean.TRUE rather than
 * unbox them.
 */
package com.evdatra.preview;

import com.evdatra.songs.SongData;

public class PreviewStatus {
	private Boolean error;
	private Boolean playing;
	private Boolean updatedPlayingProgress;
	private Boolean updatedLoadingProgress;
	/**
	 * Playing percent. It is separate from loadingProgress, the buffering percent, and both read 0
	 * when unset.
	 */
	private int progress;
	/**
	 * Preformatted text from Utils.milliSecondsToTimer, not raw milliseconds.
	 */
	private String totalDuration;
	private String currentDuration;
	private Boolean stoped;
	private Boolean paused;
	/**
	 * Set, together with playing, only in the status sent from onPrepared. Playing events from the
	 * resume methods leave it null.
	 */
	private Boolean right;
	/**
	 * In PreviewManager, only the error events and the prepared event carry a song; other events
	 * leave this null.
	 */
	private SongData songData;
	private int loadingProgress;
	
	public Boolean getError() {
		return error;
	}
	public PreviewStatus setError(Boolean error) {
		this.error = error;
		return this;
	}
	public Boolean getPlaying() {
		return playing;
	}
	public PreviewStatus setPlaying(Boolean playing) {
		this.playing = playing;
		return this;
	}
	public Boolean getUpdatedPlayingProgress() {
		return updatedPlayingProgress;
	}
	public PreviewStatus setUpdatedPlayingProgress(Boolean updatedPlayingProgress) {
		this.updatedPlayingProgress = updatedPlayingProgress;
		return this;
	}
	public String getCurrentDuration() {
		return currentDuration;
	}
	public PreviewStatus setCurrentDuration(String currentDuration) {
		this.currentDuration = currentDuration;
		return this;
	}
	public String getTotalDuration() {
		return totalDuration;
	}
	public PreviewStatus setTotalDuration(String totalDuration) {
		this.totalDuration = totalDuration;
		return this;
	}
	public int getProgress() {
		return progress;
	}
	public PreviewStatus setProgress(int progress) {
		this.progress = progress;
		return this;
	}
	public Boolean getStoped() {
		return stoped;
	}
	public PreviewStatus setStoped(Boolean stoped) {
		this.stoped = stoped;
		return this;
	}
	public Boolean getPaused() {
		return paused;
	}
	public PreviewStatus setPaused(Boolean paused) {
		this.paused = paused;
		return this;
	}
	public SongData getSongData() {
		return songData;
	}
	public PreviewStatus setSongData(SongData songData) {
		this.songData = songData;
		return this;
	}
	public Boolean getRight() {
		return right;
	}
	public PreviewStatus setRight(Boolean right) {
		this.right = right;
		return this;
	}
	public Boolean getUpdatedLoadingProgress() {
		return updatedLoadingProgress;
	}
	public PreviewStatus setUpdatedLoadingProgress(Boolean updatedLoadingProgress) {
		this.updatedLoadingProgress = updatedLoadingProgress;
		return this;
	}
	public int getLoadingProgress() {
		return loadingProgress;
	}
	public PreviewStatus setLoadingProgress(int loadingProgress) {
		this.loadingProgress = loadingProgress;
		return this;
	}
}

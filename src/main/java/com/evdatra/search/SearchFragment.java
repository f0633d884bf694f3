/*
 * Android list fragment that runs a song search screen: the user types a query, gets suggestions,
 * runs searches, pages through results by scrolling and opens a preview dialog that plays a song
 * and can queue its download. It observes the search manager, the downloads manager and its own
 * PreviewManager, and update() picks a branch by the type of the notified object (SearchStatus,
 * PreviewStatus or DownloadStatus) to switch view visibility and refill the adapter. The results
 * array holds exactly what the list shows, with ringtone ad rows in front, and onListItemClick
 * indexes it by list position. Views are looked up in onCreateView before onActivityCreated
 * registers the observers; onDestroyView and onDestroy remove them again.
 */
package com.evdatra.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.evdatra.R;
import com.evdatra.config.Configuration;
import com.evdatra.constants.Constants;
import com.evdatra.downloads.DownloadStatus;
import com.evdatra.downloads.DownloadStatusEnum;
import com.evdatra.error.ErrorManager;
import com.evdatra.main.BaseApp;
import com.evdatra.notifications.NotificationMessage;
import com.evdatra.notifications.NotifyLinkError;
import com.evdatra.preview.PreviewManager;
import com.evdatra.preview.PreviewStatus;
import com.evdatra.sgu.SguManager;
import com.evdatra.sgu.SguSongUrlRetrieverCallback;
import com.evdatra.sgu.SguSongUrlRetrieverStatus;
import com.evdatra.songs.SongData;
import com.evdatra.tracking.AdvertisingTracker;
import com.evdatra.tracking.PreviewSourcesTracker;
import com.evdatra.tracking.SourcesTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

public class SearchFragment extends SherlockListFragment implements Observer, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, AbsListView.OnScrollListener, MoPubView.BannerAdListener, SguSongUrlRetrieverCallback {
	private AutoCompleteTextView queryText;
	private Button searchButton;
	private ProgressBar progressBar;
	private LinearLayout searchingMoreResultsLayout;
	private ImageButton removeQueryText;
	private TextView searchTextViewResults;
	/**
	 * True while a first search or a next-page fetch is running; onScroll checks it so reaching
	 * the bottom does not ask for yet another page meanwhile.
	 */
	private boolean searching;
	/**
	 * Cleared when a SearchStatus reports that no more results exist; while false, onScroll never
	 * requests another page.
	 */
	private boolean moreResults;
	private Button updateAppButton;
	private TextView spellCorrectionText;
	private LinearLayout spellCorrectionLayout;
	private LinearLayout criticActualizationLayout;
	private Button buyThisAppButton;
	private AlertDialog previewDialog;
	private MoPubView moPubView;
	/**
	 * Set only by showEmptySearchBanner; update() hides the banner at search start only when this
	 * is true.
	 */
	private boolean showEmptySearchScreenBanner;
	// Preview
	private PreviewManager previewManager;
	private SourcesTracker sourcesTracker;
	private PreviewSourcesTracker previewSourcesTracker;
	/**
	 * Rows currently shown in the list, ad rows first, so list position and array index are the
	 * same number; starts empty, so the first adapter has no rows.
	 */
	private SongData[] results = new SongData[0];
	private ProgressBar previewSongLoadBar;
	private SeekBar previewSongProgressBar;
	/**
	 * Last preview status that reported playing, stopped or paused; the play/pause button reads it
	 * to choose between pause and resume.
	 */
	private PreviewStatus previewStatus;
	private ImageButton previewPlayPauseButton;
	private Button previewCloseButton;
	private TextView previewDuration;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		previewManager = new PreviewManager();
		sourcesTracker = new SourcesTracker();
		previewSourcesTracker = new PreviewSourcesTracker();
	}

	/**
	 * Loads a banner only when configuration allows it and the banner view exists, which is after
	 * onCreateView; otherwise the flag is left false.
	 */
	public void showEmptySearchBanner() {
		if (Configuration.showEmptySearchBanner() && moPubView != null) {
			this.showEmptySearchScreenBanner = true;
			moPubView.loadAd();
		} else {
			this.showEmptySearchScreenBanner = false;
		}
	}

	public void showRemoveAdsButton() {
		buyThisAppButton.setVisibility(View.VISIBLE);
	}

	public void hideRemoveAdsButton() {
		buyThisAppButton.setVisibility(View.GONE);
	}

	@Override
	public void update(Observable o, Object data) {
		if (data instanceof SearchStatus) {
			SearchStatus ss = (SearchStatus) data;
			// The status flags are Boolean objects, so each is null-checked before unboxing; a
			// null flag skips its branch.
			if (ss != null && ss.isSearching() != null && ss.isSearching()) {
				// Searching state
				searching = true;
				progressBar.setVisibility(View.VISIBLE);
				searchingMoreResultsLayout.setVisibility(View.GONE);
				getListView().setVisibility(View.GONE);
				searchTextViewResults.setVisibility(View.GONE);
				searchButton.setEnabled(false);
				spellCorrectionLayout.setVisibility(View.GONE);
				if (showEmptySearchScreenBanner) {
					moPubView.setVisibility(View.GONE);
				}
				if (buyThisAppButton.getVisibility() == View.VISIBLE) {
					buyThisAppButton.setVisibility(View.GONE);
				}
			}
			if (ss != null && ss.isSearchingMoreResuts() != null && ss.isSearchingMoreResuts()) {
				// Searching more results
				searching = true;
				// The small footer only appears over a list that already has rows, so a first
				// search keeps showing the full-screen progress bar instead.
				if (results != null && results.length > 0 && getListView().getVisibility() == View.VISIBLE) {
					searchingMoreResultsLayout.setVisibility(View.VISIBLE);
				}
			}
			// A finished search: show any spell correction, then either fill the list or decide
			// whether to fetch another page.
			if (ss != null && ss.isSearching() != null && !ss.isSearching()) {
				// Not searching state
				searching = false;
				// Get spell correction
				String spellCorrection = ss.getSpellCorrection();
				if (spellCorrection != null) {
					spellCorrectionText.setText(spellCorrection);
					spellCorrectionLayout.setVisibility(View.VISIBLE);
				}
				// Get the query text
				String query = queryText.getText().toString();
				// Get the results
				SongData[] resultsWithoutRingtone = ss.getSearchResults();
				if (resultsWithoutRingtone != null && resultsWithoutRingtone.length > 0) {
					// A null no-more-results flag counts as more results available, so paging
					// stays on.
					if (ss.getNoMoreResutls() != null && ss.getNoMoreResutls()) {
						moreResults = false;
					} else {
						moreResults = true;
					}
					// Set up interface
					progressBar.setVisibility(View.GONE);
					// The footer stays visible when the last fetched page added zero rows but more
					// may still exist; in every other case it is hidden.
					if (ss.getLastedResultSearchedLength() != null && ss.getLastedResultSearchedLength() == 0 && moreResults) {
						searchingMoreResultsLayout.setVisibility(View.VISIBLE);
					} else {
						searchingMoreResultsLayout.setVisibility(View.GONE);
					}
					searchTextViewResults.setVisibility(View.GONE);
					searchButton.setEnabled(true);
					// Update adapter
					SongData[] ringtones = null;
					try {
						// Two ad rows are built from the query, URL-encoded as UTF-8 and appended
						// to two constant prefixes; the song id "ringtone" is what onListItemClick
						// uses to open them in a browser instead of previewing. If encoding
						// throws, no ad rows are added.
						ringtones = new SongData[] {
								new SongData().setSongId("ringtone").setSource(BaseApp.getAppContext().getString(R.string.search_ringtone_matcher_source))
										.setSongName(query + " [ad]").setUrl(Constants.R_M_U_1 + URLEncoder.encode(query, "UTF-8")),
								new SongData().setSongId("ringtone").setSource(BaseApp.getAppContext().getString(R.string.search_ringtone_matcher_source))
										.setSongName(query + " [ad]").setUrl(Constants.R_M_U_2 + URLEncoder.encode(query, "UTF-8")) };
					} catch (UnsupportedEncodingException e) {
						ringtones = new SongData[0];
					}

					// Ad rows first, then search rows: 10 results give a 12-element array with the
					// songs at indexes 2 to 11.
					results = new SongData[resultsWithoutRingtone.length + ringtones.length];
					System.arraycopy(ringtones, 0, results, 0, ringtones.length);
					System.arraycopy(resultsWithoutRingtone, 0, results, ringtones.length, resultsWithoutRingtone.length);

					((SearchAdapter) getListView().getAdapter()).updateData(results);
					getListView().setVisibility(View.VISIBLE);
				} else {
					// No rows in this status: if the end is reached, show a single ad row with the
					// no-results text; otherwise request the next page, whose status returns
					// through update() again.
					if (ss.getNoMoreResutls() != null && ss.getNoMoreResutls()) {
						// Add ringtone to the results
						try {
							results = new SongData[] { new SongData().setSongId("ringtone")
									.setSource(BaseApp.getAppContext().getString(R.string.search_ringtone_matcher_source))
									.setSongName(queryText.getText().toString() + " [ad]").setUrl(Constants.R_M_U_1 + URLEncoder.encode(query, "UTF-8")) };
						} catch (UnsupportedEncodingException e) {
							results = new SongData[0];
						}
						((SearchAdapter) getListView().getAdapter()).updateData(results);
						getListView().setVisibility(View.VISIBLE);
						searchTextViewResults.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						searchingMoreResultsLayout.setVisibility(View.GONE);
						searchButton.setEnabled(true);
						// No more results
						moreResults = false;
					} else {
						// Searching more results
						BaseApp.getSearchManager().searchMoreSongs(queryText.getText().toString());
					}
				}
			}
			if (ss != null && ss.getSuggesting() != null && ss.getSuggesting()) {
				// Each suggestion status replaces the dropdown adapter with a fresh one built over
				// that status's suggestion list.
				ArrayAdapter<String> suggestesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, ss.getSuggestes());
				queryText.setAdapter(suggestesAdapter);
				suggestesAdapter.notifyDataSetChanged();
			}
			// An error resets the screen to idle and re-enables the search button so the user can
			// retry.
			if (ss != null && ss.getError() != null && ss.getError()) {
				// Unrecoverable error
				searching = false;
				ErrorManager.showUnrecoberableError(getActivity());
				progressBar.setVisibility(View.GONE);
				searchingMoreResultsLayout.setVisibility(View.GONE);
				getListView().setVisibility(View.GONE);
				searchTextViewResults.setVisibility(View.GONE);
				spellCorrectionLayout.setVisibility(View.GONE);
				searchButton.setEnabled(true);
			}
		} else if (data instanceof PreviewStatus) {
			PreviewStatus ps = (PreviewStatus) data;
			// Playback started: show the pause icon and enable Close, which showPreviewPlayer left
			// disabled while loading.
			if (ps != null && ps.getPlaying() != null && ps.getPlaying()) {
				previewStatus = ps;
				previewPlayPauseButton.setImageResource(R.drawable.ic_search_preview_pause);
				if (previewPlayPauseButton.getVisibility() == View.GONE) {
					previewPlayPauseButton.setVisibility(View.VISIBLE);
				}
				if (!previewCloseButton.isEnabled()) {
					previewCloseButton.setEnabled(true);
				}
			}
			if (ps != null && ps.getStoped() != null && ps.getStoped()) {
				previewStatus = ps;
				try {
					previewPlayPauseButton.setImageResource(R.drawable.ic_search_preview_play);
				} catch (Exception e) {
					Log.e("SearchFragment:update", e.toString());
				}
			}
			if (ps != null && ps.getPaused() != null && ps.getPaused()) {
				previewStatus = ps;
				previewPlayPauseButton.setImageResource(R.drawable.ic_search_preview_play);
			}
			// Playback progress is applied only once it is above zero; the first such update swaps
			// the loading spinner for the seek bar.
			if (ps != null && ps.getUpdatedPlayingProgress() != null && ps.getUpdatedPlayingProgress()) {
				// Playing progress update
				if (previewSongProgressBar != null && previewSongLoadBar != null && ps.getProgress() > 0) {
					if (previewSongLoadBar.getVisibility() == View.VISIBLE) {
						previewSongLoadBar.setVisibility(View.GONE);
					}
					if (previewSongProgressBar.getVisibility() == View.GONE) {
						previewSongProgressBar.setVisibility(View.VISIBLE);
					}
					// The total duration is written only while the text view is still empty, so it
					// is set once per dialog.
					if (previewDuration != null && ps.getTotalDuration() != null && previewDuration.getText().equals("")) {
						previewDuration.setVisibility(View.VISIBLE);
						previewDuration.setText(ps.getTotalDuration());
					}
					previewSongProgressBar.setProgress(ps.getProgress());
				}
			}
			// Buffered progress goes to the seek bar's secondary track, on the 0 to 100 scale set
			// in showPreviewPlayer.
			if (ps != null && ps.getUpdatedLoadingProgress() != null && ps.getUpdatedLoadingProgress()) {
				// Loading progress update
				if (previewSongLoadBar != null && previewSongLoadBar != null && ps.getLoadingProgress() > 0) {
					if (previewSongLoadBar.getVisibility() == View.VISIBLE) {
						previewSongLoadBar.setVisibility(View.GONE);
					}
					if (previewSongProgressBar.getVisibility() == View.GONE) {
						previewSongProgressBar.setVisibility(View.VISIBLE);
					}
					previewSongProgressBar.setSecondaryProgress(ps.getLoadingProgress());
				}
			}
			// A failed preview reports a link error only for DDAU engine songs that have an id,
			// then dismisses the dialog and clears the field so the close and cancel handlers do
			// not dismiss it again.
			if (ps != null && ps.getError() != null && ps.getError()) {
				// Error case
				// Notify link error
				if (ps.getSongData() != null && ps.getSongData().getSongId() != null && ps.getSongData().getSearchEngine().equals(SearchEnginesTypesEnum.DDAU_SEARCH_ENGINE)) {
					NotifyLinkError nle = new NotifyLinkError();
					nle.notify(ps.getSongData().getSongId());
				}
				// Dismiss the alert dialog
				if (previewDialog != null) {
					previewDialog.dismiss();
					previewDialog = null;
				}
				NotificationMessage.showMessage(getActivity(), BaseApp.getAppContext().getString(R.string.search_preview_failed_title), BaseApp.getAppContext().getString(R.string.search_preview_failed_message));
			}
		} else if (data instanceof DownloadStatus) {
			DownloadStatus ds = (DownloadStatus) data;
			// A failed download reports a link error for DDAU engine songs with an id, then shows
			// a one-button dialog naming the song.
			if (ds != null && ds.getStatus().equals(DownloadStatusEnum.ERROR)) {
				// Notify link error
				if (ds.getSongData() != null && ds.getSongData().getSongId() != null && ds.getSongData().getSearchEngine().equals(SearchEnginesTypesEnum.DDAU_SEARCH_ENGINE)) {
					NotifyLinkError nle = new NotifyLinkError();
					nle.notify(ds.getSongData().getSongId());
				}
				// Build the alert dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(BaseApp.getAppContext().getString(R.string.downloads_failed_message) + " " + ds.getSongData().getSongName()).setTitle(R.string.downloads_failed_title);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				// Show the AlertDialog
				builder.show();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with attachToRoot false because the fragment returns the view for the framework
		// to attach.
		View layoutView = inflater.inflate(R.layout.search_layout, container, false);
		searchButton = (Button) layoutView.findViewById(R.id.search_search_button1);
		removeQueryText = (ImageButton) layoutView.findViewById(R.id.search_remove_query_button1);
		queryText = (AutoCompleteTextView) layoutView.findViewById(R.id.search_query_text1);
		progressBar = (ProgressBar) layoutView.findViewById(R.id.search_progress_bar1);
		searchingMoreResultsLayout = (LinearLayout) layoutView.findViewById(R.id.searching_more_results_layout);
		searchTextViewResults = (TextView) layoutView.findViewById(R.id.search_text_view1);
		spellCorrectionLayout = (LinearLayout) layoutView.findViewById(R.id.spell_correcion_layout1);
		spellCorrectionText = (TextView) layoutView.findViewById(R.id.spell_correction_text_view2);
		criticActualizationLayout = (LinearLayout) layoutView.findViewById(R.id.critic_actualization_layout);
		updateAppButton = (Button) layoutView.findViewById(R.id.update_app_button);
		buyThisAppButton = (Button) layoutView.findViewById(R.id.search_buy_this_app_button);
		// Runs after every view field is assigned, since the listeners read those fields.
		registerEvents();
		// Set up interface
		progressBar.setVisibility(View.GONE);
		searchingMoreResultsLayout.setVisibility(View.GONE);
		searchTextViewResults.setVisibility(View.GONE);
		// MoPubView
		moPubView = (MoPubView) layoutView.findViewById(R.id.mopub_empty_search_banner);
		moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		moPubView.setBannerAdListener(SearchFragment.this);
		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Observers are added here rather than in onCreate because update() touches views and the
		// list view, which exist only after onCreateView.
		BaseApp.getSearchManager().addObserver(this);
		BaseApp.getDownloadsManager().addObserver(this);
		// The fragment's own trackers: adding them again changes nothing, and onDestroy removes the
		// downloads one.
		BaseApp.getDownloadsManager().addObserver(sourcesTracker);
		previewManager.addObserver(this);
		// When playback reaches its end, onCompletion stops the preview.
		previewManager.getPreviewMediaPlayer().setOnCompletionListener(this);
		previewManager.addObserver(previewSourcesTracker);
		this.getListView().setOnScrollListener(this);
		// The adapter is seeded from the current results, which is empty on first creation; later
		// searches replace its rows through updateData.
		this.setListAdapter(new SearchAdapter(getActivity(), R.layout.search_listview_row, new ArrayList<SongData>(Arrays.asList(results))));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus is taken at once and the keyboard is requested after 200 ms; any exception from
		// the delayed call is logged rather than thrown.
		queryText.requestFocus();
		queryText.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(queryText, InputMethodManager.SHOW_IMPLICIT);
					}
				} catch (Exception e) {
					Log.e("SearchFragment:onResume", e.toString());
				}
			}
		}, 200);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard when the screen leaves the foreground.
		InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.hideSoftInputFromWindow(queryText.getWindowToken(), 0);
	}

	@Override
	public void onDestroyView() {
		// The search observer and the banner go with the view; the downloads and preview observers
		// stay until onDestroy.
		BaseApp.getSearchManager().deleteObserver(this);
		moPubView.destroy();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		previewManager.deleteObserver(this);
		// Frees the preview player after this fragment stops observing it.
		previewManager.releaseResources();
		BaseApp.getDownloadsManager().deleteObserver(this);
		BaseApp.getDownloadsManager().deleteObserver(sourcesTracker);
		super.onDestroy();
	}

	/**
	 * Opens a modal preview dialog for one song and starts playback. The previewDialog field holds the
	 * open dialog so that close, cancel and error can all dismiss it once and then clear it.
	 */
	private void showPreviewPlayer(final SongData sd) {
		// Create one alert dialog
		previewDialog = new AlertDialog.Builder(getActivity()).create();
		// Touching outside does not close the dialog, so it ends only through Close, back (cancel)
		// or an error, each of which stops playback or dismisses it.
		previewDialog.setCanceledOnTouchOutside(false);
		previewDialog.setTitle(R.string.search_preview);
		// Inflate the preview view
		View view = getActivity().getLayoutInflater().inflate(R.layout.search_preview_layout, null);
		((TextView) view.findViewById(R.id.preview_songname_textview1)).setText(sd.getSongName());
		final Button previewDownloadButton = (Button) view.findViewById(R.id.preview_download_button);
		previewDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Add the song to downloads
				BaseApp.getDownloadsManager().downloadSong(sd);
				// The button disables itself after the first tap, so the same dialog cannot queue
				// the song twice.
				previewDownloadButton.setEnabled(false);
				previewDownloadButton.setText(R.string.download_notification_downloading_);
				Toast.makeText(BaseApp.getAppContext(), R.string.download_started_message, Toast.LENGTH_SHORT).show();
			}
		});
		previewCloseButton = (Button) view.findViewById(R.id.preview_cancel_button);
		((TextView) view.findViewById(R.id.preview_songInfo_textview2)).setText(BaseApp.getAppContext().getResources().getString(R.string.search_source) + " " + sd.getSmartUrl());
		previewDuration = (TextView) view.findViewById(R.id.duration_textView);
		previewPlayPauseButton = (ImageButton) view.findViewById(R.id.preview_playPauseButton);
		previewPlayPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no status yet, while the song is still loading, a tap does nothing.
				if (previewStatus != null && previewStatus.getPlaying() != null && previewStatus.getPlaying()) {
					previewManager.pauseSong();
				} else if (previewStatus != null && previewStatus.getPaused() != null && previewStatus.getPaused()) {
					previewManager.resumeSong();
				}
			}
		});
		previewSongProgressBar = (SeekBar) view.findViewById(R.id.preview_progressBar);
		// Progress values are cleared and the max is then set to 100, so PreviewManager's progress
		// numbers are read as percentages.
		previewSongProgressBar.setMax(0);
		previewSongProgressBar.setProgress(0);
		previewSongProgressBar.setSecondaryProgress(0);
		previewSongProgressBar.setMax(100);
		previewSongProgressBar.setOnSeekBarChangeListener(SearchFragment.this);
		previewSongLoadBar = (ProgressBar) view.findViewById(R.id.preview_loadBar);
		// Close stays disabled until playback starts
		previewCloseButton.setEnabled(false);
		// The spinner stays until the first positive progress update in update() hides it.
		previewSongLoadBar.setVisibility(View.VISIBLE);
		// Stop the song preview
		previewCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewManager.stopPreviewSong();
				// The null check matters because cancel and the error branch also dismiss and
				// clear this field.
				if (previewDialog != null) {
					previewDialog.dismiss();
					previewDialog = null;
				}
			}
		});
		previewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Back or cancel stops playback the same way Close does.
				previewManager.stopPreviewSong();
				if (previewDialog != null) {
					previewDialog.dismiss();
					previewDialog = null;
				}
			}
		});
		try {
			previewDialog.setView(view);
			previewDialog.show();
			// Start preview
			if (!(sd.getSearchEngine() == SearchEnginesTypesEnum.GVS_SEARCH_ENGINE)) {
				previewManager.startPreviewSong(sd);
			}
		} catch (Exception e) {
			Log.e("SearchFragment:onListItemClick", e.toString());
		}
	}

	@Override
	public void sguSongUrlRetrieved(SguSongUrlRetrieverStatus status, SongData sd) {
		// The asynchronous URL lookup answers here: on success the preview opens with the song
		// data it returned; on any other status a failure message is shown.
		if (status.equals(SguSongUrlRetrieverStatus.SUCCESS)) {
			// Show the preview player for the song
			showPreviewPlayer(sd);
		} else {
			NotificationMessage.showMessage(getActivity(), BaseApp.getAppContext().getString(R.string.search_preview_failed_title), BaseApp.getAppContext().getString(R.string.search_preview_failed_message));
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions outside results are ignored. Ad rows open their URL in a browser and record
		// the click by source string; SGU songs first fetch their URL with this fragment as
		// callback; all others open the preview directly.
		if (position >= 0 && position < results.length) {
			// Get song data from results
			if (results[position].getSongId() != null && results[position].getSongId().equals("ringtone")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(results[position].getUrl()));
				startActivity(browserIntent);
				// Track the ringtone ad click
				if (results[position].getSource().equals(BaseApp.getAppContext().getString(R.string.search_ringtone_matcher_source))) {
					AdvertisingTracker.ringToneMatcherClicked();
				} else if (results[position].getSource().equals(BaseApp.getAppContext().getString(R.string.search_toneshub_source))) {
					AdvertisingTracker.tonesHubClicked();
				}
			} else if (results[position].getSearchEngine() != null && results[position].getSearchEngine().equals(SearchEnginesTypesEnum.SGU_SEARCH_ENGINE)) {
				SguManager sm = new SguManager();
				sm.retrieveSongUrl(results[position], this);
			} else {
				showPreviewPlayer(results[position]);
			}
		}
	}

	private void registerEvents() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hide the keyboard
				InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(queryText.getWindowToken(), 0);
				String query = queryText.getText().toString();
				// An empty query is ignored, but the keyboard is hidden either way.
				if (!query.equals("")) {
					searchSongs(query);
				}
			}
		});
		removeQueryText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text also fires the text watcher, which skips empty text, so no
				// suggestion request is sent.
				queryText.setText("");
				queryText.requestFocus();
				queryText.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.showSoftInput(queryText, InputMethodManager.SHOW_IMPLICIT);
							}
						} catch (Exception e) {
							Log.e("SearchFragment:onResume", e.toString());
						}
					}
				}, 200);
			}
		});
		queryText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Every non-empty edit asks for suggestions; they come back through the suggesting
				// branch of update().
				if (s.toString().length() > 0) {
					BaseApp.getSearchManager().suggestSongs(s.toString());
				}
			}
		});
		queryText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Enter or Home on key down runs the search; returning false lets the key
					// still reach default handling.
					if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_ENTER) {
						String query = queryText.getText().toString();
						if (!query.equals("")) {
							searchSongs(query);
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});
		queryText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// AutoCompleteTextView writes the chosen suggestion into the field before this
				// listener runs, so the field text is the suggestion.
				String query = queryText.getText().toString();
				searchSongs(query);
			}
		});
		updateAppButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Open the market link
				Uri uri = Uri.parse("market://details?id=" + Configuration.P_K_N);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});
		spellCorrectionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the correction copies it into the field and searches it.
				String text = spellCorrectionText.getText().toString();
				queryText.setText(text);
				searchSongs(text);
			}
		});
		buyThisAppButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseApp.getBillingService().purchaseItem(getActivity(), "no_ads_version");
			}
		});
	}

	private void searchSongs(final String query) {
		// When Configuration.A_N_C_U is set, the update notice is shown and no search runs.
		// Otherwise the list is emptied first, and the search is posted to the list view so it
		// starts after the current UI pass.
		if (Configuration.A_N_C_U) {
			criticActualizationLayout.setVisibility(View.VISIBLE);
		} else {
			((SearchAdapter) getListView().getAdapter()).updateData(new SongData[0]);
			getListView().post(new Runnable() {
				@Override
				public void run() {
					criticActualizationLayout.setVisibility(View.GONE);
					BaseApp.getSearchManager().searchSongs(query);
				}
			});
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Nothing to do
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// While the user drags the thumb, progress notifications stop so updates do not move it
		// away.
		previewManager.stopNotifySongProgress();
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Updates the song status
		previewManager.updateProgress(previewSongProgressBar.getProgress());
	}

	public void onCompletion(MediaPlayer mp) {
		previewManager.stopPreviewSong();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Requests the next page when the last visible row is the last row: first 3 plus 7 visible
		// gives 10, equal to a total of 10. Only the main list's id triggers it, and only while
		// more results exist and no search is running.
		if (visibleItemCount > 0 && moreResults && !searching) {
			switch (view.getId()) {
			case android.R.id.list:
				final int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					BaseApp.getSearchManager().searchMoreSongs(queryText.getText().toString());
				}
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Nothing to do here
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		// Registering clicks on the empty search screen banner
		AdvertisingTracker.mopubEmptySearchScreenBannerClicked();
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {

	}

	@Override
	public void onBannerExpanded(MoPubView banner) {

	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		// Register empty search screen ad shown
		AdvertisingTracker.mopubEmptySearchScreenBannerPrinted();
	}
}

/*
 * Downloads a song's URL into the user-selected root folder and reports the outcome to a
 * DownloadSongCallback as a FINISHED or ERROR DownloadStatus. When the system DownloadManager is
 * available and the root-folder pair's second value is true, the download is enqueued there, and a
 * broadcast receiver waits for this request's completion. Otherwise a background task streams the
 * HTTP response to a file itself, posting its own progress notification, and hands the result to
 * the callback when it finishes. If the root folder is missing, an error is shown and the callback
 * is not called; any exception during setup is rethrown as DownloadSongException.
 */
package com.evdatra.downloads;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.evdatra.R;
import com.evdatra.config.Configuration;
import com.evdatra.constants.Constants;
import com.evdatra.downloads.interfaces.DownloadSong;
import com.evdatra.downloads.interfaces.DownloadSongCallback;
import com.evdatra.error.ErrorManager;
import com.evdatra.exceptions.DownloadSongException;
import com.evdatra.main.BaseApp;
import com.evdatra.songs.SongData;
import com.evdatra.tabs.TabLayoutActivity;
import com.evdatra.tabs.TabsEnum;
import com.evdatra.utils.FileUtils;
import com.evdatra.utils.PairObject;
import com.newrelic.agent.android.instrumentation.Instrumentation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class LinkDownloader implements DownloadSong {
	/**
	 * The receiver created in retrieveSongUrl reads this field, so it must be set before the first
	 * completion broadcast arrives.
	 */
	private DownloadManager dm;
	/**
	 * Shared with the receiver and overwritten on every DownloadManager download, so a receiver
	 * reports through the callback of the most recent call.
	 */
	private DownloadSongCallback cb;
	
	/**
	 * Chooses between the DownloadManager path and the async task. In
	 * DownloadsManager.downloadSong a thrown DownloadSongException becomes an ERROR notification
	 * to observers.
	 */
	@Override
	public void retrieveSongUrl(final SongData sd, DownloadSongCallback callback) throws DownloadSongException {
		try{
			final PairObject rootFolderObject=FileUtils.getUserSelectedRootFolderPath();
			final String rootFolderPath=(String) rootFolderObject.getProperty1();
			//If Download Manager is available we use it
			final File rootFolder=new File(rootFolderPath);
			if (rootFolder.exists()){
				// The second value of the pair is cast to Boolean and must be true. A false value
				// falls through to the async task even when DownloadManager exists.
				if (isDownloadManagerAvailable(BaseApp.getAppContext()) && (Boolean) rootFolderObject.getProperty2()){
					cb=callback;
					final DownloadManager.Request request=new DownloadManager.Request(Uri.parse(Uri.encode(sd.getUrl(), "!#$%&'()*+,/:;=?@[]~")));
					request.setTitle(sd.getSongName());
					request.setDescription("");
					request.setShowRunningNotification(true);
					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					//Modify user agent
					request.addRequestHeader("User-Agent", Configuration.U_A);
					request.addRequestHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
					request.addRequestHeader("Accept-Language", "es,en-us;q=0.9,en;q=0.7,pt;q=0.6,it;q=0.4,de;q=0.3,fr;q=0.1");
					//Modify referer to the host of url
					request.addRequestHeader("Referer", new URL(sd.getUrl()).getHost());
					final String songName=FileUtils.fixFilename(sd.getSongName());
					// The destination is the cleaned song name as is. Unlike the async path, it
					// does not go through setConsecutiveName.
					final String filename="file://"+rootFolderPath+File.separator+songName;
					request.setDestinationUri(Uri.parse(filename));
					
					dm=(DownloadManager) BaseApp.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
					// A one-element array lets the anonymous receiver see the id assigned after
					// enqueue, since a captured local must be final.
					final long[] requestId={-1};
					//Register downloadManager finish listener
					final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
						boolean initializationNotified=false;
						@Override
						public void onReceive(Context ctxt, Intent intent) {
							String action = intent.getAction();
							// The receiver hears every completed download in the system, so it
							// acts only on the id that enqueue returned for this request.
							long downloadId = intent.getLongExtra( DownloadManager.EXTRA_DOWNLOAD_ID, -1);
							if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && downloadId==requestId[0]) {
								DownloadManager.Query query = new DownloadManager.Query();
								query.setFilterById(downloadId);
								Cursor c = dm.query(query);
								// If the query finds no row for the id, nothing is reported and
								// the receiver stays registered.
								if (c.moveToFirst()) {
									final int status=c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
									// Only SUCCESSFUL and FAILED end the wait; any other status
									// leaves the receiver registered for a later broadcast.
									switch(status){
										case DownloadManager.STATUS_SUCCESSFUL:
											cb.downloadStatus(new DownloadStatus().setStatus(DownloadStatusEnum.FINISHED).setSongData(sd));
											BaseApp.getAppContext().unregisterReceiver(this);
											break;
										case DownloadManager.STATUS_FAILED:
											cb.downloadStatus(new DownloadStatus().setStatus(DownloadStatusEnum.ERROR).setSongData(sd));
											BaseApp.getAppContext().unregisterReceiver(this);
											break;
									}
									
								}
							}
						}
					};
					// Until enqueue returns, requestId[0] is -1, so a broadcast can match this
					// request only after the id is stored.
					BaseApp.getAppContext().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
					requestId[0]=dm.enqueue(request);
				}else{
					// The song and callback travel as untyped params and are cast back in that
					// order in doInBackground.
					new DdauAsyncTask().execute(sd, callback);
				}
			}else{
				// The missing-folder case ends here, with no callback and no exception.
				ErrorManager.showError(BaseApp.getAppContext(), BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_title),
						BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_message));
			}
		}catch(Exception e){
			// Every failure above, including a malformed URL in the Referer header, ends up as
			// this single exception type.
			Log.e("DdaDownloader:downloadSong", e.toString());
			throw new DownloadSongException(e.toString());
		}
	}
	
	/**
	 * Check if Download Manager is available
	 * @return true if it is available
	 */
	private static boolean isDownloadManagerAvailable(Context context) {
	    try {
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	            return false;
	        }
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        // Availability means this launcher activity resolves on the device; any exception
	        // while checking also counts as unavailable.
	        intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
	        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	        return list.size() > 0;
	    } catch (Exception e) {
	        return false;
	    }
	}
	
	/**
	 * Asynctask that download a file and show download progress
	 *
	 */
	private class DdauAsyncTask extends AsyncTask<Object, Integer, DownloadStatus> {
		private Notification noti;
		private NotificationManager nm;
		private DownloadSongCallback callback;
		private SongData sd;
		/**
		 * Doubles as the notification id, so every progress update replaces the same notification.
		 */
		private int downloadId;
		
		@Override
		protected DownloadStatus doInBackground(Object... params) {
			sd=(SongData)params[0];
			callback=(DownloadSongCallback)params[1];
			// The URL hash is added to the current millis modulo Integer.MAX_VALUE; int addition
			// may wrap negative, which is still a usable id. Example: hash 1000 plus 500 gives
			// 1500.
			downloadId=sd.getUrl().hashCode()+(int)(System.currentTimeMillis() % Integer.MAX_VALUE);
			try{
				final URL address=new URL(Uri.encode(sd.getUrl(), "!#$%&'()*+,/:;=?@[]~"));
				// The connection passes through the instrumentation wrapper before the cast to
				// HttpURLConnection.
				final HttpURLConnection connection=(HttpURLConnection)Instrumentation.openConnection(address.openConnection());
				//Modify user agents
				connection.setRequestProperty("User-Agent", Configuration.U_A);
				connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				connection.setRequestProperty("Accept-Language", "es,en-us;q=0.9,en;q=0.7,pt;q=0.6,it;q=0.4,de;q=0.3,fr;q=0.1");
				//Modify referer to the host of url
				connection.setRequestProperty("Referer", new URL(sd.getUrl()).getHost());
				connection.setConnectTimeout(Constants.CONNECTIONS_TIME_OUT);
				connection.setReadTimeout(Constants.SOCKET_TIME_OUT);
				// Opening the stream sends the request; a connect failure or timeout throws here
				// and ends in the ERROR status below.
				final InputStream is=connection.getInputStream();
				final int lenghOfFile=connection.getContentLength();
				final BufferedInputStream bis=new BufferedInputStream(is);
				final String rootfolderPath=(String) FileUtils.getUserSelectedRootFolderPath().getProperty1();
				final File f=new File(rootfolderPath);
				final String songName=FileUtils.fixFilename(sd.getSongName());
				final String filename=FileUtils.setConsecutiveName(f.getAbsolutePath()+File.separator+songName);
				//Notify start downloading
				notifyStartDownload();
				final FileOutputStream writer=new FileOutputStream(filename);
				int readBytes=0, pos=0, newPercentage=0;
				byte[] buffer=new byte[16384];
				// Connecting happens asynchronously, so it starts before the download and is
				// checked only after the loop.
				final MediaScannerConnection msc=new MediaScannerConnection(BaseApp.getAppContext(),null);
				msc.connect();
				while(true){
					readBytes=bis.read(buffer);
					if (readBytes!=-1){
						pos=pos+readBytes;
						writer.write(buffer, 0, readBytes);
						// When the length is unknown, getContentLength returns -1 (or 0) and the
						// percentage stays 0. The product is a long, so large files don't overflow.
						newPercentage=lenghOfFile>0 ? (int)((long)pos*100/lenghOfFile) : 0;
						// Only exact multiples of ten update the notification, so some may be
						// skipped. With 16384-byte reads of a 1,000,000-byte file, pos 98304 gives
						// 9 and pos 114688 gives 11, so 10% is never shown.
						if (newPercentage%10 == 0) this.progressUpdate(newPercentage);
					}else break;
				}
				writer.flush();
				writer.close();
				bis.close();
				is.close();
				//Scan file with Media scanner
				if (msc.isConnected()){
					try{
						msc.scanFile(filename, "audio/mp3");
					}catch(Exception e){
						Log.e("GvsDownloader:doInBackground", "Media scanner failed");
					}
					msc.disconnect();
				}
				//Notify finish downloading
				return new DownloadStatus().setStatus(DownloadStatusEnum.FINISHED).setSongData(sd);
			}catch(Exception e){
				Log.e("DdauDownloader:doInBackground", e.toString());
				// Any exception in the download becomes an ERROR status, which onPostExecute still
				// delivers to the callback.
				return new DownloadStatus().setStatus(DownloadStatusEnum.ERROR).setSongData(sd);
			}
		}
		
		private void notifyStartDownload(){
			nm=(NotificationManager)BaseApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
			final String headerText=BaseApp.getAppContext().getResources().getString(R.string.download_notification_downloading)+" "+sd.getSongName();
			final String message=BaseApp.getAppContext().getResources().getString(R.string.download_notification_initializing);
			long when=System.currentTimeMillis();
			noti=new Notification(R.drawable.ic_launcher,headerText,when);
			final Intent notiIntent = new Intent(BaseApp.getAppContext(), TabLayoutActivity.class);
			// Tapping the notification opens the tab activity with the downloads tab number in the
			// extras.
			notiIntent.putExtra("switchTab", TabsEnum.DOWNLOADS.getTabNumber());
			final PendingIntent pi = PendingIntent.getActivity(BaseApp.getAppContext(), 0, notiIntent, 0);
			
			noti.contentIntent = pi;
			final RemoteViews contentView = new RemoteViews(BaseApp.getAppContext().getPackageName(), R.layout.download_notification);
		    contentView.setImageViewResource(R.id.download_notification_imageview1, R.drawable.ic_launcher);
		    contentView.setTextViewText(R.id.download_notification_textview1, message);
		    // Max 100, starting at 0, determinate, matching the percentages sent by
		    // progressUpdate.
		    contentView.setProgressBar(R.id.download_notification_progressbar1, 100, 0, false);
		    noti.contentView = contentView;
			nm.notify(downloadId, noti);
		}
		
		@Override
		protected void onPostExecute(DownloadStatus status) {
			// AsyncTask runs this on the main thread; in DownloadsManager the callback forwards
			// FINISHED or ERROR to observers.
			callback.downloadStatus(status);
		}
		
		/**
		 * doInBackground calls this directly on the worker thread; it rewrites the text and bar
		 * and reposts the notification under the same id.
		 */
		protected void progressUpdate(Integer progress) {
			final String message=BaseApp.getAppContext().getResources().getString(R.string.download_notification_downloading)+" "+sd.getSongName()+" "+progress+"%";
		    noti.contentView.setTextViewText(R.id.download_notification_textview1, message);
		    noti.contentView.setProgressBar(R.id.download_notification_progressbar1, 100, progress, false);
		    nm.notify(downloadId, noti);
		}
	}

}

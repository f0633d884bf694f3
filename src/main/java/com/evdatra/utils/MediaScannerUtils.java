/*
 * Asks the system media scanner to index a set of audio file paths, and removes the media-store
 * entries for a set of paths. scanSong stores the paths and connects. The connection callback
 * queues one scan per path, and onScanCompleted counts the completions and disconnects after the
 * last one. The path array, the completion counter and the connection are shared by these
 * callbacks on one instance.
 */
package com.evdatra.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.evdatra.main.BaseApp;

public class MediaScannerUtils implements MediaScannerConnection.MediaScannerConnectionClient {
	String[] songUrls;
	boolean isScannerAvailable = true;
	MediaScannerConnection msc;
	int scannedSongs = 0;
	
	public MediaScannerUtils(){
		msc = new MediaScannerConnection(BaseApp.getAppContext(), this);
	}
	
	public void scanSong(String[] songUrls){
		isScannerAvailable = false;
		this.songUrls = songUrls;
		msc.connect();
	}
	
    public void onMediaScannerConnected() {
    	// With no songs to scan no scan completes, so the connection is closed here.
    	if(songUrls.length == 0){
    		msc.disconnect();
    	}
    	try{
	    	for(String songUrl : songUrls){
	    		// Every path is scanned with MIME type audio/mp3; an exception stops scanning of
	    		// the remaining paths.
	    		msc.scanFile(songUrl, "audio/mp3");
	    	}
    	}catch(Exception e){
    		Log.e("MediaScannerUtils:onMediaScannerConnected", "Media scanner failed");
    	}
    }

    public void onScanCompleted(String path, Uri uri) {
    	// The connection is closed once the last of the songs has been scanned.
    	if(++scannedSongs == songUrls.length){
    		msc.disconnect();
    	}
    }
    
    public void deleteSongs(String[] songUrls){
    	try{
	    	Context context = BaseApp.getAppContext(); 
	    	String[] FIELDS = new String[] { 
	    		MediaStore.Audio.Media._ID, 
	    		MediaStore.Audio.Media.DATA, 
	    		MediaStore.Audio.Media.TITLE,			 
	    	}; 
	    		
	    	// Builds one selection with a "DATA=?" placeholder per path joined by OR, so the paths
	    	// bind as selection arguments in order. Example: two paths give "_data=? OR _data=?".
	    	if(songUrls != null && songUrls.length != 0){
		    	String select = "";
		    	for(String songUrl : songUrls){
		            if(!select.equals("")){
		            	select += " OR ";
		            }
		            
		            select += MediaStore.Audio.Media.DATA + "=?";	
		        }	
		    	
		    	Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; 
		    	Cursor ca = context.getContentResolver().query(audioUri, FIELDS, select, songUrls, null); 
		    	
		    	if(ca != null){
		    		// The cursor is closed even when a delete throws.
		    		try{
				    	ca.moveToFirst(); 
			            while(!ca.isAfterLast()){ 
			            	// Each matching row's _ID is turned into its own content URI and
			            	// deleted separately.
			            	int id = ca.getInt( ca.getColumnIndex(MediaStore.Audio.Media._ID));   
				            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
				            context.getContentResolver().delete(deleteUri, null, null);
				            ca.moveToNext();  
			            }
		    		}finally{
		    			ca.close();
		    		}
		    	}
	    	}
    	}catch(Exception e){
    		Log.e("MediaScannerUtils:deleteSongs", "Media scanner failed");
    	}
    } 
}

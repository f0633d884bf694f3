/*
 * Tracks the folder being browsed and carries out moves, reporting every outcome to observers as a
 * FolderSelectorStatus rather than through return values. Navigation methods change currentFolder
 * and publish a fresh listing filtered by FileUtils.acceptFolder, with the file being moved left
 * out; failures become unrecoverable or categorized error statuses. A move runs in an AsyncTask
 * that announces its start, copies the data, updates the media database, deletes the original and
 * then announces its end. Each notification is preceded by setChanged, without which Observable
 * would drop it.
 */
package com.evdatra.select_folder;

import android.os.AsyncTask;

import com.evdatra.R;
import com.evdatra.exceptions.RootFolderException;
import com.evdatra.main.BaseApp;
import com.evdatra.utils.FileUtils;
import com.evdatra.utils.MediaScannerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Observable;

public class SelectFolderManager extends Observable {
	
	private File currentFolder;
	
	/**
	 * Jumps to the user-selected root folder; its listing excludes nothing, and the back button is
	 * disabled only when that folder equals the root folder path.
	 */
	public void setRootFolderAsCurrent(){
		FolderSelectorStatus fss;
		try {
			File f = new File((String)FileUtils.getUserSelectedRootFolderPath().getProperty1());
			File root = new File((String)FileUtils.getRootFolderPath().getProperty1());
			if (f.exists()){
				currentFolder = f;
				fss = new FolderSelectorStatus()
					.setCurrentDirectorychanged(true)
					.setFolders(listFolders(currentFolder, null));
				
				if (f.equals(root)){
					fss.setShowingRootDirectory(true);
				}
			}else{
				fss = new FolderSelectorStatus()
					.setCategorizedError(true)
					.setErrorTitle(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_title))
					.setErrorMessage(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_message));
			}
		} catch (RootFolderException e) {
			fss = new FolderSelectorStatus()
				.setUnrecoverableError(true);
		}
		setChanged();
		notifyObservers(fss);
	}
	
	public File getCurrentFolder() {
		return currentFolder;
	}
	
	/**
	 * A missing or non-directory folder is reported as unrecoverable, and currentFolder keeps its
	 * previous value.
	 */
	public void setCurrentFolder(File folder, File fileToMove) {
		FolderSelectorStatus fss;
		if (folder.exists() && folder.isDirectory()){
			currentFolder = folder;
			fss = new FolderSelectorStatus()
			.setCurrentDirectorychanged(true)
			.setFolders(listFolders(currentFolder, fileToMove));
		}else{
			fss = new FolderSelectorStatus()
			.setUnrecoverableError(true);
		}
		setChanged();
		notifyObservers(fss);
	}
	
	/**
	 * Moves one level up unless already at the root folder path, where nothing is published and
	 * the view stays as it is. For example, from root/Music/Rock it goes to root/Music, then to
	 * root with showingRootDirectory set.
	 */
	public void backFolder(File fileToMove) {
		try {
			File root = new File((String)FileUtils.getRootFolderPath().getProperty1());
			if (root.exists()){
				if (currentFolder!=null && !currentFolder.equals(root)){
					currentFolder = currentFolder.getParentFile();
					FolderSelectorStatus fss = new FolderSelectorStatus()
					.setCurrentDirectorychanged(true)
					.setFolders(listFolders(currentFolder, fileToMove));
					if (currentFolder.equals(root)){
						fss.setShowingRootDirectory(true);
					}
					setChanged();
					notifyObservers(fss);
				}
			}else{
				FolderSelectorStatus fss = new FolderSelectorStatus()
					.setCategorizedError(true)
					.setErrorTitle(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_title))
					.setErrorMessage(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_message));
				setChanged();
				notifyObservers(fss);
			}
		} catch (RootFolderException e) {
			new FolderSelectorStatus()
				.setUnrecoverableError(true);

		}
	}
	
	/**
	 * Returns the entries of folder that FileUtils.acceptFolder accepts, minus fileToMove; a null
	 * fileToMove excludes nothing because File.equals(null) is false.
	 */
	private File[] listFolders(File folder, final File fileToMove){
		return folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				File f = new File (dir,filename);
				return FileUtils.acceptFolder(f) && !f.equals(fileToMove);
			}
		});
	}
	
	public void addFolderToCurrent(String folderName, File fileToMove){
		FolderSelectorStatus fss;
		if (currentFolder!=null){
			// For example, current /sdcard/Music and name Rock give /sdcard/Music/Rock; mkdir
			// fails on an existing path, and an empty name resolves to the current folder itself,
			// so it fails too.
			File newDir = new File(currentFolder.getAbsolutePath() + File.separator + folderName);
			if (newDir.mkdir()){
				fss = new FolderSelectorStatus()
					.setCurrentDirectorychanged(true)
					.setFolders(listFolders(currentFolder, fileToMove));
			}else{
				fss = new FolderSelectorStatus()
					.setErrorCreatingDirectory(true);
			}
		}else{
			fss = new FolderSelectorStatus()
					.setUnrecoverableError(true);
		}
		setChanged();
		notifyObservers(fss);
	}
	
	/**
	 * Runs a move off the UI thread; destination is kept in a field so onPostExecute can report
	 * it.
	 */
	private class MoveToTask extends AsyncTask<File, Void, Boolean>{
		
		private File destination;

	    /**
	     * Recursively copies a file or a folder tree, creating missing target folders and
	     * overwriting existing target files, in 1024-byte chunks until read returns -1.
	     */
	    private void copyTo(File sourceLocation , File targetLocation)
	    throws IOException {
	    	MediaScannerUtils msu = new MediaScannerUtils();
	        if (sourceLocation.isDirectory()) {
	            if (!targetLocation.exists() ) {
	                targetLocation.mkdir();
	            }
	            String[] children = sourceLocation.list();
	            for (int i=0; i<children.length; i++) {
	                copyTo(new File(sourceLocation, children[i]),	new File(targetLocation, children[i]));
	            }
	        } else {
	            InputStream in = new FileInputStream(sourceLocation);
	            OutputStream out = new FileOutputStream(targetLocation);
	            // Copy the bits from input stream to output stream
	            byte[] buf = new byte[1024];
	            int len;
	            while ((len = in.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }
	            in.close();
	            out.close();
	        }
	    }
		
	    private void moveTo(File origin, File destinationFolder) throws IOException{
    		MediaScannerUtils msu = new MediaScannerUtils();
	    	// Both branches copy before deleting anything, so an IOException from copyTo leaves
	    	// the original in place and the task reports failure.
	    	if (origin.isDirectory()){
	    		// For example, origin /a/Album and destination folder /b give /b/Album.
	    		File destination = new File (destinationFolder.getAbsolutePath() + File.separator + origin.getName());
		    	copyTo(origin, destination);
		    	
		    	ArrayList<File> files = new ArrayList<File>();
		    	ArrayList<String> oldPaths = new ArrayList<String>();
		    	FileUtils.getDirectoryFilesRecursively(origin, files);
		    	for (File file : files){
		    		oldPaths.add(file.getAbsolutePath());
		    	}
		    	//Then delete the old one, by removing database entries
		    	msu.deleteSongs(oldPaths.toArray(new String[oldPaths.size()]));
		    	
		    	//Then add the second one, by adding database entries
		    	FileUtils.getDirectoryFilesRecursively(destinationFolder, files);
		    	ArrayList<String> newPaths = new ArrayList<String>();
		    	for (File file : files){
		    		newPaths.add(file.getAbsolutePath());
		    	}
		    	msu.scanSong(newPaths.toArray(new String[newPaths.size()]));
		    	
		    	// The original tree is removed only after the database entries for the old and new
		    	// paths are updated.
		    	FileUtils.deleteDirectoryRecursively(origin);
	    	}else{
	    		File destinationFile = new File (destinationFolder.getAbsolutePath() + File.separator + origin.getName());
	    		copyTo(origin, destinationFile);
	    		
		    	msu.deleteSongs(new String[]{origin.getAbsolutePath()});
		    	msu.scanSong(new String[]{destinationFile.getAbsolutePath()});
		    	
	    		origin.delete();
	    	}
	    }
		
		@Override
		protected void onPreExecute() {
			FolderSelectorStatus fss = new FolderSelectorStatus()
				.setCopyingFile(true);
			setChanged();
			notifyObservers(fss);
		}

		/**
		 * files[0] is the origin and files[1] the destination folder, in the order moveTo passes
		 * them; any exception becomes false rather than ending the task.
		 */
		@Override
		protected Boolean doInBackground(File... files) {
			Boolean success;
			File origin = files[0];
			destination = files[1];
			try{
				moveTo(origin,destination);
				success = true;
			}catch(Exception e){
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// On failure two statuses go out: the error dialog first, then the completion status
			// that restores the controls.
			if (!success){
				FolderSelectorStatus fss = new FolderSelectorStatus()
					.setCategorizedError(true)
					.setErrorTitle(BaseApp.getAppContext().getResources().getString(R.string.downloads_menu_move_folder_error_title))
					.setErrorMessage(BaseApp.getAppContext().getResources().getString(R.string.downloads_menu_move_folder_error_message));
				setChanged();
				notifyObservers(fss);
			}
			FolderSelectorStatus fss = new FolderSelectorStatus()
				.setCopyingFile(false)
				.setDestinationFolder(destination)
				.setSuccessCopying(success);
			setChanged();
			notifyObservers(fss);
		}
		
	}
	
	/**
	 * A new task is created for each call because an AsyncTask instance can be executed only once.
	 */
	public void moveTo(File origin, File destinationFolder){
		new MoveToTask().execute(origin,destinationFolder);
	}
}

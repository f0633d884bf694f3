/*
 * Holds the folder being browsed and turns each navigation request into a
 * ChangeRootFolderSelectorStatus, which it broadcasts to observers with setChanged and
 * notifyObservers. The root and user-selected paths come from FileUtils as pairs: property1 is the
 * path string and property2 is the external-storage flag. Failures reading those paths become an
 * unrecoverable-error status, and a missing folder becomes a categorized error with resource
 * strings. Listings are filtered by FileUtils.acceptFolder.
 */
package com.evdatra.change_root_folder;

import com.evdatra.R;
import com.evdatra.exceptions.RootFolderException;
import com.evdatra.main.BaseApp;
import com.evdatra.utils.FileUtils;
import com.evdatra.utils.PairObject;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Observable;

public class ChangeRootFolderManager extends Observable {
	private File currentFolder;
	private Boolean externalStorageAvailable;
	
	/**
	 * Reads only the storage flag; currentFolder stays null until one of the set methods runs.
	 */
	public ChangeRootFolderManager() {
		try {
			PairObject po = FileUtils.getRootFolderPath();
			externalStorageAvailable = (Boolean) po.getProperty2();
		} catch (Exception e) {
			// No root folder was found, so there is no external storage either.
			externalStorageAvailable = false;
			ChangeRootFolderSelectorStatus fss = new ChangeRootFolderSelectorStatus().setUnrecoverableError(true);
			setChanged();
			notifyObservers(fss);
		}
	}
	
	public void setRootFolderAsCurrent() {
		ChangeRootFolderSelectorStatus fss;
		
		try {
			PairObject po = FileUtils.getRootFolderPath();
			File f = new File((String) po.getProperty1());
			
			currentFolder = f;

			fss = new ChangeRootFolderSelectorStatus()
				.setCurrentDirectorychanged(true)
				.setFolders(listFolders(currentFolder))
				.setShowingRootDirectory(true);
		} catch (Exception e) {
			fss = new ChangeRootFolderSelectorStatus().setUnrecoverableError(true);
		}
		
		setChanged();
		notifyObservers(fss);
	}
	
	/**
	 * Starts at the saved folder if it still exists and marks it as root when it equals the root
	 * path. A deleted saved folder yields a categorized error instead of a listing.
	 */
	public void setUserSelectedRootFolderAsCurrent() {
		ChangeRootFolderSelectorStatus fss;
		
		try {
			File f = new File((String) FileUtils.getUserSelectedRootFolderPath().getProperty1());
			File root = new File((String) FileUtils.getRootFolderPath().getProperty1());
			
			if(f.exists()) {
				currentFolder = f;
				
				fss = new ChangeRootFolderSelectorStatus()
					.setCurrentDirectorychanged(true)
					.setFolders(listFolders(currentFolder));
				
				if(f.equals(root)) {
					fss.setShowingRootDirectory(true);
				}
			} else {
				fss = new ChangeRootFolderSelectorStatus()
					.setCategorizedError(true)
					.setErrorTitle(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_title))
					.setErrorMessage(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_message));
			}
		} catch (RootFolderException e) {
			fss = new ChangeRootFolderSelectorStatus().setUnrecoverableError(true);
		}
		
		setChanged();
		notifyObservers(fss);
	}
	
	public File getCurrentFolder() {
		return currentFolder;
	}
	
	public Boolean getExternalStorageAvailable() {
		return externalStorageAvailable;
	}
	
	public void setCurrentFolder(File folder) {
		ChangeRootFolderSelectorStatus fss;
		
		if(folder.exists() && folder.isDirectory()) {
			currentFolder = folder;

			fss = new ChangeRootFolderSelectorStatus()
				.setCurrentDirectorychanged(true)
				.setFolders(listFolders(currentFolder));
		} else {
			fss = new ChangeRootFolderSelectorStatus().setUnrecoverableError(true);
		}
		
		setChanged();
		notifyObservers(fss);
	}
	
	/**
	 * Moves up one level unless already at the root. Example: with root /mnt/sdcard/app and
	 * current /mnt/sdcard/app/a/b, the first call goes to .../a and the second reaches the root
	 * and sets showingRootDirectory.
	 */
	public void backFolder() {
		try {
			File root = new File((String) FileUtils.getRootFolderPath().getProperty1());
			
			if (root.exists()) {
				if (currentFolder != null && !currentFolder.equals(root)) {
					currentFolder = currentFolder.getParentFile();
					
					ChangeRootFolderSelectorStatus fss = new ChangeRootFolderSelectorStatus()
						.setCurrentDirectorychanged(true)
						.setFolders(listFolders(currentFolder));
					
					if (currentFolder.equals(root)) {
						fss.setShowingRootDirectory(true);
					}
					
					setChanged();
					notifyObservers(fss);
				}
			} else {
				ChangeRootFolderSelectorStatus fss = new ChangeRootFolderSelectorStatus()
					.setCategorizedError(true)
					.setErrorTitle(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_title))
					.setErrorMessage(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_message));
				
				setChanged();
				notifyObservers(fss);
			}
		} catch (Exception e) {
			ChangeRootFolderSelectorStatus fss = new ChangeRootFolderSelectorStatus().setUnrecoverableError(true);
			setChanged();
			notifyObservers(fss);
		}
	}
	
	/**
	 * The result is whatever listFiles returns, which is null for a folder that cannot be listed.
	 */
	private File[] listFolders(File folder) {
		return folder.listFiles(new FilenameFilter() {
			// Accept only the entries FileUtils considers selectable folders.
			public boolean accept(File dir, String filename) {
				File f = new File(dir, filename);
				return FileUtils.acceptFolder(f);
			}
		});
	}
	
	public void addFolderToCurrent(String folderName) {
		ChangeRootFolderSelectorStatus fss;
		
		if (currentFolder != null) {
			// Example: current /x and name "docs" give /x/docs. mkdir creates only that one level
			// and returns false if it already exists, which produces the errorCreatingDirectory
			// status.
			File newDir = new File(currentFolder.getAbsolutePath() + File.separator + folderName);
			if (newDir.mkdir()) {
				fss = new ChangeRootFolderSelectorStatus().
					setCurrentDirectorychanged(true)
					.setFolders(listFolders(currentFolder));
			} else {
				fss = new ChangeRootFolderSelectorStatus().setErrorCreatingDirectory(true);
			}
		} else {
			fss = new ChangeRootFolderSelectorStatus().setUnrecoverableError(true);
		}
		
		setChanged();
		notifyObservers(fss);
	}
}

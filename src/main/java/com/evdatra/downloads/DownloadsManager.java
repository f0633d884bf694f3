package com.evdatra.downloads;

import com.evdatra.R;
import com.evdatra.downloads.interfaces.DownloadSong;
import com.evdatra.downloads.interfaces.DownloadSongCallback;
import com.evdatra.exceptions.DownloadSongException;
import com.evdatra.main.BaseApp;
import com.evdatra.songs.SongData;
import com.evdatra.utils.FileUtils;
import com.evdatra.utils.MediaScannerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;

/**
 * Download songs and manage folders through Android interface
 *
 */
public class DownloadsManager extends Observable implements DownloadSongCallback {
	private DownloadSong songDownloader;
	private File currentFolder;
	
	public DownloadsManager(){
		songDownloader=new LinkDownloader();
	}
	
	public File getCurrentFolder() {
		return currentFolder;
	}
	
	/**
	 * Implementation of DownloadSongCallback interface
	 */
	@Override
	public void downloadStatus(DownloadStatus ds) {
		// Only ERROR and FINISHED reach observers; any other status is dropped here.
		if (ds.getStatus().equals(DownloadStatusEnum.ERROR)) {
			setChanged();
			notifyObservers(ds);
		}else if (ds.getStatus().equals(DownloadStatusEnum.FINISHED)) {
			setChanged();
			notifyObservers(ds);
		}
	}
	
	/**
	 * Start download of a song. 
	 * It will notify DownloadStatusEnum.ERROR if a critical error occurred.
	 * It will notify DownloadStatusEnum.FINISHED when it has finished downloading the song.
	 * @param sd
	 */
	public void downloadSong(SongData sd){
		try {
			// This instance is passed as the callback, so a successful start comes back later
			// through downloadStatus, not through this method.
			songDownloader.retrieveSongUrl(sd, this);
		} catch (DownloadSongException e) {
			setChanged();
			notifyObservers(new DownloadStatus().setStatus(DownloadStatusEnum.ERROR).setSongData(sd));
		}
	}
	
	/**
	 * Sets the user-selected root folder as current folder and lists folders and files in it.
	 * It will notify a BrowserStatus with a categorized error if the root folder does not exist.
	 */
	public void setRootFolderAsCurrent(){
		BrowserStatus bs;
		try{
			// Property1 of the pair is cast to String; the catch below turns any failure in this
			// cast or path lookup into an unrecoverable error.
			final File f=new File((String) FileUtils.getUserSelectedRootFolderPath().getProperty1());
			if (f.exists()){
				currentFolder=f;
				// currentFolder changes only when the folder exists, so a missing root leaves the
				// previous folder in place.
				bs=new BrowserStatus().setCurrentDirectorychanged(true).setFiles(FileUtils.listFoldersAndMp3Files(f));
			}else{
				//Root folder does not exist
				bs=new BrowserStatus().setCategorizedError(true).
						setErrorTitle(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_title)).
						setErrorMessage(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_message));
			}
		}catch(Exception e){
			//Unrecoverable error
			bs=new BrowserStatus().setUnrecoverableError(true);
		}
		setChanged();
		notifyObservers(bs);
	}
	
	/**
	 * Refreshs current folder and notifies a BrowserStatus with the files in it.
	 * It will notify an unrecoverable error if currentFolder is null.
	 */
	public void refreshCurrentFolder(){
		System.out.println("Observers: "+this.countObservers());
		BrowserStatus bs;
		if (currentFolder!=null){
			bs=new BrowserStatus().setCurrentDirectorychanged(true).setFiles(FileUtils.listFoldersAndMp3Files(currentFolder));
		}else{
			//currentFolder is null
			bs=new BrowserStatus().setUnrecoverableError(true);
		}
		setChanged();
		notifyObservers(bs);
	}
	
	/**
	 * Sets current folder to folder and list folders and files in it.
	 * It will notify an unrecoverable error if folder is not an existing directory.
	 */
	public void setCurrentFolder(File folder){
		BrowserStatus bs;
		// A missing path and a plain file are both rejected here, and currentFolder stays
		// unchanged.
		if (folder.exists() && folder.isDirectory()){
			currentFolder=folder;
			bs=new BrowserStatus().setCurrentDirectorychanged(true).setFiles(FileUtils.listFoldersAndMp3Files(folder));
		}else{
			//Directory does not exist or is not a directory
			bs=new BrowserStatus().setUnrecoverableError(true);
		}
		setChanged();
		notifyObservers(bs);
	}
	
	/**
	 * Back to previous folder. 
	 * It will notify an unrecoverable error if a critical error occurred.
	 */
	public void backFolder(){
		try{
			// This reads getRootFolderPath, not the user-selected root used by
			// setRootFolderAsCurrent, so the two roots can differ.
			File root=new File((String) FileUtils.getRootFolderPath().getProperty1());
			if (root.exists()){
				// Stops at the root: when the current folder equals it, nothing is notified and
				// the folder stays put.
				if (currentFolder!=null && !currentFolder.equals(root)){
					currentFolder=currentFolder.getParentFile();
					BrowserStatus bs=new BrowserStatus().setCurrentDirectorychanged(true).setFiles(FileUtils.listFoldersAndMp3Files(currentFolder));
					setChanged();
					notifyObservers(bs);
				}
			}else{
				//Root folder not exists
				@SuppressWarnings("unused")
				BrowserStatus bs=new BrowserStatus().setCategorizedError(true).
						setErrorTitle(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_title)).
						setErrorMessage(BaseApp.getAppContext().getResources().getString(R.string.root_folder_selected_error_message));
			}
		}catch(Exception e){
			//Unrecoverable error
			BrowserStatus bs=new BrowserStatus().setUnrecoverableError(true);
			setChanged();
			notifyObservers(bs);
		}
	}
	
	/**
	 * Add a folder to current folder and notify a BrowserStatus with the updated file list.
	 * It will notify an error if the directory could not be created.
	 * @param folderName
	 */
	public void addFolderToCurrent(String folderName){
		BrowserStatus bs;
		if (currentFolder!=null){
			// folderName is appended unvalidated, and mkdir creates only one level, so it fails if
			// a parent is missing or the folder already exists.
			File newDir=new File(currentFolder.getAbsolutePath()+File.separator+folderName);
			if (newDir.mkdir()){
				bs=new BrowserStatus().setCurrentDirectorychanged(true).setFiles(FileUtils.listFoldersAndMp3Files(currentFolder));
			}else{
				bs=new BrowserStatus().setErrorCreatingDirectory(true);
			}
		}else{
			//current folder is null
			bs=new BrowserStatus().setUnrecoverableError(true);
		}
		setChanged();
		notifyObservers(bs);
	}
	
	/**
	 * Delete a folder, notifying first the files to delete and then the updated current folder.
	 * Deleted files are removed from the media scanner.
	 * @param folder to delete
	 */
	public void deleteFolder(File folder){
		BrowserStatus bs;
		if (folder.exists() && folder.isDirectory()){
			final ArrayList<File> filesToDelete=new ArrayList<File>();
			final ArrayList<String> filesPathToDelete=new ArrayList<String>();
			// The file list is collected before deletion, because once the directory is gone its
			// contents can no longer be listed.
			FileUtils.getDirectoryFilesRecursively(folder, filesToDelete);		
			bs=new BrowserStatus().setFilesToDelete(true).setFiles(filesToDelete.toArray(new File[filesToDelete.size()]));
			setChanged();
			// Observers get the files to delete before anything is removed, so they can release or
			// drop those entries first.
			notifyObservers(bs);
			FileUtils.deleteDirectoryRecursively(folder);
			for (File f: filesToDelete){
				filesPathToDelete.add(f.getAbsolutePath());
			}
			// The media scanner gets the old absolute paths, so its entries are removed after the
			// files are gone.
			new MediaScannerUtils().deleteSongs(filesPathToDelete.toArray(new String[filesPathToDelete.size()]));
			//Back to current folder
			bs=new BrowserStatus().setCurrentDirectorychanged(true).setFiles(FileUtils.listFoldersAndMp3Files(currentFolder));
		}else{
			//folder does not exist or is not a directory
			bs=new BrowserStatus().setUnrecoverableError(true);
		}
		setChanged();
		notifyObservers(bs);
	}
	
	/**
	 * Delete a file, notifying first the file to delete and then the updated current folder.
	 * The deleted file is removed from the media scanner.
	 * @param file to delete
	 */
	public void deleteFile(File file){
		BrowserStatus bs;
		if (file.exists() && file.isFile()){			
			bs=new BrowserStatus().setFilesToDelete(true).setFiles(new File[]{file});
			setChanged();
			// Observers are told before the delete runs; the result of delete() is not checked, so
			// the relisted folder shows the real state.
			notifyObservers(bs);
			file.delete();
			new MediaScannerUtils().deleteSongs(new String[]{file.getAbsolutePath()});
			bs=new BrowserStatus().setCurrentDirectorychanged(true).setFiles(FileUtils.listFoldersAndMp3Files(currentFolder));
		}else{
			//file does not exist or is not a file
			bs=new BrowserStatus().setUnrecoverableError(true);
		}
		setChanged();
		notifyObservers(bs);
	}
	
	/**
	 * Rename a file or folder, update the media scanner and notify the updated current folder.
	 * It will notify an error if the rename failed.
	 * @param f
	 * @param newName
	 */
	public void renameFile(File f, String newName){
		MediaScannerUtils msu=new MediaScannerUtils();
		ArrayList<String> filesPathOldFolder;
		ArrayList<File> filesIntoFolder=new ArrayList<File>();
		// An empty string means "directory"; the non-directory branch below relies on this to skip
		// scanner updates.
		String fileOldPath="";
		if (f.isDirectory()){
			// Paths inside a directory must be collected before the rename, since they stop
			// existing afterwards.
			FileUtils.getDirectoryFilesRecursively(f, filesIntoFolder);
		}else{
			fileOldPath=f.getAbsolutePath();
		}
		// The new name is placed beside the original, so this renames in place and never moves to
		// another folder.
		File renamedFile=new File(f.getParentFile().getAbsolutePath()+File.separator+newName);
		final BrowserStatus bs;
		//Rename file
		if (f.renameTo(renamedFile)){
			//Rename in Media scanner
			if (renamedFile.isDirectory()){
				//Remove scan from files stored in old folder path
				filesPathOldFolder= new ArrayList<String>();
				for (File file: filesIntoFolder){
					filesPathOldFolder.add(file.getAbsolutePath());
				}
				msu.deleteSongs(filesPathOldFolder.toArray(new String[filesPathOldFolder.size()]));
				//Scan files in new folder path
				filesIntoFolder.clear();
				FileUtils.getDirectoryFilesRecursively(renamedFile, filesIntoFolder);
				ArrayList<String> filesPathNewFolder= new ArrayList<String>();
				for (File file: filesIntoFolder){
					filesPathNewFolder.add(file.getAbsolutePath());
				}
				msu.scanSong(filesPathNewFolder.toArray(new String[filesPathNewFolder.size()]));
			}else{
				if (!fileOldPath.equals("")){
					msu.deleteSongs(new String[]{fileOldPath});
					msu.scanSong(new String[]{renamedFile.getAbsolutePath()});
				}
			}
			
			//Back to current folder
			bs=new BrowserStatus().setCurrentDirectorychanged(true).setFiles(FileUtils.listFoldersAndMp3Files(currentFolder));
		}else{
			//rename failed
			bs=new BrowserStatus().setErrorRenaming(true);
		}
		setChanged();
		notifyObservers(bs);
	}
	
}

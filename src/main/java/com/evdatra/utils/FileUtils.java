/*
 * Finds and manages folders and files for stored music. Root-folder lookups prefer external
 * storage when it is mounted and writeable, and otherwise fall back to the app's private data
 * directory. They return a PairObject of the absolute path and a flag saying whether that path is
 * on external storage, and throw RootFolderException when no folder exists. A folder saved in
 * shared preferences takes priority over the default music folder. Other helpers walk directory
 * trees to collect .mp3 files, clean file names, split extensions and pick unused numbered names.
 */
package com.evdatra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.evdatra.exceptions.RootFolderException;
import com.evdatra.main.BaseApp;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtils {	
	/**
	 * True only when the state is MEDIA_MOUNTED, because checkMediaAvailable also accepts
	 * read-only media while checkMediaWriteable does not.
	 */
	private static boolean checkExternalStorageAvailable(){
		return (checkMediaAvailable() && checkMediaWriteable()) ? true : false;
	}
	
	/**
	 * Returns the public Music directory on external storage and creates it if absent; it returns
	 * null when storage is not writeable or the folder still does not exist after mkdir.
	 */
	private static File getExternalStorageMusicFolder(){
		File musicFolder = null;
		if(checkExternalStorageAvailable()){
			musicFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			if(musicFolder != null && !musicFolder.exists()){
				musicFolder.mkdir();
			}
		}
	
		musicFolder = (musicFolder != null && musicFolder.exists() ? musicFolder : null);
		return musicFolder;
	}
	
	/**
	 * The flag is true only when the external folder was used. Example: with external storage
	 * unmounted, the path becomes dataDir + "/Music" and the flag is false.
	 */
	public static PairObject getDefaultRootFolderPath() throws RootFolderException{
		boolean extStorage = false;
		File musicFolder = getExternalStorageMusicFolder();
		PairObject path;
		if(musicFolder == null){
			musicFolder = new File(BaseApp.getAppContext().getApplicationInfo().dataDir);
			if(musicFolder.exists()){
				musicFolder = new File(BaseApp.getAppContext().getApplicationInfo().dataDir + File.separator + Environment.DIRECTORY_MUSIC);
				musicFolder.mkdir();
			}
		}else{
			extStorage = true;
		}
		if(musicFolder != null && musicFolder.exists()){		
			path = new PairObject(musicFolder.getAbsolutePath(), extStorage);
		}else{
			Log.e("FileUtils:getRootFolderPath", "Music directory not available");
			throw new RootFolderException("Music directory not available");
		}
		
		return path;
	}
	
	/**
	 * Gives the filesystem root "/" when external storage is writeable, and null otherwise.
	 */
	private static File getExternalStorageFolder(){
		File folder = null;
		if(checkExternalStorageAvailable()){
			folder = new File("/");
			if(folder != null && !folder.exists()){
				folder.mkdir();
			}
		}
	
		folder = (folder != null && folder.exists() ? folder : null);
		return folder;
	}
	
	/**
	 * Unlike getDefaultRootFolderPath, the fallback is the data directory itself, and no Music
	 * subfolder is created.
	 */
	public static PairObject getRootFolderPath() throws RootFolderException{
		boolean extStorage = false;
		File folder = getExternalStorageFolder();
		PairObject path;
		if(folder == null){
			folder = new File(BaseApp.getAppContext().getApplicationInfo().dataDir);
		}else{
			extStorage = true;
		}
		if(folder != null && folder.exists()){		
			path = new PairObject(folder.getAbsolutePath(), extStorage);
		}else{
			Log.e("FileUtils:getRootFolderPath", "Root directory not available");
			throw new RootFolderException("Root directory not available");
		}
		
		return path;
	}
	
	public static PairObject getUserSelectedRootFolderPath() throws RootFolderException{
		// Both values are stored as strings; Boolean.parseBoolean turns any flag text other than
		// "true" (ignoring case) into false.
		SharedPreferences pref = BaseApp.getAppContext().getSharedPreferences("userSelectedRootFolderPreferences", Context.MODE_PRIVATE);
		String rootFolderPath = pref.getString("userSelectedRootFolder", "");
		String rootFolderPathExtStorage = pref.getString("userSelectedRootFolderInExtStorage", "");
		PairObject path;
		
		// The saved path is used only when both keys are set and external storage is writeable;
		// whether the folder exists is not checked here.
		if(!rootFolderPath.equals("") && !rootFolderPathExtStorage.equals("") && checkExternalStorageAvailable()){
			path = new PairObject(rootFolderPath, Boolean.parseBoolean(rootFolderPathExtStorage));
		}else{
			path = getDefaultRootFolderPath();
		}
		
		return path;
	}
	
	/**
	 * True only for an existing directory the app can write to; a null path gives false.
	 */
	public static boolean checkUserSelectedRootFolderPath(File path) throws RootFolderException{		
		boolean result = false;
		if(path != null && path.isDirectory() && path.canWrite()){
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Works depth-first: it deletes files, recurses into subfolders, then deletes the emptied
	 * folder itself, ignoring each delete result.
	 */
	public static void deleteDirectoryRecursively(File dir) {
		if(dir.exists() && dir.isDirectory()){
			File[] children = dir.listFiles();
			// listFiles gives null for a folder that can't be listed.
			for (int i = 0; children != null && i < children.length; i++) {
			    File f = children[i];
			    if(f.isFile()){
			    	f.delete();
			    }else{
			    	deleteDirectoryRecursively(f);
			    }
			}
			
			dir.delete();
		}
	}
	
	/**
	 * Appends to the caller's list every .mp3 file under dir, in listing order, descending only
	 * into folders that acceptFolder allows; null arguments or a non-directory leave the list
	 * unchanged.
	 */
	public static void getDirectoryFilesRecursively(File dir, ArrayList<File> files){
		if(dir != null && files != null && dir.exists() && dir.isDirectory()){
			File[] foldersAndMp3Files = FileUtils.listFoldersAndMp3Files(dir);
			if (foldersAndMp3Files != null) {
				for(int i = 0; i < foldersAndMp3Files.length; i++){
					File f = foldersAndMp3Files[i];
					if(f.isFile()){
						files.add(f);
					}else{
						getDirectoryFilesRecursively(f, files);
					}
				}
			}
		}
	}
	
	public static boolean checkMediaWriteable() {
		boolean mExternalStorageWriteable = false;

		String state = Environment.getExternalStorageState();
	
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageWriteable = false;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    // to know is we can neither read nor write
		    mExternalStorageWriteable = false;
		}
	
		return mExternalStorageWriteable;
	}
	
	public static boolean checkMediaAvailable() {
		boolean mExternalStorageAvailable = false;

		String state = Environment.getExternalStorageState();
	
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    // to know is we can neither read nor write
		    mExternalStorageAvailable = false;
		}
	
		return mExternalStorageAvailable;
	}
	
	/**
	 * Keeps each character that resolves as a one-character path and is not a slash or backslash.
	 * It then strips all punctuation except the dot. Example: "a/b:c.mp3" drops "/" in the loop
	 * and ":" in the regex, giving "abc.mp3". Null input returns null.
	 */
	public static String fixFilename(String filename){
		if(filename != null){
			String validChars = "";
			for(int i = 0; i < filename.length(); i++){
				try {
					File f = new File("" + filename.charAt(i));
					f.getCanonicalFile();
					
					if(filename.charAt(i) != '/' && filename.charAt(i) != '\\'){
						validChars += filename.charAt(i);
					}
				} catch (Exception e) {}
			}
			
			filename = validChars;
			
			// The negative lookahead lets a punctuation character match only when it is not a dot,
			// so "." survives while characters such as "-" and "_" are removed.
			return filename.replaceAll("(?!\\.)\\p{Punct}", "");
		}else{
			return null;
		}
	}
	
	/**
	 * Returns the extension with its dot, or null when there is no dot or the only dot is at index
	 * 0. Example: "song.mp3" gives ".mp3", and ".hidden" gives null.
	 */
	public static String getFileExtension(String fileName) {
		String extension = null;
	 
	    int i = fileName.lastIndexOf('.');
	 
	    if (i > 0) {
	         extension = fileName.substring(i);
	    }
	 
	    return extension;
	}
	
	/**
	 * Cuts the name at its last dot; a name whose only dot is its first character is returned
	 * whole.
	 */
	public static String getFileNameWithoutExtension(File f) {
	    String name = f.getName();
	    
	    int i = name.lastIndexOf('.');
	 
	    if (i > 0) {
	         name = name.substring(0, i);
	    }
	 
	    return name;
	}
	
	/**
	 * Resolves the parent to its canonical path first, so only the last path element is tested;
	 * the file counts as a link when its own canonical form differs from that rebuilt path.
	 */
	public static boolean isSymlink(File file) throws IOException {
		File canon;
		
		if (file.getParent() == null) {
			canon = file;
		} else {
			File canonDir = file.getParentFile().getCanonicalFile();
			canon = new File(canonDir, file.getName());
		}
		
		return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
	}
	
	/**
	 * Tries name-1.ext, name-2.ext and so on until no such file exists. Example: if "a.mp3" and
	 * "a-1.mp3" both exist, the result is "a-2.mp3". A name without an extension is returned
	 * unchanged even if it is taken.
	 */
	public static String setConsecutiveName(String fileName) {        
        String newName = fileName;
        String extension = getFileExtension(fileName);
        
        if(extension != null){
	        String nameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
	        File f = new File(fileName);
	        
	        int cont = 1;
	        while(f.exists()){
	        	newName = nameWithoutExtension + "-" + cont + extension;
	        	f = new File(newName);
	        	cont++;
	        }
        }
        
        return newName;
    }
	
	/**
	 * A non-directory gives an empty array; listFiles itself can return null for an unreadable
	 * folder, which getDirectoryFilesRecursively checks for.
	 */
	public static File[] listFoldersAndMp3Files(File userFolder) {
		File[] files = new File[0];
		
		if(userFolder.isDirectory()){
	        files = userFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					File f = new File(dir, name);
					if(f.isDirectory()){
						return acceptFolder(f);
					}else{
						String ext = getFileExtension(name);
						// The extension match ignores case, so ".MP3" is accepted.
						return (ext != null && ext.equalsIgnoreCase(".mp3") ? true : false);
					}
			  }
			});
		}
		
		return files;
	}

	/**
	 * Rejects hidden folders (leading dot), the "LOST.DIR" folder and folders the app cannot read.
	 */
	public static boolean acceptFolder(File file) {
		return (file.isDirectory() && !file.getName().startsWith(".") && !file.getName().equals("LOST.DIR") && file.canRead() ? true : false);
	}
}

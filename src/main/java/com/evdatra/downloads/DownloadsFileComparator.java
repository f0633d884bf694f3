package com.evdatra.downloads;

import java.io.File;
import java.util.Comparator;

/**
 * Orders directories before files, and entries of the same kind by name ignoring case.
 */
public class DownloadsFileComparator implements Comparator<File> {
	
	@Override
	public int compare(File lhs, File rhs) {
		int result = 0;
		
		if ((lhs.isDirectory() && rhs.isDirectory()) || (lhs.isFile() && rhs.isFile())) { //Both are directories or files, so compare by name
			// Lowercasing makes "b.mp3" sort before "C.mp3".
			String lhsName = lhs.getName().toLowerCase();
			String rhsName = rhs.getName().toLowerCase();
			
			result = lhsName.compareTo(rhsName);
		} else if (lhs.isFile() && rhs.isDirectory()) { //Directories first
			result = 1;
		} else {
			// Also reached when either entry is neither a file nor a directory.
			result = -1;
		}
		
		return result;
	}

}

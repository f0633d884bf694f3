package com.evdatra.downloads;

import java.io.File;
import java.util.Comparator;

/**
 * Orders directories before files, and entries of the same kind by name ignoring case. An entry
 * that is not a directory, such as a broken link, counts as a file.
 */
public class DownloadsFileComparator implements Comparator<File> {
	
	@Override
	public int compare(File lhs, File rhs) {
		int result = 0;
		
		if (lhs.isDirectory() == rhs.isDirectory()) { //Both are directories or files, so compare by name
			// Lowercasing makes "b.mp3" sort before "C.mp3".
			String lhsName = lhs.getName().toLowerCase();
			String rhsName = rhs.getName().toLowerCase();
			
			result = lhsName.compareTo(rhsName);
		} else if (rhs.isDirectory()) { //Directories first
			result = 1;
		} else {
			result = -1;
		}
		
		return result;
	}

}

/*
 * Carries a single event from SelectFolderManager to its observers, mainly SelectFolderActivity.
 * Each event sets only the fields that apply to it and leaves the rest null, so readers must check
 * for null before unboxing any Boolean; the activity treats null as not set. Setters return the
 * same instance so an event can be built in one chained expression before it is passed to
 * notifyObservers.
 */
package com.evdatra.select_folder;

import java.io.File;

public class FolderSelectorStatus {
	/**
	 * When true, folders holds the new listing and showingRootDirectory marks whether that listing
	 * is the root, which disables the back button.
	 */
	private Boolean currentDirectorychanged;
	private Boolean errorCreatingDirectory;
	private Boolean unrecoverableError;
	private File[] folders;
	private Boolean showingRootDirectory;
	/**
	 * The activity shows a categorized error only when errorTitle and errorMessage are both
	 * non-null as well.
	 */
	private Boolean categorizedError;
	private String errorTitle;
	private String errorMessage;
	/**
	 * True when a move starts; false when it ends, in which case destinationFolder and
	 * successCopying accompany it.
	 */
	private Boolean copyingFile;
	private File destinationFolder;
	private Boolean successCopying;
	
	public Boolean getCurrentDirectorychanged() {
		return currentDirectorychanged;
	}
	public FolderSelectorStatus setCurrentDirectorychanged(Boolean currentDirectorychanged) {
		this.currentDirectorychanged = currentDirectorychanged;
		return this;
	}
	public Boolean getErrorCreatingDirectory() {
		return errorCreatingDirectory;
	}
	public FolderSelectorStatus setErrorCreatingDirectory(Boolean errorCreatingDirectory) {
		this.errorCreatingDirectory = errorCreatingDirectory;
		return this;
	}
	public Boolean getUnrecoverableError() {
		return unrecoverableError;
	}
	public FolderSelectorStatus setUnrecoverableError(Boolean unrecoverableError) {
		this.unrecoverableError = unrecoverableError;
		return this;
	}
	public File[] getFolders() {
		return folders;
	}
	public FolderSelectorStatus setFolders(File[] folders) {
		this.folders = folders;
		return this;
	}
	public Boolean getShowingRootDirectory() {
		return showingRootDirectory;
	}
	public FolderSelectorStatus setShowingRootDirectory(Boolean showingRootDirectory) {
		this.showingRootDirectory = showingRootDirectory;
		return this;
	}
	public Boolean getCategorizedError() {
		return categorizedError;
	}
	public FolderSelectorStatus setCategorizedError(Boolean categorizedError) {
		this.categorizedError = categorizedError;
		return this;
	}
	public String getErrorTitle() {
		return errorTitle;
	}
	public FolderSelectorStatus setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
		return this;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public FolderSelectorStatus setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		return this;
	}
	public Boolean getCopyingFile() {
		return copyingFile;
	}
	public FolderSelectorStatus setCopyingFile(Boolean copyingFile) {
		this.copyingFile = copyingFile;
		return this;
	}
	public File getDestinationFolder() {
		return destinationFolder;
	}
	public FolderSelectorStatus setDestinationFolder(File destinationFolder) {
		this.destinationFolder = destinationFolder;
		return this;
	}
	public Boolean getSuccessCopying() {
		return successCopying;
	}
	public FolderSelectorStatus setSuccessCopying(Boolean successCopying) {
		this.successCopying = successCopying;
		return this;
	}
}

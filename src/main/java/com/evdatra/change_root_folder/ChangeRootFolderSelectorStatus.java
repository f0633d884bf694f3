/*
 * Carries the outcome of one manager operation to the activity. The manager builds it with chained
 * setters, each returning this, and the activity reads the getters. Every field is a boxed
 * Boolean, a String or an array that stays null unless set, so readers treat null as false or
 * absent. Several flags can be set on one status, and the activity handles each of them.
 */
package com.evdatra.change_root_folder;

import java.io.File;

public class ChangeRootFolderSelectorStatus {
	/**
	 * Filtered subfolder listing, set by the manager only together with currentDirectorychanged.
	 */
	private File[] folders;
	/**
	 * True only when the listing is the root folder, which disables the Back button.
	 */
	private Boolean showingRootDirectory;
	private Boolean currentDirectorychanged;
	private Boolean errorCreatingDirectory;
	private Boolean unrecoverableError;
	/**
	 * When true, errorTitle and errorMessage carry the resource strings to display.
	 */
	private Boolean categorizedError;
	private String errorTitle;
	private String errorMessage;

	public Boolean getCurrentDirectorychanged() {
		return currentDirectorychanged;
	}

	public ChangeRootFolderSelectorStatus setCurrentDirectorychanged(Boolean currentDirectorychanged) {
		this.currentDirectorychanged = currentDirectorychanged;
		return this;
	}

	public Boolean getErrorCreatingDirectory() {
		return errorCreatingDirectory;
	}

	public ChangeRootFolderSelectorStatus setErrorCreatingDirectory(Boolean errorCreatingDirectory) {
		this.errorCreatingDirectory = errorCreatingDirectory;
		return this;
	}

	public Boolean getUnrecoverableError() {
		return unrecoverableError;
	}

	public ChangeRootFolderSelectorStatus setUnrecoverableError(Boolean unrecoverableError) {
		this.unrecoverableError = unrecoverableError;
		return this;
	}

	public File[] getFolders() {
		return folders;
	}

	public ChangeRootFolderSelectorStatus setFolders(File[] folders) {
		this.folders = folders;
		return this;
	}

	public Boolean getShowingRootDirectory() {
		return showingRootDirectory;
	}

	public ChangeRootFolderSelectorStatus setShowingRootDirectory(Boolean showingRootDirectory) {
		this.showingRootDirectory = showingRootDirectory;
		return this;
	}

	public Boolean getCategorizedError() {
		return categorizedError;
	}

	public ChangeRootFolderSelectorStatus setCategorizedError(Boolean categorizedError) {
		this.categorizedError = categorizedError;
		return this;
	}

	public String getErrorTitle() {
		return errorTitle;
	}

	public ChangeRootFolderSelectorStatus setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
		return this;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public ChangeRootFolderSelectorStatus setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		return this;
	}
}

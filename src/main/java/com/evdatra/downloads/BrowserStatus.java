/*
 * Carries the outcome of a file browser action as a set of optional flags, a file list, a menu
 * item and an error title and message. Each setter returns the same instance, so a status can be
 * built in one chained expression, for example new
 * BrowserStatus().setFilesToDelete(true).setFiles(list). The flags are Boolean objects, so any
 * flag that was never set reads as null rather than false. Unboxing such a getter result into a
 * boolean throws a NullPointerException.
 */
package com.evdatra.downloads;

import android.view.MenuItem;

import java.io.File;

public class BrowserStatus {
	
	private Boolean currentDirectorychanged;
	private Boolean filesToDelete;
	private Boolean errorCreatingDirectory;
	private Boolean unrecoverableError;
	/**
	 * The array is stored and returned as given, without a copy, so later changes to it through
	 * either reference show up in this status.
	 */
	private File[] files;
	private Boolean errorRenaming;
	private Boolean contextMenuItemSelected;
	private MenuItem menuItem;
	private Boolean categorizedError;
	private String errorTitle;
	private String errorMessage;
	
	public Boolean getCurrentDirectorychanged() {
		return currentDirectorychanged;
	}
	/**
	 * Setters overwrite the field and return this; calling one twice keeps only the last value.
	 */
	public BrowserStatus setCurrentDirectorychanged(Boolean currentDirectorychanged) {
		this.currentDirectorychanged = currentDirectorychanged;
		return this;
	}
	public Boolean getFilesToDelete() {
		return filesToDelete;
	}
	public BrowserStatus setFilesToDelete(Boolean filesToDelete) {
		this.filesToDelete = filesToDelete;
		return this;
	}
	public Boolean getErrorCreatingDirectory() {
		return errorCreatingDirectory;
	}
	public BrowserStatus  setErrorCreatingDirectory(Boolean errorCreatingDirectory) {
		this.errorCreatingDirectory = errorCreatingDirectory;
		return this;
	}
	public Boolean getUnrecoverableError() {
		return unrecoverableError;
	}
	public BrowserStatus setUnrecoverableError(Boolean unrecoverableError) {
		this.unrecoverableError = unrecoverableError;
		return this;
	}
	public File[] getFiles() {
		return files;
	}
	public BrowserStatus setFiles(File[] files) {
		this.files = files;
		return this;
	}
	public Boolean getErrorRenaming() {
		return errorRenaming;
	}
	public BrowserStatus setErrorRenaming(Boolean errorRenaming) {
		this.errorRenaming = errorRenaming;
		return this;
	}
	public Boolean getContextMenuItemSelected() {
		return contextMenuItemSelected;
	}
	public BrowserStatus setContextMenuItemSelected(Boolean contextMenuItemSelected) {
		this.contextMenuItemSelected = contextMenuItemSelected;
		return this;
	}
	public MenuItem getMenuItem() {
		return menuItem;
	}
	public BrowserStatus setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
		return this;
	}
	public Boolean getCategorizedError() {
		return categorizedError;
	}
	public BrowserStatus setCategorizedError(Boolean categorizedError) {
		this.categorizedError = categorizedError;
		return this;
	}
	public String getErrorTitle() {
		return errorTitle;
	}
	public BrowserStatus setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
		return this;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public BrowserStatus setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		return this;
	}
	
}

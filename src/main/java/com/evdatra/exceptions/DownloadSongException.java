package com.evdatra.exceptions;

/**
 * The main song download exception.
 * 
 * This is the exception for when the download part fails to do something and indicate to the whole app and the system user
 * about it.
 * 
 * 
 */
public class DownloadSongException extends Exception {

	/**
	 * Fixed serialization version. Changing it makes previously serialized instances of this
	 * exception unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Empty constructor.
	 */
	public DownloadSongException() {

	}

	/**
	 * Message constructor.
	 * 
	 * @param message
	 *            The exception's message.
	 */
	public DownloadSongException(final String message) {
		super(message);
	}

	/**
	 * Message and exception object constructor.
	 * 
	 * @param message
	 *            The exception's message.
	 * @param e
	 *            The exception object that has been thrown.
	 */
	public DownloadSongException(final String message, final Throwable e) {
		// Keeps the original failure as the cause, so its stack trace stays attached to the
		// download error.
		super(message, e);
	}

	/**
	 * Exception object constructor.
	 * 
	 * @param e
	 *            The exception object that has been thrown.
	 */
	public DownloadSongException(final Throwable e) {
		// The message is taken from the cause, so callers get the underlying error's text.
		super(e);
	}
}

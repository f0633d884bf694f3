package com.evdatra.exceptions;

/**
 * The root folder exception.
 * 
 * This is the exception for when the folder where the songs are kept (or the root it is browsed
 * from) is not available.
 * 
 * 
 */
public class RootFolderException extends Exception {

	/**
	 * Fixed serialization version. Changing it makes previously serialized instances of this
	 * exception unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Message constructor.
	 * 
	 * @param message
	 *            The exception's message.
	 */
	public RootFolderException(final String message) {
		super(message);
	}
}

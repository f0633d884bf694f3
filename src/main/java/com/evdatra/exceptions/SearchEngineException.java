package com.evdatra.exceptions;

/**
 * The search engine exception.
 * 
 * This is the exception a search engine may throw when it cannot start a search, so the search
 * manager can tell the whole app and the system user about it.
 * 
 * 
 */
public class SearchEngineException extends Exception {

	/**
	 * Fixed serialization version. Changing it makes previously serialized instances of this
	 * exception unreadable.
	 */
	private static final long serialVersionUID = 1L;
}

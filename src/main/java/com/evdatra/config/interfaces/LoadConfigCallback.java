package com.evdatra.config.interfaces;

/**
 * Invoked when the config loads.
 */
public interface LoadConfigCallback {
	/**
	 * Method to execute after the config loads.
	 */
	public void configLoaded();
}

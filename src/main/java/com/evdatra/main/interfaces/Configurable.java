package com.evdatra.main.interfaces;

/**
 * The configurable interface.
 * 
 * This interface is used for components that need to be configured from the configuration, to indicate main classes (main
 * activity, product service for example) when their configuration has been loaded and notify them to start their operations that
 * are being done while their component being configured.
 * 
 * 
 */
public interface Configurable {

	/**
	 * Configuration loaded method call.
	 * 
	 * This method will be called when the configuration has been loaded.
	 * 
	 * @return Nothing.
	 */
	public void configurationLoaded();
}

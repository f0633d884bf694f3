package com.evdatra.utils;

/**
 * Holds two values of any types, read back as property 1 and property 2.
 * 
 * The searchers use it for the (engine type, songs) results and the request headers, FileUtils for
 * the (root folder path, external storage) answer.
 */
public class PairObject<T, U> {

	private T property1;
	private U property2;

	/**
	 * Pair constructor.
	 * 
	 * @param property1
	 *            The first value.
	 * @param property2
	 *            The second value.
	 */
	public PairObject(final T property1, final U property2) {
		this.property1 = property1;
		this.property2 = property2;
	}

	/**
	 * Get the first value.
	 * 
	 * @return The first value.
	 */
	public T getProperty1() {
		return property1;
	}

	/**
	 * Get the second value.
	 * 
	 * @return The second value.
	 */
	public U getProperty2() {
		return property2;
	}
}

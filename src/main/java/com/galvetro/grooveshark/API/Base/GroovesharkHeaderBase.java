/*
 * Fields shared by request headers. privacy starts at 0.
 */
package com.galvetro.grooveshark.API.Base;

public class GroovesharkHeaderBase
{
	public String client;
	public String clientRevision;
	public GroovesharkCountry country;
	public String uuid;
	public int privacy = 0;
}

/*
 * Request header that adds the communication token and session id to the shared base fields, all
 * set from constructor arguments.
 */
package com.galvetro.grooveshark.API.Base;

public class GroovesharkHeader extends GroovesharkHeaderBase
{
	public String token;
	public String session;

	public GroovesharkHeader(String myUuid, String mySession, String myClient, String myClientRevision, String myToken, GroovesharkCountry myCountry)
	{
		token = myToken;
		uuid = myUuid;
		clientRevision = myClientRevision;
		session = mySession;
		client = myClient;
		country = myCountry;
	}
}

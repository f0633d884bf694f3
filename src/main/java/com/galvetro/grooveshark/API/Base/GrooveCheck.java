package com.galvetro.grooveshark.API.Base;

/**
 * Runs before each call: a client without a complete GrooveFix for both of its clients can't sign
 * a request.
 */
public class GrooveCheck
{
	/**
	 * Throws unless the client's HtmlShark and JSQueue each name their client and have a revision
	 * and a salt.
	 */
	public void Create(GroovesharkClient client) throws Exception
	{
		Check(client.HtmlShark, "htmlshark");
		Check(client.JSQueue, "jsqueue");
	}

	private static void Check(GrooveFix fix, String client) throws Exception
	{
		if (fix == null)
			throw new Exception("No GrooveFix for " + client + ".");
		if (!client.equals(fix.Client))
			throw new Exception("The GrooveFix for " + client + " names " + fix.Client + ".");
		if (fix.Revision == null || fix.Revision.length() == 0)
			throw new Exception("The GrooveFix for " + client + " has no revision.");
		if (fix.Salt == null || fix.Salt.length() == 0)
			throw new Exception("The GrooveFix for " + client + " has no salt.");
	}
}

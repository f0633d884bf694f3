package com.galvetro.grooveshark.API.Base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

/**
 * What one Grooveshark client sends about itself with each call: its name ("htmlshark" for the
 * site, "jsqueue" for its player), its revision, and the salt that signs the request token.
 */
public class GrooveFix implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String Client;
	public String Revision;
	public String Salt;

	/**
	 * The built-in revision and salt of the named client. Any other name leaves them null.
	 */
	public GrooveFix(String client)
	{
		Client = client;
		if ("htmlshark".equals(client))
		{
			Revision = "20121116";
			Salt = "plumTelegraph";
		} else if ("jsqueue".equals(client))
		{
			Revision = "20121116.01";
			Salt = "saffronHarbor";
		}
	}

	/**
	 * The revision and salt of the named client from GrooveFixData, a JSON object keyed by client
	 * name: {"htmlshark":{"revision":"...","salt":"..."},"jsqueue":{...}}. A client that the data
	 * does not name keeps them null.
	 */
	public GrooveFix(String client, String GrooveFixData)
	{
		Client = client;
		JsonObject data = JsonParser.parseString(GrooveFixData).getAsJsonObject();
		if (data.has(client) && data.get(client).isJsonObject())
		{
			JsonObject fix = data.getAsJsonObject(client);
			Revision = Text(fix.get("revision"));
			Salt = Text(fix.get("salt"));
		}
	}

	private static String Text(JsonElement value)
	{
		if (value == null || value.isJsonNull())
			return null;
		return value.getAsString();
	}
}

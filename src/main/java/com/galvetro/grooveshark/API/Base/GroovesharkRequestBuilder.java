package com.galvetro.grooveshark.API.Base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newrelic.agent.android.instrumentation.Instrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Builds the connections of a client: the headers they all send, and the API calls.
 */
public class GroovesharkRequestBuilder
{
	private static final String API_URL = "http://grooveshark.com/service.php?";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * The headers of every connection of the client. The session cookie goes along once the
	 * client has a session, and gzip is asked for only when UseGZip is set.
	 */
	public static void SetBaseHeaders(URLConnection connection, GroovesharkClient client)
	{
		connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) GroovesharkClient");
		connection.setRequestProperty("Referer", "http://grooveshark.com/");
		if (client.UseGZip)
			connection.setRequestProperty("Accept-Encoding", "gzip");
		if (client.SessionID() != null)
			connection.setRequestProperty("Cookie", "PHPSESSID=" + client.SessionID());
	}

	/**
	 * Posts one API call as {"header":...,"method":...,"parameters":...} and reads the answer's
	 * "result" into responseType. The header is signed with the salt of fix; an answer with a
	 * "fault" throws.
	 */
	public static <T> T Post(GroovesharkClient client, GrooveFix fix, String method, Object parameters, Class<T> responseType) throws Exception
	{
		GroovesharkHeader header = new GroovesharkHeader(client.UserId(), client.SessionID(), fix.Client, fix.Revision, MakeToken(method, client.CommunicationToken(), fix.Salt), client.Country());
		Map<String, Object> call = new LinkedHashMap<String, Object>();
		call.put("header", header);
		call.put("method", method);
		call.put("parameters", parameters);
		Gson gson = new Gson();
		byte[] body = gson.toJson(call).getBytes("UTF-8");

		URLConnection connection = Instrumentation.openConnection(new URL(API_URL + method).openConnection());
		SetBaseHeaders(connection, client);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();

		JsonObject answer = JsonParser.parseString(ReadBody(connection)).getAsJsonObject();
		if (answer.has("fault"))
		{
			JsonElement fault = answer.get("fault");
			String message = fault.isJsonObject() && fault.getAsJsonObject().has("message") ? fault.getAsJsonObject().get("message").getAsString() : fault.toString();
			throw new Exception("Grooveshark fault in " + method + ": " + message);
		}
		return gson.fromJson(answer, responseType);
	}

	/**
	 * Six random hex digits followed by the SHA-1 of "method:communicationToken:salt:random". Null
	 * while the client has no communication token yet.
	 */
	private static String MakeToken(String method, String communicationToken, String salt) throws Exception
	{
		if (communicationToken == null)
			return null;
		String random = String.format("%06x", RANDOM.nextInt(0x1000000));
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		byte[] digest = sha1.digest((method + ":" + communicationToken + ":" + salt + ":" + random).getBytes("UTF-8"));
		StringBuilder token = new StringBuilder(random);
		for (byte b : digest)
		{
			token.append(String.format("%02x", b & 0xff));
		}
		return token.toString();
	}

	private static String ReadBody(URLConnection connection) throws Exception
	{
		InputStream stream = connection.getInputStream();
		if ("gzip".equals(connection.getContentEncoding()))
			stream = new GZIPInputStream(stream);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = stream.read(buffer)) != -1)
		{
			body.write(buffer, 0, n);
		}
		stream.close();
		return body.toString("UTF-8");
	}
}

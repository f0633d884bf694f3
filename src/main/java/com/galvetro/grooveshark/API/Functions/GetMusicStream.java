package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkAudioStream;
import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;
import com.newrelic.agent.android.instrumentation.Instrumentation;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

/**
 * Fetches the audio of a song from the stream server that its stream key names (ip): a post of the
 * key to that server's stream.php.
 */
public class GetMusicStream
{
	public class GetMusicStreamRequest
	{
		private GroovesharkClient myClient;
		public String streamKey;
		public String ip;
		public int id;

		public GetMusicStreamRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		/**
		 * The connection stays open: the caller reads the audio from the result and closes it.
		 */
		public GetMusicStreamResponse MakeRequest() throws Exception
		{
			URL url = new URL("http://" + ip + "/stream.php?songID=" + id);
			URLConnection connection = Instrumentation.openConnection(url.openConnection());
			GroovesharkRequestBuilder.SetBaseHeaders(connection, myClient);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(("streamKey=" + URLEncoder.encode(streamKey, "UTF-8")).getBytes("UTF-8"));
			out.close();

			GetMusicStreamResponse res = new GetMusicStreamResponse();
			if ("gzip".equals(connection.getContentEncoding()))
				res.result = new GroovesharkAudioStream(new GZIPInputStream(connection.getInputStream()));
			else
				res.result = new GroovesharkAudioStream(connection.getInputStream());
			return res;
		}
	}

	public static class GetMusicStreamResponse
	{
		public GroovesharkAudioStream result;
	}
}

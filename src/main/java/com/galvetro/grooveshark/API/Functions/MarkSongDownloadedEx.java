package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * markSongDownloadedEx: tells Grooveshark that the song was fetched with the stream key from that
 * server. Result is false for a key that server did not give for the song.
 */
public class MarkSongDownloadedEx
{
	public class MarkSongDownloadedExParams
	{
		/**
		 * songID, streamKey and streamServerID must come from the same stream-key answer; a key
		 * paired with another server or song gives Result false.
		 */
		public int songID;
		public String streamKey;
		public String streamServerID;
	}

	public class MarkSongDownloadedExRequest
	{
		private GroovesharkClient myClient;
		public MarkSongDownloadedExParams Parameter;

		public MarkSongDownloadedExRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public MarkSongDownloadedExResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.JSQueue, "markSongDownloadedEx", Parameter, MarkSongDownloadedExResponse.class);
		}
	}

	public static class MarkSongDownloadedExResponse
	{
		/**
		 * The flag sits one level down, in result.Result, not in result.
		 */
		public MarkSongDownloadedExResult result;
	}

	public static class MarkSongDownloadedExResult
	{
		public boolean Result;
	}
}

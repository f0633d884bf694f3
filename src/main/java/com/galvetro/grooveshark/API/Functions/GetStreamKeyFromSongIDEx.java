package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkCountry;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * getStreamKeyFromSongIDEx: a stream key for one song and the stream server (ip) that takes it.
 */
public class GetStreamKeyFromSongIDEx
{
	public class GetStreamKeyFromSongIDExParams
	{
		public int songID;
		public GroovesharkCountry country;
	}

	public class GetStreamKeyFromSongIDExRequest
	{
		private GroovesharkClient myClient;
		public GetStreamKeyFromSongIDExParams Parameter;

		public GetStreamKeyFromSongIDExRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public GetStreamKeyFromSongIDExResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.JSQueue, "getStreamKeyFromSongIDEx", Parameter, GetStreamKeyFromSongIDExResponse.class);
		}
	}

	public static class GetStreamKeyFromSongIDExResponse
	{
		public GetStreamKeyFromSongIDExResult result;
	}

	public static class GetStreamKeyFromSongIDExResult
	{
		public String streamKey;
		public String ip;
	}
}

package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkCountry;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

import java.util.HashMap;

/**
 * getStreamKeysFromSongIDs: a stream key and server for each of several songs, keyed by song id.
 */
public class GetStreamKeysFromSongIDs
{
	public class GetStreamKeysFromSongIDsParams
	{
		public int[] songIDs;
		public GroovesharkCountry country;
	}

	public class GetStreamKeysFromSongIDsRequest
	{
		private GroovesharkClient myClient;
		public GetStreamKeysFromSongIDsParams Parameter;

		public GetStreamKeysFromSongIDsRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public GetStreamKeysFromSongIDsResponse MakeRequest() throws Exception
		{
			// Posted to myClient.JSQueue, like markSongDownloadedEx, while the other calls here go
			// to HtmlShark.
			return GroovesharkRequestBuilder.Post(myClient, myClient.JSQueue, "getStreamKeysFromSongIDs", Parameter, GetStreamKeysFromSongIDsResponse.class);
		}
	}

	/**
	 * Static, so it can be created without an enclosing GetStreamKeysFromSongIDs; the inner Params
	 * and Request classes need one.
	 */
	public static class GetStreamKeysFromSongIDsResponse
	{
		/**
		 * Each value has the shape of GetStreamKeyFromSongIDEx's single-song result, so both calls
		 * are read the same way.
		 */
		public HashMap<Integer, GetStreamKeyFromSongIDEx.GetStreamKeyFromSongIDExResult> result;
	}
}

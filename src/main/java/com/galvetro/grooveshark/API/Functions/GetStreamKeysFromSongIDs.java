package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkCountry;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

import java.util.HashMap;

/**
 * getStreamKeysFromSongIDs: a stream key and server for each of several songs, keyed by song id.
 * GroovesharkClient holds its request in a variable of this outer type, so the request extends it
 * and the request's members live here.
 */
public class GetStreamKeysFromSongIDs
{
	protected GroovesharkClient myClient;
	public GetStreamKeysFromSongIDsParams Parameter;

	public GetStreamKeysFromSongIDsResponse MakeRequest() throws Exception
	{
		return GroovesharkRequestBuilder.Post(myClient, myClient.JSQueue, "getStreamKeysFromSongIDs", Parameter, GetStreamKeysFromSongIDsResponse.class);
	}

	public class GetStreamKeysFromSongIDsParams
	{
		public int[] songIDs;
		public GroovesharkCountry country;
	}

	public class GetStreamKeysFromSongIDsRequest extends GetStreamKeysFromSongIDs
	{
		public GetStreamKeysFromSongIDsRequest(GroovesharkClient client)
		{
			myClient = client;
		}
	}

	public static class GetStreamKeysFromSongIDsResponse
	{
		public HashMap<Integer, GetStreamKeyFromSongIDEx.GetStreamKeyFromSongIDExResult> result;
	}
}

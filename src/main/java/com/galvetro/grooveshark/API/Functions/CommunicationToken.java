package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * getCommunicationToken: trades the secret key (the MD5 of the session id) for the token that
 * signs every later call.
 */
public class CommunicationToken
{
	public class GetCommunicationTokenParams
	{
		public String secretKey;
	}

	public class GetCommunicationTokenRequest
	{
		private GroovesharkClient myClient;
		public GetCommunicationTokenParams Parameter;

		public GetCommunicationTokenRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public GetCommunicationTokenResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "getCommunicationToken", Parameter, GetCommunicationTokenResponse.class);
		}
	}

	public static class GetCommunicationTokenResponse
	{
		public String result;
	}
}

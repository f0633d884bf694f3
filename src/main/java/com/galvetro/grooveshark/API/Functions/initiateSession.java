package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * initiateSession: opens a session without the home page; the result is the 32-character session
 * id.
 */
public class initiateSession
{
	public class InitiateSessionParams
	{
	}

	public class InitiateSessionRequest
	{
		private GroovesharkClient myClient;
		public InitiateSessionParams Parameter;

		public InitiateSessionRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public InitiateSessionResponse MakeRequest() throws Exception
		{
			// Unlike most calls here, the answer is a bare string, not an object.
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "initiateSession", Parameter, InitiateSessionResponse.class);
		}
	}

	public static class InitiateSessionResponse
	{
		/**
		 * The 32-character session id.
		 */
		public String result;
	}
}

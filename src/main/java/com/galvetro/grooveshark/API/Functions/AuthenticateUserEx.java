package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * authenticateUserEx: logs the session in. A wrong user name or password gives userID 0.
 */
public class AuthenticateUserEx
{
	public class AuthenticateUserExParams
	{
		public String username;
		public String password;
	}

	public class AuthenticateUserExRequest
	{
		private GroovesharkClient myClient;
		public AuthenticateUserExParams Parameter;

		public AuthenticateUserExRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public AuthenticateUserExResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "authenticateUserEx", Parameter, AuthenticateUserExResponse.class);
		}
	}

	public static class AuthenticateUserExResponse
	{
		public AuthenticateUserExResult result;
	}

	public static class AuthenticateUserExResult
	{
		public int userID;
		public String username;
	}
}

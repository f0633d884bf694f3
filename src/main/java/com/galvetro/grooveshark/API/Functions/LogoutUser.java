package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * logoutUser: ends the login of the session; the session itself goes on.
 */
public class LogoutUser
{
	/**
	 * No fields: the call sends no arguments.
	 */
	public class LogoutUserParams
	{
	}

	public class LogoutUserRequest
	{
		private GroovesharkClient myClient;
		public LogoutUserParams Parameter;

		public LogoutUserRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public LogoutUserResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "logoutUser", Parameter, LogoutUserResponse.class);
		}
	}

	public static class LogoutUserResponse
	{
		/**
		 * The flag is result itself, with no wrapping object.
		 */
		public boolean result;
	}
}

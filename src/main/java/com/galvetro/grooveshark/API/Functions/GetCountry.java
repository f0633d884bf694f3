package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkCountry;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * getCountry: the country that Grooveshark gives the session.
 */
public class GetCountry
{
	public class GetCountryParams
	{
	}

	public class GetCountryRequest
	{
		private GroovesharkClient myClient;
		public GetCountryParams Parameter;

		public GetCountryRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public GetCountryResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "getCountry", Parameter, GetCountryResponse.class);
		}
	}

	public static class GetCountryResponse
	{
		public GroovesharkCountry result;
	}
}

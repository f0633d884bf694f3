package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * getArtistAutocomplete: the artists whose name starts with the query, each with its Name,
 * ArtistID and IsVerified.
 */
public class GetArtistAutocomplete
{
	public class GetArtistAutocompleteParams
	{
		public String query;
	}

	public class GetArtistAutocompleteRequest
	{
		private GroovesharkClient myClient;
		public GetArtistAutocompleteParams Parameter;

		public GetArtistAutocompleteRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public GetArtistAutocompleteResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "getArtistAutocomplete", Parameter, GetArtistAutocompleteResponse.class);
		}
	}

	public static class GetArtistAutocompleteResponse
	{
		public SearchArtist.SearchArtistResult[] result;
	}
}

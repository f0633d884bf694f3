package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * getResultsFromSearch: the same search as SearchArtist, answered grouped by kind, with the songs
 * under "Songs".
 */
public class SearchArtistFix
{
	/**
	 * Same query field as SearchArtist's params, so switching between the two searches only
	 * changes the class.
	 */
	public class getSearchArtistResultsParams
	{
		public String query;
	}

	public class getSearchArtistResultsRequest
	{
		private GroovesharkClient myClient;
		public getSearchArtistResultsParams Parameter;

		public getSearchArtistResultsRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public getSearchArtistResultsResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "getResultsFromSearch", Parameter, getSearchArtistResultsResponse.class);
		}
	}

	public static class getSearchArtistResultsResponse
	{
		/**
		 * The songs sit three levels down: response.result.result.Songs.
		 */
		public MyResult result;
	}

	public static class MyResult
	{
		public MyGroups result;
	}

	public static class MyGroups
	{
		/**
		 * Only the Songs group is mapped here.
		 */
		public SearchArtist.SearchArtistResult[] Songs;
	}
}

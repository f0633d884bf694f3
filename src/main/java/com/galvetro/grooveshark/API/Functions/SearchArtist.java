package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * getSearchResultsEx: the songs whose title, artist or album matches the query, as one list. The
 * songs carry their title in SongName.
 */
public class SearchArtist
{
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
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "getSearchResultsEx", Parameter, getSearchArtistResultsResponse.class);
		}
	}

	public static class getSearchArtistResultsResponse
	{
		/**
		 * The songs sit two levels down: response.result.result.
		 */
		public MyResult result;
	}

	public static class MyResult
	{
		public SearchArtistResult[] result;
	}

	/**
	 * One song of a song list. Search results fill SongName, the other lists Name.
	 */
	public static class SearchArtistResult
	{
		public String SongName;
		public String Name;
		public int AlbumID;
		public int ArtistID;
		public boolean IsVerified;
	}
}

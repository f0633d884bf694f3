package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * popularGetSongs: the most played songs, most played first. The songs carry their title in Name.
 */
public class PopularSongs
{
	/**
	 * No fields: the call takes no arguments.
	 */
	public class popularGetSongsResultsParams
	{
	}

	public class popularGetSongsResultsRequest
	{
		private GroovesharkClient myClient;
		public popularGetSongsResultsParams Parameter;

		public popularGetSongsResultsRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public popularGetSongsResultsResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "popularGetSongs", Parameter, popularGetSongsResultsResponse.class);
		}
	}

	public static class popularGetSongsResultsResponse
	{
		public popularGetSongsResult result;
	}

	public static class popularGetSongsResult
	{
		/**
		 * Same entry type as the search, but the title is in Name and SongName stays unset.
		 */
		public SearchArtist.SearchArtistResult[] Songs;
	}
}

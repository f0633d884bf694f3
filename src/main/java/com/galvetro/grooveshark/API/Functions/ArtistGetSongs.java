package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * artistGetSongs: the songs of one artist, only its verified ones when isVerified is set. The
 * songs carry their title in Name.
 */
public class ArtistGetSongs
{
	public class ArtistGetSongsParams
	{
		public int artistID;
		public boolean isVerified;
	}

	public class ArtistGetSongsRequest
	{
		private GroovesharkClient myClient;
		public ArtistGetSongsParams Parameter;

		public ArtistGetSongsRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public ArtistGetSongsResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "artistGetSongs", Parameter, ArtistGetSongsResponse.class);
		}
	}

	public static class ArtistGetSongsResponse
	{
		public ArtistGetSongsResult result;
	}

	public static class ArtistGetSongsResult
	{
		public SearchArtist.SearchArtistResult[] songs;
	}
}

package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * albumGetSongs: the songs of one album, only its verified ones when isVerified is set. The songs
 * carry their title in Name.
 */
public class AlbumGetSongs
{
	public class AlbumGetSongsParams
	{
		public int albumID;
		public boolean isVerified;
	}

	public class AlbumGetSongsRequest
	{
		private GroovesharkClient myClient;
		public AlbumGetSongsParams Parameter;

		public AlbumGetSongsRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public AlbumGetSongsResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "albumGetSongs", Parameter, AlbumGetSongsResponse.class);
		}
	}

	public static class AlbumGetSongsResponse
	{
		public AlbumGetSongsResult result;
	}

	public static class AlbumGetSongsResult
	{
		public SearchArtist.SearchArtistResult[] songs;
	}
}

package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * playlistGetSongs: the songs of one playlist. The songs carry their title in Name.
 */
public class PlaylistGetSongs
{
	public class PlaylistGetSongsParams
	{
		/**
		 * Ids come from UserGetPlaylists.Playlist.PlaylistID.
		 */
		public int playlistID;
	}

	public class PlaylistGetSongsRequest
	{
		private GroovesharkClient myClient;
		public PlaylistGetSongsParams Parameter;

		public PlaylistGetSongsRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public PlaylistGetSongsResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "playlistGetSongs", Parameter, PlaylistGetSongsResponse.class);
		}
	}

	public static class PlaylistGetSongsResponse
	{
		public PlaylistGetSongsResult result;
	}

	public static class PlaylistGetSongsResult
	{
		/**
		 * Shares SearchArtistResult with the search; for this list SongName stays unset and the
		 * title is in Name.
		 */
		public SearchArtist.SearchArtistResult[] Songs;
	}
}

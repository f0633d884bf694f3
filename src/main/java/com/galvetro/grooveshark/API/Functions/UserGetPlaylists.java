package com.galvetro.grooveshark.API.Functions;

import com.galvetro.grooveshark.API.Base.GroovesharkClient;
import com.galvetro.grooveshark.API.Base.GroovesharkRequestBuilder;

/**
 * userGetPlaylists: a user's playlists, each with its PlaylistID and Name.
 */
public class UserGetPlaylists
{
	public class UserGetPlaylistsParams
	{
		/**
		 * The owner of the playlists; each PlaylistID returned feeds PlaylistGetSongs.
		 */
		public int userID;
	}

	public class UserGetPlaylistsRequest
	{
		private GroovesharkClient myClient;
		public UserGetPlaylistsParams Parameter;

		public UserGetPlaylistsRequest(GroovesharkClient client)
		{
			myClient = client;
		}

		public UserGetPlaylistsResponse MakeRequest() throws Exception
		{
			return GroovesharkRequestBuilder.Post(myClient, myClient.HtmlShark, "userGetPlaylists", Parameter, UserGetPlaylistsResponse.class);
		}
	}

	public static class UserGetPlaylistsResponse
	{
		public UserGetPlaylistsResult result;
	}

	public static class UserGetPlaylistsResult
	{
		public Playlist[] Playlists;
	}

	public static class Playlist
	{
		/**
		 * The id to pass as playlistID to PlaylistGetSongs.
		 */
		public int PlaylistID;
		public String Name;
	}
}

/*
 * Keeps the session state for the Grooveshark service and wraps each remote call as a method.
 * Connect builds that state in a fixed order: a random uppercase user id, a 32-character session
 * id, an MD5 secret key made from that session id, a communication token requested with that key,
 * and the country. Request objects get this client in their constructors, so they can read those
 * values through the accessors. The public service calls, except GetStreamKey, run CheckConnect
 * first, so a client built with ConnectJustInTime connects on its first call.
 */
package com.galvetro.grooveshark.API.Base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumentation;
import com.galvetro.grooveshark.API.Functions.AlbumGetSongs;
import com.galvetro.grooveshark.API.Functions.ArtistGetSongs;
import com.galvetro.grooveshark.API.Functions.AuthenticateUserEx;
import com.galvetro.grooveshark.API.Functions.CommunicationToken;
import com.galvetro.grooveshark.API.Functions.GetArtistAutocomplete;
import com.galvetro.grooveshark.API.Functions.GetCountry;
import com.galvetro.grooveshark.API.Functions.GetMusicStream;
import com.galvetro.grooveshark.API.Functions.GetStreamKeyFromSongIDEx;
import com.galvetro.grooveshark.API.Functions.GetStreamKeysFromSongIDs;
import com.galvetro.grooveshark.API.Functions.LogoutUser;
import com.galvetro.grooveshark.API.Functions.MarkSongDownloadedEx;
import com.galvetro.grooveshark.API.Functions.PlaylistGetSongs;
import com.galvetro.grooveshark.API.Functions.PopularSongs;
import com.galvetro.grooveshark.API.Functions.SearchArtist;
import com.galvetro.grooveshark.API.Functions.SearchArtistFix;
import com.galvetro.grooveshark.API.Functions.UserGetPlaylists;
import com.galvetro.grooveshark.API.Functions.initiateSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class GroovesharkClient implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Read without a lock by isConnected. It is set true only after every session value is filled,
	 * and set false by Reconnect.
	 */
	private volatile boolean myIsConnected = false;
	private GroovesharkCountry myCountry;
	private String myCommunicationToken;
	private String mySecretKey;
	private String mySessionId;
	private String myCowbell;
	private String myUserId;
	/**
	 * Marks that one thread is inside Connect building the session. Other threads keep looping
	 * until it is cleared.
	 */
	private volatile boolean inConnect;
	public boolean UseGZip = false;
	public GrooveFix HtmlShark = null;
	public GrooveFix JSQueue = null;

	/**
	 * Loads both GrooveFix objects through reloadGrooveFix. With ConnectJustInTime true, no
	 * connection is made here.
	 */
	public GroovesharkClient(boolean ConnectJustInTime) throws Exception
	{
		reloadGrooveFix();
		if (!ConnectJustInTime)
			CheckConnect();
	}

	/**
	 * Same as the other constructor, but both GrooveFix objects are built from the caller's
	 * GrooveFixData.
	 */
	public GroovesharkClient(boolean ConnectJustInTime, String GrooveFixData) throws Exception
	{
		HtmlShark = new GrooveFix("htmlshark", GrooveFixData);
		JSQueue = new GrooveFix("jsqueue", GrooveFixData);
		if (!ConnectJustInTime)
			CheckConnect();
	}

	public void reloadGrooveFix() throws Exception
	{
		HtmlShark = new GrooveFix("htmlshark");
		JSQueue = new GrooveFix("jsqueue");
	}

	/**
	 * Runs GrooveCheck on every call, even when already connected. It then connects only when
	 * isConnected is false.
	 */
	public void CheckConnect() throws Exception
	{
		new GrooveCheck().Create(this);
		if (!isConnected())
			Connect();
	}

	private void Connect() throws Exception
	{
		// check if we are already connecting
		try
		{

			// Busy-wait without sleeping. A thread leaves the loop either by claiming inConnect
			// while not connected, or by returning once another thread has finished connecting. If
			// that other thread fails, inConnect is cleared and a waiting thread claims it and
			// retries.
			do
			{
				synchronized (this)
				{
					if (!inConnect && !myIsConnected)
					{
						inConnect = true;
						break;
					}
					else if (myIsConnected)
						return;
				}
			} while (true);

			// Order matters, because each step's request can read what the earlier steps stored.
			// GetGroovesharkSessionId may also set myCountry, but the server reply below replaces
			// it.
			myUserId = UUID.randomUUID().toString().toUpperCase();
			mySessionId = GetGroovesharkSessionId();
			mySecretKey = HashHelper.GetMD5Hash(mySessionId);
			myCommunicationToken = GetCommunicationToken();
			myCountry = GetGrooveCountry();
			try
			{
				// Reached only if every step above succeeded. A throw leaves the client
				// unconnected.
				myIsConnected = true;
			} catch (Exception ex)
			{
			}
		} catch (Exception ex)
		{
			throw ex;
		} finally
		{
			// Releases the claim whether setup finished or threw, so a later call can try again.
			inConnect = false;
		}
	}

	/**
	 * Needs mySecretKey already set, so Connect must run this after computing it.
	 */
	private String GetCommunicationToken() throws Exception
	{
		CommunicationToken ser = new CommunicationToken();
		CommunicationToken.GetCommunicationTokenRequest req = ser.new GetCommunicationTokenRequest(this);
		req.Parameter = ser.new GetCommunicationTokenParams();
		req.Parameter.secretKey = mySecretKey;
		CommunicationToken.GetCommunicationTokenResponse res = req.MakeRequest();
		return res.result;
	}

	private GroovesharkCountry GetGrooveCountry() throws Exception
	{
		GetCountry ser = new GetCountry();
		GetCountry.GetCountryRequest req = ser.new GetCountryRequest(this);
		req.Parameter = ser.new GetCountryParams();
		GetCountry.GetCountryResponse res = req.MakeRequest();
		return res.result;
	}

	/**
	 * Requests the home page and takes the session id from a PHPSESSID cookie. On that path it
	 * also parses the country from the page body. Without such a cookie it falls back to an
	 * initiateSession request. Any result that is not 32 characters ends in an exception.
	 */
	private String GetGroovesharkSessionId() throws Exception
	{
		URLConnection response = null;
		try
		{
			URL url = new URL("http://grooveshark.com/");
			// There is no explicit connect. The first header read below sends the request.
			URLConnection connection = Instrumentation.openConnection(url.openConnection());
			GroovesharkRequestBuilder.SetBaseHeaders(connection, this);
			response = connection;
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// The connection is null only when building the URL or opening the connection threw. Those
		// errors are just printed, then replaced by this exception.
		if (response == null)
			throw new Exception("Could not get a session id from grooveshark.com. The server did not respond.");

		String sessionId = "";
		String responseHeader = null;
		String headerKey = null;
		// Starts at index 1 because an HTTP connection reports no key at index 0, where the status
		// line sits. Starting at 0 would end the loop at once. The loop stops at the first null
		// key.
		for (int i = 1; (headerKey = response.getHeaderFieldKey(i)) != null; i++)
		{
			if (headerKey.equalsIgnoreCase("Set-Cookie"))
			{
				// Looks the value up by header name rather than by index i. When several
				// Set-Cookie headers exist, the value is the one URLConnection returns for that
				// name.
				responseHeader = response.getHeaderField(headerKey);
				break;
			}
		}

		if (responseHeader != null && responseHeader.startsWith("PHPSESSID=") && responseHeader.contains(";"))
		{
			// 10 is the length of "PHPSESSID=". For example, with the 32-character id followed by
			// "; path=/", the ';' sits at 42, so substring(10, 42) gives exactly 32 characters.
			sessionId = responseHeader.substring(10, responseHeader.indexOf(";"));
			if (sessionId.length() == 32)
			{
				// The body is read only on this path, because the country has to be cut out of it.
				String html = responseToString(response);
				if (html == null)
					throw new Exception("Unexpected cowbell/country response format");

				String countryStr = "\"country\":{";
				// The -1 steps back onto the '{' so the JSON object is taken whole. With the
				// marker at 100, countryStart = 100 + 11 - 1 = 110.
				int countryStart = html.indexOf(countryStr) + countryStr.length() - 1;

				// countryStart is computed before this check. When the marker is missing, indexOf
				// gives -1 and the value is meaningless, but the else branch throws first.
				if (html.contains(countryStr))
				{
					// Ends just after the first '}' after the opening brace, so the country object
					// must hold no nested braces. With '{' at 110 and '}' at 180, substring(110,
					// 181) is parsed.
					int end = html.indexOf("}", countryStart) + 1;
					String countryJson = html.substring(countryStart, end);
					Gson gson = new Gson();
					// The anonymous TypeToken subclass captures the target type for Gson.
					myCountry = gson.fromJson(countryJson, new TypeToken<GroovesharkCountry>()
					{
					}.getType());
				} else
					throw new Exception("Country not found!\r\n" + html);

				// We have the country and the session correctly.
			} else
				throw new Exception("Session id should be 32 bytes.");
		} else
		{
			// On this path the body is read and discarded, which also closes the stream before the
			// fallback request.
			responseToString(response);
			try
			{
				// Gives the client a country before the request is made, since Connect has not
				// fetched one yet. By the constructor's parameter order, ID becomes "1" and IPR
				// becomes "1", while CC1 through CC4 become "0".
				myCountry = new GroovesharkCountry("0", "0", "1", "0", "0", "1");
				initiateSession ini = new initiateSession();
				initiateSession.InitiateSessionRequest req = ini.new InitiateSessionRequest(this);
				req.Parameter = ini.new InitiateSessionParams();
				initiateSession.InitiateSessionResponse res = req.MakeRequest();
				sessionId = res.result;
			} catch (Exception ex)
			{
				// The error is only printed. The failure then shows up through the length check
				// below.
				System.err.println(ex.getMessage());
			}
			if (sessionId == null || sessionId.length() != 32)
				throw new Exception("Could not get a session id from grooveshark.com.");
		}

		return sessionId;
	}

	/**
	 * Decodes gzip only when Content-Encoding is exactly "gzip". It reads in 1024-character chunks
	 * using the platform default charset, and closes the stream even if reading fails.
	 */
	private String responseToString(URLConnection response) throws Exception
	{
		// Get the response
		InputStream stream = null;
		if ("gzip".equals(response.getContentEncoding()))
			stream = new GZIPInputStream(response.getInputStream());
		else
			stream = response.getInputStream();

		Writer writer = new StringWriter();

		char[] buffer = new char[1024];
		Reader reader = new BufferedReader(new InputStreamReader(stream));
		int n;
		try
		{
			while ((n = reader.read(buffer)) != -1)
			{
				writer.write(buffer, 0, n);
			}
		} finally
		{
			stream.close();
		}

		return writer.toString();
	}

	/**
	 * Copies Name into SongName on each song, so callers can read SongName the same way they do
	 * for search results.
	 */
	public PopularSongs.popularGetSongsResultsResponse PopularSongs() throws Exception
	{
		CheckConnect();
		PopularSongs ser = new PopularSongs();
		PopularSongs.popularGetSongsResultsRequest req = ser.new popularGetSongsResultsRequest(this);
		req.Parameter = ser.new popularGetSongsResultsParams();
		PopularSongs.popularGetSongsResultsResponse res = req.MakeRequest();
		if (res != null && res.result != null && res.result.Songs != null)
		{
			for (SearchArtist.SearchArtistResult result : res.result.Songs)
			{
				result.SongName = result.Name;
			}
		}

		return res;
	}

	/**
	 * Clearing the flag makes CheckConnect run Connect again. That rebuilds every session value,
	 * including a new user id.
	 */
	public void Reconnect() throws Exception
	{
		myIsConnected = false;
		CheckConnect();
	}

	/**
	 * Tries the SearchArtist request first. On any exception it sends SearchArtistFix instead and
	 * wraps that reply's songs in a SearchArtist response. Afterwards SongName is copied into
	 * Name, which is the reverse of what the other list calls do.
	 */
	public SearchArtist.getSearchArtistResultsResponse SearchArtist(String Search) throws Exception
	{
		CheckConnect();
		SearchArtist ser = new SearchArtist();
		SearchArtist.getSearchArtistResultsRequest req = ser.new getSearchArtistResultsRequest(this);
		req.Parameter = ser.new getSearchArtistResultsParams();
		req.Parameter.query = Search;
		SearchArtist.getSearchArtistResultsResponse res;
		try
		{
			res = req.MakeRequest();
		} catch (Exception ex)
		{
			// Fall back to the alternative search request
			SearchArtistFix ser2 = new SearchArtistFix();
			SearchArtistFix.getSearchArtistResultsRequest req2 = ser2.new getSearchArtistResultsRequest(this);
			req2.Parameter = ser2.new getSearchArtistResultsParams();
			req2.Parameter.query = Search;
			SearchArtistFix.getSearchArtistResultsResponse res2 = req2.MakeRequest();

			res = new SearchArtist.getSearchArtistResultsResponse();
			res.result = new SearchArtist.MyResult();
			res.result.result = res2.result.result.Songs;
		}
		if (res != null && res.result != null && res.result.result != null)
		{
			for (SearchArtist.SearchArtistResult result : res.result.result)
			{
				result.Name = result.SongName;
			}
		}

		return res;

	}

	/**
	 * The album id and verified flag are both taken from the given song.
	 */
	public AlbumGetSongs.AlbumGetSongsResponse GetSongsFromAlbum(SearchArtist.SearchArtistResult song) throws Exception
	{
		CheckConnect();
		AlbumGetSongs alb = new AlbumGetSongs();
		AlbumGetSongs.AlbumGetSongsRequest req = alb.new AlbumGetSongsRequest(this);
		req.Parameter = alb.new AlbumGetSongsParams();
		req.Parameter.albumID = song.AlbumID;
		req.Parameter.isVerified = song.IsVerified;
		AlbumGetSongs.AlbumGetSongsResponse res = req.MakeRequest();
		if (res != null && res.result != null && res.result.songs != null)
		{
			for (SearchArtist.SearchArtistResult result : res.result.songs)
			{
				result.SongName = result.Name;
			}
		}

		return res;
	}

	public ArtistGetSongs.ArtistGetSongsResponse GetSongsByArtist(SearchArtist.SearchArtistResult song) throws Exception
	{
		CheckConnect();

		ArtistGetSongs ser = new ArtistGetSongs();
		ArtistGetSongs.ArtistGetSongsRequest req = ser.new ArtistGetSongsRequest(this);
		req.Parameter = ser.new ArtistGetSongsParams();

		req.Parameter.artistID = song.ArtistID;
		req.Parameter.isVerified = song.IsVerified;

		ArtistGetSongs.ArtistGetSongsResponse res = req.MakeRequest();
		if (res != null && res.result != null && res.result.songs != null)
		{
			for (SearchArtist.SearchArtistResult result : res.result.songs)
			{
				result.SongName = result.Name;
			}
		}

		return res;
	}

	public AuthenticateUserEx.AuthenticateUserExResponse Login(String user, String pass) throws Exception
	{
		CheckConnect();
		AuthenticateUserEx ser = new AuthenticateUserEx();
		AuthenticateUserEx.AuthenticateUserExRequest req = ser.new AuthenticateUserExRequest(this);
		req.Parameter = ser.new AuthenticateUserExParams();
		req.Parameter.username = user;
		req.Parameter.password = pass;
		return req.MakeRequest();

	}

	public LogoutUser.LogoutUserResponse Logout() throws Exception
	{
		CheckConnect();
		LogoutUser ser = new LogoutUser();
		LogoutUser.LogoutUserRequest req = ser.new LogoutUserRequest(this);
		req.Parameter = ser.new LogoutUserParams();
		return req.MakeRequest();

	}

	/**
	 * Uses the stream key and server ip returned by GetStreamKey. A missing key result makes this
	 * throw.
	 */
	public GroovesharkAudioStream GetMusicStream(int SongId) throws Exception
	{
		CheckConnect();
		GetStreamKeyFromSongIDEx.GetStreamKeyFromSongIDExResponse response = GetStreamKey(SongId);

		GetMusicStream ser = new GetMusicStream();
		GetMusicStream.GetMusicStreamRequest req = ser.new GetMusicStreamRequest(this);
		req.streamKey = response.result.streamKey;
		req.ip = response.result.ip;
		req.id = SongId;
		GetMusicStream.GetMusicStreamResponse res = req.MakeRequest();
		return res.result;
	}

	/**
	 * Does not call CheckConnect itself, so it relies on an existing connection for Country(). If
	 * the single-song request fails, it retries with the multi-song request. For SongId 42, that
	 * sends songIDs {42} and reads result.get(42).
	 */
	public GetStreamKeyFromSongIDEx.GetStreamKeyFromSongIDExResponse GetStreamKey(int SongId) throws Exception
	{
		GetStreamKeyFromSongIDEx.GetStreamKeyFromSongIDExResponse response = null;
		try
		{
			GetStreamKeyFromSongIDEx.GetStreamKeyFromSongIDExRequest req;
			GetStreamKeyFromSongIDEx ser = new GetStreamKeyFromSongIDEx();
			req = ser.new GetStreamKeyFromSongIDExRequest(this);
			req.Parameter = ser.new GetStreamKeyFromSongIDExParams();
			req.Parameter.songID = SongId;
			req.Parameter.country = Country();
			response = req.MakeRequest();
		} catch (Exception ex)
		{
			// Fall back to the multi-song stream key request
			GetStreamKeysFromSongIDs.GetStreamKeysFromSongIDsRequest req;
			GetStreamKeysFromSongIDs ser = new GetStreamKeysFromSongIDs();
			req = ser.new GetStreamKeysFromSongIDsRequest(this);
			req.Parameter = ser.new GetStreamKeysFromSongIDsParams();
			req.Parameter.songIDs = new int[] { SongId };
			req.Parameter.country = Country();
			GetStreamKeysFromSongIDs.GetStreamKeysFromSongIDsResponse response2 = req.MakeRequest();
			// response is still null whenever the first request threw, so a new response is
			// created to carry the fallback result.
			if (response == null)
				response = new GetStreamKeyFromSongIDEx.GetStreamKeyFromSongIDExResponse();
			response.result = response2.result.get(SongId);
		}

		return response;
	}

	/**
	 * The stream server ip is sent as streamServerID. The method returns the server's Result flag.
	 */
	public boolean MarkSongAsDownloaded(int SongId, String streamKey, String ip) throws Exception
	{
		CheckConnect();
		MarkSongDownloadedEx ser = new MarkSongDownloadedEx();
		MarkSongDownloadedEx.MarkSongDownloadedExRequest req = ser.new MarkSongDownloadedExRequest(this);
		req.Parameter = ser.new MarkSongDownloadedExParams();
		req.Parameter.songID = SongId;
		req.Parameter.streamKey = streamKey;
		req.Parameter.streamServerID = ip;
		MarkSongDownloadedEx.MarkSongDownloadedExResponse response = req.MakeRequest();
		return response.result.Result;
	}

	public GetArtistAutocomplete.GetArtistAutocompleteResponse GetArtistAutocomplete(String search) throws Exception
	{
		CheckConnect();
		GetArtistAutocomplete ser = new GetArtistAutocomplete();
		GetArtistAutocomplete.GetArtistAutocompleteRequest req = ser.new GetArtistAutocompleteRequest(this);
		req.Parameter = ser.new GetArtistAutocompleteParams();

		req.Parameter.query = search;
		return req.MakeRequest();
	}

	public UserGetPlaylists.UserGetPlaylistsResponse GetPlaylists(int userId) throws Exception
	{
		CheckConnect();
		UserGetPlaylists ser = new UserGetPlaylists();
		UserGetPlaylists.UserGetPlaylistsRequest req = ser.new UserGetPlaylistsRequest(this);
		req.Parameter = ser.new UserGetPlaylistsParams();
		req.Parameter.userID = userId;

		return req.MakeRequest();
	}

	/**
	 * Copies Name into SongName on each playlist song, as the other list calls do.
	 */
	public PlaylistGetSongs.PlaylistGetSongsResponse GetPlaylistSongs(int playlistId) throws Exception
	{
		CheckConnect();
		PlaylistGetSongs ser = new PlaylistGetSongs();
		PlaylistGetSongs.PlaylistGetSongsRequest req = ser.new PlaylistGetSongsRequest(this);
		req.Parameter = ser.new PlaylistGetSongsParams();
		req.Parameter.playlistID = playlistId;

		PlaylistGetSongs.PlaylistGetSongsResponse res = req.MakeRequest();
		if (res != null && res.result != null && res.result.Songs != null)
		{
			for (SearchArtist.SearchArtistResult result : res.result.Songs)
			{
				result.SongName = result.Name;
			}
		}
		return res;
	}

	/**
	 * Unlike GetGrooveCountry, this runs CheckConnect. Calling it from inside Connect would spin
	 * forever in the wait loop, because inConnect would be set while myIsConnected is still false.
	 */
	private GroovesharkCountry GetCountry() throws Exception
	{
		CheckConnect();
		GetCountry coun = new GetCountry();
		GetCountry.GetCountryRequest req = coun.new GetCountryRequest(this);
		req.Parameter = coun.new GetCountryParams();
		GetCountry.GetCountryResponse res = req.MakeRequest();
		return res.result;
	}

	/**
	 * These accessors are read by the request objects built with this client. Their values stay
	 * null until Connect has run.
	 */
	public String CommunicationToken()
	{
		return myCommunicationToken;
	}

	public GroovesharkCountry Country()
	{
		return myCountry;
	}

	public String Cowbell()
	{
		return myCowbell;
	}

	public boolean isConnected()
	{
		return myIsConnected;
	}

	public String SecretKey()
	{
		return mySecretKey;
	}

	public String SessionID()
	{
		return mySessionId;
	}

	public String UserId()
	{
		return myUserId;
	}

}

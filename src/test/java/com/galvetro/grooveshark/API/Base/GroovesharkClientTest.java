package com.galvetro.grooveshark.API.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvetro.grooveshark.API.Functions.GetStreamKeyFromSongIDEx;
import com.galvetro.grooveshark.API.Functions.SearchArtist;
import com.galvetro.grooveshark.API.Functions.UserGetPlaylists;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import grooveshark.GroovesharkStub;

/**
 * GroovesharkClient's public calls against the Grooveshark stand-in, reached through the JVM's
 * HTTP proxy setting since the client names grooveshark.com.
 */
public class GroovesharkClientTest
{
	private static GroovesharkStub stub;

	@BeforeClass
	public static void startStandIn() throws Exception
	{
		stub = GroovesharkStub.start();
		// Set before any client exists, so every request goes to the local stub. Cleared after the
		// class, so later tests reach their own hosts.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.port()));
	}

	@AfterClass
	public static void stopStandIn()
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		stub.stop();
	}

	@After
	public void restoreStandIn()
	{
		// Undoes sendSessionCookie and retire, so each test starts from the full stub.
		stub.restore();
	}

	@Test
	public void connectsFromTheHomePageOrElseByInitiateSession() throws Exception
	{
		GroovesharkClient client = new GroovesharkClient(false);
		assertTrue(client.isConnected());
		// Both ways of connecting give a 32-character session and country 38.
		assertEquals(32, client.SessionID().length());
		assertEquals("38", client.Country().ID);

		// Without the cookie, the second client must still connect and get the same session length
		// and country.
		stub.sendSessionCookie(false);
		GroovesharkClient second = new GroovesharkClient(false);
		assertTrue(second.isConnected());
		assertEquals(32, second.SessionID().length());
		assertEquals("38", second.Country().ID);
	}

	@Test
	public void searchesAndListsPopularSongs() throws Exception
	{
		GroovesharkClient client = new GroovesharkClient(true);
		SearchArtist.SearchArtistResult[] found = client.SearchArtist("harbor").result.result;
		assertEquals(2, found.length);
		assertEquals("Harbor Lights", found[0].SongName);
		// The first hit carries the same text in SongName and Name.
		assertEquals("Harbor Lights", found[0].Name);

		SearchArtist.SearchArtistResult[] popular = client.PopularSongs().result.Songs;
		assertEquals(6, popular.length);
		assertEquals("Harbor Lights", popular[0].SongName);
		assertEquals("Glass Orchard", popular[1].SongName);
	}

	@Test
	public void searchFallsBackToSearchArtistFix() throws Exception
	{
		GroovesharkClient client = new GroovesharkClient(false);
		// With getSearchResultsEx retired, the search must still find the song by the other call.
		stub.retire("getSearchResultsEx");
		SearchArtist.SearchArtistResult[] found = client.SearchArtist("mira waltz").result.result;
		assertEquals(1, found.length);
		assertEquals("Lantern Waltz", found[0].Name);
	}

	@Test
	public void getsTheSongsOfTheAlbumAndTheArtistOfASong() throws Exception
	{
		GroovesharkClient client = new GroovesharkClient(true);
		SearchArtist.SearchArtistResult song = client.SearchArtist("salt wind").result.result[0];

		SearchArtist.SearchArtistResult[] album = client.GetSongsFromAlbum(song).result.songs;
		assertEquals(2, album.length);
		assertEquals("Harbor Lights", album[0].SongName);
		assertEquals("Salt Wind", album[1].SongName);

		// Set to false before the artist's songs are fetched. Three are expected, the third the
		// live one.
		song.IsVerified = false;
		SearchArtist.SearchArtistResult[] artist = client.GetSongsByArtist(song).result.songs;
		assertEquals(3, artist.length);
		assertEquals("Harbor Lights (Live)", artist[2].SongName);
	}

	@Test
	public void logsInWithTheRightPasswordOnlyAndLogsOut() throws Exception
	{
		GroovesharkClient client = new GroovesharkClient(true);
		// A wrong password gives userID 0 rather than an exception. The right one gives 501.
		assertEquals(0, client.Login("ferryfan", "wrong").result.userID);
		assertEquals(501, client.Login("ferryfan", "harbor-lights").result.userID);
		assertTrue(client.Logout().result);
	}

	@Test
	public void streamsASongAndMarksItDownloaded() throws Exception
	{
		GroovesharkClient client = new GroovesharkClient(false);
		GetStreamKeyFromSongIDEx.GetStreamKeyFromSongIDExResult key = client.GetStreamKey(101).result;
		// The key fetched for 101 marks 101 only. The same key with 102 is refused.
		assertTrue(client.MarkSongAsDownloaded(101, key.streamKey, key.ip));
		assertFalse(client.MarkSongAsDownloaded(102, key.streamKey, key.ip));

		GroovesharkAudioStream audio = client.GetMusicStream(101);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Reads until -1. ISO-8859-1 maps each byte to one char, so the header and title can be
		// searched as text.
		for (int n; (n = audio.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		audio.close();
		String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("ID3"));
		assertTrue(text.contains("Harbor Lights"));
	}

	@Test
	public void streamKeyFallsBackToTheMultiSongRequest() throws Exception
	{
		GroovesharkClient client = new GroovesharkClient(false);
		// With getStreamKeyFromSongIDEx retired, the key must come from the multi-song request and
		// still mark 104.
		stub.retire("getStreamKeyFromSongIDEx");
		GetStreamKeyFromSongIDEx.GetStreamKeyFromSongIDExResult key = client.GetStreamKey(104).result;
		assertNotNull(key.streamKey);
		assertTrue(client.MarkSongAsDownloaded(104, key.streamKey, key.ip));
	}

	@Test
	public void autocompletesArtistsAndReadsPlaylists() throws Exception
	{
		GroovesharkClient client = new GroovesharkClient(true);
		SearchArtist.SearchArtistResult[] artists = client.GetArtistAutocomplete("pap").result;
		assertEquals(2, artists.length);
		assertEquals("The Paper Lanterns", artists[0].Name);
		assertEquals(3, artists[1].ArtistID);

		UserGetPlaylists.Playlist[] playlists = client.GetPlaylists(501).result.Playlists;
		assertEquals(2, playlists.length);
		assertEquals("Evening", playlists[0].Name);
		SearchArtist.SearchArtistResult[] songs = client.GetPlaylistSongs(playlists[0].PlaylistID).result.Songs;
		assertEquals(2, songs.length);
		assertEquals("Glass Orchard", songs[0].SongName);
		assertEquals("Harbor Lights", songs[1].SongName);
	}

	@Test
	public void aWrongSaltIsAFaultAndAMissingGrooveFixStopsTheCall() throws Exception
	{
		String wrongSalt = "{\"htmlshark\":{\"revision\":\"20121116\",\"salt\":\"notTheSalt\"},\"jsqueue\":{\"revision\":\"20121116.01\",\"salt\":\"saffronHarbor\"}}";
		try
		{
			// The htmlshark salt differs from the stub's, so the constructor must throw "Invalid
			// token".
			new GroovesharkClient(false, wrongSalt);
			fail("a token signed with the wrong salt was taken");
		} catch (Exception ex)
		{
			assertTrue(ex.getMessage(), ex.getMessage().contains("Invalid token"));
		}

		// Without a jsqueue entry the constructor succeeds, but the first call throws naming
		// jsqueue and the client reports not connected.
		GroovesharkClient noQueue = new GroovesharkClient(true, "{\"htmlshark\":{\"revision\":\"20121116\",\"salt\":\"plumTelegraph\"}}");
		try
		{
			noQueue.PopularSongs();
			fail("a client without a jsqueue GrooveFix made a call");
		} catch (Exception ex)
		{
			assertTrue(ex.getMessage(), ex.getMessage().contains("jsqueue"));
		}
		assertFalse(noQueue.isConnected());
	}
}

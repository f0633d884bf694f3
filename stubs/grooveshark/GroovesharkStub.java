/*
 * Stand-in for Grooveshark (grooveshark.com and its stream servers), which is gone: the home page
 * that opens a session (PHPSESSID cookie and country), the API calls that
 * com.galvetro.grooveshark.API.Functions posts, the login with a right or a wrong password, and
 * the audio stream.
 *
 * A small HTTP server on 127.0.0.1 (any free port) that plays them from catalogue.json beside this
 * class. GroovesharkClient names its host in plain text, so a run or a test points the JVM's
 * http.proxyHost/http.proxyPort here and the server answers by the Host of each request. An API
 * call is {"header":...,"method":...,"parameters":...}; the answer is {"result":...} or
 * {"fault":{"code":...,"message":...}}. Each call but initiateSession and getCommunicationToken
 * must carry a session that this server opened and a token signed with the client's salt from the
 * catalogue. retire(method) makes a method answer with a fault, as a method Grooveshark dropped.
 */
package grooveshark;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public final class GroovesharkStub
{
	private static final String HOME_HOST = "grooveshark.com";

	private final HttpServer myServer;
	private final Catalogue myCatalogue;
	private final Gson myGson = new Gson();
	private final SecureRandom myRandom = new SecureRandom();
	private final Map<String, Session> mySessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, StreamKey> myStreamKeys = new ConcurrentHashMap<String, StreamKey>();
	private final Set<String> myRetired = Collections.synchronizedSet(new HashSet<String>());
	private volatile boolean mySessionCookie = true;

	/** The catalogue as catalogue.json holds it. */
	static final class Catalogue
	{
		JsonObject country;
		String streamServer;
		Map<String, Fix> clients;
		List<Artist> artists;
		List<Album> albums;
		List<Song> songs;
		List<User> users;
		List<Playlist> playlists;
	}

	static final class Fix
	{
		String revision;
		String salt;
	}

	static final class Artist
	{
		int ArtistID;
		String Name;
		boolean IsVerified;
	}

	static final class Album
	{
		int AlbumID;
		String Name;
		int ArtistID;
	}

	static final class Song
	{
		int SongID;
		String Name;
		int AlbumID;
		boolean IsVerified;
		int Plays;
	}

	static final class User
	{
		int UserID;
		String Username;
		String Password;
	}

	static final class Playlist
	{
		int PlaylistID;
		int UserID;
		String Name;
		int[] Songs;
	}

	/** One open session: its communication token once it has asked for one, and its login. */
	static final class Session
	{
		volatile String token;
		volatile int userId;
	}

	/** A stream key given out: for which song, on which server, to which session. */
	static final class StreamKey
	{
		int songId;
		String server;
		String session;
	}

	/** An API call refused: becomes {"fault":{"code":...,"message":...}}. */
	static final class Fault extends Exception
	{
		private static final long serialVersionUID = 1L;
		final int code;

		Fault(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	private GroovesharkStub(HttpServer server, Catalogue catalogue)
	{
		myServer = server;
		myCatalogue = catalogue;
	}

	/** Starts the stand-in on a free port of 127.0.0.1. */
	public static GroovesharkStub start() throws IOException
	{
		return start(0);
	}

	public static GroovesharkStub start(int port) throws IOException
	{
		// Without TCP_NODELAY each answer waits on a delayed ACK between its head and its body
		// (about 40 ms a call). Read once, when the JVM's first HttpServer starts.
		if (System.getProperty("sun.net.httpserver.nodelay") == null)
			System.setProperty("sun.net.httpserver.nodelay", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final GroovesharkStub stub = new GroovesharkStub(server, loadCatalogue());
		server.createContext("/", exchange -> stub.handle(exchange));
		server.start();
		return stub;
	}

	/** The port to give as http.proxyPort (with http.proxyHost 127.0.0.1). */
	public int port()
	{
		return myServer.getAddress().getPort();
	}

	public void stop()
	{
		myServer.stop(0);
	}

	/** From now on the method answers with a fault, as a method that Grooveshark dropped. */
	public void retire(String method)
	{
		myRetired.add(method);
	}

	/** Every method answers again and the home page sets its cookie again. */
	public void restore()
	{
		myRetired.clear();
		mySessionCookie = true;
	}

	/** With false, the home page comes without its PHPSESSID cookie and opens no session. */
	public void sendSessionCookie(boolean send)
	{
		mySessionCookie = send;
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') >= 0)
				host = host.substring(0, host.indexOf(':'));
			String path = exchange.getRequestURI().getPath();
			String verb = exchange.getRequestMethod();
			if (HOME_HOST.equalsIgnoreCase(host) && path.equals("/") && verb.equals("GET"))
				home(exchange);
			else if (HOME_HOST.equalsIgnoreCase(host) && path.equals("/service.php") && verb.equals("POST"))
				api(exchange);
			else if (myCatalogue.streamServer.equalsIgnoreCase(host) && path.equals("/stream.php") && verb.equals("POST"))
				stream(exchange);
			else
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException ex)
		{
			send(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
		} finally
		{
			exchange.close();
		}
	}

	/** The home page: a new session in its cookie, and the country in the page's settings. */
	private void home(HttpExchange exchange) throws IOException
	{
		if (mySessionCookie)
		{
			String session = newSession();
			exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/; domain=.grooveshark.com");
		}
		String page = "<!DOCTYPE html>\n<html><head><title>Grooveshark</title>\n<script type=\"text/javascript\">\nvar gsConfig = {\"lang\":\"en\",\"country\":" + myCatalogue.country + ",\"player\":\"html5\"};\n</script>\n</head><body></body></html>\n";
		send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private void api(HttpExchange exchange) throws IOException
	{
		JsonObject answer = new JsonObject();
		try
		{
			JsonObject call = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
			String method = text(call, "method");
			if (method == null || !method.equals(exchange.getRequestURI().getRawQuery()))
				throw new Fault(2, "The method in the address and in the call differ.");
			JsonObject header = call.has("header") ? call.getAsJsonObject("header") : new JsonObject();
			JsonObject params = call.has("parameters") && call.get("parameters").isJsonObject() ? call.getAsJsonObject("parameters") : new JsonObject();
			answer.add("result", call(method, header, params));
		} catch (Fault fault)
		{
			JsonObject body = new JsonObject();
			body.addProperty("code", fault.code);
			body.addProperty("message", fault.getMessage());
			answer.add("fault", body);
		} catch (RuntimeException ex)
		{
			JsonObject body = new JsonObject();
			body.addProperty("code", 1);
			body.addProperty("message", "Bad call: " + ex);
			answer.add("fault", body);
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip"))
		{
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream zip = new GZIPOutputStream(zipped);
			zip.write(bytes);
			zip.close();
			bytes = zipped.toByteArray();
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
		}
		send(exchange, 200, "application/json", bytes);
	}

	/** Checks the header and runs one API method; the result goes under "result". */
	private JsonElement call(String method, JsonObject header, JsonObject params) throws Fault
	{
		String client = text(header, "client");
		Fix fix = client == null ? null : myCatalogue.clients.get(client);
		if (fix == null || !fix.revision.equals(text(header, "clientRevision")))
			throw new Fault(1024, "Unknown client or revision.");
		if (myRetired.contains(method))
			throw new Fault(8, "Method not found: " + method);
		if (method.equals("initiateSession"))
			return new JsonPrimitive(newSession());

		String sessionId = text(header, "session");
		Session session = sessionId == null ? null : mySessions.get(sessionId);
		if (session == null)
			throw new Fault(16, "No such session.");
		if (method.equals("getCommunicationToken"))
		{
			if (!md5(sessionId).equals(text(params, "secretKey")))
				throw new Fault(256, "The secret key does not belong to the session.");
			session.token = hex(16);
			return new JsonPrimitive(session.token);
		}
		checkToken(method, text(header, "token"), session.token, fix.salt);

		if (method.equals("getCountry"))
			return myCatalogue.country;
		if (method.equals("getSearchResultsEx"))
			return wrap("result", songs(search(text(params, "query")), true));
		if (method.equals("getResultsFromSearch"))
			return wrap("result", wrap("Songs", songs(search(text(params, "query")), true)));
		if (method.equals("popularGetSongs"))
			return wrap("Songs", songs(popular(), false));
		if (method.equals("albumGetSongs"))
			return wrap("songs", songs(byAlbum(number(params, "albumID"), flag(params, "isVerified")), false));
		if (method.equals("artistGetSongs"))
			return wrap("songs", songs(byArtist(number(params, "artistID"), flag(params, "isVerified")), false));
		if (method.equals("authenticateUserEx"))
			return login(session, text(params, "username"), text(params, "password"));
		if (method.equals("logoutUser"))
		{
			session.userId = 0;
			return new JsonPrimitive(true);
		}
		if (method.equals("getStreamKeyFromSongIDEx"))
		{
			requireCountry(params);
			Song song = song(number(params, "songID"));
			if (song == null)
				throw new Fault(32, "No such song.");
			return streamKey(song, sessionId);
		}
		if (method.equals("getStreamKeysFromSongIDs"))
		{
			requireCountry(params);
			JsonObject keys = new JsonObject();
			for (JsonElement id : params.getAsJsonArray("songIDs"))
			{
				Song song = song(id.getAsInt());
				if (song != null)
					keys.add(String.valueOf(song.SongID), streamKey(song, sessionId));
			}
			return keys;
		}
		if (method.equals("markSongDownloadedEx"))
		{
			StreamKey key = myStreamKeys.get(String.valueOf(text(params, "streamKey")));
			boolean known = key != null && key.songId == number(params, "songID") && key.server.equals(text(params, "streamServerID")) && key.session.equals(sessionId);
			return wrap("Result", new JsonPrimitive(known));
		}
		if (method.equals("getArtistAutocomplete"))
			return autocomplete(text(params, "query"));
		if (method.equals("userGetPlaylists"))
			return wrap("Playlists", playlists(number(params, "userID")));
		if (method.equals("playlistGetSongs"))
			return wrap("Songs", songs(playlistSongs(number(params, "playlistID")), false));
		throw new Fault(8, "Method not found: " + method);
	}

	/** The token is six hex digits r and then sha1(method:communicationToken:salt:r). */
	private static void checkToken(String method, String token, String communicationToken, String salt) throws Fault
	{
		if (communicationToken == null)
			throw new Fault(256, "The session has no communication token.");
		if (token == null || token.length() != 46)
			throw new Fault(256, "Invalid token.");
		String random = token.substring(0, 6);
		if (!token.equals(random + sha1(method + ":" + communicationToken + ":" + salt + ":" + random)))
			throw new Fault(256, "Invalid token.");
	}

	private JsonObject login(Session session, String username, String password)
	{
		JsonObject result = new JsonObject();
		for (User user : myCatalogue.users)
		{
			if (user.Username.equalsIgnoreCase(String.valueOf(username)) && user.Password.equals(password))
			{
				session.userId = user.UserID;
				result.addProperty("userID", user.UserID);
				result.addProperty("username", user.Username);
				return result;
			}
		}
		session.userId = 0;
		result.addProperty("userID", 0);
		return result;
	}

	private JsonObject streamKey(Song song, String sessionId)
	{
		StreamKey key = new StreamKey();
		key.songId = song.SongID;
		key.server = myCatalogue.streamServer;
		key.session = sessionId;
		String value = hex(20);
		myStreamKeys.put(value, key);
		JsonObject result = new JsonObject();
		result.addProperty("streamKey", value);
		result.addProperty("ip", key.server);
		result.addProperty("SongID", song.SongID);
		return result;
	}

	/** The stream server: the audio of the song that the posted key was given for. */
	private void stream(HttpExchange exchange) throws IOException
	{
		String key = null;
		for (String pair : readBody(exchange).split("&"))
		{
			if (pair.startsWith("streamKey="))
				key = URLDecoder.decode(pair.substring(10), "UTF-8");
		}
		StreamKey given = key == null ? null : myStreamKeys.get(key);
		String query = exchange.getRequestURI().getRawQuery();
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (given == null || query == null || !query.equals("songID=" + given.songId) || !host.toLowerCase(Locale.ROOT).startsWith(given.server))
		{
			send(exchange, 403, "text/plain", "Invalid stream key".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "audio/mpeg", audio(song(given.songId)));
	}

	/** An ID3 tag naming the song, then ten silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz). */
	private static byte[] audio(Song song)
	{
		byte[] title = song.Name.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int frameSize = 1 + title.length;
		int tagSize = 10 + frameSize;
		out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (tagSize >> 7), (byte) (tagSize & 0x7f) }, 0, 10);
		out.write(new byte[] { 'T', 'I', 'T', '2', 0, 0, (byte) (frameSize >> 8), (byte) frameSize, 0, 0, 0 }, 0, 11);
		out.write(title, 0, title.length);
		// Silence only; Grooveshark's stream servers sent the song's recorded audio.
		for (int i = 0; i < 10; i++)
		{
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0x64;
			out.write(frame, 0, frame.length);
		}
		return out.toByteArray();
	}

	/** Songs whose title, artist and album together hold every word of the query, most played first. */
	private List<Song> search(String query) throws Fault
	{
		if (query == null || query.trim().isEmpty())
			throw new Fault(64, "Empty query.");
		String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
		List<Song> found = new ArrayList<Song>();
		for (Song song : myCatalogue.songs)
		{
			Album album = album(song.AlbumID);
			String text = (song.Name + " " + album.Name + " " + artist(album.ArtistID).Name).toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String word : words)
				all &= text.contains(word);
			if (all)
				found.add(song);
		}
		found.sort((a, b) -> b.Plays - a.Plays);
		return found;
	}

	private List<Song> popular()
	{
		List<Song> all = new ArrayList<Song>(myCatalogue.songs);
		all.sort((a, b) -> b.Plays - a.Plays);
		return all;
	}

	private List<Song> byAlbum(int albumId, boolean verifiedOnly)
	{
		List<Song> found = new ArrayList<Song>();
		for (Song song : myCatalogue.songs)
		{
			if (song.AlbumID == albumId && (song.IsVerified || !verifiedOnly))
				found.add(song);
		}
		return found;
	}

	private List<Song> byArtist(int artistId, boolean verifiedOnly)
	{
		List<Song> found = new ArrayList<Song>();
		for (Song song : popular())
		{
			if (album(song.AlbumID).ArtistID == artistId && (song.IsVerified || !verifiedOnly))
				found.add(song);
		}
		return found;
	}

	private List<Song> playlistSongs(int playlistId) throws Fault
	{
		for (Playlist playlist : myCatalogue.playlists)
		{
			if (playlist.PlaylistID == playlistId)
			{
				List<Song> found = new ArrayList<Song>();
				for (int id : playlist.Songs)
					found.add(song(id));
				return found;
			}
		}
		throw new Fault(32, "No such playlist.");
	}

	private JsonArray playlists(int userId)
	{
		JsonArray list = new JsonArray();
		for (Playlist playlist : myCatalogue.playlists)
		{
			if (playlist.UserID == userId)
			{
				JsonObject item = new JsonObject();
				item.addProperty("PlaylistID", playlist.PlaylistID);
				item.addProperty("Name", playlist.Name);
				list.add(item);
			}
		}
		return list;
	}

	/** Artists with a word of their name starting with the query. */
	private JsonArray autocomplete(String query)
	{
		JsonArray list = new JsonArray();
		String prefix = String.valueOf(query).toLowerCase(Locale.ROOT).trim();
		for (Artist artist : myCatalogue.artists)
		{
			boolean match = false;
			for (String word : artist.Name.toLowerCase(Locale.ROOT).split("\\s+"))
				match |= !prefix.isEmpty() && word.startsWith(prefix);
			if (match)
				list.add(myGson.toJsonTree(artist));
		}
		return list;
	}

	/** Songs as the API lists them: search results name the song SongName, other lists Name. */
	private JsonArray songs(List<Song> songs, boolean search)
	{
		JsonArray list = new JsonArray();
		for (Song song : songs)
		{
			Album album = album(song.AlbumID);
			Artist artist = artist(album.ArtistID);
			JsonObject item = new JsonObject();
			item.addProperty("SongID", song.SongID);
			item.addProperty(search ? "SongName" : "Name", song.Name);
			item.addProperty("AlbumID", album.AlbumID);
			item.addProperty("AlbumName", album.Name);
			item.addProperty("ArtistID", artist.ArtistID);
			item.addProperty("ArtistName", artist.Name);
			item.addProperty("IsVerified", song.IsVerified);
			list.add(item);
		}
		return list;
	}

	private Song song(int id)
	{
		for (Song song : myCatalogue.songs)
		{
			if (song.SongID == id)
				return song;
		}
		return null;
	}

	private Album album(int id)
	{
		for (Album album : myCatalogue.albums)
		{
			if (album.AlbumID == id)
				return album;
		}
		throw new IllegalStateException("catalogue.json has no album " + id);
	}

	private Artist artist(int id)
	{
		for (Artist artist : myCatalogue.artists)
		{
			if (artist.ArtistID == id)
				return artist;
		}
		throw new IllegalStateException("catalogue.json has no artist " + id);
	}

	private static void requireCountry(JsonObject params) throws Fault
	{
		if (!params.has("country") || !params.get("country").isJsonObject())
			throw new Fault(128, "No country.");
	}

	private String newSession()
	{
		String id = hex(16);
		mySessions.put(id, new Session());
		return id;
	}

	private String hex(int bytes)
	{
		byte[] random = new byte[bytes];
		myRandom.nextBytes(random);
		return toHex(random);
	}

	private static JsonObject wrap(String name, JsonElement value)
	{
		JsonObject object = new JsonObject();
		object.add(name, value);
		return object;
	}

	private static String text(JsonObject object, String name)
	{
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static int number(JsonObject object, String name) throws Fault
	{
		JsonElement value = object.get(name);
		if (value == null || value.isJsonNull())
			throw new Fault(64, "Missing parameter " + name + ".");
		return value.getAsInt();
	}

	private static boolean flag(JsonObject object, String name)
	{
		JsonElement value = object.get(name);
		return value != null && !value.isJsonNull() && value.getAsBoolean();
	}

	private static String md5(String text)
	{
		return digest("MD5", text);
	}

	private static String sha1(String text)
	{
		return digest("SHA-1", text);
	}

	private static String digest(String algorithm, String text)
	{
		try
		{
			return toHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	private static String toHex(byte[] bytes)
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	private static String readBody(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			body.write(buffer, 0, n);
		return body.toString("UTF-8");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Catalogue loadCatalogue() throws IOException
	{
		try (InputStream in = GroovesharkStub.class.getResourceAsStream("catalogue.json"))
		{
			if (in == null)
				throw new IllegalStateException("grooveshark/catalogue.json is not on the classpath");
			return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class);
		}
	}

	/** Runs the stand-in alone, on the port given or a free one, and prints the proxy to use. */
	public static void main(String[] args) throws Exception
	{
		GroovesharkStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.port());
		Thread.currentThread().join();
	}
}

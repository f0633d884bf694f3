/*
 * Stand-in for the app's own backend, which can't be had here: the ddau search (Configuration.D_U),
 * the suggestions (SG_R_U), the found-songs report (S_R_U), the failed-link report (D_N_U), the
 * version check (C_V_C_U) and the song files that the search results point at.
 *
 * A small HTTP server on 127.0.0.1 (any free port) that answers from the catalogue.txt beside this
 * class, in the envelope APIRequestAsyncTask reads: {"status":{"code":200},"data":{...}}. It runs on
 * a plain JVM (JSON by Gson, not the Android org.json). A run or a test starts it, sets those
 * Configuration fields to the URLs below, and reads back what the reports posted.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {

	public static final String SEARCH_PATH = "/search";
	public static final String SUGGEST_PATH = "/suggest";
	public static final String SONGS_REPORT_PATH = "/songs-report";
	public static final String LINK_ERROR_PATH = "/link-error";
	public static final String VERSION_PATH = "/version";
	public static final String SONGS_PATH = "/songs/";

	/** One catalogue song. Its file is at songUrl(id). */
	public static final class Song {
		public final String id, title, artist;

		Song(String id, String title, String artist) {
			this.id = id;
			this.title = title;
			this.artist = artist;
		}

		/** "Artist - Title", without ".mp3" (the app adds it). */
		public String filename() {
			return artist + " - " + title;
		}
	}

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final List<Song> songs = loadCatalogue();
	private final List<Map<String, String>> songsReports = new ArrayList<>();
	private final List<Map<String, String>> linkErrors = new ArrayList<>();
	private volatile String version;
	private HttpServer server;
	private ExecutorService executor;

	public BackendStub() {
		this("1.0.0");
	}

	public BackendStub(String version) {
		this.version = version;
	}

	/** Starts a stand-in answering version "1.0.0". */
	public static BackendStub start() throws IOException {
		return new BackendStub().open();
	}

	public static BackendStub start(String version) throws IOException {
		return new BackendStub(version).open();
	}

	/** Binds 127.0.0.1 on a free port and starts serving; returns this. */
	public synchronized BackendStub open() throws IOException {
		if (server != null)
			return this;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT" */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public String searchUrl() { return baseUrl() + SEARCH_PATH; }            // Configuration.D_U
	public String suggestUrl() { return baseUrl() + SUGGEST_PATH; }          // Configuration.SG_R_U
	public String songsReportUrl() { return baseUrl() + SONGS_REPORT_PATH; } // Configuration.S_R_U
	public String linkErrorUrl() { return baseUrl() + LINK_ERROR_PATH; }     // Configuration.D_N_U
	public String versionUrl() { return baseUrl() + VERSION_PATH; }          // Configuration.C_V_C_U

	public String songUrl(String id) {
		return baseUrl() + SONGS_PATH + id + ".mp3";
	}

	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }

	public List<Song> songs() {
		return songs;
	}

	/** The found-songs posts so far, each its decoded form fields ("urls", "source"). */
	public List<Map<String, String>> songsReports() {
		synchronized (songsReports) {
			return new ArrayList<>(songsReports);
		}
	}

	/** The failed-link posts so far, each its decoded form fields ("link"). */
	public List<Map<String, String>> linkErrors() {
		synchronized (linkErrors) {
			return new ArrayList<>(linkErrors);
		}
	}

	/** Waits up to timeoutMillis for at least count found-songs posts; returns those there are. */
	public List<Map<String, String>> awaitSongsReports(int count, long timeoutMillis) throws InterruptedException {
		return await(songsReports, count, timeoutMillis);
	}

	/** Waits up to timeoutMillis for at least count failed-link posts; returns those there are. */
	public List<Map<String, String>> awaitLinkErrors(int count, long timeoutMillis) throws InterruptedException {
		return await(linkErrors, count, timeoutMillis);
	}

	public void clearReports() {
		synchronized (songsReports) { songsReports.clear(); }
		synchronized (linkErrors) { linkErrors.clear(); }
	}

	/** The bytes served for a song (null for an unknown id): an ID3 tag and MPEG-like frames of generated data. */
	public byte[] songBytes(String id) {
		if (find(id) == null)
			return null;
		byte[] header = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0};
		int frame = 417, frames = 8;             // 128 kbit/s, 44.1 kHz MPEG-1 layer III frame size
		byte[] out = new byte[header.length + frame * frames];
		System.arraycopy(header, 0, out, 0, header.length);
		Random random = new Random(id.hashCode());
		for (int f = 0; f < frames; f++) {
			int at = header.length + f * frame;
			byte[] body = new byte[frame - 4];
			random.nextBytes(body);
			out[at] = (byte) 0xFF;
			out[at + 1] = (byte) 0xFB;
			out[at + 2] = (byte) 0x90;
			out[at + 3] = (byte) 0x64;
			System.arraycopy(body, 0, out, at + 4, body.length);
		}
		return out;
	}

	// --- requests ---

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			boolean get = method.equals("GET") || method.equals("HEAD");
			if (path.equals(SEARCH_PATH) && get)
				sendData(ex, search(firstParamValue(ex.getRequestURI().getRawQuery())));
			else if (path.equals(SUGGEST_PATH) && get)
				sendData(ex, suggest(form(ex.getRequestURI().getRawQuery()).get("query")));
			else if (path.equals(SONGS_REPORT_PATH) && method.equals("POST"))
				sendData(ex, keep(songsReports, form(readBody(ex))));
			else if (path.equals(LINK_ERROR_PATH) && method.equals("POST"))
				sendData(ex, keep(linkErrors, form(readBody(ex))));
			else if (path.equals(VERSION_PATH) && get)
				sendData(ex, Collections.singletonMap("version", version));
			else if (path.startsWith(SONGS_PATH) && path.endsWith(".mp3") && get)
				sendSong(ex, path.substring(SONGS_PATH.length(), path.length() - ".mp3".length()));
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The ddau search: every query word must be a word of the song's title and artist. */
	private Map<String, Object> search(String query) {
		List<String> words = words(query);
		List<Map<String, String>> links = new ArrayList<>();
		for (Song s : songs) {
			if (!words.isEmpty() && words(s.title + " " + s.artist).containsAll(words)) {
				Map<String, String> link = new LinkedHashMap<>();
				link.put("url", songUrl(s.id));
				link.put("source", "127.0.0.1");
				link.put("filename", s.filename());
				link.put("id", s.id);
				links.add(link);
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("links", links);
		if (links.isEmpty() && !words.isEmpty()) {
			String spell = spell(query);
			if (spell != null)
				data.put("spell", spell);
		}
		return data;
	}

	/** The query with each word that is one edit off a catalogue word replaced by it, or null if none is. */
	private String spell(String query) {
		Set<String> vocabulary = new LinkedHashSet<>();
		for (Song s : songs)
			vocabulary.addAll(words(s.title + " " + s.artist));
		Matcher m = WORD.matcher(query);
		StringBuilder out = new StringBuilder();
		boolean changed = false;
		while (m.find()) {
			String word = m.group().toLowerCase(Locale.ROOT), fix = word;
			if (!vocabulary.contains(word))
				for (String v : vocabulary)
					if (oneEditApart(word, v)) {
						fix = v;
						changed = true;
						break;
					}
			m.appendReplacement(out, Matcher.quoteReplacement(fix.equals(word) ? m.group() : fix));
		}
		m.appendTail(out);
		return changed ? out.toString() : null;
	}

	private Map<String, Object> suggest(String text) {
		List<Map<String, String>> suggestions = new ArrayList<>();
		String needle = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		Set<String> seen = new LinkedHashSet<>();
		for (Song s : songs)
			if (!needle.isEmpty() && s.title.toLowerCase(Locale.ROOT).contains(needle) && seen.add(s.title))
				suggestions.add(Collections.singletonMap("label", s.title));
		return Collections.singletonMap("suggestions", suggestions);
	}

	private Map<String, Object> keep(List<Map<String, String>> list, Map<String, String> fields) {
		synchronized (list) {
			list.add(fields);
			list.notifyAll();
		}
		return Collections.emptyMap();
	}

	private void sendSong(HttpExchange ex, String id) throws IOException {
		byte[] bytes = songBytes(id);
		if (bytes == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "audio/mpeg", bytes);
	}

	private void sendData(HttpExchange ex, Object data) throws IOException {
		Map<String, Object> envelope = new LinkedHashMap<>();
		envelope.put("status", Collections.singletonMap("code", 200));
		envelope.put("data", data);
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// --- helpers ---

	private static String readBody(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The value of the query string's first parameter, decoded (its name isn't looked at). */
	private static String firstParamValue(String rawQuery) {
		if (rawQuery == null || rawQuery.isEmpty())
			return "";
		String first = rawQuery.split("&", 2)[0];
		int eq = first.indexOf('=');
		return eq < 0 ? "" : decode(first.substring(eq + 1));
	}

	/** Form fields (name=value&...), decoded, in order. */
	private static Map<String, String> form(String raw) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty())
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0)
					fields.put(decode(pair), "");
				else
					fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		return fields;
	}

	/** Lenient URL decoding: %XX as UTF-8 bytes, '+' as a space, anything else (a stray '%') as is. */
	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length();) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 3;
			} else if (c == '+') {
				out.write(' ');
				i++;
			} else {
				int cp = s.codePointAt(i);
				out.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
				i += Character.charCount(cp);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static List<String> words(String text) {
		List<String> words = new ArrayList<>();
		Matcher m = WORD.matcher(text == null ? "" : text);
		while (m.find())
			words.add(m.group().toLowerCase(Locale.ROOT));
		return words;
	}

	/** Levenshtein distance exactly 1: one letter changed, added or dropped. */
	private static boolean oneEditApart(String a, String b) {
		if (Math.abs(a.length() - b.length()) > 1 || a.equals(b))
			return false;
		if (a.length() > b.length()) {
			String t = a;
			a = b;
			b = t;
		}
		int i = 0;
		while (i < a.length() && a.charAt(i) == b.charAt(i))
			i++;
		return a.length() == b.length()
				? a.substring(i + 1).equals(b.substring(i + 1))
				: a.substring(i).equals(b.substring(i + 1));
	}

	private Song find(String id) {
		for (Song s : songs)
			if (s.id.equals(id))
				return s;
		return null;
	}

	private static List<Map<String, String>> await(List<Map<String, String>> list, int count, long timeoutMillis)
			throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (list) {
			for (long left = timeoutMillis; list.size() < count && left > 0; left = end - System.currentTimeMillis())
				list.wait(left);
			return new ArrayList<>(list);
		}
	}

	private static List<Song> loadCatalogue() {
		List<Song> songs = new ArrayList<>();
		try (InputStream in = BackendStub.class.getResourceAsStream("catalogue.txt")) {
			if (in == null)
				throw new IllegalStateException("backend/catalogue.txt is not on the classpath");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] parts = line.split("\\|", 2);
				songs.add(new Song(String.format("s%02d", songs.size() + 1), parts[0].trim(), parts[1].trim()));
			}
		} catch (IOException e) {
			throw new IllegalStateException("can't read backend/catalogue.txt", e);
		}
		return Collections.unmodifiableList(songs);
	}

	/** Runs the stand-in alone (version as the optional argument) and prints its base URL. */
	public static void main(String[] args) throws Exception {
		BackendStub stub = start(args.length > 0 ? args[0] : "1.0.0");
		System.out.println(stub.baseUrl());
		Thread.currentThread().join();
	}
}

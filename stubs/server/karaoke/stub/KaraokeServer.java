/*
 * Stand-in for the karaoke service, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers the app's requests (see ../shared/karaoke-protocol.md)
 * from a data folder (stubs/data): request codes, free and hot lists, the announcement, videos,
 * encrypted lyrics, audio, catalogue updates with per-device state, and a zip of song files for
 * My songs' import (/mysongs.zip). Every answer is computed from the data and the request.
 *
 * Run: java karaoke.stub.KaraokeServer PORT DATA_FOLDER
 */
package karaoke.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class KaraokeServer {

	/** The key and IV of the app's GPAlgorithm (DES/CBC). */
	static final byte[] KEY = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	static final byte[] IV = { (byte) 0xE1, 0x7B, 0x2E, (byte) 0xB3, (byte) 0xEC, (byte) 0xC0, 0x43, 0x03 };

	final File data;
	final HttpServer server;
	public final Set<String> transIds = Collections.synchronizedSet(new HashSet<String>());
	/** The update records' digest each device last finished an update at. */
	final Map<String, String> finished = Collections.synchronizedMap(new HashMap<String, String>());
	final SecureRandom random = new SecureRandom();
	/** Requests seen, as "task" or path, for the tests and the start command to read. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	public KaraokeServer(int port, File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		KaraokeServer s = new KaraokeServer(Integer.parseInt(args[0]), new File(args[1]));
		s.start();
		System.out.println("karaoke stand-in server at " + s.url());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The base URL to give the app as karaoke.server. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			log.add(q.containsKey("task") ? q.get("task") : path);
			if (path.endsWith("/reg.aspx")) {
				String id = Long.toHexString(random.nextLong() & 0xffffffffffL);
				transIds.add(id);
				send(ex, 200, ("OK" + id).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/pub.aspx")) {
				if (!transIds.contains(q.get("transID")))
					send(ex, 403, new byte[0]);
				else
					pub(ex, q.get("task"), q.containsKey("index") ? q.get("index") : "000000");
			} else if (path.endsWith("/checkupdate.aspx")) {
				checkUpdate(ex, q.get("task"), q.get("udid"));
			} else if (path.equals("/mysongs.zip")) {
				send(ex, 200, zip(new File(data, "mysongs")));
			} else {
				send(ex, 404, new byte[0]);
			}
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	void pub(HttpExchange ex, String task, String index) throws Exception {
		if (!index.matches("\\w+")) {
			send(ex, 404, new byte[0]);
			return;
		}
		switch (String.valueOf(task)) {
		case "LoadFreeList": {
			StringBuilder sb = new StringBuilder("<freelist>");
			for (String id : lines("free.txt"))
				sb.append("<index>").append(String.format("%06d", Integer.parseInt(id))).append("</index>");
			xml(ex, sb.append("</freelist>"));
			break;
		}
		case "LoadSongHotFreeList": {
			StringBuilder sb = new StringBuilder("<hotlist>");
			for (String id : lines("hot.txt"))
				sb.append("<index id=\"").append(id).append("\"/>");
			xml(ex, sb.append("</hotlist>"));
			break;
		}
		case "Annoucement": {
			List<String> intro = lines("announcement.txt");
			xml(ex, new StringBuilder("<data><annoucement><intro1>").append(intro.get(0)).append("</intro1><intro2>")
					.append(intro.get(1)).append("</intro2><total>").append(lines("catalogue.txt").size())
					.append("</total></annoucement></data>"));
			break;
		}
		case "LoadVideoList": {
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/v1100/pub.aspx?transID="
					+ query(ex.getRequestURI().getRawQuery()).get("transID");
			StringBuilder sb = new StringBuilder("<videos>");
			for (String line : lines("videos.txt")) {
				String[] f = fields(line);
				sb.append("<item><idxV>").append(f[0]).append("</idxV><info>").append(f[1]).append("</info><linkvideo>")
						.append(base).append("&amp;task=LoadVideoFile&amp;index=").append(f[0]).append("</linkvideo><linksnapshot>")
						.append(base).append("&amp;task=LoadVideoSnap&amp;index=").append(f[0]).append("</linksnapshot></item>");
			}
			xml(ex, sb.append("</videos>"));
			break;
		}
		case "LoadVideoSnap":
			file(ex, new File(data, "videos/" + index + ".png"));
			break;
		case "LoadVideoFile":
			file(ex, new File(data, "videos/" + index + ".mp4"));
			break;
		case "LoadFileMP3":
			file(ex, new File(data, "audio/" + index + ".mp3"));
			break;
		case "LoadFileLyric":
			if (index.equals("000000"))
				xml(ex, allLyrics());
			else
				lyric(ex, index);
			break;
		default:
			send(ex, 404, new byte[0]);
		}
	}

	/** One song's lyric document: the plain lyric, DES-encrypted and in Base64. */
	void lyric(HttpExchange ex, String index) throws Exception {
		File f = new File(data, "lyrics/" + index + ".xml");
		if (!f.exists()) {
			send(ex, 404, new byte[0]);
			return;
		}
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"), new IvParameterSpec(IV));
		String text = Base64.getEncoder().encodeToString(cipher.doFinal(Files.readAllBytes(f.toPath())));
		xml(ex, new StringBuilder("<lyric id=\"").append(index).append("\">").append(text).append("</lyric>"));
	}

	/** Every song the server has a lyric for, with its full lyric text. */
	StringBuilder allLyrics() throws Exception {
		Map<String, String[]> songs = new HashMap<String, String[]>();
		for (String line : lines("catalogue.txt")) {
			String[] f = fields(line);
			songs.put(String.format("%06d", Integer.parseInt(f[0])), f);
		}
		StringBuilder sb = new StringBuilder("<songs>");
		File[] files = new File(data, "lyrics").listFiles();
		java.util.Arrays.sort(files);
		for (File file : files) {
			String[] s = songs.get(file.getName().replace(".xml", ""));
			if (s == null)
				continue;
			sb.append("<song><id>").append(Integer.parseInt(s[0])).append("</id><name>").append(s[1]).append("</name><singer>")
					.append(s[2]).append("</singer><musician>").append(s[3]).append("</musician><lyric>").append(s[7])
					.append("</lyric><detail>").append(fullLyric(file)).append("</detail></song>");
		}
		return sb.append("</songs>");
	}

	/** The sentences' words joined by spaces, one sentence a line. */
	static String fullLyric(File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList sentences = doc.getElementsByTagName("sentence");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sentences.getLength(); i++) {
			NodeList words = ((Element) sentences.item(i)).getElementsByTagName("word");
			for (int j = 0; j < words.getLength(); j++)
				sb.append(j == 0 ? "" : " ").append(words.item(j).getTextContent().trim());
			sb.append(i + 1 < sentences.getLength() ? "\n" : "");
		}
		return sb.toString();
	}

	void checkUpdate(HttpExchange ex, String task, String udid) throws Exception {
		String digest = digest(lines("updates.txt"));
		switch (String.valueOf(task)) {
		case "LoadFistUpdate":
			xml(ex, records(lines("catalogue.txt"), true));
			break;
		case "Checkupdate":
			String done = finished.get(udid);
			boolean changed = done == null ? !lines("updates.txt").isEmpty() : !done.equals(digest);
			send(ex, 200, (changed ? "1" : "0").getBytes(StandardCharsets.UTF_8));
			break;
		case "LoadUpdate":
			xml(ex, records(lines("updates.txt"), false));
			break;
		case "FinishUpdate":
			finished.put(udid, digest);
			send(ex, 200, "OK".getBytes(StandardCharsets.UTF_8));
			break;
		default:
			send(ex, 404, new byte[0]);
		}
	}

	/**
	 * Update records: catalogue lines (ID/Title/Singer/Musician/Type/Language/Melody/Lyric) as
	 * INSERT records, or update lines (TASK/then the same fields; DELETE needs only the ID).
	 */
	static StringBuilder records(List<String> lines, boolean insertAll) {
		StringBuilder sb = new StringBuilder("<list>");
		for (String line : lines) {
			String[] f = fields(line);
			String task = insertAll ? "INSERT" : f[0];
			if (!insertAll)
				f = java.util.Arrays.copyOfRange(f, 1, f.length);
			sb.append("<t>").append(item("TASK", task)).append(item("INDX", f[0]));
			if (f.length > 1) {
				sb.append(item("TITL", f[1])).append(item("AUTH", f[3])).append(item("SING", f[2])).append(item("MELO", f[6]))
						.append(item("TYPE", f[4])).append(item("RHTM", "0")).append(item("TONE", "C")).append(item("KEY", "0"))
						.append(item("LYRS", f[7])).append(item("LANG", f[5]));
			}
			sb.append("</t>");
		}
		return sb.append("</list>");
	}

	static String item(String h, String value) {
		return "<i h=\"" + h + "\">" + value + "</i>";
	}

	static String digest(List<String> lines) throws Exception {
		byte[] d = MessageDigest.getInstance("SHA-256").digest(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(d);
	}

	static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		File[] files = dir.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			zip.putNextEntry(new ZipEntry(f.getName()));
			zip.write(Files.readAllBytes(f.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** "/"-separated fields, quotes dropped. */
	static String[] fields(String line) {
		String[] f = line.split("/");
		for (int i = 0; i < f.length; i++)
			f[i] = f[i].replace("\"", "");
		return f;
	}

	List<String> lines(String name) throws IOException {
		List<String> out = new ArrayList<String>();
		for (String l : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8))
			if (l.trim().length() > 0)
				out.add(l.trim());
		return out;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&"))
				if (pair.contains("="))
					q.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		return q;
	}

	void xml(HttpExchange ex, StringBuilder body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		send(ex, 200, ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile())
			send(ex, 404, new byte[0]);
		else
			send(ex, 200, Files.readAllBytes(f.toPath()));
	}

	static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}

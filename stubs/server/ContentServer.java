package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's content server (the real one cannot be had). It serves the sample content
 * of one data file (stubs/server/data.xml, or the path in the system property "server.data"; "~/"
 * in it stands for this server's address) in the formats the app reads: topics, lists
 * (filtered by topic id, classes and title, sorted, paged), details, news bodies, banners, ad type,
 * version, plus the media they point at (images and a GIF drawn in code, m3u8 playlists and their
 * segments, the update apk) and share pages. Feedback, operations (ding = op 2, comment = op 4)
 * and push binds are stored in the public lists below. Run: java server.ContentServer [port].
 */
public class ContentServer {
	public static final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public static final List<Map<String, String>> operations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public static final List<Map<String, String>> binds = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** Elements whose value is kept as inner XML */
	static final List<String> NESTED = Arrays.asList("pics", "body");
	/** List type id (as in operation.ashx) -> list name */
	static final Map<String, String> TYPES = new HashMap<String, String>();
	static final int SEGMENTS = 3, TOPIC_PAGE = 2;
	static final Map<String, List<Map<String, String>>> lists = new HashMap<String, List<Map<String, String>>>();
	static final Map<String, String> singles = new HashMap<String, String>();
	static String base;

	static {
		TYPES.put("1", "news");
		TYPES.put("2", "pictures");
		TYPES.put("4", "videos");
		TYPES.put("6", "parts");
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8020);
		System.out.println("content server at " + base);
	}

	/** Starts on the port (0 = any free one) with the data file loaded afresh and the records emptied */
	public static synchronized HttpServer start(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		load(System.getProperty("server.data", "stubs/server/data.xml"));
		feedbacks.clear();
		operations.clear();
		binds.clear();
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Object[] answer;
				try {
					answer = answer(ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", ""), query(ex.getRequestURI().getRawQuery()));
				} catch (Exception e) {
					answer = new Object[] { 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8) };
				}
				byte[] body = (byte[]) answer[2];
				ex.getResponseHeaders().set("Content-Type", (String) answer[1]);
				ex.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	static void load(String path) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).replace("~/", base);
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(text))).getDocumentElement();
		lists.clear();
		for (Element section : children(root)) {
			if (children(section).isEmpty() || !"item".equals(children(section).get(0).getNodeName())) {
				singles.put(section.getNodeName(), "<" + section.getNodeName() + ">" + inner(section) + "</" + section.getNodeName() + ">");
				continue;
			}
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (Element item : children(section)) {
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (Element field : children(item))
					map.put(field.getNodeName(), NESTED.contains(field.getNodeName()) ? inner(field) : field.getTextContent());
				items.add(map);
			}
			lists.put(section.getNodeName(), items);
		}
	}

	static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				list.add((Element) n);
		return list;
	}

	static String inner(Element e) {
		StringBuilder sb = new StringBuilder();
		for (Element c : children(e)) {
			String n = c.getNodeName();
			sb.append('<').append(n).append('>').append(children(c).isEmpty() ? esc(c.getTextContent()) : inner(c)).append("</").append(n).append('>');
		}
		return sb.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
			}
			q.put(i < 0 ? pair : pair.substring(0, i), v);
		}
		return q;
	}

	/** {status, content type, body} for a path (without the leading /) and its query */
	static synchronized Object[] answer(String path, Map<String, String> q) throws IOException {
		String xml = null;
		String name = path.replaceFirst("\\.ashx$", "");
		if (path.endsWith(".ashx")) {
			if (name.equals("category")) {
				// every topic of a type other than 101 on page 1; the picture-wall topics (101) paged
				List<Map<String, String>> topics = filter("topics", "topicid", q.get("topicid")), wall = filter(topics, "typeid", "101", false);
				List<Map<String, String>> found = new ArrayList<Map<String, String>>(page(wall, q.get("page"), "" + TOPIC_PAGE));
				if (parse(q.get("page"), 1) <= 1) {
					topics.removeAll(wall);
					found.addAll(0, topics);
				}
				xml = list(found, false);
			} else if (TYPES.containsValue(name)) {
				List<Map<String, String>> items = filter(name, "TopicID", q.get("topicid"));
				items = filter(items, "classes", q.get("classes"), false);
				items = filter(items, "t", q.get("title"), true);
				if ("1".equals(q.get("sort"))) {
					Collections.sort(items, new Comparator<Map<String, String>>() {
						public int compare(Map<String, String> a, Map<String, String> b) {
							return value(b, "date").compareTo(value(a, "date"));
						}
					});
				} else if ("5".equals(q.get("sort"))) {
					Collections.shuffle(items);
				}
				xml = list(page(items, q.get("page"), q.get("size")), false);
			} else if (name.endsWith("details") && lists.containsKey(name.replace("details", ""))) {
				xml = list(filter(lists.get(name.replace("details", "")), "id", q.get("id"), false), true);
			} else if (name.equals("feedback") || name.equals("operation") || name.equals("push")) {
				(name.equals("feedback") ? feedbacks : name.equals("push") ? binds : operations).add(q);
				if (name.equals("operation"))
					count(q);
				xml = "<result>1</result>";
			} else if (name.equals("ad") || name.equals("version")) {
				xml = singles.get(name);
			} else if (name.equals("flashinterface/getnewsdetailsnew")) {
				xml = article(q.get("id"));
			}
		} else if (path.startsWith("app/banner") && path.endsWith(".xml")) {
			xml = list(filter("banners", "topicid", path.substring(10, path.length() - 4)), false);
		} else if (path.startsWith("app/") && path.endsWith(".apk") && singles.get("version").contains(base + path)) {
			return new Object[] { 200, "application/vnd.android.package-archive", apk(path) };
		} else if (path.startsWith("img/") && path.split("/")[1].matches(".+\\.(png|gif)")) {
			String image = path.split("/")[1];
			return new Object[] { 200, "image/" + image.substring(image.length() - 3), image(image) };
		} else if (path.matches("video/\\d+(\\.m3u8|/\\d+\\.ts)") && !filter("videos", "id", path.split("[/.]")[1]).isEmpty()) {
			return video(path);
		} else if (path.startsWith("m/detail/") && path.endsWith("details.aspx")) {
			String kind = path.substring(9, path.length() - 12);
			List<Map<String, String>> found = filter(lists.containsKey(kind) ? kind : kind + "s", "id", q.get("id"));
			if (!found.isEmpty())
				return new Object[] { 200, "text/html; charset=utf-8", page(found.get(0)).getBytes(StandardCharsets.UTF_8) };
		}
		if (xml == null)
			return new Object[] { 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8) };
		return new Object[] { 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8) };
	}

	static List<Map<String, String>> filter(String listName, String key, String value) {
		List<Map<String, String>> items = lists.get(listName);
		return filter(items == null ? new ArrayList<Map<String, String>>() : items, key, value, false);
	}

	/** Items whose key equals value (or contains it, ignoring case); all when value is empty */
	static List<Map<String, String>> filter(List<Map<String, String>> items, String key, String value, boolean contains) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> item : items) {
			String v = value(item, key);
			if (value == null || value.isEmpty() || (contains ? v.toLowerCase().contains(value.toLowerCase()) : v.equals(value)))
				found.add(item);
		}
		return found;
	}

	static String value(Map<String, String> item, String key) {
		return item.get(key) == null ? "" : item.get(key);
	}

	static List<Map<String, String>> page(List<Map<String, String>> items, String page, String size) {
		int s = Math.max(1, parse(size, 20)), from = (Math.max(1, parse(page, 1)) - 1) * s;
		return from >= items.size() ? new ArrayList<Map<String, String>>() : items.subList(from, Math.min(items.size(), from + s));
	}

	static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return otherwise;
		}
	}

	static String list(List<Map<String, String>> items, boolean details) {
		StringBuilder sb = new StringBuilder("<list>");
		for (Map<String, String> item : items)
			sb.append("<item>").append(fields(item, details)).append("</item>");
		return sb.append("</list>").toString();
	}

	/** The item's children; body never, pics only in details */
	static String fields(Map<String, String> item, boolean details) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : item.entrySet()) {
			String k = e.getKey();
			if (!k.equals("body") && (details || !k.equals("pics")))
				sb.append('<').append(k).append('>').append(NESTED.contains(k) ? e.getValue() : esc(e.getValue())).append("</").append(k).append('>');
		}
		return sb.toString();
	}

	/** Ding (op 2) and comment (op 4) raise the item's ding / collect count */
	static void count(Map<String, String> q) {
		String key = "2".equals(q.get("op")) ? "ding" : "4".equals(q.get("op")) ? "collect" : null;
		if (key != null && TYPES.containsKey(q.get("type")))
			for (Map<String, String> item : filter(TYPES.get(q.get("type")), "id", q.get("id")))
				item.put(key, "" + (parse(item.get(key), 0) + 1));
	}

	/** News body: a news item, or a topic (picture wall) as an article of its pictures */
	static String article(String id) {
		List<Map<String, String>> found = filter("news", "id", id);
		Map<String, String> news;
		if (!found.isEmpty()) {
			news = found.get(0);
		} else if (!(found = filter("topics", "id", id)).isEmpty()) {
			news = new LinkedHashMap<String, String>();
			news.put("id", id);
			news.put("t", found.get(0).get("title"));
			news.put("date", "");
			news.put("p", found.get(0).get("image"));
			news.put("body", found.get(0).get("body"));
		} else {
			return null;
		}
		String body = news.get("body") != null ? news.get("body")
				: "<text>" + esc(value(news, "n")) + "</text><img>" + esc(value(news, "p")) + "</img>";
		return "<data><article>" + fields(news, false) + "<![CDATA[<root>" + body + "</root>]]></article></data>";
	}

	/** Share / web page of an item */
	static String page(Map<String, String> item) {
		String img = item.containsKey("p") ? item.get("p") : item.get("url");
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(item.get("t")) + "</title></head><body><h1>"
				+ esc(item.get("t")) + "</h1><p>" + esc(value(item, "n")) + "</p><img src=\"" + img + "\"></body></html>";
	}

	/** A small picture in a colour taken from its name */
	static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, 64, 48);
		g.setColor(Color.WHITE);
		g.fillRect(8, 8, 16, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, name.substring(name.length() - 3), out);
		return out.toByteArray();
	}

	/** video/ID.m3u8: playlist of SEGMENTS segments on this server; video/ID/N.ts: a segment */
	static Object[] video(String path) {
		String id = path.split("[/.]")[1];
		if (path.endsWith(".m3u8")) {
			StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
			for (int i = 1; i <= SEGMENTS; i++)
				sb.append("#EXTINF:10,\n").append(base).append("video/").append(id).append('/').append(i).append(".ts\n");
			return new Object[] { 200, "application/vnd.apple.mpegurl", sb.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8) };
		}
		int n = Integer.parseInt(path.split("[/.]")[2]);
		if (n < 1 || n > SEGMENTS)
			return new Object[] { 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8) };
		// MPEG-TS packets: sync byte, then filler from the video id and segment number
		byte[] ts = new byte[188 * 20];
		for (int i = 0; i < ts.length; i++)
			ts[i] = (byte) (i % 188 == 0 ? 0x47 : Integer.parseInt(id) + n);
		return new Object[] { 200, "video/mp2t", ts };
	}

	static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(path.getBytes(StandardCharsets.UTF_8));
		zip.close();
		return out.toByteArray();
	}
}

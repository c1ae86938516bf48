// Stand-in for the shop's server, which can't be had: answers the app's API, web pages, images and
// uploads on this machine, for running and testing the app.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the shop's server, which can't be had, for running and testing the app on this
 * machine. It answers every endpoint of the app's net.api interfaces under /api/ (POST, a flat JSON
 * body, {"code", "message", "data"} back) from its own state: the catalogue and sample accounts of
 * stubs/server/data/shop.json, and all that users change, kept in memory. It also serves the web
 * pages of res/xml/url.xml under /page/, placeholder images under /img/, and takes the Qiniu form
 * uploads of the app's UploadManager at /upload.
 *
 * Run it with `mvn -q -B test-compile exec:java -Dexec.mainClass=shopserver.ShopServer
 * -Dexec.classpathScope=test` (port 8765, or the first argument, or -Dport); tests call start(port),
 * reset() for a fresh state and the test-only markPaid, publishVersion and smsCode, then stop().
 */
public final class ShopServer {

	public static final int DEFAULT_PORT = 8765;
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static ShopServer running;

	private final int port;
	private final String base;
	private final HttpServer http;
	private volatile Shop shop;
	private final Map<String, byte[]> images = new HashMap<>();

	private ShopServer(int port) throws IOException {
		this.port = port;
		this.base = "http://127.0.0.1:" + port;
		this.shop = load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api/", this::api);
		http.createContext("/page/", this::page);
		http.createContext("/img/", this::image);
		http.createContext("/upload", this::upload);
		http.start();
	}

	/** Starts the server on port (a running one on that port is reset and kept). */
	public static synchronized ShopServer start(int port) throws IOException {
		if (running != null && running.port == port) {
			reset();
			return running;
		}
		stop();
		running = new ShopServer(port);
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** Drops all changes: the state is the data file's again. */
	public static synchronized void reset() throws IOException {
		running.shop = running.load();
	}

	/** Test only: the unpaid order was paid (WeChat confirms no payment here). */
	public static void markPaid(String orderSn) {
		running.shop.markPaid(orderSn);
	}

	/** Test only: a newer app version is out. */
	public static void publishVersion(String versionName, String log) {
		running.shop.publishVersion(versionName, log);
	}

	/** Test only: the SMS code last texted to mobile for type (1 quick login, 2 registration, 3 password reset), or null. */
	public static String smsCode(String type, String mobile) {
		return running.shop.smsCode(type, mobile);
	}

	/** The crash logs the app sent, oldest first. */
	public static List<String> crashLogs() {
		synchronized (running.shop) {
			return new ArrayList<>(running.shop.crashLogs);
		}
	}

	/** The keys of the files uploaded so far. */
	public static Set<String> uploadedKeys() {
		synchronized (running.shop) {
			return new TreeSet<>(running.shop.uploads.keySet());
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", DEFAULT_PORT);
		start(port);
		System.out.println("Shop server on http://127.0.0.1:" + port + "/ (data " + dataFile() + ")");
	}

	private static String dataFile() {
		return System.getProperty("shopserver.data", "stubs/server/data/shop.json");
	}

	private Shop load() throws IOException {
		return new Shop(new String(Files.readAllBytes(Paths.get(dataFile())), StandardCharsets.UTF_8), base);
	}

	/* ---------- /api/ ---------- */

	private void api(HttpExchange ex) throws IOException {
		JsonObject body;
		try {
			String text = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
			body = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
		} catch (RuntimeException e) {
			send(ex, 400, "application/json; charset=utf-8", json(error(400, "The body is not a JSON object")));
			return;
		}
		JsonObject reply = shop.call(ex.getRequestURI().getPath().substring("/api/".length()), body);
		if (reply == null) {
			send(ex, 404, "application/json; charset=utf-8", json(error(404, "No such endpoint")));
		} else {
			send(ex, 200, "application/json; charset=utf-8", json(reply));
		}
	}

	private static JsonObject error(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}

	private static byte[] json(JsonObject o) {
		return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	/* ---------- uploads ---------- */

	/** POST: a Qiniu form upload (multipart: token, key, file, crc32); GET /upload/KEY: the file. */
	private void upload(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/upload/")) {
			String key = path.substring("/upload/".length());
			byte[] file = shop.uploaded(key);
			if (file == null && key.endsWith(".png")) {
				// the data file's own pictures under the image host (the users' avatars)
				send(ex, 200, "image/png", placeholder(key.replace(".png", "")));
			} else if (file == null) {
				send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "image/jpeg", file);
			}
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type") == null ? "" : ex.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = BOUNDARY.matcher(type);
		if (!"POST".equals(ex.getRequestMethod()) || !type.startsWith("multipart/form-data") || !boundary.find()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, byte[]> parts = multipart(read(ex.getRequestBody()), boundary.group(1));
		String token = text(parts.get("token")), key = text(parts.get("key"));
		byte[] file = parts.get("file");
		JsonObject reply = new JsonObject();
		int status = 200;
		try {
			if (file == null || key.isEmpty()) {
				throw new Shop.Fail(400, "file or key is missing");
			}
			if (parts.containsKey("crc32")) {
				java.util.zip.CRC32 crc = new java.util.zip.CRC32();
				crc.update(file);
				if (!String.valueOf(crc.getValue()).equals(text(parts.get("crc32")))) {
					throw new Shop.Fail(406, "crc32 doesn't match");
				}
			}
			reply.addProperty("hash", shop.upload(token, key, file));
			reply.addProperty("key", key);
		} catch (Shop.Fail f) {
			status = f.code;
			reply.addProperty("error", f.getMessage());
		}
		ex.getResponseHeaders().add("X-Reqid", Long.toHexString(System.nanoTime()));
		send(ex, status, "application/json", json(reply));
	}

	private static String text(byte[] part) {
		return part == null ? "" : new String(part, StandardCharsets.UTF_8);
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int headersEnd = indexOf(body, headerEnd, start);
			int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
			if (next < 0) {
				break;
			}
			Matcher name = PART_NAME.matcher(new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1));
			if (name.find()) {
				parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/* ---------- /img/ ---------- */

	/** /img/NAME.png: a placeholder PNG of one colour, picked from NAME. */
	private void image(HttpExchange ex) throws IOException {
		send(ex, 200, "image/png", placeholder(ex.getRequestURI().getPath().substring("/img/".length()).replace(".png", "")));
	}

	private byte[] placeholder(String name) throws IOException {
		byte[] png;
		synchronized (images) {
			png = images.get(name);
			if (png == null) {
				BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.35f, 0.85f);
				for (int x = 0; x < 64; x++) {
					for (int y = 0; y < 64; y++) {
						image.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "png", out);
				png = out.toByteArray();
				images.put(name, png);
			}
		}
		return png;
	}

	/* ---------- /page/ ---------- */

	/**
	 * The pages of url.xml: NAME.html texts of the data file, invite, activity?id= (with the app's JS
	 * bridge androidWWF and addCount(n)), product?id= and share/{activity,product,special}?id=.
	 */
	private void page(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().substring("/page/".length());
		String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		Map<String, String> q = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String id = q.containsKey("id") ? q.get("id") : "", u = q.containsKey("u") ? q.get("u") : "";
		String html = null;
		if (path.equals("activity") || path.equals("share/activity")) {
			JsonObject a = shop.activityPage(id, u);
			html = a == null ? null : activityPage(a, path.equals("activity"));
		} else if (path.equals("product") || path.equals("share/product")) {
			JsonObject p = shop.productPage(id);
			html = p == null ? null : productPage(p, path.equals("product"));
		} else if (path.equals("share/special")) {
			JsonObject s = shop.specialPage(id);
			html = s == null ? null : html(esc(s, "title"), "<h1>" + esc(s, "title") + "</h1><p>" + esc(s, "subTitle") + "</p>"
					+ "<img src=\"" + esc(s, "headImgUrl") + "\" width=\"100%\"><p>" + esc(s, "intro") + "</p><p>"
					+ esc(s, "startTime") + " - " + esc(s, "endTime") + "</p>");
		} else if (path.equals("invite")) {
			html = invitePage(shop.userPage(u));
		} else if (path.endsWith(".html")) {
			JsonObject text = shop.pageText(path.substring(0, path.length() - ".html".length()));
			html = text == null ? null : html(esc(text, "title"), "<h1>" + esc(text, "title") + "</h1>" + Shop.p(text, "body"));
		}
		if (html == null) {
			send(ex, 404, "text/html; charset=utf-8", "<html><body><h1>Not found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final String SCRIPT = "<script>\n"
			+ "function act(type) { if (window.androidWWF) { androidWWF.resultActionCode(String(type)); } }\n"
			+ "function addCount(n) { var e = document.getElementById('count' + n);"
			+ " if (e) { e.textContent = parseInt(e.textContent, 10) + 1; } }\n"
			+ "</script>";

	/** In the app: favourite 1, praise 2, comment 3, share 4, sign up 5, as ActivityDetailFm reads them. */
	private static String activityPage(JsonObject a, boolean inApp) {
		String[] states = {"", "Not started yet", "In progress", "Over"};
		StringBuilder sb = new StringBuilder();
		sb.append("<h1>").append(esc(a, "title")).append("</h1><p>").append(esc(a, "subTitle")).append("</p>")
				.append("<img src=\"").append(esc(a, "headImgUrl")).append("\" width=\"100%\">")
				.append("<p>").append(esc(a, "startTime")).append(" - ").append(esc(a, "endTime")).append(" &middot; ")
				.append(states[Shop.toInt(Shop.p(a, "state"), 0)]).append("</p><p>").append(esc(a, "content")).append("</p>")
				.append("<p>Favourites <span id=\"count1\">").append(Shop.p(a, "favourites"))
				.append("</span> &middot; Praise <span id=\"count2\">").append(Shop.p(a, "praises"))
				.append("</span> &middot; Comments <span id=\"count3\">").append(Shop.p(a, "comments"))
				.append("</span> &middot; Shares <span id=\"count4\">").append(Shop.p(a, "forwards"))
				.append("</span> &middot; Signed up <span id=\"count5\">").append(Shop.p(a, "signups")).append("</span></p>");
		if (inApp) {
			boolean canSignUp = !"3".equals(Shop.p(a, "state")) && !a.get("signedUp").getAsBoolean();
			sb.append("<button onclick=\"act(1)\">Favourite</button><button onclick=\"act(2)\">Praise</button>")
					.append("<button onclick=\"act(3)\">Comment</button><button onclick=\"act(4)\">Share</button>")
					.append("<button onclick=\"act(5)\"").append(canSignUp ? "" : " disabled").append(">")
					.append(a.get("signedUp").getAsBoolean() ? "Signed up" : "Sign up").append("</button>").append(SCRIPT);
		}
		return html(esc(a, "title"), sb.toString());
	}

	private static String productPage(JsonObject p, boolean inApp) {
		boolean pointsOnly = new java.math.BigDecimal(Shop.p(p, "price")).signum() == 0;
		String price = pointsOnly ? esc(p, "payCreditCount") + " points"
				: "&yen;" + esc(p, "price") + " <s>&yen;" + esc(p, "marketPrice") + "</s> or " + esc(p, "payCreditCount") + " points";
		return html(esc(p, "name"), "<h1>" + esc(p, "name") + "</h1><p>" + esc(p, "tag") + "</p><img src=\"" + esc(p, "headImgUrl")
				+ "\" width=\"100%\"><p>" + price + "</p><p>" + esc(p, "description") + "</p><p>Sold by " + esc(p, "storeName")
				+ "</p>" + (inApp ? "<button onclick=\"act(1)\">Ask about it</button>" + SCRIPT : ""));
	}

	/** In the app: 1 the rules, 2 WeChat, 3 Moments, 4 Weibo, 5 copy the link, as InviteFriendFm reads them. */
	private static String invitePage(JsonObject user) {
		StringBuilder sb = new StringBuilder("<h1>Invite friends</h1><p>Friends who register with your invitation code"
				+ " give you points.</p>");
		if (user != null) {
			sb.append("<p>Your invitation code: <b>").append(esc(user, "uId")).append("</b></p><p>Friends who joined: ")
					.append("<span id=\"count1\">").append(Shop.p(user, "invited")).append("</span></p>");
		}
		sb.append("<button onclick=\"act(2)\">WeChat</button><button onclick=\"act(3)\">Moments</button>")
				.append("<button onclick=\"act(4)\">Weibo</button><button onclick=\"act(5)\">Copy link</button>")
				.append("<p><a href=\"javascript:act(1)\">Invitation rules</a></p>").append(SCRIPT);
		return html("Invite friends", sb.toString());
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title
				+ "</title><style>body{font-family:sans-serif;margin:16px;color:#333}button{margin:4px;padding:8px 12px}</style>"
				+ "</head><body>" + body + "</body></html>";
	}

	private static String esc(JsonObject o, String key) {
		return Shop.p(o, key).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/* ---------- plumbing ---------- */

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

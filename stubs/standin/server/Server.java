// Stand-in for the app's backend server, which cannot be had: a small in-memory server on the
// JDK's com.sun.net.httpserver, listening on 127.0.0.1:8080 and :8081 (one shared state), that
// reads the app's multipart posts and answers from what it has stored, always HTTP 200, in the
// envelopes the app's http/ parsers read. The handlers live in Accounts, Readings, Watch, Content.
// Its own paths: POST /watch/upload (the watch's readings, positions and SOS calls),
// POST /release (publishes a release of the app), POST /notice and POST /article (publish a notice, an
// article) and GET /outbox (the SMS and mails it would have sent).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
	interface Route { Object handle(Req r) throws Exception; }

	/** A reply that is not JSON: a file, a page or the APK. */
	static final class Raw {
		final String type; final byte[] data;
		Raw(String type, byte[] data) { this.type = type; this.data = data; }
	}

	/** One request: query and form parts (UTF-8 text), file parts and the Host it was sent to. */
	static final class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		String host, path, range;
		String s(String k) { String v = p.get(k); return v == null ? "" : v; }
		boolean has(String k) { return p.containsKey(k); }
		int i(String k) { return num(s(k)); }
	}

	/** In-memory table of rows; the key column is numbered on insert. */
	static final class Table {
		final String key; final List<Map<String, Object>> rows = new ArrayList<>(); int next = 1;
		Table(String key) { this.key = key; }
		Map<String, Object> add(Map<String, Object> r) { r.put(key, next++); rows.add(r); return r; }
		Map<String, Object> get(Object id) { return first(key, id); }
		Map<String, Object> first(String k, Object v) { List<Map<String, Object>> l = where(k, v); return l.isEmpty() ? null : l.get(0); }
		List<Map<String, Object>> where(String k, Object v) {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> r : rows) if (String.valueOf(v).equals(String.valueOf(r.get(k)))) l.add(r);
			return l;
		}
		boolean remove(Object id) { return rows.remove(get(id)); }
	}

	static final Map<String, Route> ROUTES = new HashMap<>();
	static final List<Map<String, Object>> OUTBOX = new ArrayList<>();
	/** The servers listening now, kept JVM-wide: each Robolectric sandbox loads this class anew, and any may stop them. */
	@SuppressWarnings("unchecked")
	private static final List<HttpServer> RUNNING = (List<HttpServer>) System.getProperties().computeIfAbsent("standin.server.running", k -> new ArrayList<HttpServer>());

	static {
		Accounts.register();
		Readings.register();
		Watch.register();
		Content.register();
		ROUTES.put("/outbox", r -> row("outbox", OUTBOX));
	}

	/** Starts the server on both ports once; a port already served (by an earlier start) is left alone. */
	public static synchronized void start() throws IOException {
		if (!RUNNING.isEmpty()) return;
		for (int port : new int[] {8080, 8081}) {
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
				s.createContext("/", Server::serve);
				s.setExecutor(Executors.newCachedThreadPool(t -> { Thread th = new Thread(t, "standin-" + port); th.setDaemon(true); return th; }));
				s.start();
				RUNNING.add(s);
			} catch (BindException e) {
				System.err.println("stand-in server: port " + port + " already served");
			}
		}
	}

	public static synchronized void stop() {
		for (HttpServer s : RUNNING) s.stop(0);
		RUNNING.clear();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Stand-in server on 127.0.0.1:8080 and :8081 (POST /watch/upload feeds the watch, POST /release publishes a release, POST /notice and /article a notice and an article, GET /outbox shows sent codes)");
	}

	static void serve(HttpExchange x) throws IOException {
		Req r = new Req();
		Object out;
		try {
			r.host = x.getRequestHeaders().getFirst("Host");
			if (r.host == null) r.host = "127.0.0.1:" + x.getLocalAddress().getPort();
			r.range = x.getRequestHeaders().getFirst("Range");
			form(x.getRequestURI().getRawQuery(), r);
			byte[] body = x.getRequestBody().readAllBytes();
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && b.find()) multipart(body, b.group(1), r);
			else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.ISO_8859_1), r);
			r.path = x.getRequestURI().getPath().replaceFirst("^/(comlentApi|appApi|serviceApi|v2)(?=/)", "");
			Route h = ROUTES.get(r.path);
			if (h == null && r.path.lastIndexOf('/') > 0) h = ROUTES.get(r.path.substring(0, r.path.lastIndexOf('/') + 1));
			synchronized (Server.class) { out = h == null ? err(201) : h.handle(r); }
		} catch (Exception e) {
			e.printStackTrace();
			out = err(200);
		}
		if (out instanceof Raw) { sendRaw(x, r, (Raw) out); return; }
		StringBuilder sb = new StringBuilder();
		json(sb, out);
		send(x, 200, "application/json;charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void sendRaw(HttpExchange x, Req r, Raw raw) throws IOException {
		if (raw.data == null) { send(x, 404, "text/plain", new byte[0]); return; }
		byte[] d = raw.data;
		int code = 200;
		Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(r.range));
		if (m.find() && Integer.parseInt(m.group(1)) < d.length) {
			int from = Integer.parseInt(m.group(1));
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (d.length - 1) + "/" + d.length);
			d = Arrays.copyOfRange(d, from, d.length);
			code = 206;
		}
		send(x, code, raw.type, d);
	}

	private static void send(HttpExchange x, int code, String type, byte[] d) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(x.getRequestMethod())) {
			x.getResponseHeaders().set("Content-Length", String.valueOf(d.length));
			x.sendResponseHeaders(code, -1);
		} else {
			x.sendResponseHeaders(code, d.length == 0 ? -1 : d.length);
			try (OutputStream o = x.getResponseBody()) { o.write(d); }
		}
		x.close();
	}

	private static void form(String q, Req r) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) r.p.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text parts are UTF-8 (no per-part charset is sent), file parts are kept as bytes. */
	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int head = indexOf(body, crlf2, start), next = head < 0 ? -1 : indexOf(body, delim, head + 4);
			if (next < 0) break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			String name = attr(headers, "name"), file = attr(headers, "filename");
			if (name != null && file != null) { r.files.put(name, data); r.fileNames.put(name, file); }
			else if (name != null) r.p.put(name, new String(data, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- JSON output (maps, lists, numbers, booleans and strings) and the two envelopes ----

	static void json(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) v).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				json(b, String.valueOf(e.getKey()));
				b.append(':');
				json(b, e.getValue());
				if (it.hasNext()) b.append(',');
			}
			b.append('}');
		} else if (v instanceof Collection) {
			b.append('[');
			Iterator<?> it = ((Collection<?>) v).iterator();
			while (it.hasNext()) { json(b, it.next()); if (it.hasNext()) b.append(','); }
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else if (v == null) {
			b.append("null");
		} else {
			b.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	/** Reads a flat JSON object of string or number values (the one-key setting the app sends as text). */
	static Map<String, Object> flatJson(String s) {
		Map<String, Object> m = new LinkedHashMap<>();
		Matcher x = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\d.]+))").matcher(s);
		while (x.find()) m.put(x.group(1), x.group(2) != null ? x.group(2).replaceAll("\\\\(.)", "$1") : x.group(3));
		return m;
	}

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** The given keys of a row, leaving out those it has no value for (the parsers fail on null). */
	static Map<String, Object> pick(Map<String, Object> src, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		if (src != null) for (String k : keys) if (src.get(k) != null) m.put(k, src.get(k));
		return m;
	}

	/** Copies the sent parts into a row; with skipEmpty an empty part leaves the stored value. */
	static void copy(Req r, Map<String, Object> row, boolean skipEmpty, String... keys) {
		for (String k : keys) if (r.has(k) && !(skipEmpty && r.s(k).trim().isEmpty())) row.put(k, r.s(k));
	}

	static Map<String, Object> ok() { return row("status", 1); }
	static Map<String, Object> ok(Object bodys) { return row("status", 1, "bodys", bodys); }
	static Map<String, Object> err(int code) { return row("status", 0, "errorCode", code); }
	static Map<String, Object> v2(int ret, String msg) { return row("ret", ret, "msg", msg); }

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
	static String str(Object o) { return o == null ? "" : o.toString(); }
	static int num(Object o) { try { return Integer.parseInt(str(o).trim()); } catch (NumberFormatException e) { return 0; } }
	static double dbl(Object o) { try { return Double.parseDouble(str(o).trim()); } catch (NumberFormatException e) { return 0; } }
}

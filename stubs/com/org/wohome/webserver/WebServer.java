// Stand-in for the product's web server (not to be had here): answers OpenApiWrapper's requests on loopback from what it holds and what it was sent.
package com.org.wohome.webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One server a process, on 127.0.0.1 and a free port. start() sets the system property
 * {@link #SETTING} to its address; NetHttpClient reads that setting when it builds its
 * OpenApiWrapper, so the app's requests come here instead of to the addresses in its code.
 *
 * What it holds: the release record of the version check (clientVersion's fields), the
 * promotion (title, sts, url), the shop's address, and files it serves under /files/ (the
 * release's package, the share icon, pages). What it keeps of what it was sent: the operation
 * logs, the recommendations, the uploaded log files and every request line.
 */
public final class WebServer {

	/** The system property that points the app at this server: its base URL. */
	public static final String SETTING = "wohome.webserver";

	private static WebServer running;

	private final HttpServer server;
	private final String base;

	private final Map<String, String> release = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final Map<String, String> promotion = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private volatile String shopUrl;
	private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private final List<Map<String, String>> operationLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<Map<String, String>> recommendations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private WebServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "WebServer");
				thread.setDaemon(true);
				return thread;
			}
		}));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Starts the server once a process (later calls return it) and points the setting at it. */
	public static synchronized WebServer start() {
		if (running == null) {
			try {
				running = new WebServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty(SETTING, running.base);
		return running;
	}

	/** The base URL, e.g. http://127.0.0.1:40123. */
	public String url() {
		return base;
	}

	/** Forgets what it holds and what it was sent. */
	public void clear() {
		release.clear();
		promotion.clear();
		shopUrl = null;
		files.clear();
		operationLogs.clear();
		recommendations.clear();
		uploads.clear();
		requests.clear();
	}

	/** The release record the version check answers with (clientVersion's fields); fill it to publish. */
	public Map<String, String> release() {
		return release;
	}

	/** The promotion the promotions page answers with: title, sts, url. */
	public Map<String, String> promotion() {
		return promotion;
	}

	/** The shop's address that the buy-camera request answers with. */
	public void setShopUrl(String url) {
		shopUrl = url;
	}

	/** Holds a file, served at the returned URL. */
	public String putFile(String name, byte[] content) {
		files.put(name, content);
		return base + "/files/" + name;
	}

	/** The operation logs posted, oldest first, each with its form fields. */
	public List<Map<String, String>> operationLogs() {
		return new ArrayList<Map<String, String>>(operationLogs);
	}

	/** The recommendations taken, oldest first, each with its query fields. */
	public List<Map<String, String>> recommendations() {
		return new ArrayList<Map<String, String>>(recommendations);
	}

	/** The log files uploaded, by file name. */
	public Map<String, byte[]> uploads() {
		synchronized (uploads) {
			return new LinkedHashMap<String, byte[]>(uploads);
		}
	}

	/** Every request line received ("GET /path?query"), oldest first. */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(method + " " + path + (query == null ? "" : "?" + query));
		byte[] body = readAll(exchange.getRequestBody());

		if ("/ottKDTS/wjsxClientModify.action".equals(path)) {
			answerVersion(exchange, form(query));
		} else if ("/ottKDTS/wjsxOperationLog.action".equals(path) && "POST".equals(method)) {
			operationLogs.add(form(new String(body, StandardCharsets.UTF_8)));
			json(exchange, new JSONObject(Collections.singletonMap("result", "success")));
		} else if ("/TVYX/yxtj.action".equals(path)) {
			answerRecommend(exchange, form(query));
		} else if ("/ottKDTS/wjsxHuodong.action".equals(path)) {
			synchronized (promotion) {
				json(exchange, new JSONObject(promotion));
			}
		} else if ("/ottKDTS/wjtvbuyurl.jsp".equals(path)) {
			String url = shopUrl;
			json(exchange, url == null ? new JSONObject() : new JSONObject(Collections.singletonMap("url", url)));
		} else if ("/uploadfile".equals(path) && "POST".equals(method)) {
			answerUpload(exchange, body);
		} else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
			send(exchange, 200, "application/octet-stream", files.get(path.substring(7)));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The release for the asked system (osId), or an empty answer when none is held for it. */
	private void answerVersion(HttpExchange exchange, Map<String, String> query) throws IOException {
		JSONObject answer = new JSONObject();
		synchronized (release) {
			String osId = release.get("osId");
			if (!release.isEmpty() && (osId == null || osId.equals(query.get("osId")))) {
				try {
					answer.put("clientVersion", new JSONObject(release));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		json(exchange, answer);
	}

	/** A recommendation is taken once: the same request again is refused. */
	private void answerRecommend(HttpExchange exchange, Map<String, String> query) throws IOException {
		Map<String, String> answer = new LinkedHashMap<String, String>();
		synchronized (recommendations) {
			if (query.isEmpty()) {
				answer.put("result", "fail");
				answer.put("resultDes", "参数错误");
			} else if (recommendations.contains(query)) {
				answer.put("result", "fail");
				answer.put("resultDes", "您已提交过该推荐");
			} else {
				recommendations.add(query);
				answer.put("result", "success");
				answer.put("resultDes", "推荐成功");
			}
		}
		json(exchange, new JSONObject(answer));
	}

	/** Keeps the file of a multipart/form-data post under its file name. */
	private void answerUpload(HttpExchange exchange, byte[] body) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		String name = null;
		byte[] content = null;
		if (at >= 0) {
			byte[] delimiter = ("--" + type.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			int headersEnd = start < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int end = headersEnd < 0 ? -1 : indexOf(body, ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
			if (end > 0) {
				String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
				int nameAt = headers.indexOf("filename=\"");
				if (nameAt >= 0) {
					name = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
					content = new byte[end - headersEnd - 4];
					System.arraycopy(body, headersEnd + 4, content, 0, content.length);
				}
			}
		}
		if (name == null) {
			send(exchange, 400, "text/plain; charset=UTF-8", "文件上传失败".getBytes(StandardCharsets.UTF_8));
		} else {
			uploads.put(name, content);
			send(exchange, 200, "text/plain; charset=UTF-8", "文件上传成功".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (encoded != null && encoded.length() > 0) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return fields;
	}

	private static void json(HttpExchange exchange, JSONObject answer) throws IOException {
		send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		OutputStream out = exchange.getResponseBody();
		out.write(content);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		return out.toByteArray();
	}
}

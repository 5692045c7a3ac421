package com.ixvetec.forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the forum server the app talks to: a small in-memory HTTP server on loopback that
 * serves the API methods the app calls at /api.php, following the wire protocol of the project
 * notes, and the files it holds (avatars, pictures, attachments) by plain GET. It keeps all its
 * state in memory and starts with a small seeded forum. Run it on its own with a port and,
 * optionally, the API key it checks (default {@value #DEFAULT_API_KEY}).
 */
public class ForumServer {

	public static final String DEFAULT_API_KEY = "forumkey";
	public static final String MODERATOR_NAME = "alice";
	public static final String MODERATOR_PASSWORD = "alice123";
	public static final String MEMBER_NAME = "bob";
	public static final String MEMBER_PASSWORD = "bob12345";

	/**
	 * One API method: answers the "response" object of the call, or throws its error.
	 */
	public interface Method {
		JSONObject call(Call call) throws ApiError, JSONException;
	}

	static class Session {
		final String token = UUID.randomUUID().toString().replace("-", "");
		User user;
	}

	final String apiKey;
	final List<User> users = new ArrayList<User>();
	/**
	 * The forums, threads and posts, for the other areas of the stand-in.
	 */
	ForumsApi forums;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, byte[]> servedFiles = new HashMap<String, byte[]>();
	private HttpServer http;
	private String url;

	public ForumServer(String apiKey) {
		this.apiKey = apiKey;
		addUser(MODERATOR_NAME, MODERATOR_PASSWORD, true, "Moderator");
		addUser(MEMBER_NAME, MEMBER_PASSWORD, false, "Member");
		register("login_login", new Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return login(call);
			}
		});
		register("login_logout", new Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				call.session.user = null;
				call.succeedWith("cookieclear");
				return new JSONObject();
			}
		});
		register("register", new Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return new JSONObject().put("minuserlength", 3).put("maxuserlength", 25).put("minpasswordlength", 6);
			}
		});
		register("search", new Method() {
			public JSONObject call(Call call) throws ApiError, JSONException {
				return search(call);
			}
		});
		// Each area of the forum adds its API methods here.
		forums = new ForumsApi(this);
		new PrivateMessagesApi(this);
		new BlogsApi(this);
		new ProfileApi(this);
		new CmsApi(this);
	}

	public static void main(String[] args) throws IOException {
		ForumServer server = new ForumServer(args.length > 1 ? args[1] : DEFAULT_API_KEY);
		server.start(Integer.parseInt(args[0]));
		System.out.println("Forum stand-in at " + server.getUrl() + " with API key " + server.apiKey);
	}

	/**
	 * Listens on the loopback address; port 0 takes a free one.
	 */
	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
				} finally {
					exchange.close();
				}
			}
		});
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		url = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * The address the app is pointed at, without a trailing '/'.
	 */
	public String getUrl() {
		return url;
	}

	public String getApiKey() {
		return apiKey;
	}

	/**
	 * Serves the API method with the given one from now on; returns the one it served with before.
	 */
	public Method register(String apiMethod, Method method) {
		return methods.put(apiMethod, method);
	}

	User addUser(String name, String password, boolean moderator, String title) {
		User user = new User(users.size() + 1, name, md5(password), moderator, title);
		users.add(user);
		return user;
	}

	User findUser(int id) {
		return id > 0 && id <= users.size() ? users.get(id - 1) : null;
	}

	User findUser(String name) {
		for (User user : users) {
			if (user.name.equalsIgnoreCase(name.trim())) {
				return user;
			}
		}
		return null;
	}

	/**
	 * Keeps the bytes and returns the absolute URL they are served at.
	 */
	synchronized String serveFile(String name, byte[] data) {
		String path = "/files/" + (servedFiles.size() + 1) + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		servedFiles.put(path, data);
		return url + path;
	}

	/**
	 * Fills the given object with one page of the items and the page info, and returns it.
	 */
	static <T> JSONObject page(JSONObject target, String name, List<T> items, int page, int perPage,
			Json<T> json) throws JSONException {
		int totalPages = Math.max(1, (items.size() + perPage - 1) / perPage);
		JSONArray array = new JSONArray();
		for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
			array.put(json.toJson(items.get(i)));
		}
		return target.put(name, array).put("pagenumber", page).put("totalpages", totalPages)
				.put("totalitems", items.size());
	}

	/**
	 * Writes one item as JSON.
	 */
	interface Json<T> {
		JSONObject toJson(T item) throws JSONException;
	}

	/**
	 * Finds the items of one kind whose text holds every given word, as the JSON the app reads.
	 */
	interface Searcher {
		List<JSONObject> search(Call call, List<String> words) throws ApiError, JSONException;
	}

	private static final List<String> VERY_COMMON_WORDS = java.util.Arrays.asList("a", "an", "and", "are", "in",
			"is", "it", "of", "on", "or", "the", "to");
	private final Map<String, Searcher> searchers = new HashMap<String, Searcher>();

	/**
	 * Counts what waits for a member in one kind of notification.
	 */
	interface Counter {
		int count(User user);
	}

	/**
	 * The notification counters, by name, in the order they were registered.
	 */
	final Map<String, Counter> notificationCounters = new LinkedHashMap<String, Counter>();

	void registerNotification(String name, Counter counter) {
		notificationCounters.put(name, counter);
	}

	void registerSearch(String type, Searcher searcher) {
		searchers.put(type, searcher);
	}

	/**
	 * Whether the text holds every word, ignoring case.
	 */
	static boolean matches(String text, List<String> words) {
		String lower = text == null ? "" : text.toLowerCase();
		for (String word : words) {
			if (!lower.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private JSONObject search(Call call) throws ApiError, JSONException {
		Searcher searcher = searchers.get(call.param("type", ""));
		if (searcher == null) {
			throw new ApiError("searchdisabled");
		}
		List<String> words = new ArrayList<String>();
		for (String word : call.param("query", "").toLowerCase().split("\\s+")) {
			if (word.length() > 0 && !VERY_COMMON_WORDS.contains(word)) {
				words.add(word);
			}
		}
		if (words.isEmpty()) {
			throw new ApiError("words_very_common");
		}
		return page(new JSONObject(), "results", searcher.search(call, words), call.page(), 10,
				new Json<JSONObject>() {
					public JSONObject toJson(JSONObject item) {
						return item;
					}
				});
	}

	private JSONObject login(Call call) throws ApiError, JSONException {
		User user = findUser(call.param("vb_login_username", ""));
		if (user == null || !user.passwordMd5.equals(call.param("vb_login_md5password_utf"))) {
			throw new ApiError("badlogin");
		}
		call.session.user = user;
		call.succeedWith("redirect_login");
		return new JSONObject().put("userid", user.id);
	}

	private void serve(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		if (!path.equals("/api.php")) {
			byte[] data;
			synchronized (this) {
				data = servedFiles.get(path);
			}
			if (data == null) {
				reply(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			} else {
				reply(exchange, 200, "application/octet-stream", data);
			}
			return;
		}
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		Map<String, String> fileNames = new HashMap<String, String>();
		List<String[]> ownParams = new ArrayList<String[]>();
		parseForm(exchange.getRequestURI().getRawQuery(), params, ownParams);
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, ownParams,
					files, fileNames);
		} else {
			parseForm(new String(body, "UTF-8"), params, ownParams);
		}
		JSONObject root = new JSONObject();
		synchronized (this) {
			String token = first(params, "token");
			Session session = token != null ? sessions.get(token) : null;
			String error = null;
			if (session == null) {
				session = new Session();
				sessions.put(session.token, session);
				if (token != null) {
					error = "invalid_access_token";
				}
			}
			if (error == null && !sign(ownParams, token).equals(first(params, "signature"))) {
				error = "apiclientinfomissing";
			}
			Call call = new Call(params, files, fileNames, session);
			Method method = methods.get(first(params, "method"));
			if (error == null && method == null) {
				error = "invalidid";
			}
			if (error == null) {
				try {
					root.put("response", method.call(call));
					if (call.successCode != null) {
						root.put("error", call.successCode);
					}
				} catch (ApiError e) {
					root.put("error", e.code).put("errors", new JSONObject(e.errors));
				}
			} else {
				root.put("error", error);
			}
			if ("login_logout".equals(first(params, "method")) && call.successCode != null) {
				sessions.remove(session.token);
				session = new Session();
				sessions.put(session.token, session);
			}
			root.put("session", new JSONObject().put("apiaccesstoken", session.token)
					.put("userid", String.valueOf(session.user != null ? session.user.id : 0)));
		}
		String text = root.toString();
		exchange.getResponseHeaders().add("X-Signature", md5(text + apiKey));
		reply(exchange, 200, "application/json; charset=UTF-8", text.getBytes("UTF-8"));
	}

	/**
	 * What the app signs: its own parameters sorted by name, name=value joined by '&', then the
	 * token and the API key.
	 */
	private String sign(List<String[]> ownParams, String token) {
		List<String[]> sorted = new ArrayList<String[]>(ownParams);
		Collections.sort(sorted, new java.util.Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return a[0].compareTo(b[0]);
			}
		});
		StringBuilder text = new StringBuilder();
		for (String[] param : sorted) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(param[0]).append('=').append(param[1]);
		}
		return md5(text + (token != null ? token : "") + apiKey);
	}

	private static String first(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null ? null : values.get(0);
	}

	private static void add(Map<String, List<String>> params, List<String[]> ownParams, String name, String value) {
		List<String> values = params.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			params.put(name, values);
		}
		values.add(value);
		if (!name.equals("method") && !name.equals("token") && !name.equals("signature")) {
			ownParams.add(new String[] { name, value });
		}
	}

	private static void parseForm(String form, Map<String, List<String>> params, List<String[]> ownParams)
			throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			add(params, ownParams, name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, List<String>> params,
			List<String[]> ownParams, Map<String, byte[]> files, Map<String, String> fileNames) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes("UTF-8");
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), headersStart);
			String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				files.put(name, content);
				fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else {
				add(params, ownParams, name, new String(content, "UTF-8"));
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, read);
		}
		return bytes.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

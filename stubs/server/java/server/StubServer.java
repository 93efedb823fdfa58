package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's servers, which can't be had: one HTTP server on 127.0.0.1 that takes
 * the form field "method" on any path and runs the method of that name on data kept in memory,
 * seeded from stubs/server/data.json, where "{server}" stands for this server's address. Each
 * area's methods are registered by its own class. Paths under /upload/ are pictures: the stored
 * uploads, and the seeded ones kept as files under stubs/server/upload/.
 */
public class StubServer {

	/** One API method: gets the form's parameters, returns the JSON answer. */
	public interface Method {
		JsonObject call(Map<String, String> params) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	/** The data: each top-level member of data.json, changed in place by the methods. */
	public final JsonObject data;

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
		data = JsonParser.parseString(seed.replace("{server}", url())).getAsJsonObject();
		AppMethods.register(this);
		AccountMethods.register(this);
		ClassifiedMethods.register(this);
		SecondMethods.register(this);
		MerchantMethods.register(this);
		NewsMethods.register(this);
		CategoryMethods.register(this);
		GroupBuyMethods.register(this);
		ForumMethods.register(this);
		ForumHomeMethods.register(this);
		MineMethods.register(this);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on a free port and points the app at it through "yorkbbs.server". */
	public static StubServer start() throws IOException {
		StubServer server = new StubServer();
		System.setProperty("yorkbbs.server", server.url());
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/**
	 * Stops the server. "yorkbbs.server" keeps its address, so that a request still under way (a picture
	 * being fetched) fails on this machine instead of going to the host the code names.
	 */
	public void stop() {
		http.stop(0);
	}

	public void register(String name, Method method) {
		methods.put(name, method);
	}

	public JsonArray table(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The answer of the "info.*" kind: result "success" with the rows in "list". */
	public static JsonObject list(JsonElement rows) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", "success");
		answer.add("list", rows);
		return answer;
	}

	/** A successful answer carrying the given fields. */
	public static JsonObject success(JsonObject fields) {
		JsonObject answer = fields.deepCopy();
		answer.addProperty("result", "success");
		return answer;
	}

	/** A refusal with the message to show. */
	public static JsonObject fail(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", "fail");
		answer.addProperty("msg", message);
		return answer;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		if (exchange.getRequestURI().getPath().startsWith("/upload/")) {
			sendUpload(exchange);
			return;
		}
		Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
		Method method = methods.get(params.get("method"));
		int status = 200;
		String body;
		if (method == null) {
			status = 404;
			body = fail("no method " + params.get("method")).toString();
		} else {
			try {
				body = new Gson().toJson(method.call(params));
			} catch (Exception e) {
				status = 500;
				body = fail(e.toString()).toString();
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** Sends the stored upload whose url is the request's path (its Base64 file, decoded), else the seeded file there, or 404. */
	private void sendUpload(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonObject upload = ClassifiedMethods.find(table("uploads"), "url", path);
		Path seeded = Paths.get("stubs/server" + path);
		int status = 200;
		byte[] bytes = new byte[0];
		if (upload != null) {
			bytes = Base64.getDecoder().decode(upload.get("file").getAsString());
		} else if (Files.isRegularFile(seeded)) {
			bytes = Files.readAllBytes(seeded);
		} else {
			status = 404;
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

// Stub API server standing in for the app's server: routes by path, state in memory, users from data.json.
package com.valsadex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {
	public static final String APK_PATH = "/app/android/update.apk";
	private final Map<String, Handler> routes = new HashMap<>();
	private final Set<String> unsigned = new HashSet<>();
	private final Random random = new Random();
	private HttpServer http;

	public final JsonObject data;
	public final List<User> users = new ArrayList<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private int version = 1;
	private String versionInfo = "";
	public RedBagRoutes redBags;
	public GoodsRoutes goods;

	public ApiServer() {
		InputStream in = ApiServer.class.getResourceAsStream("data.json");
		if (in == null)
			throw new IllegalStateException("com/valsadex/server/data.json is not on the class path");
		data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("users"))
			users.add(Reply.GSON.fromJson(e, User.class));
		routeUnsigned("app/android/version.xml", req -> versionXml());
		routeUnsigned(APK_PATH.substring(1), req -> new Reply(200, "application/vnd.android.package-archive", apk()));
		// areas add their routes here, e.g. UserRoutes.register(this);
		UserRoutes.register(this);
		AccountRoutes.register(this);
		redBags = RedBagRoutes.register(this);
		OrderRoutes.register(this);
		goods = GoodsRoutes.register(this);
		SearchRoutes.register(this);
		MeRoutes.register(this);
		HomeRoutes.register(this);
	}

	public static ApiServer start(int port) throws IOException {
		ApiServer server = new ApiServer();
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", server::serve);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub API server on " + server.getAddress() + " (app: -Dvalsadex.server=" + server.getAddress() + ")");
	}

	public void stop() {
		http.stop(0);
	}

	public String getAddress() {
		InetSocketAddress a = http.getAddress();
		return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
	}

	// path as the app sends it, without a leading "/v2/" or "/": "site/login", "user/orderList"
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public void routeUnsigned(String path, Handler handler) {
		routes.put(path, handler);
		unsigned.add(path);
	}

	public synchronized void setVersion(int version, String info) {
		this.version = version;
		this.versionInfo = info;
	}

	public synchronized User findUser(String phone) {
		for (User u : users)
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	public synchronized User addUser(String phone) {
		User u = new User();
		u.uid = String.valueOf(10001 + users.size());
		u.username = phone;
		u.phone = phone;
		u.money = "0.00";
		users.add(u);
		return u;
	}

	public synchronized String issueToken(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}

	// the user of the "token" parameter, else state:false code 20400
	public synchronized User requireUser(Map<String, String> query) {
		User user = tokens.get(query.get("token"));
		if (user == null)
			throw new ApiException(20400, "登录已失效，请重新登录");
		return user;
	}

	// stands in for the SMS: the code is printed on the console
	public synchronized String issueSmsCode(String phone, String type) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		System.out.println("[ApiServer] SMS " + type + " to " + phone + ": " + code);
		return code;
	}

	public synchronized boolean checkSmsCode(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone));
	}

	private synchronized Reply versionXml() {
		return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><update><version>" + version + "</version><name>" + version
			+ "</name><url>" + getAddress() + APK_PATH + "</url><info>" + versionInfo.replace("&", "&amp;").replace("<", "&lt;")
			+ "</info></update>");
	}

	private synchronized byte[] apk() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write(("version=" + version + "\n" + versionInfo + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		System.out.println("[ApiServer] " + ex.getRequestMethod() + " " + path);
		Request req = new Request(ex.getRequestMethod(), path, parseQuery(ex.getRequestURI().getRawQuery()));
		String key = path.startsWith("/v2/") ? path.substring(4) : path.substring(1);
		Handler handler = routes.get(key);
		Reply reply;
		try {
			if (handler == null)
				reply = Reply.httpError(404, "没有这个接口: " + path);
			else if (!unsigned.contains(key) && !Signature.sign(req.query).equals(req.query.get("sign")))
				reply = Reply.fail(40001, "签名错误");
			else
				synchronized (this) {
					reply = handler.handle(req);
				}
		} catch (ApiException e) {
			reply = Reply.fail(e.code, e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.httpError(500, "服务器错误: " + e);
		}
		try (InputStream in = ex.getRequestBody()) {
			while (in.read() != -1) {
			}
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
		Map<String, String> query = new LinkedHashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				query.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return query;
	}
}

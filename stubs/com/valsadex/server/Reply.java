// Stub API server: an answer, mostly the app's JSON envelope {"state","code","message","data"}.
package com.valsadex.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class Reply {
	public static final Gson GSON = new Gson();
	public final int status;
	public final String type;
	public final byte[] body;

	public Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Reply ok(Object data) {
		return ok("成功", data);
	}

	public static Reply ok(String message, Object data) {
		JsonObject json = envelope(true, 0, message);
		if (data != null)
			json.add("data", GSON.toJsonTree(data));
		return json(200, json);
	}

	public static Reply fail(int code, String message) {
		return json(200, envelope(false, code, message));
	}

	// HTTP error: the app reads {"code","message"} from the error body
	public static Reply httpError(int status, String message) {
		JsonObject json = new JsonObject();
		json.addProperty("code", status);
		json.addProperty("message", message);
		return json(status, json);
	}

	public static Reply xml(String xml) {
		return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject envelope(boolean state, int code, String message) {
		JsonObject json = new JsonObject();
		json.addProperty("state", state);
		json.addProperty("code", code);
		json.addProperty("message", message);
		return json;
	}

	private static Reply json(int status, JsonObject json) {
		return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
	}
}

// Stub API server: one request, its query parameters URL-decoded.
package com.valsadex.server;

import java.util.Map;

public class Request {
	public final String method;
	public final String path;
	public final Map<String, String> query;

	public Request(String method, String path, Map<String, String> query) {
		this.method = method;
		this.path = path;
		this.query = query;
	}

	public String param(String name) {
		return query.get(name);
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(query.get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}

// Stub API server: one request, its query parameters URL-decoded.
package com.valsadex.server;

import java.util.List;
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

	// the rows of the requested page ("page" from 1, "limit" rows, 20 by default)
	public <T> List<T> page(List<T> rows) {
		int limit = intParam("limit", 20);
		int from = Math.min(rows.size(), Math.max(0, intParam("page", 1) - 1) * limit);
		return rows.subList(from, Math.min(rows.size(), from + limit));
	}
}

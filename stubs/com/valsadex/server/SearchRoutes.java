// Stub API server: goods search, the goods whose name contains the keyword, paged.
package com.valsadex.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRoutes {

	public static void register(ApiServer server) {
		server.route("home/search", req -> search(server.goods, req));
	}

	// {"sales": [goods rows]}, like the lists
	private static Reply search(GoodsRoutes goods, Request req) {
		String keyword = req.query.getOrDefault("keyword", "");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : goods.goods)
			if (g.get("goods_name").getAsString().contains(keyword))
				rows.add(GoodsRoutes.row(g));
		Map<String, Object> data = new HashMap<>();
		data.put("sales", req.page(rows));
		return Reply.ok(data);
	}
}

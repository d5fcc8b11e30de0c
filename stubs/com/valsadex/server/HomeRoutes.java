// Stub API server: the home tab: the day's time slots and their goods, the best sellers, categories and sale plans.
package com.valsadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeRoutes {
	private final ApiServer server;
	// data.json "home": timeSlots [{start_in (seconds from the hour the server started in), goods [ids]}], banner, homebtn,
	// yiyuan_title, yiyuan_desc, sale_title, hot_title, classifies [{classify_id, title, img, goods [ids], banner}]
	private final JsonObject home;
	// the slots' start times (Unix seconds), ascending; a slot runs until the next one starts, the last one two hours
	private final List<Long> slotTimes = new ArrayList<>();

	private HomeRoutes(ApiServer server) {
		this.server = server;
		home = server.data.getAsJsonObject("home");
		long hour = now() / 3600 * 3600;
		for (JsonElement e : home.getAsJsonArray("timeSlots"))
			slotTimes.add(hour + e.getAsJsonObject().get("start_in").getAsLong());
	}

	public static HomeRoutes register(ApiServer server) {
		HomeRoutes r = new HomeRoutes(server);
		server.route("home/index", r::index);
		server.route("home/yesterday", r::yesterday);
		server.route("home/classify", r::classify);
		server.route("home/classfyProduct", r::classifyProduct);
		return r;
	}

	// the slot of select_time (a slot's timestamp; else the current slot): its goods, paged, the slots with the current one
	// marked (select "1"), the banner, the home buttons, the one-yuan (new-user) goods and the slot's time left in ms
	private Reply index(Request req) {
		int current = -1;
		for (int i = 0; i < slotTimes.size(); i++)
			if (slotTimes.get(i) <= now())
				current = i;
		int slot = slotTimes.indexOf(parseLong(req.param("select_time")));
		if (slot < 0)
			slot = Math.max(current, 0);
		JsonArray times = new JsonArray();
		for (int i = 0; i < slotTimes.size(); i++) {
			JsonObject t = new JsonObject();
			t.addProperty("time_str", new SimpleDateFormat("HH:mm").format(new Date(slotTimes.get(i) * 1000)));
			t.addProperty("time_desc", i < current ? "已开抢" : i == current ? "抢购中" : "即将开抢");
			t.addProperty("timestamp", String.valueOf(slotTimes.get(i)));
			t.addProperty("select", i == current ? "1" : "0");
			times.add(t);
		}
		JsonObject data = page(req, rows(home.getAsJsonArray("timeSlots").get(slot).getAsJsonObject()));
		data.add("times", times);
		data.add("banner", home.get("banner"));
		data.add("homebtn", home.get("homebtn"));
		JsonArray yiyuan = new JsonArray();
		for (JsonObject g : server.goods.goods)
			if ("1".equals(g.get("is_new").getAsString()))
				yiyuan.add(GoodsRoutes.row(g));
		data.add("yiyuan", yiyuan);
		data.add("yiyuan_title", home.get("yiyuan_title"));
		data.add("yiyuan_desc", home.get("yiyuan_desc"));
		data.add("sale_title", home.get("sale_title"));
		long start = slotTimes.get(slot);
		boolean started = start <= now();
		long end = started ? (slot + 1 < slotTimes.size() ? slotTimes.get(slot + 1) : start + 7200) : start;
		data.addProperty("countdown", String.valueOf(Math.max(0, end - now()) * 1000));
		data.addProperty("count_desc", started ? "距本场结束 " : "距开抢 ");
		return Reply.ok(data);
	}

	// the best sellers: all goods by sales, paged
	private Reply yesterday(Request req) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : server.goods.goods)
			rows.add(GoodsRoutes.row(g));
		rows.sort((a, b) -> Integer.parseInt(b.get("new_sales").getAsString()) - Integer.parseInt(a.get("new_sales").getAsString()));
		JsonObject data = page(req, rows);
		data.add("sale_title", home.get("hot_title"));
		return Reply.ok(data);
	}

	// the drawer: the categories and the sale plans
	private Reply classify(Request req) {
		JsonArray classifies = new JsonArray();
		for (JsonElement e : home.getAsJsonArray("classifies")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.add("img", c.get("img"));
			item.add("title", c.get("title"));
			item.add("classify_id", c.get("classify_id"));
			classifies.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("classifies", classifies);
		data.add("sale_plans", server.data.get("salePlans"));
		return Reply.ok(data);
	}

	// the goods of the category classify_id, paged, its banner and the categories
	private Reply classifyProduct(Request req) {
		JsonObject category = null;
		JsonArray classifies = new JsonArray();
		for (JsonElement e : home.getAsJsonArray("classifies")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("classify_id").getAsString().equals(req.param("classify_id")))
				category = c;
			JsonObject item = new JsonObject();
			item.add("title", c.get("title"));
			item.add("classify_id", c.get("classify_id"));
			classifies.add(item);
		}
		if (category == null)
			throw new ApiException(10008, "该分类不存在");
		JsonObject data = page(req, rows(category));
		data.add("banner", category.get("banner"));
		data.add("classifies", classifies);
		return Reply.ok(data);
	}

	// the list rows of the goods ids under "goods"
	private List<JsonObject> rows(JsonObject holder) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement id : holder.getAsJsonArray("goods"))
			rows.add(GoodsRoutes.row(server.goods.find(id.getAsString())));
		return rows;
	}

	// {"sales": the rows of the request's page}
	private static JsonObject page(Request req, List<JsonObject> rows) {
		JsonArray sales = new JsonArray();
		for (JsonObject row : req.page(rows))
			sales.add(row);
		JsonObject data = new JsonObject();
		data.add("sales", sales);
		return data;
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}

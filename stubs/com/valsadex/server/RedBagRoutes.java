// Stub API server: red packets, red bags to grab, the daily sign-in draw, invited friends and share records.
package com.valsadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RedBagRoutes {
	// the draw's prizes and the grabbed shares come from here
	public Random random = new Random();
	private final ApiServer server;
	// data.json "redPackets": id, uid, money, source, sorce_name, time, status (1 opened)
	private final List<JsonObject> packets = new ArrayList<>();
	// data.json "redBags": id, title, publish_time, numbers, money, records (id, red_id, uid, money, create_time)
	private final List<JsonObject> bags = new ArrayList<>();
	// data.json "grabChances": uid -> chances left
	private final Map<String, Integer> chances = new HashMap<>();
	// data.json "friends": uid, inviter, create_time
	private final List<JsonObject> friends = new ArrayList<>();
	// uid -> the day of the last draw
	private final Map<String, LocalDate> drawDays = new HashMap<>();
	// what was shared: the request's own parameters, with uid and create_time
	public final List<Map<String, String>> shares = new ArrayList<>();
	private int recordId;

	private RedBagRoutes(ApiServer server) {
		this.server = server;
		for (JsonElement e : server.data.getAsJsonArray("redPackets"))
			packets.add(e.getAsJsonObject());
		for (JsonElement e : server.data.getAsJsonArray("redBags")) {
			JsonObject bag = e.getAsJsonObject();
			for (JsonElement r : bag.getAsJsonArray("records")) {
				r.getAsJsonObject().addProperty("id", String.valueOf(++recordId));
				r.getAsJsonObject().add("red_id", bag.get("id"));
			}
			bags.add(bag);
		}
		for (Map.Entry<String, JsonElement> e : server.data.getAsJsonObject("grabChances").entrySet())
			chances.put(e.getKey(), e.getValue().getAsInt());
		for (JsonElement e : server.data.getAsJsonArray("friends"))
			friends.add(e.getAsJsonObject());
	}

	public static RedBagRoutes register(ApiServer server) {
		RedBagRoutes r = new RedBagRoutes(server);
		server.route("user/redPackets", r::redPackets);
		server.route("user/openRedPackets", r::openRedPacket);
		server.route("draw/redlist", r::redList);
		server.route("draw/grab", r::grab);
		server.route("draw/reddetail", r::redDetail);
		server.route("draw/check", r::check);
		server.route("draw/run", r::run);
		server.route("draw/getnewred", r::newRed);
		server.route("user/friendship", r::friendship);
		server.route("site/plussharecount", r::plusShareCount);
		return r;
	}

	// type "1" pending, "2" opened, else all
	private Reply redPackets(Request req) {
		User user = server.requireUser(req.query);
		String type = req.param("type");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : packets) {
			boolean opened = p.get("status").getAsInt() == 1;
			if (p.get("uid").getAsString().equals(user.uid) && !("1".equals(type) && opened) && !("2".equals(type) && !opened)) {
				JsonObject row = new JsonObject();
				for (Map.Entry<String, JsonElement> e : p.entrySet())
					row.add(e.getKey(), e.getValue());
				row.addProperty("date", format(p.get("time").getAsLong(), "yyyy-MM-dd"));
				row.addProperty("time_str", format(p.get("time").getAsLong(), "HH:mm"));
				list.add(row);
			}
		}
		return Reply.ok(req.page(list));
	}

	private Reply openRedPacket(Request req) {
		User user = server.requireUser(req.query);
		for (JsonObject p : packets)
			if (p.get("id").getAsString().equals(req.param("id")) && p.get("uid").getAsString().equals(user.uid)) {
				if (p.get("status").getAsInt() == 1)
					throw new ApiException(40005, "红包已开启");
				p.addProperty("status", 1);
				credit(user, p.get("money").getAsString(), "11", "红包");
				return Reply.ok("开启成功", null);
			}
		throw new ApiException(40004, "红包不存在");
	}

	private Reply redList(Request req) {
		User user = server.requireUser(req.query);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject bag : bags)
			list.add(bagRow(bag, user));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("cangrabs", chancesOf(user));
		data.put("list", req.page(list));
		return Reply.ok(data);
	}

	// one share of the bag, once per user, for one chance
	private Reply grab(Request req) {
		User user = server.requireUser(req.query);
		JsonObject bag = bag(req.param("red_id"));
		JsonArray records = bag.getAsJsonArray("records");
		if (recordOf(bag, user) != null)
			throw new ApiException(40006, "你已经抢过这个红包了");
		int left = bag.get("numbers").getAsInt() - records.size();
		if (left <= 0)
			throw new ApiException(40007, "红包已抢完");
		if (chancesOf(user) <= 0)
			throw new ApiException(40008, "没有抢红包资格");
		long cents = new BigDecimal(bag.get("money").getAsString()).movePointRight(2).longValue();
		for (JsonElement r : records)
			cents -= new BigDecimal(r.getAsJsonObject().get("money").getAsString()).movePointRight(2).longValue();
		// the last share takes the rest; the others up to twice the average, leaving a cent for each
		long share = left == 1 ? cents : Math.min(cents - (left - 1), 1 + random.nextInt((int) Math.max(1, 2 * cents / left)));
		String money = BigDecimal.valueOf(share, 2).toPlainString();
		chances.put(user.uid, chancesOf(user) - 1);
		JsonObject record = new JsonObject();
		record.addProperty("id", String.valueOf(++recordId));
		record.add("red_id", bag.get("id"));
		record.addProperty("uid", user.uid);
		record.addProperty("money", money);
		record.addProperty("create_time", now());
		records.add(record);
		credit(user, money, "11", "红包");
		Map<String, Object> data = new HashMap<>();
		data.put("money", money);
		return Reply.ok(data);
	}

	private Reply redDetail(Request req) {
		User user = server.requireUser(req.query);
		JsonObject bag = bag(req.param("red_id"));
		List<JsonObject> records = new ArrayList<>();
		for (JsonElement r : bag.getAsJsonArray("records"))
			records.add(r.getAsJsonObject());
		JsonObject red = new JsonObject();
		red.addProperty("give_numbers", String.valueOf(records.size()));
		red.addProperty("numbers", bag.get("numbers").getAsString());
		Map<String, Object> data = new LinkedHashMap<>();
		if (recordOf(bag, user) != null)
			data.put("ownlog", recordOf(bag, user));
		data.put("red", red);
		data.put("list", req.page(records));
		return Reply.ok(data);
	}

	// not drawn today: draw_type 0; drawn: refused
	private Reply check(Request req) {
		User user = server.requireUser(req.query);
		requireNotDrawn(user);
		Map<String, Object> data = new HashMap<>();
		data.put("draw_type", 0);
		return Reply.ok(data);
	}

	// prize id 1..10, by id % 5: 1 a grab chance, 2 nothing, 3 two yuan, 4 a few pennies, 0 five yuan
	private Reply run(Request req) {
		User user = server.requireUser(req.query);
		requireNotDrawn(user);
		drawDays.put(user.uid, LocalDate.now());
		int id = 1 + random.nextInt(10);
		BigDecimal penny = BigDecimal.ZERO;
		if (id % 5 == 1)
			chances.put(user.uid, chancesOf(user) + 1);
		else if (id % 5 == 3)
			penny = new BigDecimal("2.00");
		else if (id % 5 == 4)
			penny = BigDecimal.valueOf(10 + random.nextInt(90), 2);
		else if (id % 5 == 0)
			penny = new BigDecimal("5.00");
		if (penny.signum() > 0)
			credit(user, penny.toPlainString(), "12", "签到");
		Map<String, Object> data = new HashMap<>();
		data.put("id", id);
		data.put("penny", penny.doubleValue());
		return Reply.ok(data);
	}

	// the newest bag
	private Reply newRed(Request req) {
		User user = server.requireUser(req.query);
		Map<String, Object> data = new LinkedHashMap<>();
		JsonObject newest = null;
		for (JsonObject bag : bags)
			if (newest == null || bag.get("publish_time").getAsLong() > newest.get("publish_time").getAsLong())
				newest = bag;
		if (newest != null)
			data.put("onered", bagRow(newest, user));
		data.put("cangrabs", chancesOf(user));
		return Reply.ok(data);
	}

	// the users this user invited
	private Reply friendship(Request req) {
		User user = server.requireUser(req.query);
		List<Map<String, String>> list = new ArrayList<>();
		for (JsonObject f : friends)
			if (f.get("inviter").getAsString().equals(user.uid))
				for (User u : server.users)
					if (u.uid.equals(f.get("uid").getAsString())) {
						Map<String, String> row = new LinkedHashMap<>();
						row.put("uid", u.uid);
						row.put("username", u.username);
						row.put("create_time", f.get("create_time").getAsString());
						list.add(row);
					}
		return Reply.ok(req.page(list));
	}

	// records what was shared (e.g. a link, a goods id); answers the user's share count
	private Reply plusShareCount(Request req) {
		User user = server.requireUser(req.query);
		Map<String, String> share = new LinkedHashMap<>(req.query);
		share.remove("token");
		share.remove("sign");
		share.remove("timestamp");
		share.put("uid", user.uid);
		share.put("create_time", String.valueOf(now()));
		shares.add(share);
		int count = 0;
		for (Map<String, String> s : shares)
			if (s.get("uid").equals(user.uid))
				count++;
		Map<String, Object> data = new HashMap<>();
		data.put("share_count", count);
		return Reply.ok(data);
	}

	private JsonObject bagRow(JsonObject bag, User user) {
		JsonArray records = bag.getAsJsonArray("records");
		JsonArray uids = new JsonArray();
		for (JsonElement r : records) {
			JsonObject uid = new JsonObject();
			uid.add("uid", r.getAsJsonObject().get("uid"));
			uids.add(uid);
		}
		JsonObject row = new JsonObject();
		row.add("id", bag.get("id"));
		row.add("title", bag.get("title"));
		row.add("publish_time", bag.get("publish_time"));
		row.addProperty("give_numbers", records.size());
		row.addProperty("is_over", records.size() >= bag.get("numbers").getAsInt() ? 1 : 0);
		row.addProperty("is_grabed", recordOf(bag, user) != null ? 1 : 0);
		row.add("records", uids);
		return row;
	}

	private JsonObject bag(String id) {
		for (JsonObject bag : bags)
			if (bag.get("id").getAsString().equals(id))
				return bag;
		throw new ApiException(40004, "红包不存在");
	}

	private static JsonObject recordOf(JsonObject bag, User user) {
		for (JsonElement r : bag.getAsJsonArray("records"))
			if (r.getAsJsonObject().get("uid").getAsString().equals(user.uid))
				return r.getAsJsonObject();
		return null;
	}

	private int chancesOf(User user) {
		Integer n = chances.get(user.uid);
		return n == null ? 0 : n;
	}

	private void requireNotDrawn(User user) {
		if (LocalDate.now().equals(drawDays.get(user.uid)))
			throw new ApiException(40010, "今天已经签到过了");
	}

	// the balance grows by money, with a bill row
	private void credit(User user, String money, String typeId, String typeName) {
		AccountRoutes.addBill(user, typeId, typeName, new BigDecimal(money));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String format(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}
}

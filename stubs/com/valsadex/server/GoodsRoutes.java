// Stub API server: goods from data.json, sale-plan lists, the goods detail, binding a Taobao account and buying.
package com.valsadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsRoutes {
	// what a goods list row holds, as the lists read it
	private static final String[] ROW = {"goods_id", "goods_type", "goods_type_name", "goods_name", "product_img", "hand_price",
		"price", "sub_price", "market_price", "coupon_amount", "rebate_price", "stock", "new_sales", "start_time", "is_new", "type",
		"item_type"};
	// what the detail adds to the row
	private static final String[] DETAIL = {"share_copy_content", "have_share", "end_time", "location", "activity_detail_url",
		"open_iid", "num_iid"};
	private final ApiServer server;
	// data.json "goods": the row fields (ROW, start_in/end_in in seconds from the server's start instead of
	// start_time/end_time), sale_id, the detail fields (DETAIL), auction_point, express_fee,
	// shop {shop_name, shop_logo, service_score, item_score, delivery_score}, coupons [{discount, startfee, coupon_url}],
	// rates [{nick, date, content}]
	public final List<JsonObject> goods = new ArrayList<>();
	// Taobao open id -> uid
	private final Map<String, String> taobaoIds = new HashMap<>();

	private GoodsRoutes(ApiServer server) {
		this.server = server;
		long now = now();
		for (JsonElement e : server.data.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			g.addProperty("start_time", String.valueOf(now + g.remove("start_in").getAsLong()));
			g.addProperty("end_time", String.valueOf(now + g.remove("end_in").getAsLong()));
			goods.add(g);
		}
	}

	public static GoodsRoutes register(ApiServer server) {
		GoodsRoutes r = new GoodsRoutes(server);
		server.route("home/planBuy", r::planBuy);
		server.route("home/goodsdetail", r::detail);
		server.route("user/bindTaobao", r::bindTaobao);
		server.route("user/buy", r::buy);
		return r;
	}

	// a goods list row as the lists read it
	public static JsonObject row(JsonObject goods) {
		return copy(goods, ROW, new JsonObject());
	}

	public JsonObject find(String goodsId) {
		for (JsonObject g : goods)
			if (str(g, "goods_id").equals(goodsId))
				return g;
		return null;
	}

	// the goods of the plan sale_id (all without one), paged: {"sales": [rows]}
	private Reply planBuy(Request req) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : goods)
			if (req.param("sale_id") == null || req.param("sale_id").equals(str(g, "sale_id")))
				rows.add(row(g));
		Map<String, Object> data = new HashMap<>();
		data.put("sales", req.page(rows));
		return Reply.ok(data);
	}

	// an unknown goods answers an empty data object; old_user "1" once the user (uid) has bought
	private Reply detail(Request req) {
		JsonObject g = find(req.param("goods_id"));
		JsonObject data = new JsonObject();
		if (g == null)
			return Reply.ok(data);
		JsonObject goods = copy(g, DETAIL, row(g));
		goods.add("goods_img", g.get("product_img"));
		goods.add("title", g.get("goods_name"));
		goods.add("tb_title", g.get("goods_name"));
		goods.addProperty("old_user", hasBought(req.param("uid")) ? "1" : "0");
		data.add("valsadex", goods);
		JsonArray coupons = g.has("coupons") ? g.getAsJsonArray("coupons") : new JsonArray();
		JsonObject couponInfo = new JsonObject();
		couponInfo.addProperty("shop_coupon", String.valueOf(coupons.size() > 0));
		data.add("coupon_info", couponInfo);
		data.add("coupons", coupons);
		data.add("auction_point", g.get("auction_point"));
		data.add("express_fee", g.get("express_fee"));
		data.add("shop", g.get("shop"));
		JsonObject seller = new JsonObject();
		seller.addProperty("seller_type", "1".equals(str(g, "item_type")) ? "tmall" : "taobao");
		data.add("seller_info", seller);
		JsonObject rateList = new JsonObject();
		rateList.add("rate_item", g.has("rates") ? g.get("rates") : new JsonArray());
		JsonObject rateInfo = new JsonObject();
		rateInfo.add("rate_list", rateList);
		data.add("rate_info", rateInfo);
		return Reply.ok(data);
	}

	// binds the Taobao open id (buyer_id) to the user, unless another user has it
	private Reply bindTaobao(Request req) {
		User user = server.requireUser(req.query);
		String bound = taobaoIds.get(req.param("buyer_id"));
		if (bound != null && !bound.equals(user.uid))
			throw new ApiException(10003, "该淘宝账号已绑定其他用户");
		taobaoIds.put(req.param("buyer_id"), user.uid);
		return Reply.ok("绑定成功", null);
	}

	// new-user goods only for a user who has not bought (10005), share-to-unlock goods only once the user shared them (10006)
	private Reply buy(Request req) {
		User user = server.requireUser(req.query);
		JsonObject g = find(req.param("goods_id"));
		if (g == null)
			throw new ApiException(10004, "该商品不存在！");
		int stock = Integer.parseInt(str(g, "stock"));
		int num = req.intParam("goods_num", 1);
		if (stock < num)
			throw new ApiException(10007, "商品已抢光");
		if ("1".equals(str(g, "is_new")) && hasBought(user.uid))
			throw new ApiException(10005, "你不是新人，无法购买");
		if ("1".equals(str(g, "have_share")) && !shared(user, str(g, "goods_id")))
			throw new ApiException(10006, "分享后才能购买");
		g.addProperty("stock", String.valueOf(stock - num));
		g.addProperty("new_sales", String.valueOf(Integer.parseInt(str(g, "new_sales")) + num));
		OrderRoutes.Order order = new OrderRoutes.Order();
		order.goods_id = str(g, "goods_id");
		order.goods_name = str(g, "goods_name");
		order.product_img = str(g, "product_img");
		order.goods_type_name = str(g, "goods_type_name");
		order.paid_fee = str(g, "hand_price");
		order.rebate_module = str(g, "goods_type");
		order.rebate_money = rebate(g);
		return Reply.ok("下单成功", OrderRoutes.addOrder(user, order));
	}

	private boolean hasBought(String uid) {
		for (User u : server.users)
			if (u.uid.equals(uid))
				return !u.orders.isEmpty();
		return false;
	}

	// site/plussharecount recorded a share of this goods by the user
	private boolean shared(User user, String goodsId) {
		for (Map<String, String> s : server.redBags.shares)
			if (user.uid.equals(s.get("uid")) && goodsId.equals(s.get("goods_id")))
				return true;
		return false;
	}

	private static JsonObject copy(JsonObject from, String[] keys, JsonObject to) {
		for (String key : keys)
			to.addProperty(key, str(from, key));
		return to;
	}

	// the rebate that the goods row shows: rebate_price beside a coupon (both above 0), the cash-back plan's sub_price, else none
	private static String rebate(JsonObject g) {
		if (amount(g, "coupon_amount") > 0 && amount(g, "rebate_price") > 0)
			return str(g, "rebate_price");
		return "fanxian".equals(str(g, "goods_type")) ? str(g, "sub_price") : "0";
	}

	private static double amount(JsonObject g, String key) {
		return str(g, key).isEmpty() ? 0 : Double.parseDouble(str(g, key));
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}

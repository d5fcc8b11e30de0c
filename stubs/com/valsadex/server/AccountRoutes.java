// Stub API server: bound withdrawal accounts (Alipay, WeChat), withdrawals, the users' bill rows and balances.
package com.valsadex.server;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountRoutes {
	// one row of a user's bill; money signed, e.g. "-10.00" for a withdrawal
	public static class Bill {
		public String type_id;
		public String type_name;
		public String money;
		public long create_time;
	}

	public static void register(ApiServer server) {
		server.route("user/alipay", req -> account(server.requireUser(req.query), req, "alipay"));
		server.route("user/wechat", req -> account(server.requireUser(req.query), req, "wechat"));
		server.route("user/withdrawals", req -> withdraw(server.requireUser(req.query), req));
		server.route("user/userBill", req -> bills(server.requireUser(req.query), req));
	}

	// adds a bill row to the user and moves the signed amount into (or out of) the balance
	public static Bill addBill(User user, String typeId, String typeName, BigDecimal amount) {
		amount = amount.setScale(2, RoundingMode.HALF_UP);
		user.money = new BigDecimal(user.money).add(amount).toPlainString();
		Bill bill = new Bill();
		bill.type_id = typeId;
		bill.type_name = typeName;
		bill.money = (amount.signum() > 0 ? "+" : "") + amount.toPlainString();
		bill.create_time = System.currentTimeMillis() / 1000;
		user.bills.add(bill);
		return bill;
	}

	// with the account parameters ("alipay" and "alipay_name") binds them, else answers the bound account;
	// the name goes out URL-encoded, as the app decodes it
	private static Reply account(User user, Request req, String kind) {
		if (req.param(kind) != null) {
			Map<String, String> bound = new LinkedHashMap<>();
			bound.put(kind, req.param(kind));
			try {
				bound.put(kind + "_name", URLEncoder.encode(String.valueOf(req.param(kind + "_name")), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			user.accounts.put(kind, bound);
		}
		if (!user.accounts.containsKey(kind))
			throw new ApiException(10002, "alipay".equals(kind) ? "未绑定支付宝" : "未绑定微信");
		return Reply.ok(user.accounts.get(kind));
	}

	private static Reply withdraw(User user, Request req) {
		BigDecimal amount;
		try {
			amount = new BigDecimal(req.param("money"));
		} catch (RuntimeException e) {
			throw new ApiException(10003, "提现金额有误");
		}
		if (amount.signum() <= 0)
			throw new ApiException(10003, "提现金额要大于零");
		if (amount.compareTo(new BigDecimal(user.money)) > 0)
			throw new ApiException(10004, "余额不足");
		String to = "weixin".equals(req.param("type")) ? "微信" : "支付宝";
		addBill(user, "4", to + "提现", amount.negate());
		return Reply.ok("提现申请已提交，" + amount.setScale(2, RoundingMode.HALF_UP) + "元将转入您的" + to + "，请耐心等待审核打款", null);
	}

	// newest first; type_id "4,12" keeps those types; type_time "2" oldest first, "3" largest amount first
	private static Reply bills(User user, Request req) {
		String types = req.param("type_id");
		List<String> typeIds = types == null ? null : Arrays.asList(types.split(","));
		List<Bill> rows = new ArrayList<>();
		for (Bill bill : user.bills)
			if (typeIds == null || typeIds.contains(bill.type_id))
				rows.add(bill);
		String sort = req.param("type_time");
		if ("3".equals(sort))
			rows.sort((a, b) -> new BigDecimal(b.money).compareTo(new BigDecimal(a.money)));
		else if (!"2".equals(sort))
			Collections.reverse(rows);
		Map<String, Object> data = new HashMap<>();
		data.put("list", req.page(rows));
		return Reply.ok(data);
	}
}

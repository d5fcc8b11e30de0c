// Stub API server: the 我的 page's figures (user/index), computed from the user's balance and orders.
package com.valsadex.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

public class MeRoutes {

	public static void register(ApiServer server) {
		server.route("user/index", req -> index(server.requireUser(req.query)));
	}

	// From the valid orders (status not "-1"), by order_status, summing rebate_money:
	// frozen = "2" 待收货 (paid, not received yet); waiting = "6" 已收货 not yet rebated (is_refund not "1");
	// confirmed = "6" rebated (is_refund "1"); total income = frozen + waiting + confirmed.
	// The counts are the orders "7" 待付款 and "2" 待收货.
	private static Reply index(User user) {
		BigDecimal frozen = BigDecimal.ZERO, waiting = BigDecimal.ZERO, confirmed = BigDecimal.ZERO;
		int waitPay = 0, waitConfirm = 0;
		for (OrderRoutes.Order order : user.orders) {
			if ("-1".equals(order.status))
				continue;
			BigDecimal rebate = new BigDecimal(order.rebate_money == null ? "0" : order.rebate_money);
			if ("7".equals(order.order_status))
				waitPay++;
			else if ("2".equals(order.order_status)) {
				waitConfirm++;
				frozen = frozen.add(rebate);
			} else if ("6".equals(order.order_status)) {
				if ("1".equals(order.is_refund))
					confirmed = confirmed.add(rebate);
				else
					waiting = waiting.add(rebate);
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("balance", user.money);
		data.put("money_frozen", money(frozen));
		data.put("money_wait", money(waiting));
		data.put("money_confirm", money(confirmed));
		data.put("history_income", money(frozen.add(waiting).add(confirmed)));
		data.put("wait_pay_count", waitPay);
		data.put("wait_confirm_count", waitConfirm);
		return Reply.ok(data);
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}

// Stub API server: the users' orders by status, paged, and deleting invalid ones.
package com.valsadex.server;

import java.util.ArrayList;
import java.util.List;

public class OrderRoutes {
	private static final int FAIL = 40005;
	// order_status of the list types 1 waiting for payment, 2 waiting for delivery, 3 received (0: all)
	private static final String[] TYPE_STATUS = {null, "7", "2", "6"};

	// one order as the app reads it; status "-1" or order_status "4"/"8" make it invalid
	public static class Order {
		public String id;
		public String order_id;
		public String goods_id;
		public String goods_name;
		public String product_img;
		public String goods_type_name;
		public String paid_fee;
		public String rebate_money;
		public String rebate_module;
		public String status;
		public String order_status;
		public String order_status_name;
		public String is_refund;
		public long create_time;
	}

	public static void register(ApiServer server) {
		server.route("user/orderList", req -> orders(server.requireUser(req.query), req));
		server.route("user/deleteOrder", req -> delete(server.requireUser(req.query), req.param("id")));
	}

	// adds an order (goods fields set by the caller, e.g. user/buy) to the user, waiting for payment
	// unless it says otherwise; id, order number and time are given here
	public static Order addOrder(User user, Order order) {
		long last = Long.parseLong(user.uid) * 1000;
		for (Order o : user.orders)
			last = Math.max(last, Long.parseLong(o.id));
		order.id = String.valueOf(last + 1);
		order.create_time = System.currentTimeMillis() / 1000;
		order.order_id = order.create_time + order.id;
		if (order.order_status == null) {
			order.status = "1";
			order.order_status = "7";
			order.order_status_name = "待付款";
			order.is_refund = "0";
		}
		user.orders.add(order);
		return order;
	}

	// newest first
	private static Reply orders(User user, Request req) {
		int type = req.intParam("type", 0);
		String status = type > 0 && type < TYPE_STATUS.length ? TYPE_STATUS[type] : null;
		List<Order> rows = new ArrayList<>();
		for (Order order : user.orders)
			if (status == null || status.equals(order.order_status) && !"-1".equals(order.status))
				rows.add(order);
		rows.sort((a, b) -> Long.compare(b.create_time, a.create_time));
		return Reply.ok(req.page(rows));
	}

	private static Reply delete(User user, String id) {
		for (Order order : user.orders)
			if (order.id.equals(id)) {
				if (!"-1".equals(order.status) && !"4".equals(order.order_status) && !"8".equals(order.order_status))
					throw new ApiException(FAIL, "只能删除无效订单");
				user.orders.remove(order);
				return Reply.ok("删除成功", null);
			}
		throw new ApiException(FAIL, "订单不存在");
	}
}

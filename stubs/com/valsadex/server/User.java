// Stub API server: a stored user (from data.json or registered).
package com.valsadex.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {
	public String uid;
	public String username;
	public String phone;
	public String password;
	public String money;
	// bound withdrawal accounts by kind ("alipay", "wechat"), as the app reads them
	public Map<String, Map<String, String>> accounts = new HashMap<>();
	public List<AccountRoutes.Bill> bills = new ArrayList<>();
	public List<OrderRoutes.Order> orders = new ArrayList<>();
}

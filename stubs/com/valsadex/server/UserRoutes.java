// Stub API server: SMS codes, registration, login by code or password, and changing the bound phone.
package com.valsadex.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UserRoutes {
	private static final int FAIL = 40002;
	private final ApiServer server;
	// phone -> the code last used for it: a code works once
	private final Map<String, String> usedCodes = new HashMap<>();
	// uid -> auth_key from user/checkphone, needed by user/changephone
	private final Map<String, String> authKeys = new HashMap<>();

	private UserRoutes(ApiServer server) {
		this.server = server;
	}

	public static void register(ApiServer server) {
		UserRoutes r = new UserRoutes(server);
		server.route("site/sendcode", r::sendCode);
		server.route("site/register", r::register);
		server.route("site/login", r::login);
		server.route("user/checkphone", r::checkPhone);
		server.route("user/changephone", r::changePhone);
	}

	private Reply sendCode(Request req) {
		String phone = req.param("phone");
		if (phone == null || !phone.matches("1\\d{10}"))
			throw new ApiException(FAIL, "手机号格式不正确");
		server.issueSmsCode(phone, req.param("type"));
		usedCodes.remove(phone);
		return Reply.ok("验证码已发送", null);
	}

	private Reply register(Request req) {
		String phone = req.param("phone");
		if (server.findUser(phone) != null)
			throw new ApiException(FAIL, "该手机号已注册");
		useCode(phone, req.param("code"));
		return Reply.ok("注册成功", userData(server.addUser(phone)));
	}

	private Reply login(Request req) {
		String phone = req.param("phone");
		User user = server.findUser(phone);
		if (user == null)
			throw new ApiException(FAIL, "该手机号未注册");
		if ("password".equals(req.param("type"))) {
			if (user.password == null || !user.password.equals(req.param("code")))
				throw new ApiException(FAIL, "密码错误");
		} else {
			useCode(phone, req.param("code"));
		}
		return Reply.ok("登录成功", userData(user));
	}

	private Reply checkPhone(Request req) {
		User user = server.requireUser(req.query);
		if (!user.phone.equals(req.param("phone")))
			throw new ApiException(FAIL, "不是绑定的手机号");
		useCode(user.phone, req.param("code"));
		String key = UUID.randomUUID().toString().replace("-", "");
		authKeys.put(user.uid, key);
		Map<String, String> data = new HashMap<>();
		data.put("auth_key", key);
		return Reply.ok(data);
	}

	private Reply changePhone(Request req) {
		User user = server.requireUser(req.query);
		String key = req.param("auth_key");
		if (key == null || !key.equals(authKeys.get(user.uid)))
			throw new ApiException(FAIL, "请先验证绑定的手机号");
		String phone = req.param("phone");
		if (server.findUser(phone) != null)
			throw new ApiException(FAIL, "该手机号已被使用");
		useCode(phone, req.param("code"));
		authKeys.remove(user.uid);
		user.phone = phone;
		return Reply.ok("修改成功", null);
	}

	private void useCode(String phone, String code) {
		if (!server.checkSmsCode(phone, code) || code.equals(usedCodes.get(phone)))
			throw new ApiException(FAIL, "验证码错误或已失效");
		usedCodes.put(phone, code);
	}

	private Map<String, String> userData(User user) {
		Map<String, String> data = new LinkedHashMap<>();
		data.put("uid", user.uid);
		data.put("username", user.username);
		data.put("token", server.issueToken(user));
		data.put("money", user.money);
		return data;
	}
}

// Stub API server: a stored user (from data.json or registered).
package com.valsadex.server;

public class User {
	public String uid;
	public String username;
	public String phone;
	public String password;
	public String money;
}

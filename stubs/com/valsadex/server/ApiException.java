// Stub API server: thrown by a handler to answer {"state":false,"code":code,"message":message}.
package com.valsadex.server;

public class ApiException extends RuntimeException {
	public final int code;

	public ApiException(int code, String message) {
		super(message);
		this.code = code;
	}
}

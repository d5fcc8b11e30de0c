package com.valsadex.api;

import retrofit2.Retrofit;
import retrofit2.a.b.c;

public class ApiClient {
	private static ApiService service;

	public static ApiService getService() {
		if (service != null)
			return service;

		service = new Retrofit.Builder()
			.baseUrl(getBaseUrl())
			.a(c.a())
			.a(retrofit2.a.a.a_2.a())
			.build()
			.create(ApiService.class);

		return service;
	}

	private static String getBaseUrl() {
		return "http://app.example/v2/";
	}
}

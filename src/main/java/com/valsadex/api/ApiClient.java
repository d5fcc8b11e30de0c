/*
 * Builds one shared Retrofit ApiService on first use and returns the same instance afterwards.
 * Responses go to the scalars converter first, so String results arrive as raw text, with Gson
 * handling other types.
 */
package com.valsadex.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
	private static ApiService service;

	public static ApiService getService() {
		if (service != null)
			return service;

		// With the system property valsadex.server set, every request goes to that address, path and query kept
		OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				String server = System.getProperty("valsadex.server");
				if (server == null)
					return chain.proceed(chain.request());
				HttpUrl to = HttpUrl.parse(server);
				HttpUrl url = chain.request().url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
				return chain.proceed(chain.request().newBuilder().url(url).build());
			}
		}).build();
		service = new Retrofit.Builder()
			.baseUrl(getBaseUrl())
			.client(okHttpClient)
			.addConverterFactory(ScalarsConverterFactory.create())
			.addConverterFactory(GsonConverterFactory.create())
			.build()
			.create(ApiService.class);

		return service;
	}

	private static String getBaseUrl() {
		return "http://app.example/v2/";
	}
}

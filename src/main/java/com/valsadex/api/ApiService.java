/*
 * Declares the Retrofit endpoints, each returning the raw response body as a String. Fixed paths
 * are resolved against ApiClient's base URL, while the @Url methods take a URL from the caller.
 * Nearly every call sends its parameters as a query map plus a separate sign value, which
 * UpdateChecker builds with UserSession.sign over the same map.
 */
package com.valsadex.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
	/**
	 * An absolute pageUrl replaces the base URL entirely, as with the version XML in
	 * UpdateChecker; a relative one is resolved against the base.
	 */
	@GET
	Call<String> getByUrl(@Url String pageUrl, @QueryMap Map<String, String> params, @Query("sign") String sign);

	/**
	 * The only endpoint here without a sign parameter.
	 */
	@GET("system/config")
	Call<String> getSystemConfig(@QueryMap Map<String, String> params);

	@GET("site/login")
	Call<String> login(@QueryMap Map<String, String> params, @Query("sign") String sign);

	/**
	 * Declared the same way as getByUrl, so both produce the same GET request for the same
	 * arguments.
	 */
	@GET
	Call<String> queryByUrl(@Url String pageUrl, @QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("site/register")
	Call<String> register(@QueryMap Map<String, String> params, @Query("sign") String sign);

	/**
	 * Although this is a POST, params and sign still go in the query string, since no request body
	 * is declared.
	 */
	@POST
	Call<String> postByUrl(@Url String pageUrl, @QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/checkphone")
	Call<String> checkPhone(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/alipay")
	Call<String> bindAlipay(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/changephone")
	Call<String> changePhone(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/withdrawals")
	Call<String> withdraw(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("site/sendcode")
	Call<String> sendCode(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/buy")
	Call<String> buy(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("site/plussharecount")
	Call<String> plusShareCount(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("draw/run")
	Call<String> runDraw(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("draw/check")
	Call<String> checkDraw(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("site/pop")
	Call<String> fetchPop(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("draw/grab")
	Call<String> grabDraw(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/friendship")
	Call<String> getFriendship(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/deleteOrder")
	Call<String> deleteOrder(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/index")
	Call<String> getUserIndex(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("home/classify")
	Call<String> getClassify(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/openRedPackets")
	Call<String> openRedPackets(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("home/goodsdetail")
	Call<String> getGoodsDetail(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/bindTaobao")
	Call<String> bindTaobao(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("user/wechat")
	Call<String> getWechatInfo(@QueryMap Map<String, String> params, @Query("sign") String sign);

	@GET("home/search")
	Call<String> search(@QueryMap Map<String, String> params, @Query("sign") String sign);
}

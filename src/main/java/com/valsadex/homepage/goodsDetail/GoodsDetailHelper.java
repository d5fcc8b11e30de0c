package com.valsadex.homepage.goodsDetail;

import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.valsadex.api.ApiClient;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyActivity;
import com.valsadex.homepage.userCenter.UserBean;
import com.valsadex.utils.UserSession;

import java.util.HashMap;

import retrofit2.Call;

public class GoodsDetailHelper {

    /**
     * uid stays empty when no user is logged in. The sign is computed after every param is in
     * place, so params added later would not be covered by it. The returned Call lets the caller
     * cancel the request.
     */
    public static Call<String> requestGoodsDetail(String goodsId, String type, BaseResponseCallback callBack) {
        String uid = "";
        UserBean user = UserSession.getUser();
        if (user != null) {
            uid = user.getUid();
        }

        HashMap<String, String> params = UserSession.getCommonParams(false);
        params.put("goods_id", goodsId);
        params.put("goods_type", type != null ? type : "");
        params.put("uid", uid);


        Call<String> queryDetail = ApiClient.getService().getGoodsDetail(params, UserSession.sign(params));
        queryDetail.enqueue(callBack);
        return queryDetail;

    }


    public static void openGoodsDetail(MyActivity activity, String goodsID, String goodsType, String goodsName) {
        // The extra key is "goodsID" with a capital D. The receiving page must read that exact
        // key.
        Intent intent = new Intent()
                .putExtra("goodsID", goodsID);
        intent.putExtra("goodsType", goodsType);
        // 110 is the request code the caller sees in its activity result.
        activity.launchPageForResult(110, intent, GoodsDetailFragment.class);

        HashMap<String, String> map = new HashMap<>();
        map.put("goodsID", goodsID);
        // The event value combines the name and the id.
        map.put("goodsName", goodsName + "(goodsID=" + goodsID + ")");
        MobclickAgent.onEvent(activity, "goods_id", map);
    }

}

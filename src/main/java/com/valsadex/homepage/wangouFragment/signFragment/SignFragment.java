/*
 * Shows the sign-in lottery as a list header above a one-row red-bag list inherited from
 * QiangRedBagFragment. The header SignView reports taps through SignViewListener. requestDraw
 * sends the draw request and passes the returned cell number and amount back into the view's spin.
 * requestSign fetches the sign status, and applySignStatus maps it onto the view's center button.
 * The first status comes from the launching intent; later ones come from refresh or from an
 * activity result with code 0x1234.
 */
package com.valsadex.homepage.wangouFragment.signFragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zallenix.base.ActivityResultListener;
import com.zallenix.utils.JsonUtils;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.homepage.wangouFragment.qiangBag.QiangRedBagFragment;
import com.valsadex.homepage.wangouFragment.qiangBag.RedBag;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 签到抽奖
 */

public class SignFragment extends QiangRedBagFragment implements View.OnClickListener, SignView.SignViewListener {

    /**
     * Created in initViews and used by every later callback, so those callbacks rely on initViews
     * having run first.
     */
    private SignView signView;

    @Override
    public String getPageName()
    {
        return "签到抽奖";
    }

    @Override
    public void initViews()
    {
        super.initViews();

        listView.setEmptyViewEnable(false);

        findView(R.id.tv_regular).setVisibility(View.GONE);

        signView = new SignView(myActivity);
        signView.setOnSignViewClick(this);
        // Added as a non-selectable header, so list item clicks never come from it and the view
        // handles its own touches.
        listView.addHeaderView(signView, null, false);

        // Results go to the sign view first so its share dialog receives them. Result code 0x1234
        // (a login) also re-queries the sign status.
        activity2.setResultListener(new ActivityResultListener()
        {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                signView.forwardActivityResult(requestCode, resultCode, data);
                //返回后重新查询签到状态
                if (resultCode == 0x1234)
                {
                    requestSign();
                }
            }
        });

        // The "checkSign" extra is raw status JSON; when it is missing the value is null, nothing
        // changes, and the view keeps its default unregistered state.
        applySignStatus(getActivityIntent().getStringExtra("checkSign"));
    }

    @Override
    protected void loadData(String path)
    {
        // The path argument is ignored; every load uses this fixed endpoint.
        super.loadData("http://api.example/v2/draw/getnewred");
    }

    @Override
    public void onDataLoaded(String result) throws Exception
    {
        JSONObject object = new JSONObject(result);
        // Without a "data" object, no row is appended and cangrabs is left as it was.
        object = JsonUtils.getJSONObject(object, "data", null);
        if (object != null)
        {
            ArrayList<RedBag> bags = new ArrayList<>();
            JSONObject onered = JsonUtils.getJSONObject(object, "onered", null);
            onered = JsonUtils.normalize(onered);
            // Only the single "onered" entry becomes a row, normalized and turned into a map for
            // RedBag.fromMap.
            RedBag bag = RedBag.fromMap(JsonUtils.toMap(onered));
            bags.add(bag);
            listView.appendData(bags);

            setCanGrabs(JsonUtils.getString(object, "cangrabs", "0"));
        }
    }

    private void requestSign()
    {
        Map<String, String> params = getCommonParams(true);
        getApiService().checkDraw(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity)
        {
            @Override
            public void onSuccess(String response, JSONObject json) throws Exception
            {
            }

            @Override
            protected void handleStateError(JSONObject jsonObject) throws Exception
            {

            }

            // Overrides onResponse without calling super, so the raw body text skips the base
            // callback's handling and goes straight to applySignStatus; a null body counts as
            // empty there and changes nothing.
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                //retrieve check sign status
                if (response != null)
                {
                    applySignStatus(response.body());
                }
            }
        });
    }

    /**
     * A "state" of true with draw_type 0 (or absent) shows the unregistered button, and any other
     * draw_type keeps the current type. A false or missing "state" shows signed; for example
     * {"state":false} gives SIGN_TYPE_SIGNED.
     */
    private void applySignStatus(String response)
    {
        if (!TextUtils.isEmpty(response))
        {
            //can sign in
            if (JsonUtils.getBoolean(response, "state", false))
            {
                int drawType = JsonUtils.getInt(JsonUtils.getJSONObject(response, "data", null), "draw_type", 0);
                if (drawType == 0)
                {
                    signView.setSignType(SignView.SIGN_TYPE_UNREGISTERED);
                }
            }
            else
            {
                signView.setSignType(SignView.SIGN_TYPE_SIGNED);
            }
        }
    }

    public void refresh()
    {
        requestSign();
    }

    /**
     * Every row index opens the same red-bag page.
     */
    public void onItemClicked(int index)
    {
        openRedBagPage();
    }

    @Override
    public void requestDraw(final int drawType)
    {
        Map<String, String> params = getCommonParams(true);
        // drawType is 0 from the unregistered button and 1 from the speed-up button.
        params.put("draw_type", String.valueOf(drawType));
        getApiService().runDraw(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity)
        {
            @Override
            public void onSuccess(String response, JSONObject json) throws Exception
            {
                JSONObject data = JsonUtils.getJSONObject(json, "data", null);
                // "id" is the 1-based target cell (default 1). The price is stored before
                // startSpin because the cash reward dialog reads it when the spin finishes.
                int prizeIndex = JsonUtils.getInt(data, "id", 1);
                double price = JsonUtils.getDouble(data, "penny", 0.0);
                signView.setCacualationPrice(price);
                signView.startSpin(prizeIndex, drawType);
            }

            @Override
            protected void handleStateError(JSONObject jsonObject) throws Exception
            {
                super.handleStateError(jsonObject);
            }
        });
    }

    @Override
    public void onSpinEnd()
    {

    }

    @Override
    public void openRedBagPage()
    {
        launchPage(QiangRedBagFragment.class);
    }
}

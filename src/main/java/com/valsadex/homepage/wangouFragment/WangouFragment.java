/*
 * On each tap, asks the server for today's sign-in state and opens the sign-in page with the
 * answer as the checkSign extra. A success passes the raw response text; a refusal passes the
 * error JSON as text, except when its code is 20400, where only the base callback's handling runs.
 */
package com.valsadex.homepage.wangouFragment;

import android.content.Intent;
import android.view.View;

import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.wangouFragment.signFragment.SignFragment;

import java.util.Map;

import org.json.JSONObject;

/**
 * 签到：查询今天的签到状态，再打开签到抽奖，查询的应答作为checkSign传给它
 */
public class WangouFragment extends MyFragment implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wangou;
    }

    @Override
    public String getPageName() {
        return "签到";
    }

    @Override
    public void initViews() {
        findView(R.id.tv_sign).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = getCommonParams(true);
        getApiService().checkDraw(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String jsonStr, JSONObject json) throws Exception {
                openSign(jsonStr);
            }

            @Override
            protected void handleStateError(JSONObject json) throws Exception {
                // The base handling always runs first; opening the page is added to it, not a
                // replacement.
                super.handleStateError(json);
                // A refusal other than a lost login means signed today: the page shows it.
                if (json.getInt("code") != 20400) {
                    // toString re-serializes the object, so SignFragment receives JSON text on
                    // both the success and the refusal path.
                    openSign(json.toString());
                }
            }
        });
    }

    private void openSign(String checkSign) {
        launchPage(new Intent().putExtra("checkSign", checkSign), SignFragment.class);
    }
}

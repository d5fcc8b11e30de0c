/*
 * Collects a WeChat account and a holder name and sends them with the common parameters to
 * getWechatInfo. On success it closes this activity and opens CashToWechatFragment with the
 * response's "data" string as "wechatJson". The second button shows a hint toast and opens a rules
 * page in WebViewFragment.
 */
package com.valsadex.homepage.userCenter.withDrawals;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.ToastUtils;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.orderFragment.WebViewFragment;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class BindWechat extends MyFragment implements View.OnClickListener {
    private EditText wechatInput, nameInput;
    private Button wechatButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_wechat;
    }

    @Override
    public String getPageName() {
        return "绑定微信";
    }

    @Override
    public void initViews() {
        wechatInput = findView(R.id.edt_wechat);
        nameInput = findView(R.id.edt_code);
        wechatButton = findView(R.id.getWechat);
        Button view = findView(R.id.btn_next);
        String key = getActivityIntent().getStringExtra("authKey");
        // A missing authKey becomes an empty-string tag, so the String cast in onClick never
        // yields null.
        view.setTag(key == null ? "" : key);
        view.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitBinding((String) v.getTag());
                break;
            case R.id.getWechat:
                ToastUtils.show(this.myActivity,"请关注星河客户服务公众号获取标识符");
                Intent intent = new Intent();
                intent.putExtra("webUrl", "http://service.example/new/index/WeinxinRule");
                intent.putExtra("web_title", "微信提现规则");
                myActivity.launchPage(intent, WebViewFragment.class);
                break;
        }
    }

    private void submitBinding(final String authKey) {
        String wechat = getTrimmedText(wechatInput);
        if (TextUtils.isEmpty(wechat)) {
            showToast("微信账号不能为空");
            return;
        }
        // nameInput holds the holder name; it is sent as wechat_name.
        String name = getTrimmedText(nameInput);
        if(TextUtils.isEmpty(name)){
            showToast("姓名不能为空");
            return;
        }
        // Starts as the raw name so that a failed re-decode still leaves a value to send.
        String utf8Name=name;
        try {
           // Encodes with the platform default charset and decodes the bytes as UTF-8; if that
           // throws, the exception is only printed.
           utf8Name= new String(name.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = getCommonParams(true);
        params.put("wechat", wechat);
        params.put("wechat_name", utf8Name);
        getApiService().getWechatInfo(params, myActivity.signParams(params))
                .enqueue(new BaseResponseCallback(myActivity) {
                    @Override
                    public void onSuccess(String response, JSONObject json) throws Exception {
                        showToast("绑定成功");
                        // The activity is finished first. launchPage then uses its intent with
                        // wechatJson added, so any extras already on it, such as a cash amount,
                        // reach CashToWechatFragment.
                        myActivity.finish();
                        launchPage(getActivityIntent().putExtra("wechatJson",JsonUtils.getString(json,"data","")), CashToWechatFragment.class);
                    }
                });
    }
}

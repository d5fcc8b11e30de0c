/*
 * Lets a logged-in user share an invite link and lists the friends already invited. The list view
 * loads the friendship endpoint, and onDataLoaded turns its data array into string maps that the
 * row items show. Tapping invite sends a logged-out user to login, otherwise it builds one share
 * dialog around a link carrying the uid, and a finished share is reported to the server with that
 * link.
 */
package com.valsadex.homepage.wangouFragment;

import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zallenix.item.BaseAdapterItem;
import com.zallenix.utils.DateUtils;
import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.NumberUtils;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.base.MyListView;
import com.valsadex.homepage.userCenter.LoginFragment;
import com.valsadex.utils.BaseShareDialog;
import com.valsadex.utils.ShareBean;
import com.valsadex.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请好友：通过分享邀请，列出已邀请的好友
 */
public class InviteFriendsFragment extends MyFragment implements View.OnClickListener, MyListView.MyListViewListener, UMShareListener {

    private MyListView<HashMap<String, String>> listView;
    private BaseShareDialog shareDialog;
    private String inviteUrl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_friends;
    }

    @Override
    public String getPageName() {
        return "邀请好友";
    }

    @Override
    public void initViews() {
        findView(R.id.tv_invite).setOnClickListener(this);
        listView = findView(R.id.mListView);
        listView.setTipText("还没有邀请好友");
        listView.setMyListViewListener(this);
        listView.buildParams(true);
        listView.refreshData("http://app.example/v2/user/friendship");
    }

    @Override
    public void onClick(View v) {
        if (!UserSession.isLoggedIn()) {
            launchPage(LoginFragment.class);
            return;
        }
        // Built on the first logged-in tap and reused afterwards; inviteUrl set here is also what
        // onResult sends.
        if (shareDialog == null) {
            // The link carries the inviter's uid.
            inviteUrl = "http://app.example/v2/site/invite?uid=" + UserSession.getUser().getUid();
            shareDialog = new BaseShareDialog(myActivity);
            // ShareBean takes url before imageUrl; the null image makes BaseShareDialog share
            // without media.
            shareDialog.setShareBean(new ShareBean(getString(R.string.invite_title), getString(R.string.invite_content), inviteUrl, null));
            // This fragment receives the share outcome, and only onResult acts on it.
            shareDialog.setShareListener(this);
        }
        shareDialog.show();
    }

    @Override
    public void setupParams() {
    }

    @Override
    public void onDataLoaded(String result) throws Exception {
        ArrayList<HashMap<String, String>> friends = new ArrayList<>();
        // A missing or unparsable data array becomes an empty one, so a bad response appends
        // nothing instead of throwing.
        JSONArray array = JsonUtils.getJSONArray(result, "data", new JSONArray());
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an element is not an object, and onDataLoaded lets that
            // exception propagate.
            friends.add(JsonUtils.toMap(array.getJSONObject(i)));
        }
        listView.appendData(friends);
    }

    @Override
    public AdapterItem createItem(Object type) {
        return new BaseAdapterItem() {
            @Override
            public void handleData(Object item, int position) {
                // Rows are the string maps built in onDataLoaded.
                HashMap<String, String> friend = (HashMap<String, String>) item;
                setTextIfChanged((TextView) findView(R.id.tv_name), friend.get("username"));
                // create_time is in seconds, which DateUtils multiplies by 1000 before formatting
                // as year-month-day.
                setTextIfChanged((TextView) findView(R.id.tv_time), DateUtils.format(NumberUtils.parseLong(friend.get("create_time")), "y-MM-dd"));
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_invite_friend;
            }
        };
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Records the share with the server.
        Map<String, String> params = getCommonParams(true);
        // url is put before signParams reads the map, so the signature is computed with it
        // included.
        params.put("url", inviteUrl);
        getApiService().plusShareCount(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String jsonStr, JSONObject json) throws Exception {
                showToast("分享成功");
            }
        });
    }

    /**
     * Failed and cancelled shares report nothing and show no toast.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }
}

/*
 * Shows one filtered list of the user's red packets and lets the user open a pending one. The
 * typeKey argument from newInstance becomes the list's type parameter, both before the first
 * refresh and in setupParams. Loaded responses are parsed into RedBagBean rows drawn by
 * RedBagAdapter. Tapping an unopened row shows GrabDialog; its onOpen callback sends the open
 * request for that row's id, and success reloads the list.
 */
package com.valsadex.homepage.redBagFragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.zallenix.item.BaseAdapterItem;
import com.zallenix.utils.JsonUtils;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.base.MyListView;
import com.valsadex.homepage.wangouFragment.qiangBag.GrabDialog;

import java.util.ArrayList;
import java.util.Map;

import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单个子fragment,根据TypeKey而区分类型
 * 0全部，1待开启，2已开启
 *
 */
public class RedBagSonFragment extends MyFragment implements AdapterView.OnItemClickListener, MyListView.MyListViewListener, GrabDialog.OpenListener {
    @BindView(R.id.mListView)
    MyListView<RedBagBean> mListView;
    // 当前列表类型: 0全部, 1待开启, 2已开启
    private String type;
    /**
     * Reused buffer for one page of parsed rows; it is cleared at the start of each onDataLoaded
     * and then passed to appendData.
     */
    private ArrayList<RedBagBean> items = new ArrayList<>();
    private GrabDialog grabDialog; // 开启红包弹窗

    @Override
    public int getLayoutId() {
        return R.layout.fragment_red_bag_son;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initViews() {
        mListView.setTipText("暂无红包记录");
        mListView.setTipImageRes(R.drawable.wuhongbao);
        mListView.buildParams(true);
        mListView.setMyListViewListener(this);
        // applyType must run before refreshData so that the first request already carries the type
        // parameter.
        applyType();
        mListView.refreshData("http://api.example/v2/user/redPackets");
        mListView.setOnItemClickListener(this);
    }

    private void applyType() {
        // Requires the Bundle from newInstance; without it getArguments returns null and this line
        // throws.
        type = (String) getArguments().get("typeKey");
        mListView.setParams("type", type);
    }

    public static RedBagSonFragment newInstance(String type) {
        Bundle args = new Bundle();

        RedBagSonFragment fragment = new RedBagSonFragment();
        args.putString("typeKey", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDataLoaded(String result) throws Exception {
        JSONArray array = JsonUtils.getJSONArray(result, "data", new JSONArray()); // 解析data
        items.clear();
        for (int i = 0; i < array.length(); i++) {
            // Each element is cast to JSONObject, so an entry in data that is not an object makes
            // this method throw.
            JSONObject jsonObject = (JSONObject) array.get(i);
            RedBagBean bean = RedBagBean.fromMap(JsonUtils.toMap(jsonObject));
            items.add(bean);
        }
        mListView.appendData(items);
    }


    @Override
    public void setupParams() {
        // Re-applies the type filter each time the list calls back to set up its parameters.
        applyType();
    }

    @Override
    public AdapterItem createItem(Object o) {
        return new RedBagAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header views. Subtracting them turns the tap into an index in
        // the data list, and taps on a header give a negative index and are ignored. Example: with
        // one header, tapping the third visible row gives 2 - 1 = 1.
        position = position - mListView.getHeaderViewsCount();
        if (position >= 0) {
            RedBagBean bean = mListView.getItemAt(position);
            // Status 1 marks an opened packet, so tapping it does nothing.
            if (bean.getStatus() != 1) {
                // The dialog is created once and then reused, with this fragment as its open
                // listener.
                if (grabDialog == null) {
                    grabDialog = new GrabDialog(myActivity);
                    grabDialog.setOpenListener(this);
                }
                // The data index goes to the dialog and comes back as position in onOpen.
                grabDialog.bindData(bean.getSourceName(), position);
                grabDialog.showDialog();
            }
        }
    }

    static class RedBagAdapter extends BaseAdapterItem {

        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tv_isOpen)
        TextView tvIsOpen;


        @Override
        public void handleData(Object o, int position) {
            bindData((RedBagBean) o, position);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_redbag;
        }


        public void bindData(RedBagBean bean, int position) {
            setTextIfChanged(tvPrice, String.format("%s元", bean.getMoney()));
            setTextIfChanged(tvTime, String.format("%s %s", bean.getDate(), bean.getSourceName()));
            // Both branches set text, colour and icon, because a holder is reused across rows and
            // would otherwise keep the previous row's state.
            if (bean.getStatus() == 1) { // 已开启
                tvIsOpen.setText("已领取");
                tvPrice.setTextColor(Color.parseColor("#484848"));
                tvIsOpen.setTextColor(Color.parseColor("#484848"));
                tvIsOpen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rp_lock_disabled, 0, 0, 0);
            } else { // 未开启
                tvIsOpen.setTextColor(tvPrice.getResources().getColor(R.color.appTheme));
                tvPrice.setTextColor(tvPrice.getResources().getColor(R.color.appTheme));
                tvIsOpen.setText("待开启");
                tvIsOpen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rp_lock, 0, 0, 0);
            }
        }
    }

    private void openRedBag(String id) {
        Map<String, String> params = getCommonParams(true);
        params.put("id", id);

        // The request is signed over the same parameter map. On success the list reloads, so the
        // rows show the server's current status.
        getApiService().openRedPackets(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String response, JSONObject jobjStates) throws Exception {
                showToast("开启成功");
                mListView.onRefresh();
            }
        });
    }

    @Override
    public void onOpen(int position) {
        // position is the data index passed to bindData in onItemClick.
        RedBagBean bean = mListView.getItemAt(position);
        // The index is looked up again at this point, so it refers to whichever row holds that
        // index when the dialog reports the open.
        openRedBag(bean.getId());
    }
}

/*
 * Shows the user's bill list. initViews configures a MyListView with this fragment as its listener
 * and starts the first request, optionally limited by a "type_id" intent extra. onDataLoaded
 * parses each response into BillItem objects, appends them, and inflates an empty view the first
 * time nothing is shown. The filter button toggles a FilterPopupWindow whose callback rewrites the
 * "type_id" and "type_time" request params and refreshes. Back presses, from the key interceptor
 * or the back arrow, close the popup if it is open and otherwise finish the activity.
 */
package com.valsadex.homepage.userCenter.myCount;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallenix.item.BaseAdapterItem;
import com.zallenix.utils.JsonUtils;
import com.valsadex.R;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyFragment;
import com.valsadex.base.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收支明细
 */
public class MyCountFragment extends MyFragment implements View.OnClickListener, Fragment2Activity.KeyInterceptor,
        MyListView.MyListViewListener<BillItem>, FilterPopupWindow.FilterCallback {

    private MyListView<BillItem> listView;
    /**
     * A scratch list cleared on every response before its rows are handed to appendData. The
     * accumulated rows are read back through listView.getListData.
     */
    private ArrayList<BillItem> bills = new ArrayList<>();
    private TextView filterButton;
    private FilterPopupWindow filterPopup;
    private ViewStub emptyStub;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_order;
    }

    @Override
    public String getPageName() {
        return "我的帐单";
    }

    @Override
    public void initViews() {
        activity2.needAddActionBar = false;
        filterButton = findView(R.id.tv_choose);
        findView(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyBack();
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on the first tap and reused after that, so its check and
                // radio selections persist between openings.
                if (filterPopup == null) {
                    View popupView = View.inflate(myActivity, R.layout.mycount_popup, null);
                    filterPopup = new FilterPopupWindow(popupView);
                    filterPopup.setFilterListener(MyCountFragment.this);
                }
                // A tap while the popup is showing dismisses it. The dismiss listener then
                // restores the "筛选" label. The listener is set again on every tap, after show,
                // replacing the previous one.
                if (filterPopup.isShowing()) {
                    filterPopup.dismiss();
                } else {
                    filterButton.setText("取消");
                    filterPopup.showAt(v);
                }
                filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        filterButton.setText("筛选");
                    }
                });
            }
        });
        activity2.setKeyInterceptor(this);
        listView = findView(R.id.mListView);
        listView.buildParams(true);
        listView.setEmptyViewEnable(false);
        listView.setTipText("暂无收支明细");
        listView.getEmptyView().setImageRes(R.drawable.count_null);
        listView.setMyListViewListener(this);
        listView.setMyAdapter();
        // An intent extra narrows the first load to one type. A later filter with no types
        // selected removes that param as well.
        String typeId = getActivityIntent().getStringExtra("type_id");
        if (!TextUtils.isEmpty(typeId)) {
            listView.setParams("type_id", typeId);
        }
        listView.requestDataWithoutProgress("https://shop.example/v2/user/userBill");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    @Override
    public void setupParams() {

    }

    @Override
    public void onDataLoaded(String data) throws Exception {
        // Expects data.list to be a JSON array. Any parse exception propagates out of this method,
        // which declares throws Exception.
        JSONObject object = JsonUtils.getJSONObject(data, "data", null);
        JSONArray billArray = object.getJSONArray("list");
        bills.clear();
        for (int index = 0; index < billArray.length(); ++index) {
            JSONObject billObject = (JSONObject) billArray.get(index);
            HashMap<String, String> billMap = JsonUtils.toMap(billObject);
            BillItem bill = BillItem.fromMap(billMap);
            bills.add(bill);
        }
        listView.appendData(bills);
        // Emptiness is judged on the accumulated list, not this page, so an empty later page
        // leaves earlier rows visible.
        if (listView.getListData() != null && listView.getListData().size() > 0) {
            if (emptyStub != null) {
                emptyStub.setVisibility(View.GONE);
            }
        } else {
            // The stub is looked up and inflated only on the first empty result, and the click
            // listener goes on the inflated view. tvMessage can be found only after that.
            if (emptyStub == null) {
                emptyStub = findView(R.id.nonetView);
                emptyStub.inflate().setOnClickListener(this);
            }
            emptyStub.setVisibility(View.VISIBLE);
            // The message text and drawable are set again on every empty result.
            TextView nonetView = findView(R.id.tvMessage);
            nonetView.setText("暂无收支明细");
            nonetView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.count_order, 0, 0);
        }
    }

    @Override
    public AdapterItem createItem(Object data) {
        return new BaseAdapterItem() {
            private TextView tagsText;
            private TextView timeText;
            private TextView moneyText;

            @Override
            public int getLayoutResId() {
                return R.layout.item_mycount;
            }

            @Override
            protected void onBindViews() {
                moneyText = (TextView) findView(R.id.tv_money);
                tagsText = (TextView) findView(R.id.tv_tags);
                timeText = (TextView) findView(R.id.tv_time);
            }

            @Override
            public void handleData(Object o, int position) {
                BillItem bill = (BillItem) o;
                bindData(bill, position);
            }

            public void bindData(BillItem billItem, int position) {
                // Type ids that match no case keep 0, which means no left drawable on the money
                // text.
                int drawableRes = 0;
                switch (billItem.getTypeId()) {
                    case "3":
                        drawableRes = R.drawable.count_return;
                        break;
                    case "4":
                        drawableRes = R.drawable.count_alipay;
                        break;
                    case "11":
                        drawableRes = R.drawable.count_redbag;
                        break;
                    case "12":
                        drawableRes = R.drawable.count_sign;
                        break;
                    case "13":
                        drawableRes = R.drawable.count_appeal;
                        break;
                    case "14":
                        drawableRes = R.drawable.count_share;
                        break;
                }
                // Formatting with %s turns a null money into the text "null".
                setTextIfChanged(moneyText, String.format("%s", billItem.getMoney()));
                moneyText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
                setTextIfChanged(tagsText, billItem.getTypeName());
                setTextIfChanged(timeText, formatDate(billItem.getCreateTime()));
            }

            // Builds a new formatter on each call and replaces the locale's date style with the
            // explicit pattern, formatting in the default time zone. Example: a create time of 90
            // becomes 90000 ms from the epoch.
            private CharSequence formatDate(long timestamp) {
                SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                formatter.applyPattern("y.MM.dd HH:mm:ss");
                return formatter.format(new Date(timestamp * 1000)); // 秒转换为毫秒
            }
        };
    }

    /**
     * An empty types string removes type_id, including one that came from the intent extra. An
     * empty sort removes type_time the same way. A progress indicator is shown before the refresh
     * reloads with the new params.
     */
    @Override
    public void onFilterChanged(String types, String sort) {
        if (TextUtils.isEmpty(types)) {
            listView.getparams().remove("type_id");
        } else {
            listView.setParams("type_id", types);
        }

        if (TextUtils.isEmpty(sort)) {
            listView.getparams().remove("type_time");
        } else {
            listView.setParams("type_time", sort);
        }

        myActivity.showProgress();
        listView.onRefresh();
    }

    /**
     * Returns true in both branches, so the key interceptor always reports the back key as
     * handled.
     */
    @Override
    public boolean onKeyBack() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            myActivity.finish();
        }
        return true;
    }

    /**
     * Tapping the inflated empty view reloads the list and hides the stub until the next empty
     * result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nonetView:
                listView.onRefresh();
                if (emptyStub != null) {
                    emptyStub.setVisibility(View.GONE);
                }
                break;
        }
    }
}

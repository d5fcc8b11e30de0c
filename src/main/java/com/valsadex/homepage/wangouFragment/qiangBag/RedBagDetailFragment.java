/*
 * Shows the outcome of one red bag: a header with the user's own winnings and the handed-out
 * count, followed by the list of who took it. initViews reads the RedID extra, puts it into the
 * list parameters through setupParams, and then refreshes. onDataLoaded fills the header and hands
 * the parsed records to the list. If the response has no data object, nothing on the page changes.
 */
package com.valsadex.homepage.wangouFragment.qiangBag;

import android.view.View;
import android.widget.TextView;

import com.zallenix.item.BaseAdapterItem;
import com.zallenix.utils.DateUtils;
import com.zallenix.utils.JsonUtils;
import com.valsadex.R;
import com.valsadex.base.MyFragment;
import com.valsadex.base.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包详情
 */

public class RedBagDetailFragment extends MyFragment
        implements View.OnClickListener, MyListView.MyListViewListener {
    private MyListView<RedBagRecord> listView;
    private TextView cashView;
    private TextView tvDetail;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_red_bag_detail;
    }


    @Override
    public String getPageName() {
        return "红包详情";
    }

    @Override
    public void initViews() {
        listView = findView(R.id.mListView);
        View header = View.inflate(myActivity, R.layout.head_redbag, null);
        cashView = (TextView) header.findViewById(R.id.tv_redCash);
        tvDetail = (TextView) header.findViewById(R.id.tv_detail);

        // Passing false to addHeaderView makes the header row not selectable, so taps on it are
        // not treated as item clicks.
        listView.addHeaderView(header, null, false);
        listView.setMyListViewListener(this);
        listView.setMyAdapter();
        listView.setEmptyViewEnable(false);
        listView.buildParams(true);
        redId = getActivityIntent().getStringExtra("RedID");
        // setupParams must run before refreshData so that the request carries red_id.
        setupParams();
        listView.refreshData("http://api.redbag.example/v2/draw/reddetail");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private ArrayList<RedBagRecord> records = new ArrayList<>();
    private String redId;

    @Override
    public void onDataLoaded(String result) throws Exception {
        JSONObject data = JsonUtils.getJSONObject(result, "data", null);
        if (data != null) {
            JSONObject ownLog = JsonUtils.getJSONObject(data, "ownlog", null);
            // An ownlog object means this user won, so the page shows the success background and
            // the money amount. Without it, the fail background is shown and the text is cleared,
            // so a reload cannot leave an old amount visible.
            if (ownLog != null) {
                cashView.setBackgroundResource(R.drawable.redbag_suc);
                cashView.setText(getString(R.string.getRedCash, JsonUtils.getString(ownLog, "money", "0")));
            } else {//没抽到
                cashView.setBackgroundResource(R.drawable.red_detailfail);
                cashView.setText("");
            }

            JSONObject red = JsonUtils.getJSONObject(data, "red", null);
            if (red != null) {
                // give_numbers and numbers fill the two slots of redbag_detail. When red is
                // missing, both slots get 0.
                String giveNumbers = JsonUtils.getString(red, "give_numbers", "0");
                String numbers = JsonUtils.getString(red, "numbers", "0");
                tvDetail.setText(getString(R.string.redbag_detail, giveNumbers, numbers));
            } else {
                tvDetail.setText(getString(R.string.redbag_detail, 0, 0));
            }

            JSONArray list = JsonUtils.getJSONArray(data, "list", null);
            // records is cleared before parsing, so it holds only this response's entries when it
            // is passed to appendData.
            records.clear();
            if (list != null) {
                int length = list.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = (JSONObject) list.get(i);
                    HashMap<String, String> map = JsonUtils.toMap(jsonObject);
                    RedBagRecord record = RedBagRecord.fromMap(map);
                    records.add(record);
                }
            }
            listView.appendData(records);
        }
    }

    @Override
    public void setupParams() {
        listView.setParams("red_id", redId);
    }

    @Override
    public AdapterItem createItem(Object type) {
        return new BaseAdapterItem() {
            private TextView tvName;
            private TextView tvTime;
            private TextView tvPrice;

            @Override
            public void handleData(Object item, int position) {
                bind((RedBagRecord) item, position);
            }

            @Override
            protected void onBindViews() {
                tvName = (TextView) findView(R.id.tv_name);
                tvTime = (TextView) findView(R.id.tv_time);
                tvPrice = (TextView) findView(R.id.tv_price);
            }

            public void bind(RedBagRecord record, int position) {
                setTextIfChanged(tvName, record.getUid());
                // The money string is shown as received with 元 appended; for example, money 1.50
                // shows as 1.50元. A null money shows as null元, because String.format prints null
                // for a null %s.
                setTextIfChanged(tvPrice, String.format("%s元", record.getMoney()));
                // createTime is the long that RedBagRecord.fromMap parsed from create_time.
                setTextIfChanged(tvTime, DateUtils.format(record.getCreateTime(), "y-MM-dd HH:mm:ss"));
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_redbag_detail;
            }
        };
    }

}

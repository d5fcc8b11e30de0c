/*
 * Lists red bags loaded through MyListView and lets the user grab one. Each load ends in
 * onDataLoaded, which updates the remaining-grabs count and turns each list entry into a RedBag.
 * Tapping a bag that is over or already grabbed opens its detail page. Otherwise a reused
 * GrabDialog is bound and shown; its open button calls onOpen, and grabRedBag posts the grab and
 * opens the detail page for a result. Any result coming back reloads the list, so bag states
 * refresh after a visit to the detail page.
 */
package com.valsadex.homepage.wangouFragment.qiangBag;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.item.BaseAdapterItem;
import com.zallenix.base.ActivityResultListener;
import com.zallenix.utils.DateUtils;
import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.NumberUtils;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.base.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢红包
 */
public class QiangRedBagFragment extends MyFragment
        implements View.OnClickListener, MyListView.MyListViewListener, GrabDialog.OpenListener {
    protected MyListView<RedBag> listView;
    private GrabDialog redBagDialog;
    private TextView tvCanGrabs;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qiang_red_bag;
    }

    @Override
    public String getPageName() {
        return "抢红包";
    }

    @Override
    public void initViews() {
        howToGetDialog = new HowToGetDialog(this);
        // The listener ignores requestCode and resultCode. Returning from any page launched for
        // result, including the detail page opened with code 1248, triggers a full reload.
        activity2.setResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                loadData("http://api.redbag.example/v2/draw/redlist");
            }
        });

        listView = findView(R.id.myListView);
        listView.setTipText("暂时没有红包~");
        listView.setMyListViewListener(this);
        listView.setMyAdapter();
        listView.buildParams(true);
        loadData("http://api.redbag.example/v2/draw/redlist");

        findView(R.id.tv_regular).setOnClickListener(this);
        findView(R.id.tv_howToGet).setOnClickListener(this);
        tvCanGrabs = findView(R.id.tv_canGrabs);
        // Shows a count of 0 until the first response supplies cangrabs.
        setCanGrabs("0");
    }

    protected void loadData(String api) {
        // This does nothing until initViews has assigned listView.
        if (listView != null) {
            listView.refreshData(api);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_regular:
                launchPage(RedBagRegularFragment.class);
                break;
            case R.id.tv_howToGet:
                howToGetDialog.show();
                break;
        }
    }

    @Override
    public void onDataLoaded(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        JSONObject data = JsonUtils.getJSONObject(json, "data", null);
        setCanGrabs(JsonUtils.getString(data, "cangrabs", "0"));
        // redBags is emptied before parsing, so it holds only this response's bags when it is
        // handed to appendData.
        redBags.clear();
        JSONArray list = JsonUtils.getJSONArray(data, "list", null);
        if (list != null) {
            int length = list.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) list.get(i);
                HashMap<String, String> map = JsonUtils.toMap(jsonObject);
                redBags.add(RedBag.fromMap(map));
            }
        }
        listView.appendData(redBags);
    }

    protected void setCanGrabs(String canGrabs) {
        tvCanGrabs.setText(getString(R.string.canGrabs, canGrabs));
    }

    @Override
    public void setupParams() {
    }

    @Override
    public AdapterItem createItem(Object type) {
        return new BaseAdapterItem() {
            private TextView tvTitle;
            private TextView tvTime;
            private LinearLayout linearRecorder;
            // Updated on every bind, so the click listener, which is attached only once in
            // onBindViews, reports the row currently shown rather than the first one bound.
            private int position;

            @Override
            public void handleData(Object item, int position) {
                bind((RedBag) item, position);
            }

            @Override
            protected void onBindViews() {
                findView(R.id.redBag).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRedBagClick(position);
                    }
                });
                tvTitle = (TextView) findView(R.id.tv_redTitle);
                tvTime = (TextView) findView(R.id.tv_redTime);
                linearRecorder = (LinearLayout) findView(R.id.linear_redRecorder);
            }

            public void bind(RedBag redBag, int position) {
                this.position = position;
                setTextIfChanged(tvTitle, getString(R.string.red_title, redBag.getTitle()));
                // publish_time is kept as a string in RedBag, so it is parsed to a long before
                // DateUtils formats it as month, day, hour and minute.
                setTextIfChanged(tvTime, DateUtils.format(NumberUtils.parseLong(redBag.getPublishTime()), "MM月dd日 HH:mm"));

                // Recycled item views keep their earlier children, so the recorder rows are
                // cleared before one row per record is added. Without this, a reused row would
                // also show the previous bag's takers.
                linearRecorder.removeAllViews();
                String[] records = redBag.getRecords();
                for (int i = 0; i < records.length; i++) {
                    TextView tvRecorder = (TextView) View.inflate(myActivity, R.layout.redbag_get_recorder, null);
                    // Each record is a uid; Html.fromHtml renders the font tag so that only the
                    // red-bag word is coloured.
                    String text = records[i] + " 领取了 <font color='#fee06d'>红包</font>";
                    setTextIfChanged(tvRecorder, Html.fromHtml(text));
                    linearRecorder.addView(tvRecorder);
                    // The layout params are read after addView because inflating with a null
                    // parent leaves them null. addView gives the child LinearLayout params, which
                    // are MarginLayoutParams, so the cast holds and the 20 pixel top margin
                    // applies.
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tvRecorder.getLayoutParams();
                    mp.topMargin = 20;
                }
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_qiang_redbag;
            }
        };
    }

    private ArrayList<RedBag> redBags = new ArrayList<>();
    private HowToGetDialog howToGetDialog;

    /**
     * 红包点击时
     *
     * @param position 抢红包的位置
     */
    public void onRedBagClick(int position) {
        // Both flags are compared with 1. A bag with is_over 1 or is_grabed 1 goes straight to its
        // detail page, while a bag with 0 and 0 opens the grab dialog.
        final RedBag redBag = listView.getItemAt(position);
        if (redBag.isOver() == 1 || redBag.isGrabbed() == 1) {
            openDetail(redBag.getId());
        } else {
            // The dialog is created once and reused. bindData replaces the title and position
            // before each show, so onOpen receives the bag just tapped.
            if (redBagDialog == null) {
                redBagDialog = new GrabDialog(myActivity);
                redBagDialog.setOpenListener(this);
            }
            redBagDialog.bindData(redBag.getTitle(), position);
            redBagDialog.showDialog();
        }
    }

    /**
     * 抢红包
     *
     * @param position 抢那个红包
     */
    public void grabRedBag(int position) {
        // The id is read now and captured for the callback, so the detail page opens for this bag
        // even if the list reloads before the response arrives.
        final String redId = listView.getItemAt(position).getId();
        Map<String, String> params = getCommonParams(true);
        params.put("red_id", redId);
        // signParams runs after red_id is added, so the signature is computed over a map that
        // includes it.
        getApiService().grabDraw(params, myActivity.signParams(params)).enqueue(new BaseResponseCallback(myActivity) {
            @Override
            public void onSuccess(String response, JSONObject json) throws Exception {
                openDetail(redId);
            }
        });

    }

    protected void openDetail(String redId) {
        // Request code 1248 and the RedID extra pair with RedBagDetailFragment, which reads RedID
        // to load that bag. On return, the result listener set in initViews reloads the list.
        launchPageForResult(1248, new Intent().putExtra("RedID", redId), RedBagDetailFragment.class);
    }


    @Override
    public void onOpen(int position) {
        grabRedBag(position);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // redBagDialog exists only after the first tap on a grabbable bag, hence the null check.
        if (redBagDialog != null) {
            redBagDialog.release();
        }
    }
}

/*
 * Shows the orders of one type in a MyListView. It loads them from the order list endpoint with
 * type and token parameters and turns each JSON object into an OrderItem row. The type arrives
 * through newInstance's arguments, is read in initViews and is re-applied in setupParams. Rows get
 * status-dependent button text and styling. Tapping a row opens the order detail page through the
 * trade SDK, and orders with order_status 4 or 8 get a dialog offering delete or detail. A
 * broadcast named after this class empties the list, and onActivityResult either clears it or
 * refreshes it.
 */
package com.valsadex.homepage.orderFragment.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.zallenix.item.BaseAdapterItem;
import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.NumberUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.valsadex.MainActivity;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.base.MyListView;
import com.valsadex.homepage.goodsDetail.alibcTradeCallback.MyAlibcTradeCallback;
import com.valsadex.homepage.orderFragment.OrderItem;
import com.valsadex.utils.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kale.adapter.item.AdapterItem;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSonFragment extends MyFragment implements AdapterView.OnItemClickListener,
        MyListView.FailedListener, MyListView.MyListViewListener {
    private static String TYPE_KEY = "type";
    private MyListView<OrderItem> listView;
    private ArrayList<OrderItem> orders;
    private OrderReceiver receiver;
    /**
     * Starts as "0" and is replaced in initViews by the value passed to newInstance.
     */
    private String type = "0";
    private View emptyView;

    // Clears the list and resets paging when a broadcast named after this class arrives
    public class OrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            listView.setPage(1);
            List<OrderItem> list = listView.getListData();
            list.clear();
            listView.appendData(list);
        }
    }

    /**
     * The type is stored in the arguments Bundle under TYPE_KEY and read back in initViews.
     */
    public static OrderSonFragment newInstance(String type) {
        // The system keeps a fragment's arguments when it recreates the fragment, so the type
        // survives recreation where a constructor field would not.
        OrderSonFragment fragment = new OrderSonFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_son;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing loads while listView is null, before initViews has run. With no URL set yet,
        // the order list address is requested; otherwise the existing list is refreshed.
        if (listView != null) {
            if (TextUtils.isEmpty(listView.getUrl())) {
                listView.requestDataWithoutProgress("https://shop.example/v2/user/orderList");
            } else {
                listView.onRefresh();
            }
        }
    }

    @Override
    public void initViews() {
        listView = findView(R.id.myListView);
        listView.setTipText("您暂无相关订单");
        listView.buildParams(true);
        // The arguments come from newInstance. A fragment built any other way has no arguments, so
        // this line needs newInstance to have been used, and the cast needs the stored value to be
        // a String.
        type = (String) getArguments().get(TYPE_KEY);
        setTypeParam(type);
        listView.setMyAdapter();
        listView.setMyListViewListener(this);
        listView.setMyListViewFailedListener(this);
        listView.setOnItemClickListener(this);
        emptyView = findView(R.id.tvOrderTip);
        receiver = new OrderReceiver();
        // The action is this class's simple name, so a sender must use exactly that string.
        // Registration and the unregister in onDestroyView must pair up, because unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        myActivity.registerReceiver(receiver, new IntentFilter(getClass().getSimpleName()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        myActivity.unregisterReceiver(receiver);
    }

    @Override
    public void onDataLoaded(String data) throws JSONException {
        // Reads the response's data field as an array of JSON object strings, supplying an empty
        // array as the default.
        String[] list = JsonUtils.getStringArray(data, "data", new String[0]);
        if (orders == null) {
            // orders is created once and cleared on each load, so appendData receives only the
            // rows from this response. The empty tip is hidden even when that response has no
            // rows.
            orders = new ArrayList<>();
        }
        orders.clear();
        emptyView.setVisibility(View.GONE);
        parseOrders(list);
        listView.appendData(orders);
    }

    /**
     * An entry that toMap cannot turn into a map is skipped. A key missing from an entry leaves
     * the matching OrderItem field null, because Map.get returns null.
     */
    private void parseOrders(String[] list) {
        for (int i = 0; i < list.length; i++) {
            Map<String, String> map = JsonUtils.toMap(list[i]);
            if (map != null) {
                OrderItem item = new OrderItem();
                item.setId(map.get("id"));
                item.setGoodsName(map.get("goods_name"));
                item.setProductImg(map.get("product_img"));
                item.setGoodsType(map.get("goods_type"));
                item.setPromoPrice(map.get("promo_price"));
                item.setRebateMoney(map.get("rebate_money"));
                item.setPaidFee(map.get("paid_fee"));
                item.setOrderId(map.get("order_id"));
                item.setStatus(map.get("status"));
                item.setOrderStatus(map.get("order_status"));
                item.setIsRefund(map.get("is_refund"));
                item.setCreateTime(map.get("create_time"));
                item.setOrderStatusName(map.get("order_status_name"));
                item.setGoodsTypeName(map.get("goods_type_name"));
                item.setGoodsId(map.get("goods_id"));
                item.setProductId(map.get("product_id"));
                item.setOpenIid(map.get("open_iid"));
                item.setUid(map.get("uid"));
                item.setBuyerId(map.get("buyer_id"));
                item.setPhone(map.get("phone"));
                item.setGoodsNums(map.get("goods_nums"));
                item.setRebateModule(map.get("rebate_module"));
                item.setShipping(map.get("shipping"));
                item.setAuctionInfos(map.get("auction_infos"));
                item.setStatusTime(map.get("status_time"));
                item.setNote(map.get("note"));
                item.setUpdateTime(map.get("update_time"));
                orders.add(item);
            }
        }
    }

    @Override
    public void setupParams() {
        // Re-applies the type and reads the token from UserSession on each call, so every request
        // carries the session token current at that moment.
        setTypeParam(type);
        if (listView != null) {
            listView.setParams("token", UserSession.getToken());
        }
    }

    private void setTypeParam(String type) {
        listView.setParams("type", type);
    }

    @Override
    public AdapterItem createItem(Object o) {
        return new BaseAdapterItem() {
            private TextView orderIdView;
            private TextView nameView;
            private TextView typeView;
            private TextView priceView;
            private TextView confirmButton;
            private TextView fanPriceView;
            private TextView createTimeView;
            private MySimpleDraweeView img;
            private OrderItem item;

            @Override
            public int getLayoutResId() {
                return R.layout.item_order;
            }

            @Override
            public void handleData(Object o, int position) {
                bindItem((OrderItem) o, position);
            }

            @Override
            protected void onBindViews() {
                orderIdView = (TextView) findView(R.id.tv_orderId);
                nameView = (TextView) findView(R.id.tv_name);
                typeView = (TextView) findView(R.id.tv_orderType);
                priceView = (TextView) findView(R.id.tv_price);
                confirmButton = (TextView) findView(R.id.btn_confirm);
                fanPriceView = (TextView) findView(R.id.tv_fanPrice);
                createTimeView = (TextView) findView(R.id.tv_createOrderTime);
                img = (MySimpleDraweeView) findView(R.id.img);
            }

            @Override
            public void setViews() {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (confirmButton.getText().toString()) {
                            case "去支付":
                                break;
                            default:
                                break;
                        }
                        openOrderDetail(item);
                    }
                });
            }

            public void bindItem(OrderItem orderItem, int position) {

                item = orderItem;
                setTextIfChanged(typeView, item.getGoodsTypeName());
                // The value is inserted as text, for example "12.50" becomes ￥12.50 and a null
                // price becomes ￥null.
                setTextIfChanged(priceView, String.format("￥%s", item.getPrice()));
                setTextIfChanged(fanPriceView, String.format("返现￥%s", item.getRebateMoney()));
                updateStatus();
            }

            private void updateStatus() {
                setTextIfChanged(orderIdView, "订单号 " + item.getOrderId());
                setTextIfChanged(createTimeView, "下单时间 " + formatTime(item.getCreateTime()));

                loadThumbnail(item.getProductImg(), img);
                setTextIfChanged(nameView, item.getGoodsName());
                // For example, status "-1" with order_status "2" gives type "4", so the row shows
                // the disabled invalid-order button instead of the receipt-confirm button.
                String type = item.getOrderStatus();
                // A status of "-1" is shown as an invalid order
                if(TextUtils.equals("-1", item.getStatus()))
                    type = "4";
                // Visibility is reset first because rows are recycled. Case "7" hides the rebate
                // text, but the rebate_module switch below can show it again. With "fanxian" it
                // reappears. With "lingquan" and rebate_money "0" it stays hidden.
                fanPriceView.setVisibility(View.VISIBLE);
                // Values other than 6, 4, 8, 2 and 7 show the status name, so a recycled row keeps
                // nothing of an earlier binding.
                switch (type) {
                    case "6":
                        confirmButton.setText("等待返现");
                        confirmButton.setTextColor(Color.WHITE);
                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundResource(R.drawable.btn_selector);
                        break;
                    case "4":
                    case "8":
                        confirmButton.setText("无效订单");
                        confirmButton.setEnabled(false);
                        confirmButton.setTextColor(getResources().getColor(R.color.gray_99));
                        confirmButton.setBackgroundResource(R.drawable.gray_strock_shape);
                        break;
                    case "2":
                        confirmButton.setText("确认收货");
                        confirmButton.setTextColor(getResources().getColor(R.color.gray_33));
                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundResource(R.drawable.btn_yellow_selector);
                        break;
                    case "7":
                        confirmButton.setText("确认支付");
                        confirmButton.setTextColor(Color.WHITE);
                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundResource(R.drawable.btn_selector);
                        fanPriceView.setVisibility(View.GONE);
                        break;
                    default:
                        confirmButton.setText(item.getOrderStatusName());
                        confirmButton.setTextColor(Color.WHITE);
                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundResource(R.drawable.btn_selector);
                }

                // Like the status switch above, this needs a non-null value, because switching on
                // a null String throws NullPointerException. Module values other than the two
                // listed hide the rebate text.
                switch (item.getRebateModule()) {
                    case "fanxian":
                        fanPriceView.setVisibility(View.VISIBLE);
                        break;
                    case "lingquan":
                        if (NumberUtils.parseFloat(item.getRebateMoney()) > 0) {
                            fanPriceView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        fanPriceView.setVisibility(View.GONE);
                        break;
                }

                // Checked last, so a refunded order shows the refunded style whatever its status
                // and rebate module set above.
                if (TextUtils.equals("1", item.getIsRefund())) {
                    confirmButton.setText("已返现");
                    confirmButton.setTextColor(getResources().getColor(R.color.appTheme));
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.btn_rebated_shape);
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions include header views, so they are subtracted first. For example, with one
        // header, position 3 reads item 2. A null item ends the handler.
        position = position - listView.getHeaderViewsCount();
        final OrderItem item = listView.getItemAt(position);
        if (item == null) {
            return;
        }
        String type = item.getOrderStatus();
        // Only order_status 8 or 4 leads to the dialog. The status "-1" rule from updateStatus is
        // not applied here, so such rows open the detail page.
        if (TextUtils.equals("8", type) || TextUtils.equals("4", type)) {
            showDeleteDialog(item);
        } else {
            openOrderDetail(item);
        }
    }

    private void showDeleteDialog(final OrderItem order) {
        final AlertDialog dialog = new AlertDialog.Builder(myActivity).create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(myActivity, R.layout.dialog_delete_order, null);
        dialog.setView(view);
        view.findViewById(R.id.btn_deleteOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(order);
            }

            private void deleteOrder(OrderItem order) {
                // The order id is added to the common parameters before the map is handed to
                // signParams.
                Map<String, String> params = getCommonParams(true);
                params.put("id", order.getId());
                getApiService().deleteOrder(params, myActivity.signParams(params))
                        .enqueue(new BaseResponseCallback(myActivity) {
                            @Override
                            public void onSuccess(String data, JSONObject jo)
                                    throws Exception {
                                // The list reloads and the dialog closes only here. On any other
                                // outcome this callback does nothing itself and the dialog stays
                                // open.
                                showToast("删除成功");
                                listView.onRefresh();
                                dialog.dismiss();
                            }
                        });
            }
        });

        view.findViewById(R.id.btn_openDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderDetail(order);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onStateError() {
        // The cast requires the host activity to be MainActivity.
        UserSession.toLogin((MainActivity) getActivity(), 0);
    }

    @Override
    public void onFailure() {
    }

    private void openOrderDetail(OrderItem item) {
        if (item != null) {
            // A null item is ignored. The detail page is the order detail page for order_id, shown
            // as an H5 page. MyAlibcTradeCallback receives the goods name and id.
            String detailUrl = "http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=" + item.getOrderId();

            AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
            AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", "", "");
            AlibcPage alibcPage = new AlibcPage(detailUrl);
            AlibcTrade.show(myActivity, alibcPage, showParams, taokeParams, null, new MyAlibcTradeCallback(myActivity, item.getGoodsName(), item.getGoodsId()));
        }
    }

    /**
     * 把服务器返回的时间戳转化为实际的时间
     */
    public String formatTime(String timeStamp) {
        // timeStamp is in seconds and is multiplied by 1000 for Date. The output uses the default
        // locale and time zone in the y.MM.dd HH:mm pattern.
        long time = NumberUtils.parseLong(timeStamp);

        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat
                .getDateInstance();
        format.applyPattern("y.MM.dd HH:mm");
        return format.format(new Date(time * 1000L));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showMessage("OrderFragment onActivityResult requestCode=" + requestCode + "resultXCOde=" + resultCode + "data=" + data);
        // When MainActivity reports its exit code with RESULT_CANCELED, the list is emptied and
        // the main tab switches to index 0. The return skips the refresh check below.
        if (requestCode == MainActivity.exitResultCode && resultCode == Activity.RESULT_CANCELED) {
            listView.getListData().clear();
            listView.appendData(listView.getListData());
            ((MainActivity) getActivity()).selectTab(0);
            return;
        }

        // With result code 0x1234 the list refreshes after a 500 ms delay instead of at once.
        if (resultCode == 0x1234) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefresh();
                }
            }, 500);
        }
    }
}

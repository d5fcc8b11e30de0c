/*
 * Shows a list of goods loaded page by page through MyListView and opens a detail screen for the
 * tapped item. initViews reads the "sale_id" extra, adds it to the list's request params and picks
 * a matching tip, then registers this fragment as listener and calls loadData. Each response
 * reaches onDataLoaded, which creates the adapter on the first page, passes the response's "data"
 * object to parseList and appends the result. createItem gives every row a GoodsAdapter, whose
 * bindData fills the price, stock and buy-button texts. A tap passes the goods id, the goods type
 * and an image snapshot to GoodsDetailFragment through startDetailWithTransition.
 */
package com.valsadex.homepage.baseGoodsListFragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.zallenix.item.BaseAdapterItem;
import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.NumberUtils;
import com.zallenix.utils.TimeUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.zallenix.widget.NoNetView;
import com.valsadex.R;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyFragment;
import com.valsadex.base.MyListView;
import com.valsadex.homepage.goodsDetail.GoodsDetailFragment;
import com.valsadex.utils.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kale.adapter.item.AdapterItem;

import org.json.JSONObject;

/**
 * Shows a paged goods list loaded through MyListView. The "sale_id" intent extra selects a sale
 * and its tip text. Subclasses change the endpoint through loadData and the JSON key through
 * parseList.
 */
public class BaseGoodsListFragment extends MyFragment implements AdapterView.OnItemClickListener, MyListView.MyListViewListener<GoodsListBean> {
    /**
     * Filled by the binding class from the inflated layout and set to null by its unbind; the same
     * holds for tvTip and noNetView.
     */
    @BindView(R.id.listView)
    MyListView<GoodsListBean> mListView;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.noNetView)
    NoNetView noNetView;
    /**
     * The "sale_id" extra, or null when the intent has none. When set, it is added to the list
     * params and chooses the tip text.
     */
    private String saleId;

    public BaseGoodsListFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_goods_list;
    }

    @Override
    public String getPageName() {
        // The page name comes straight from the intent's "title_key" extra, so it is null when the
        // caller did not set one.
        return this.getActivityIntent().getStringExtra("title_key");
    }

    @Override
    public void initViews() {
        this.noNetView.setTipText("暂时没有你要的商品!");
        this.saleId = this.getActivityIntent().getStringExtra("sale_id");
        // sale_id is added only after buildParams and only when the extra is present. Without the
        // extra, no sale filter is put into the params.
        this.mListView.buildParams(false);
        if(this.saleId != null) {
            this.showTip();
            this.mListView.setParams("sale_id", this.saleId);
            // The empty view is hidden but keeps its space.
            this.setNoNetVisibility(View.INVISIBLE);
        }

        // Listeners are registered before loadData so the first response already reaches
        // onDataLoaded and taps reach onItemClick.
        this.mListView.setMyListViewListener(this);
        this.mListView.setOnItemClickListener(this);
        this.loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setNoNetVisibility(int visibility) {
        this.noNetView.setVisibility(visibility);
    }

    private void showTip() {
        this.tvTip.setVisibility(View.VISIBLE);
        // Only the two sale ids tested here get a tip. Any other non-null id hides the tip with
        // GONE, unlike the INVISIBLE used for the empty view.
        if(TextUtils.equals("fanxian", this.saleId)) {
            this.tvTip.setText("确认收货后即可获得返现（请勿提前确认收货）");
        } else if(TextUtils.equals("lingquan", this.saleId)) {
            this.tvTip.setText("务必先领券再下单，否则无法获得活动折扣价");
        } else {
            this.tvTip.setVisibility(View.GONE);
        }
    }

    /**
     * Called from initViews only after sale_id and the listeners are in place.
     */
    protected void loadData() {
        this.mListView.refreshData("http://shop.example/v2/home/planBuy");
    }

    /**
     * A hook for subclasses. It runs on the first response only, just before the adapter is
     * created.
     */
    protected void onPreLoad() {

    }

    public MyListView getListView() {
        return this.mListView;
    }

    @Override
    public void onDataLoaded(String s) throws Exception {
        // A null adapter marks the first response, so onPreLoad and setMyAdapter run only then;
        // later pages go straight to appendData.
        if(this.mListView.getAdapter() == null) {
            this.onPreLoad();
            this.mListView.setMyAdapter();
        }
        // Reads the "data" object of the response body (an empty one when it has none); parseList
        // reads the list out of it.
        List<GoodsListBean> list = parseList(JsonUtils.getJSONObject(s, "data", new JSONObject()).toString());
        this.mListView.appendData(list);
    }

    /**
     * Receives the "data" object as a JSON string, already unwrapped by onDataLoaded.
     */
    protected List<GoodsListBean> parseList(String s) throws Exception {
        return GoodsListBean.arrayGoodsListBeanFromData(s, "sales");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // List positions count header rows, so those rows are subtracted first. With one header, a
        // tap at position 3 reads item 2. When getItemAt returns null, nothing is opened.
        int pos = position - this.mListView.getHeaderViewsCount();
        GoodsListBean goodsListBean = this.mListView.getItemAt(pos);
        if(goodsListBean != null) {
            // The row's img view is both the snapshot source and the shared element of the
            // transition.
            ImageView clickView = (ImageView) view.findViewById(R.id.img);
            Intent mIntent = (new Intent()).putExtra("goodsID", goodsListBean.getGoods_id());
            mIntent.putExtra("goodsType", goodsListBean.getGoods_type());
            startDetailWithTransition(this.myActivity, mIntent, clickView);
        }
    }

    public static void startDetailWithTransition(Activity activity, Intent intent, ImageView view) {
        // The result for this request code comes back to activity's onActivityResult.
        int reqestCode = 110;
        // The bitmap is copied out of the drawing cache before the cache is switched off, so the
        // "extraImage" extra does not depend on the cache afterwards.
        view.setDrawingCacheEnabled(true);
        intent.putExtra("extraImage", Bitmap.createBitmap(view.getDrawingCache()));
        view.setDrawingCacheEnabled(false);
        // Shared element transitions need API 21 or higher
        if(Build.VERSION.SDK_INT > 20) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, view, activity.getString(R.string.transation_name));
            // On this path the intent is sent to Fragment2Activity directly, with the fragment
            // class and the "fragment2Activity" flag as extras. The older path instead passes
            // GoodsDetailFragment.class to UserSession.startActivityForResult.
            intent.setClass(activity, Fragment2Activity.class);
            intent.putExtra(Fragment2Activity.fragmentExtraKey, GoodsDetailFragment.class);
            intent.putExtra("fragment2Activity", true);
            activity.startActivityForResult(intent, reqestCode, options.toBundle());
        } else {
            UserSession.getInstance().startActivityForResult(activity, reqestCode, intent, GoodsDetailFragment.class);
        }
    }

    @Override
    public void setupParams() {
    }

    @Override
    public AdapterItem createItem(Object type) {
        // The type argument is ignored, so every row is a GoodsAdapter.
        return new GoodsAdapter(this);
    }

    /**
     * One list row: handleData casts each object to GoodsListBean and bindData writes it into the
     * views held in the fields below.
     */
    public static class GoodsAdapter  extends BaseAdapterItem {
        @BindView(R.id.img)
        MySimpleDraweeView img;
        @BindView(R.id.tv_name)
        TextView tvame;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_pay)
        TextView tvPay;
        @BindView(R.id.tv_fanPrice)
        TextView tvFanPrice;
        @BindView(R.id.tv_releaseNum)
        TextView tvReleaseNum;
        @BindView(R.id.tv_buy)
        TextView tvBuy;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_lowStock)
        TextView tv_lowStock;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        @BindView(R.id.taobao_desc)
        TextView taobaoDesc;
        @BindView(R.id.quan)
        TextView quan;
        /**
         * Milliseconds in one day, used to measure how far a sale start lies beyond the end of the
         * current day.
         */
        private final int ONE_DAY_MILLIS = 86400000;

        @Override
        public void handleData(Object object, int position) {
            this.bindData((GoodsListBean)object, position);
        }

        /**
         * One Date is reused for each start time this item formats, instead of allocating a new
         * one on every bind.
         */
        private final Date date = new Date();

        public GoodsAdapter(BaseGoodsListFragment fragment) {
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_goods_list;
        }

        public void bindData(GoodsListBean goodsListBean, int position) {
            this.loadThumbnail(goodsListBean.getProduct_img(), img);
            this.setTextIfChanged(tvame, goodsListBean.getGoods_name());
            this.setTextIfChanged(tvType, goodsListBean.getGoods_type_name());
            // The hand price is formatted through R.string.rmb. The span then sizes only character
            // 0 of the result at 14, with the true flag making that unit dip.
            String price = tvame.getContext().getString(R.string.rmb, goodsListBean.getHand_price());
            Spannable span = new SpannableString(price);
            span.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setTextIfChanged(tvPrice, span);

            // When the coupon and the rebate are both positive, they take precedence over the
            // goods type. Otherwise the type chooses which prices fill tvPay and tvFanPrice, and
            // any type other than the two tested uses the market price.
            float couponAmount = NumberUtils.parseFloat(goodsListBean.getCoupon_amount());
            float rebatePrice = NumberUtils.parseFloat(goodsListBean.getRebate_price());
            if(couponAmount > 0 &&  rebatePrice > 0) {
                this.setTextIfChanged(tvPay, String.format("券抵 %s", couponAmount));
                this.setTextIfChanged(tvFanPrice, String.format("返现 %s元", rebatePrice));
            } else {
                if(TextUtils.equals(goodsListBean.getGoods_type(), "fanxian")) {
                    this.setTextIfChanged(tvPay, String.format("支付 %s", goodsListBean.getPrice()));
                    this.setTextIfChanged(tvFanPrice, String.format("返现 %s元", goodsListBean.getSub_price()));
                } else if(TextUtils.equals(goodsListBean.getGoods_type(), "lingquan")) {
                        this.setTextIfChanged(tvPay, String.format("特卖 %s", goodsListBean.getPrice()));
                        this.setTextIfChanged(tvFanPrice, String.format("券抵 %s元", goodsListBean.getSub_price()));
                } else {
                    this.setTextIfChanged(tvPay, String.format("特卖 %s", goodsListBean.getMarket_price()));
                        this.setTextIfChanged(tvFanPrice, String.format("再省 %s元", goodsListBean.getSub_price()));
                }

            }

            // Stock and new sales drive the progress bar: stock 5 and new sales 15 give a max of
            // 20 and progress 15, so the bar shows three quarters.
            int stock = NumberUtils.parseInt(goodsListBean.getStock());

            int newSales = NumberUtils.parseInt(goodsListBean.getNew_sales());

            this.progressBar.setMax(newSales + stock);
            this.progressBar.setProgress(newSales);
            this.setTextIfChanged(tvReleaseNum, String.format("还剩%s件", stock));
            // This text and background are provisional. setButtonState below rewrites both in
            // every branch, so its rules decide what the user sees.
            if(stock > 0) {
                this.setTextIfChanged(tvBuy, "马上抢");
                tvBuy.setBackgroundResource(R.drawable.btn_selector);
            } else {
                this.setTextIfChanged(tvBuy, "已抢光");
                tvBuy.setBackgroundResource(R.drawable.btn_disable_shape);
            }

            this.setButtonState(tvBuy, goodsListBean);

            // The low-stock label shows only when 1 to 15 items are left; a stock of 0, or of 16
            // and more, hides it.
            if(stock <= 15 && stock > 0) {
                tv_lowStock.setVisibility(View.VISIBLE);
            } else {
                tv_lowStock.setVisibility(View.GONE);
            }

            // Taobao rows hide the progress bar and the remaining count with INVISIBLE, so the row
            // keeps its layout. They label the item from item_type: "0" picks one text and any
            // other value picks the other. quan appears only when couponAmount is positive.
            if(goodsListBean.getType().equals("taobao")) {
                this.progressBar.setVisibility(View.INVISIBLE);
                this.tvReleaseNum.setVisibility(View.INVISIBLE);
                this.taobaoDesc.setVisibility(View.VISIBLE);
                this.quan.setVisibility(View.INVISIBLE);
                if("0".equals(goodsListBean.getItem_type())) {
                    this.taobaoDesc.setText("淘宝");
                } else {
                    this.taobaoDesc.setText("天猫");
                }
                if (couponAmount > 0) {
                    this.quan.setVisibility(View.VISIBLE);
                }
            } else {
                this.progressBar.setVisibility(View.VISIBLE);
                this.tvReleaseNum.setVisibility(View.VISIBLE);
                this.taobaoDesc.setVisibility(View.INVISIBLE);
                this.quan.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * States are checked in priority order. Sold out (stock below 1) wins over the "is_new"
         * state, which wins over a start time still in the future; only otherwise is the buy-now
         * state shown.
         */
        private void setButtonState(TextView tvBuy, GoodsListBean mData) {
            // start_time is in seconds, so it is scaled to milliseconds before it is compared with
            // the clock.
            long startTime = NumberUtils.parseLong(mData.getStart_time()) * 1000L;
            long waitTime = startTime - System.currentTimeMillis();
            boolean sale_out = NumberUtils.parseInt(mData.getStock()) < 1;
            if(sale_out) {
                tvBuy.setText(tvBuy.getContext().getString(R.string.saleOutString));
                tvBuy.setBackgroundResource(R.drawable.btn_gray_shape);
            } else if(TextUtils.equals("1", mData.getIs_new())) {
                tvBuy.setBackgroundResource(R.drawable.btn_fresh_selector);
                tvBuy.setText("新人专享");
            } else if(waitTime > 0L) {
                // Not on sale yet: show today / tomorrow / the day after, or the number of days left
                tvBuy.setBackgroundResource(R.drawable.btn_ready_bg);
                SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
                dateFormat.applyPattern("HH:mm");
                // The value from TimeUtils.getExpiryTime is the boundary of the current day here;
                // a start at or before it gets the today label.
                long todayEnd = TimeUtils.getExpiryTime();
                long restOfToday = todayEnd - System.currentTimeMillis();
                this.date.setTime(startTime);
                if(startTime > todayEnd) {
                    // Example with restOfToday at 4 hours: a start 10 hours away is under 28 hours
                    // and gets the tomorrow label. One 30 hours away is under 52 hours and gets
                    // the day-after label. One 60 hours away shows 60/24 = 2 days, because the
                    // division truncates.
                    if(waitTime < ONE_DAY_MILLIS + restOfToday) {
                        tvBuy.setText(tvBuy.getContext().getString(R.string.timeToBuy, "明天", dateFormat.format(this.date)));
                    } else if(waitTime < 172800000L + restOfToday) {
                        tvBuy.setText(tvBuy.getContext().getString(R.string.timeToBuy, "后天", dateFormat.format(this.date)));
                    } else {
                        int days = (int)(waitTime / ONE_DAY_MILLIS);
                        tvBuy.setText(tvBuy.getContext().getString(R.string.dayLaterToBuy, days));
                    }
                } else {
                    tvBuy.setText(tvBuy.getContext().getString(R.string.timeToBuy, "今天", dateFormat.format(this.date)));
                }

                // A sale that has not started shows zero progress, overriding the new-sales value
                // that bindData set.
                this.progressBar.setProgress(0);
            } else {
                tvBuy.setBackgroundResource(R.drawable.btn_selector);
                tvBuy.setText(tvBuy.getContext().getString(R.string.buyRightNow));
            }
        }
    }

    public interface DataCallback {
        void onResult(List<String> items, int index);
    }
}

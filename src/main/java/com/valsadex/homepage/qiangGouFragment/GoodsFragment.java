/*
 * Shows the sale goods for one time slot as a list with four header views stacked above it: a
 * banner pager, a horizontal one-yuan strip, a four-button grid and a tip row. lazyLoad requests
 * either the default endpoint or one filtered by selectTime. On page 1, parseList fills those
 * headers from the JSON, and every page returns the "sales" array as list rows. currentIndex and
 * selectedIndex, set through setIndexes, decide whether this instance is the visible page, and
 * only that page shows the banner, buttons and countdown. When setupParams has armed
 * pendingTimesRequest, the page-1 "times" list is handed once to the DataCallback.
 */
package com.valsadex.homepage.qiangGouFragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.NumberUtils;
import com.zallenix.utils.TimeUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.zallenix.widget.bannerviewpager.BannerViewPager;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.valsadex.R;
import com.valsadex.base.MyActivity;
import com.valsadex.base.MyListView;
import com.valsadex.custom.HomeBtn;
import com.valsadex.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.valsadex.homepage.baseGoodsListFragment.GoodsListBean;
import com.valsadex.homepage.baseGoodsListFragment.GoodsListBean.BannerItem;
import com.valsadex.homepage.orderFragment.WebViewFragment;
import com.valsadex.homepage.userCenter.UserBean;
import com.valsadex.utils.GoodsNavigator;
import com.valsadex.utils.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GoodsFragment extends BaseGoodsListFragment implements BannerViewPager.BannerViewPagerListener<BannerItem> {
	private BannerViewPager<BannerItem> bannerView;
	private View        yiyuanLayout;
	private FrameLayout tipLayout;
	private int headerHeight;
	public String selectTime;
	private LinearLayout   yiyuanContent;
	private LinearLayout   homeBtnLayout;
	private HomeBtn        firstBtn;
	private HomeBtn        secondBtn;
	private HomeBtn        thirdBtn;
	private HomeBtn        fourthBtn;
	/**
	 * Kept across reloads so bindTitlesAndCountdown can retarget the same runnable with reset
	 * instead of creating a new one each time.
	 */
	private CountdownRunnable countdownTask;
	/**
	 * Set by setupParams and cleared once page 1 has forwarded the times list, so the callback
	 * fires once per setupParams call.
	 */
	private boolean pendingTimesRequest;
	/**
	 * 24 h × 60 min × 60 s × 1000 ms; used as the day width when labelling start times in
	 * bindButtonText.
	 */
	private final int oneDayMillis = 86400000;
	/**
	 * One Date shared by every bindButtonText call; its time is overwritten before each format, so
	 * it holds only the last item's start.
	 */
	private final Date startDate = new Date();
	@Override
	public void loadBannerImage(MySimpleDraweeView mySimpleDraweeView, int position, BannerItem bannerItem) {
		mySimpleDraweeView.loadUrl(bannerItem.getImg());
	}

	@Override
	public void onItemClick(View view, int position, BannerItem bannerItem) {
		GoodsNavigator.openBanner(myActivity, bannerItem.getTitle(), bannerItem.getUrl());
	}

	/**
	 * Ticks once a second through the view's post queue. Example: remainingMillis 3000 shows 3000
	 * and drops to 2000, then reposts; it shows 2000 and drops to 1000, which is not > 1000, so it
	 * stops.
	 */
	private static class CountdownRunnable implements Runnable {
		private TextView textView;
		private String prefix;
		private long remainingMillis;

		CountdownRunnable(TextView textView, String remainingTime, String prefix) {
			reset(textView, remainingTime, prefix);
		}

		/**
		 * Replaces target, prefix and remaining time in place, so a tick that is already queued
		 * continues with the new values.
		 */
		void reset(TextView textView, String remainingTime, String prefix) {
			this.textView = textView;
			this.prefix = prefix;
			remainingMillis = NumberUtils.parseLong(remainingTime);
		}

		@Override
		public void run() {
			textView.setText(String.format("%s%s", prefix, TimeUtils.formatCountdown(remainingMillis)));
			remainingMillis -= 1000L;
			if (remainingMillis > 1000L)
				textView.postDelayed(this, 1000L);
		}
	}
	private int currentIndex;
	private int selectedIndex;
	private LinkedList<HomeBtn> homeBtns = new LinkedList<HomeBtn>();
	/**
	 * The four headers are added in this order and appear in this order above the rows. For a 1080
	 * px wide screen, the banner and button area heights are 1080 × 34 / 100 = 367 px (integer
	 * division).
	 */
	@Override
	protected void onPreLoad() {
		FrameLayout bannerLayout = new FrameLayout(myActivity);
		bannerView = new BannerViewPager<BannerItem>(myActivity);
		bannerView.setBannerViewPagerListener(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		bannerView.setViewPagerHeight(metrics.widthPixels * 34 / 100);
		bannerLayout.addView(bannerView);
		getListView().addHeaderView(bannerLayout, null, true);

		HorizontalHeadView listViewHeadView = new HorizontalHeadView(myActivity);
		yiyuanLayout = listViewHeadView.findViewById(R.id.yiyuan_layout);
		yiyuanContent = (LinearLayout) listViewHeadView.findViewById(R.id.mYiYuanContentLayout);
		getListView().addHeaderView(listViewHeadView, null, true);

		FrameLayout btnLayout = new FrameLayout(myActivity);
		homeBtnLayout = (LinearLayout) View.inflate(myActivity,R.layout.fragment_homebtn,null);
		AbsListView.LayoutParams  params = new AbsListView.LayoutParams(metrics.widthPixels,metrics.widthPixels * 34 / 100);
		headerHeight = metrics.widthPixels * 34 / 100;
		homeBtnLayout.setLayoutParams(params);
		btnLayout.addView(homeBtnLayout);
		getListView().addHeaderView(btnLayout, null, true);

		firstBtn = (HomeBtn)homeBtnLayout.findViewById(R.id.first);
		firstBtn.setPriAndSub("蚂蚁达人","分享赚钱");

		secondBtn = (HomeBtn)homeBtnLayout.findViewById(R.id.second);
		secondBtn.setPriAndSub("新人专享","解锁一元专区");

		thirdBtn = (HomeBtn)homeBtnLayout.findViewById(R.id.third);
		thirdBtn.setPriAndSub("9块9包邮","精选推荐");


		fourthBtn = (HomeBtn)homeBtnLayout.findViewById(R.id.fourth);
		fourthBtn.setPriAndSub("品牌专场","精选推荐");
		
		// Clearing first keeps exactly four entries, in order first to fourth. parseList maps the
		// JSON "position" 1..4 onto this list through index position-1.
		homeBtns.clear();
		homeBtns.add(firstBtn);
		homeBtns.add(secondBtn);
		homeBtns.add(thirdBtn);
		homeBtns.add(fourthBtn);

		// The first child of this layout is toggled by onDataLoaded. It also holds tv_salesTitle
		// and tv_salesDes, which bindTitlesAndCountdown fills.
		tipLayout = (FrameLayout) View.inflate(myActivity, R.layout.head_tip, null);
		getListView().addHeaderView(tipLayout, null, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A page that is not the selected index keeps its banner hidden whenever it resumes.
		if (bannerView != null) {
			if (!isSelectedPage())
				bannerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void initViews() {
		// The list's own empty view is disabled before the base setup. The no-net view is shown
		// until onDataLoaded decides from the row count.
		getListView().setEmptyViewEnable(false);
		super.initViews();
		setNoNetVisibility(View.VISIBLE);
	}

	/**
	 * 接受从上个页面传进来的参数，不支持页面炸了重建
	 *
	 * @param beforeFragment  父fragment
	 */
	public static GoodsFragment newInstance(DataCallback beforeFragment) {
		// selectTime stays null, so lazyLoad takes the endpoint that sends no select_time.
		GoodsFragment fragment = new GoodsFragment();
		fragment.listener = beforeFragment;
		return fragment;
	}

	public static GoodsFragment newInstance(TimeItem timeItem, DataCallback beforeFragment) {
		GoodsFragment fragment = new GoodsFragment();
		// The slot's time string becomes the select_time request parameter.
		fragment.selectTime = timeItem.time;
		fragment.listener = beforeFragment;
		return fragment;
	}

	@Override
	protected void lazyLoad() {
		MyListView listView = getListView();
		// A null or empty selectTime picks the endpoint without a time parameter; otherwise the
		// parameter is set before the refresh.
		if (TextUtils.isEmpty(selectTime)) {
			listView.refreshData("http://shop.example/v2/home/yesterday");
		} else {
			listView.setParams("select_time", selectTime);
			listView.refreshData("http://shop.example/v2/home/index");
		}
	}

	@Override
	protected void loadData() {

	}

	private DataCallback  listener;

	@Override
	public void setupParams() {
		pendingTimesRequest = true;

		// A null selectTime is sent as an empty string, so the parameter is always present.
		getListView().setParams("select_time", selectTime != null ? selectTime : "");
	}

	@Override
	public void onDataLoaded(String json) throws Exception {
		// After the base class has stored the rows, the row count decides: no rows shows the
		// no-net view and hides the tip's first child, any rows do the reverse. A null list leaves
		// both unchanged.
		super.onDataLoaded(json);
		List dataList = getListView().getListData();
		if (dataList != null) {
			if (dataList.size() == 0) {
				setNoNetVisibility(View.VISIBLE);
				tipLayout.getChildAt(0).setVisibility(View.GONE);
			} else {
				tipLayout.getChildAt(0).setVisibility(View.VISIBLE);
				setNoNetVisibility(View.GONE);
			}
		}
	}

	@Override
	protected List<GoodsListBean> parseList(String json) throws Exception {
		// Headers are rebuilt only from page 1; later pages only append "sales" rows.
		if (getListView().getPage() == 1) { //第1页，检查时间列表、显示倒计时
			if (listener != null && pendingTimesRequest) {
				Logger.e("goodsTimes = %s", JsonUtils.getString(json, "times", ""));
				// Yields null when "times" is absent; the list is passed along with this
				// fragment's currentIndex.
				List<String> timesList = JsonUtils.getStringList(json, "times", null);
				listener.onResult(timesList, currentIndex);
				pendingTimesRequest = false;
			}

			bindTitlesAndCountdown(json);//重置时间
			// A non-selected page hides the banner and buttons but still fills the one-yuan strip
			// below.
			if (!isSelectedPage()) {
				bannerView.setVisibility(View.GONE);
				homeBtnLayout.setVisibility(View.GONE);
			}else{
				try { // homeBanner;
					JSONArray homeBanner = JsonUtils.getJSONArray(json, "banner", null);
					if(homeBanner != null){
						ArrayList<BannerItem> bannerData = new ArrayList<>();

						// Each element is serialized back to a string to read img, url and title;
						// a missing key becomes "".
						for(int i = 0; i < homeBanner.length(); i++){
							String imgUrl = JsonUtils.getString(homeBanner.get(i).toString(),"img","");
							String linkUrl = JsonUtils.getString(homeBanner.get(i).toString(),"url","");
							String title = JsonUtils.getString(homeBanner.get(i).toString(),"title","");
							bannerData.add(new BannerItem(imgUrl,linkUrl,title));
						}
						// An empty banner array hides the pager, the same as a missing one.
						if(bannerData.size()==0){
							bannerView.setVisibility(View.GONE);
						}else {
							bannerView.setData(bannerData);
							bannerView.setVisibility(View.VISIBLE);
						}
					}else {
						bannerView.setVisibility(View.GONE);
					}

					JSONArray homeBtnJsonArray = JsonUtils.getJSONArray(json,"homebtn",null);
					if(homeBtnJsonArray != null){
						homeBtnLayout.setVisibility(View.VISIBLE);
						for(int btnCount = 0; btnCount < homeBtnJsonArray.length(); btnCount++){
							String btnInfo = homeBtnJsonArray.get(btnCount).toString();
							int position = JsonUtils.getInt(btnInfo,"position",0);
							// Positions are 1-based, so a missing "position" (default 0) or one
							// above 4 is skipped. Example: position 3 → homeBtns.get(2), the third
							// button. Buttons not named in the array keep their earlier texts.
							if (position < 1 || position > homeBtns.size())
								continue;
							String img = JsonUtils.getString(btnInfo,"img","");

							HomeBtn btn = homeBtns.get(position-1);
							btn.setPriAndSub(JsonUtils.getString(homeBtnJsonArray.get(btnCount).toString(),"pri_title",""),JsonUtils.getString(btnInfo,"sub_title",""));
							btn.setImg(img);
							// The link is stored as the view's tag, and the click handler reads it
							// back at click time.
							btn.setTag(JsonUtils.getString(btnInfo,"link",""));

							btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String url = (String) v.getTag();
									UserBean userBean = UserSession.getUser();
									// A logged-in user's uid is appended as a "/uid/<uid>" path
									// segment; without a user the bare link is opened.
									if (userBean != null)
										url = url + "/uid/" + userBean.getUid();
									Intent intent = new Intent();
									intent.putExtra("webUrl", url);
									intent.putExtra("web_title", ((HomeBtn)v).getTitle());
									intent.putExtra("showActionBar", false);
									myActivity.launchPage(intent, WebViewFragment.class);
								}
							});
						}
					}else {
						homeBtnLayout.setVisibility(View.GONE);
					}
				}catch (JSONException e){

				}
			}

			// The strip is shown only when "yiyuan" parses to a non-empty list.
			ArrayList<GoodsListBean> yiyuanList = GoodsListBean.arrayGoodsListBeanFromData(json, "yiyuan");
			if (yiyuanList != null && yiyuanList.size() > 0) {
				yiyuanLayout.setVisibility(View.VISIBLE);
				fillYiyuanList(yiyuanList);
			} else {
				yiyuanLayout.setVisibility(View.GONE);
			}
		}

		// Every page, including page 1, contributes its rows from "sales".
		return GoodsListBean.arrayGoodsListBeanFromData(json, "sales");
	}

	/**
	 * 是否显示
	 *
	 * @return 当前序号是否为被选中的序号
	 */
	private boolean isSelectedPage() {
		return currentIndex == selectedIndex;
	}

	/**
	 * Titles are always written. The countdown starts only on the selected page with a non-null
	 * selectTime; otherwise the description is made INVISIBLE, which keeps its layout space.
	 */
	private void bindTitlesAndCountdown(String json) {
		String valsadexTitle = JsonUtils.getString(json, "yiyuan_title", "");
		String valsadexDesc = JsonUtils.getString(json, "yiyuan_desc", "");
		String salesTitle = JsonUtils.getString(json, "sale_title", "");
		String remainingTime = JsonUtils.getString(json, "countdown", ""); //倒计时
		String countdownPrefix = JsonUtils.getString(json, "count_desc", "");

		TextView tvValsadexTitle = (TextView) this.yiyuanLayout.findViewById(R.id.tv_valsadexTitle);
		TextView tvValsadexDesc = (TextView) this.yiyuanLayout.findViewById(R.id.tv_valsadexDesc);
		TextView tvSaleTitle = (TextView) tipLayout.findViewById(R.id.tv_salesTitle);
		TextView tvSalesDes = (TextView) tipLayout.findViewById(R.id.tv_salesDes);
		tvValsadexTitle.setText(valsadexTitle);
		tvValsadexDesc.setText(valsadexDesc);
		tvSaleTitle.setText(salesTitle);

		if (isSelectedPage())
			if (selectTime != null) {
				if (countdownTask == null)
					countdownTask = new CountdownRunnable(tvSalesDes, remainingTime, countdownPrefix);
				else
					countdownTask.reset(tvSalesDes, remainingTime, countdownPrefix);

				tvSaleTitle.removeCallbacks(countdownTask);
				tvSaleTitle.post(countdownTask);
				tvSalesDes.setVisibility(View.VISIBLE);
			} else {
				tvSalesDes.setVisibility(View.INVISIBLE);
			}
		else {
			tvSalesDes.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置特卖时间
	 *
	 * @param selectTime 选择的时间
	 */
	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}

	/**
	 * 设置时间的序号，用于确定是否显示提示框，
	 *
	 * @param index     当前序号
	 * @param selectedIndex 被选中的序号
	 */
	public void setIndexes(int index, int selectedIndex) {
		this.currentIndex = index;
		this.selectedIndex = selectedIndex;
	}

	/**
	 * 填充一元团无、一元购列表
	 *
	 * @param yiyuanList 一元团列表
	 */
	private void fillYiyuanList(ArrayList<GoodsListBean> yiyuanList) {
		// Old item views are removed so a page-1 reload replaces the strip rather than appending
		// to it.
		yiyuanContent.removeAllViews();
		for (int i = 0; i < yiyuanList.size(); i++) {
			GoodsListBean yiyuan = yiyuanList.get(i);
			View view = View.inflate(myActivity, R.layout.yiyuan_layout, null);
			MySimpleDraweeView img = (MySimpleDraweeView) view.findViewById(R.id.img);
			TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			TextView btnBuy = (TextView) view.findViewById(R.id.tv_btn);

			img.loadUrl(yiyuan.getProduct_img());
			tvPrice.setText(yiyuan.getHand_price());
			name.setText(yiyuan.getGoods_name());
			yiyuanContent.addView(view);
			// Each row carries its own bean as the tag, so the shared click handler opens the
			// right goods.
			view.setTag(yiyuan);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodsListBean data = (GoodsListBean) v.getTag();
					openGoodsDetail(myActivity, data, (ImageView) v.findViewById(R.id.img));
				}
			});

			bindButtonText(btnBuy, yiyuan);
		}
	}

	/**
	 * 打开商品详情
	 *
	 * @param instance 调用者
	 * @param data     数据对象
	 * @param imageView Transition 动画的对象
	 */
	private void openGoodsDetail(MyActivity instance, GoodsListBean data, ImageView imageView) {
		// Opens the detail screen flagged as a one-yuan item and records an analytics event. Its
		// name value combines name and id, e.g. "Shoes(goodsID=12)".
		Intent intent = new Intent().putExtra("goodsID", data.getGoods_id());
		intent.putExtra("goodsType", data.getGoods_type());
		intent.putExtra("isYiYuan", true);
		startDetailWithTransition(instance, intent, imageView);

		HashMap<String, String> values = new HashMap<>();
		values.put("goodsID", data.getGoods_id());
		values.put("goodsName",data.getGoods_name()+"(goodsID="+data.getGoods_id()+")");
		MobclickAgent.onEvent(instance, "goods_id", values);
	}

	/**
	 * 绑定一元购按钮文本
	 *
	 * @param btnBuy        按钮
	 * @param goodsListBean 一元购数据bean
	 */
	private void bindButtonText(TextView btnBuy, GoodsListBean goodsListBean) {
		// start_time is read as seconds and scaled to milliseconds. The outcome picks a type: 1
		// not yet started, 2 started with stock left, -1 started and sold out.
		int stock = NumberUtils.parseInt(goodsListBean.getStock());
		long startTime = NumberUtils.parseLong(goodsListBean.getStart_time()) * 1000L;
		String text = null;
		int type;

		long time = startTime - System.currentTimeMillis();
		if (time > 0) { //未开始
			SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
			// Formats only the hour and minute of the start, e.g. "09:30".
			dateFormat.applyPattern("HH:mm");

			long todayEnd = TimeUtils.getExpiryTime();
			// The end of today minus now. The day thresholds below are shifted by this amount.
			long offset = todayEnd - System.currentTimeMillis();
			startDate.setTime(startTime);
			// Example with now at 20:00, so offset is 4 h: a start 14 h away is < 4 + 24 and gets
			// the next-day label, a start 30 h away is < 4 + 48 and gets the following-day label,
			// and a start 60 h away shows 60 / 24 = 2 days.
			if (startTime > todayEnd) {
				if (time < offset + oneDayMillis)
					text = btnBuy.getContext().getString(R.string.timeToBuy, "明天", dateFormat.format(startDate));
				else if (time < offset + 2 * oneDayMillis)
					text = btnBuy.getContext().getString(R.string.timeToBuy, "后天", dateFormat.format(startDate));
				else
					text = btnBuy.getContext().getString(R.string.dayLaterToBuy, (int) (time / oneDayMillis));
			} else {
				// The start is later today.
				text = btnBuy.getContext().getString(R.string.timeToBuy, "今天", dateFormat.format(startDate));
			}
			type = 1;
		} else {
			// A stock of zero, negative or unparsable-to-positive counts as sold out.
			type = stock > 0 ? 2 : -1;
		}

		applyButtonState(btnBuy, stock, text, type);
	}

	/**
	 * The type selects text, text colour and background together. A type outside the listed cases
	 * changes nothing, because textColor stays 0 and the colour is then left as is.
	 */
	private void applyButtonState(TextView btnBuy, int stock, String text, int type) {
		int textColor = 0;
		switch (type) {
			case 2: //正在抢
				textColor = getResources().getColor(R.color.appTheme);
				// Shows the remaining stock count inside the grab-now label.
				setTextIfChanged(btnBuy, String.format("马上抢\n剩%s件", stock));
				btnBuy.setBackgroundResource(R.drawable.red_strock_shape);
				break;
			case 1://显示
				textColor = getResources().getColor(R.color.green);
				setTextIfChanged(btnBuy, text);
				btnBuy.setBackgroundResource(R.drawable.green_strock_shape);
				break;
			case -1://抢光了
				textColor = getResources().getColor(R.color.be);
				setTextIfChanged(btnBuy, "已抢光\n剩0件");
				btnBuy.setBackgroundResource(R.drawable.gray_strock_shape);
				break;
			case 0:
				textColor = Color.WHITE;
				btnBuy.setText(R.string.shareToUnlock);
				btnBuy.setBackgroundResource(R.drawable.btn_green_selector);
				break;
		}

		if (textColor != 0)
			btnBuy.setTextColor(textColor);
	}
}

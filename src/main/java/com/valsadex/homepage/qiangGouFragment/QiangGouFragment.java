/*
 * Shows timed goods pages: the root view is a drawer holding LeftMenuView, and the body is a
 * tabbed ViewPager of GoodsFragments. initViews builds page zero, requests the time slots with
 * loadTimes, sets up the pager, registers for menu callbacks and sets up the toolbar. When the
 * time request finishes, loadGoodsFragments rebuilds pageFragments and tabTitles as one all-goods
 * page followed by one page per slot, creates a new pager adapter and opens the selected slot.
 * Pages report back through onResult, which can request the times again or rebuild the pages. Menu
 * taps close the drawer or open a class product page.
 */
package com.valsadex.homepage.qiangGouFragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.ToolbarUtils;
import com.valsadex.R;
import com.valsadex.SearchActivity;
import com.valsadex.api.ApiClient;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.valsadex.homepage.qiangGouFragment.classProduct.ClassProductFragment;
import com.valsadex.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢购
 */
public class QiangGouFragment extends MyFragment implements ViewPager.OnPageChangeListener,
		BaseGoodsListFragment.DataCallback, LeftMenuView.ClassSelectListener {

	@BindView(R.id.mViewPager) ViewPager       viewPager;
	@BindView(R.id.tabLayout)  TabLayout       mTabLayout;
	@BindView(R.id.toolbar)    Toolbar         toolbar;
	@BindView(R.id.leftMenu)   LeftMenuView    leftMenu;

	@BindView(R.id.tv_hotSell) TextView        tvHotSell;

	@BindView(R.id.search)
	ImageView mSearch;

	private DrawerLayout drawerLayout;

    private FragmentStatePagerAdapter   pagerAdapter;
	/**
	 * Read by the pager adapter by position; after every rebuild, index 0 is allGoodsFragment and
	 * index i+1 is the page for time slot i.
	 */
	private ArrayList<GoodsFragment> pageFragments = new ArrayList<>();       //viewPager的页面
	private GoodsFragment            allGoodsFragment;
	private boolean                  firstLoad     = true;
	/**
	 * Parallel to pageFragments; its first entry is never shown, because getPageTitle returns a
	 * fixed title for position 0.
	 */
	private ArrayList<String>     tabTitles;
	private String[]              tabKeys      = {"", ""};
	private int                   lastTab      = 0;
	/**
	 * Page index of the slot marked as selected, set in loadTimes to slot index plus one; it keeps
	 * its earlier value when no slot is marked.
	 */
	int currentPosition;//记录时间位置
	/**
	 * The position last passed to loadGoodsFragments, handed on to the pages that onResult
	 * creates.
	 */
	private int targetPage;

	public QiangGouFragment() {
		tabTitles = new ArrayList<>();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_qiang_gou;
	}

	@Override
	public String getPageName() {
		return "抢购";
	}

	@Override
	public void initViews() {
		// The root view is the drawer that onMenuClick and closeDrawerIfOpen close.
		drawerLayout = (DrawerLayout) rootView;
		allGoodsFragment = GoodsFragment.newInstance(this);  //第一个界面为所有商品
		loadTimes("0");//获取指定的抢购时间
		// The time request is asynchronous, so the pager first gets an empty page list; pages
		// appear when loadGoodsFragments rebuilds the adapter.
		initViewPager();//预加载ViewPager
		leftMenu.setOnClassSelectedLisetener(this);
		initToolbar();
	}

	/**
	 * Creates a new adapter on each call. getItemPosition returns POSITION_NONE, so every
	 * notifyDataSetChanged drops and re-adds all pages instead of keeping fragments at their old
	 * positions.
	 */
	private void initViewPager(){
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position){
                return pageFragments.get(position);
            }

            @Override
            public int getCount(){
                return pageFragments.size();

            }

            @Override
            public CharSequence getPageTitle(int position){
                return position == 0 ? "热卖排行" : tabTitles.get(position);
            }

            @Override
            public int getItemPosition(Object object){
                return POSITION_NONE;
            }
        };

		// Falls back to a direct lookup when binding has not filled viewPager.
		if (viewPager == null){
			viewPager = findView(R.id.mViewPager);
		}


        viewPager.setAdapter(pagerAdapter);

        // Rebuilds the tabs from the adapter's titles, and scrollable mode lets many slots fit.
        mTabLayout.setupWithViewPager(viewPager);
		mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		viewPager.addOnPageChangeListener(this);
	}


	/**
	 * Makes the toolbar the action bar with no title or home button. right_menu opens or closes
	 * the start drawer of dl_left, which is looked up separately from the root drawer.
	 */
	private void initToolbar() {
		ToolbarUtils.setupToolbar(toolbar);
		myActivity.setSupportActionBar(toolbar);
		ActionBar actionBar = myActivity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
		}
		final DrawerLayout dl_left = findView(R.id.dl_left);
		ImageView right_menu = findView(R.id.right_menu);
		right_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dl_left.isDrawerOpen(Gravity.START)) {
					dl_left.closeDrawer(Gravity.START);
				} else {
					dl_left.openDrawer(Gravity.START);
				}
			}
		});
	}

	/**
	 * Hands the result to every non-null child fragment so that it reaches the pager's pages.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null){
            for (int i = 0; i < fragmentList.size(); i++){
                Fragment frag = fragmentList.get(i);
                if (frag != null){
                    frag.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	/**
	 * Jumps to page zero, and onPageSelected then restyles the tab.
	 */
	@OnClick(R.id.tv_hotSell)
	void hotSellClick() {
		viewPager.setCurrentItem(0);
	}

	/**
	 * tvHotSell is white and selected only while page zero is showing.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			tvHotSell.setTextColor(Color.WHITE);
			tvHotSell.setSelected(true);
		} else {
			tvHotSell.setTextColor(getResources().getColor(R.color.homeTextColor));
			tvHotSell.setSelected(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onResult(List<String> timeLists, int pos) {//fragment的主界面加载完毕后
			Logger.e("onDataLoad == pos = " + pos, new Object[0]);
		// A report from page zero while the adapter holds only that page means no slots have
		// loaded yet, so the times are requested again with an empty select_time.
		if(pos == 0){
			if(pagerAdapter.getCount() == 1){
				loadTimes("");
			}
		}else if (timeLists != null) {
			pageFragments.clear();
			tabTitles.clear();
			pageFragments.add(allGoodsFragment);
			tabTitles.add("往期热卖");
				for (int i = 0; i<timeLists.size(); i++){
					String timeJson = timeLists.get(i);
					// Each entry is a JSON string, and missing keys read as empty strings.
					String time_str = JsonUtils.getString(timeJson, "time_str", "");
					String time_desc = JsonUtils.getString(timeJson, "time_desc", "");
					String timestamp = JsonUtils.getString(timeJson, "timestamp", "");
					GoodsFragment goodsFragement= GoodsFragment.newInstance(this);
					goodsFragement.setSelectTime(timestamp);
					goodsFragement.setIndexes(i + 1, targetPage);
					pageFragments.add(goodsFragement);
					// The tab title has two lines, with time_str above time_desc.
					tabTitles.add(String.format("%s\n%s", time_str, time_desc));
				}
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens ClassProductFragment with the class title and classify_id as extras.
	 */
	@Override
	public void onClassSelected(String clsID, String text) {
		Intent intent = new Intent();
		intent.putExtra("title", text);
		intent.putExtra("classify_id", clsID);
		launchPage(intent, ClassProductFragment.class);
	}

	/**
	 * LeftMenuView calls this after each menu tap, so any open drawer closes.
	 */
	@Override
	public void onMenuClick() {
		drawerLayout.closeDrawers();
	}

	/**
	 * Returns true only when leftMenu's drawer was open and has just been closed, so the caller
	 * learns whether anything happened.
	 */
	public boolean closeDrawerIfOpen() {
		boolean isOpen = false;
		if (drawerLayout.isDrawerOpen(leftMenu)) {
			drawerLayout.closeDrawers();
			isOpen = true;
		}
		return isOpen;
	}

	/**
	 * Rebuilds the pages from timeItems and shows currentPosition without animation: three items
	 * and position 2 give pages [all, slot 0, slot 1, slot 2] with slot 1 on screen. A null list
	 * keeps the old pages but still creates a new adapter.
	 */
	public void loadGoodsFragments(ArrayList<TimeItem> timeItems, int currentPosition) {
		this.targetPage = currentPosition;
		if (timeItems != null) {
			pageFragments.clear();
			tabTitles.clear();
			pageFragments.add(allGoodsFragment);
			tabTitles.add("往期热卖");//position = 0 的时候为往期热卖
			for (int i = 0; i < timeItems.size(); i++) {
				GoodsFragment goodsFragment = GoodsFragment.newInstance(timeItems.get(i), this);
				goodsFragment.setIndexes(i + 1, currentPosition);
				pageFragments.add(goodsFragment);
				tabTitles.add(String.format("%s\n%s", timeItems.get(i).timeStr, timeItems.get(i).timeDesc));
			}
		}
		initViewPager();
		viewPager.setCurrentItem(currentPosition, false);
	}

	//跳转到搜索界面
	@OnClick(R.id.search)
	public void goSearch(){
		startActivity(new Intent(myActivity, SearchActivity.class));
	}

	/**
	 * Posts the common parameters with select_time, plus their signature; initViews sends "0" and
	 * onResult sends an empty string.
	 */
	public void loadTimes(String selectTime) {
		HashMap<String, String> map = UserSession.getCommonParams(false);
		map.put("select_time", selectTime);
		ApiClient.getService()
				 .postByUrl("http://shop.example/v2/home/index", map, UserSession.sign(map))
		.enqueue(new BaseResponseCallback(getActivity()) {
			private List<String> times;
			@Override
			public void onSuccess(String response, JSONObject result) throws Exception {
				// data arrives as a JSON string whose times field is a list of JSON strings; if
				// that field is missing, times stays null.
				times = JsonUtils.getStringList(new JSONObject(response).getString("data"), "times", null);
			}

			@Override
			public void hideLoading() {
				// Because the pages are built from hideLoading, they are rebuilt even when
				// onSuccess did not set times, which leaves only the all-goods page. A
				// JSONException leaves the old pages as they are.
				super.hideLoading();
				try {
					handleTimes(times);
				} catch (JSONException e) {
				}
			}

			private void handleTimes(List<String> timeLists) throws JSONException {
				ArrayList<TimeItem> timeItems = new ArrayList<>();
				if (timeLists != null) {
					for (int i = 0; i < timeLists.size(); i++) { //获取每个页面开始时间
						String timeJson = timeLists.get(i);
						String time_str = JsonUtils.getString(timeJson, "time_str", "");
						String time_desc = JsonUtils.getString(timeJson, "time_desc", "");
						String timestamp = JsonUtils.getString(timeJson, "timestamp", "");//以时间戳的形式
						String select = JsonUtils.getString(timeJson, "select", "");
						// A select value of "1" marks the slot to open. Adding one skips page
						// zero, so the third slot (i = 2) becomes page 3.
						if(TextUtils.equals("1", select)){
							currentPosition = i + 1;
						}
						TimeItem timeItem = new TimeItem(time_str, time_desc,timestamp);
						timeItems.add(timeItem);

					}
				}
				loadGoodsFragments(timeItems, currentPosition);
			}
		});
	}
}

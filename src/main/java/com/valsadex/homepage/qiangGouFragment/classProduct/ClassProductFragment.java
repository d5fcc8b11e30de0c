/*
 * Category product screen with a toolbar, a left drawer menu of categories, and a ViewPager of
 * ClassProductSonFragment pages under a sliding tab strip. initViews calls loadClassifies, which
 * builds one page per cached category, or a single page for the requested classify_id when nothing
 * is cached; that page's first response then reaches onResult, which replaces it with the full
 * list. The tab strip is bound and the pager moved to the requested category once, guarded by
 * firstLoad. Drawer selections, page changes and the back key are handled by the listener methods.
 */
package com.valsadex.homepage.qiangGouFragment.classProduct;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zallenix.utils.CacheUtils;
import com.zallenix.utils.JsonUtils;
import com.zallenix.widget.PagerSlidingTabStrip;
import com.valsadex.R;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyFragment;
import com.valsadex.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.valsadex.homepage.qiangGouFragment.LeftMenuView;

import java.util.ArrayList;
import java.util.List;

public class ClassProductFragment extends MyFragment implements ViewPager.OnPageChangeListener,
        Fragment2Activity.KeyInterceptor, BaseGoodsListFragment.DataCallback, LeftMenuView.ClassSelectListener {
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.leftMenu)
    LeftMenuView leftMenu;
    @BindView(R.id.psts)
    PagerSlidingTabStrip psts;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private String classifyId;
    private DrawerLayout drawerLayout;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Index of the page whose id equals classifyId, later the last selected page; stays 0 when no
     * id matches.
     */
    private int selectedIndex;
    private ClassProductSonFragment defaultFragment;
    private ArrayList<ClassProductSonFragment> fragments;
    /**
     * True until the tab strip has been bound to the pager, so the binding and the jump to
     * selectedIndex happen once, from whichever of loadClassifies or onResult gets there first.
     */
    private boolean firstLoad = true;
    /**
     * Page titles in the same order as fragments; null while only the default page exists.
     */
    private String[] titles;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_product;
    }

    @Override
    public String getPageName() {
        return "类目";
    }

    @Override
    public void initViews() {
        activity2.needAddActionBar = false;

        Intent intent = getActivityIntent();
        setupToolbar(intent.getStringExtra("title"));
        classifyId = intent.getStringExtra("classify_id");

        loadClassifies();
        activity2.setTitleBarVisible(false);
        activity2.setKeyInterceptor(ClassProductFragment.this);
        // The layout root must be a DrawerLayout, because onMenuClick and onKeyBack close the drawer
        // through this field.
        drawerLayout = (DrawerLayout) rootView;
        leftMenu.setOnClassSelectedLisetener(ClassProductFragment.this);
        mViewPager.addOnPageChangeListener(ClassProductFragment.this);

        psts.setDividerColor(0);
        psts.setIndicatorColor(getResources().getColor(R.color.appTheme));
        psts.setSelectedTextColorResource(R.color.appTheme);
        psts.setFollowText(false);
        psts.setTextColorResource(R.color.gray_666);
        psts.setDividerPadding(10);
    }

    protected void initViewPager() {
        // The adapter reads the fragments and titles fields directly, so those must be updated
        // before notifyDataSetChanged is called.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // While titles is null only the default page exists, and its tab gets a fixed
                // label.
                return titles == null ? "分类" : titles[position];
            }

            @Override
            public int getItemPosition(Object object) {
                // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so a
                // replaced fragment list, or reused fragments with new ids, are shown instead of
                // the pages held before.
                return POSITION_NONE;
            }
        };
        mViewPager.setAdapter(pagerAdapter);
    }


    /**
     * Toolbar设置
     */
    private void setupToolbar(String title) {
        activity2.setSupportActionBar(toolbar);
        ActionBar actionBar = activity2.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            DrawerLayout drawerLayout = (DrawerLayout) rootView;
            // The toggle ties the toolbar's navigation icon to the drawer, and syncState draws the
            // icon for the drawer's current state.
            ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(myActivity, drawerLayout, toolbar,
                    R.string.kakao_content, R.string.kakao_no_content) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }
            };
            mDrawerToggle.syncState();
        }

        tvTitle.setText(title);
    }

    /**
     * 没有缓存的分类数据时，新建一个默认的Fragment
     */
    private void addDefaultFragment() {
        // Used when no category list is cached. A single page is shown for the requested id, and
        // that page later reports the full list through onResult.
        defaultFragment = ClassProductSonFragment.newInstance(classifyId, ClassProductFragment.this);
        fragments.add(defaultFragment);
    }

    @Override
    public void onResult(List<String> classifies, int position) {
        // Only the first report is used: once the adapter holds two or more pages the full list is
        // in place, and a null list changes nothing. Example: with no cache the pager has 1 page,
        // so a response listing 5 categories passes; later responses see 5 pages and return.
        if (classifies == null || pagerAdapter.getCount() >= 2) return;
        int size = classifies.size();
        boolean reuseFragments;
        // Pages are reused only when the count matches the existing titles; otherwise the default
        // page is dropped and one new page is made per category. Example: titles null and 5
        // categories give a titles array of length 5 and a fragment list cleared, then refilled
        // with 5 pages.
        if (titles != null && titles.length == size) {
            reuseFragments = true;
        } else {
            reuseFragments = false;
            titles = new String[size];
            fragments.clear();
        }
        for (int i = 0; i < size; i++) {
            titles[i] = JsonUtils.getString(classifies.get(i), "title", "");
            String id = JsonUtils.getString(classifies.get(i), "classify_id", "");
            if (TextUtils.equals(classifyId, id)) { // 找到ID相等的选项时，将position（即当前索引）保存下来，用于后面加载完成后初始化ViewPager的位置
                selectedIndex = i;
            }

            if (reuseFragments) {
                fragments.get(i).setClassifyId(id); // 重用Fragment，只改变ID
            } else {
                fragments.add(ClassProductSonFragment.newInstance(id, ClassProductFragment.this));
            }
        }
        pagerAdapter.notifyDataSetChanged();

        if (firstLoad) {
            firstLoad = false;

            // 加载完毕，初始化ViewPager
            psts.setViewPager(mViewPager);
            psts.setShouldExpand(false);
            mViewPager.setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the toolbar title matching the visible page; titles must have an entry for this
        // position.
        tvTitle.setText(titles[position]);
        selectedIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClassSelected(String classifyId, String name) {
        for (int i = 0; i < fragments.size(); i++) {
            // Compares against each page's arguments, which setClassifyId also updates, so reused
            // pages are found by their new id; an id not in the list leaves the pager where it is.
            if (TextUtils.equals(classifyId, fragments.get(i).getArguments().getString("classify_id"))) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onMenuClick() {
        drawerLayout.closeDrawers();
    }

    @Override
    public boolean onKeyBack() {
        // Back is always reported as handled: an open drawer is closed, otherwise the host
        // activity is finished.
        if (drawerLayout.isDrawerOpen(leftMenu)) { // DrawerLayout是否打开
            drawerLayout.closeDrawers(); // 关闭
            return true;
        }
        myActivity.finish();
        return true;
    }

    public void loadClassifies() {
        fragments = new ArrayList<>();
        // The cached value is used only when it is an ArrayList; anything else, including null,
        // counts as no cache and leads to the single default page.
        Object obj = CacheUtils.get("classifies");
        ArrayList<LeftMenuView.Bean> beans = null;
        if (obj instanceof ArrayList) {
            beans = (ArrayList<LeftMenuView.Bean>) obj;
        }
        if (beans != null) {
            int size = beans.size();
            titles = new String[size];
            for (int i = 0; i < size; i++) {
                LeftMenuView.Bean bean = beans.get(i);
                titles[i] = bean.getText();
                String id = bean.getClsID();
                ClassProductSonFragment fragment = ClassProductSonFragment.newInstance(id, ClassProductFragment.this);
                // Each page gets its index, which it passes back to onResult when it reports the
                // category list.
                fragment.setPosition(i);
                fragments.add(fragment);
                if (TextUtils.equals(classifyId, id)) {
                    selectedIndex = i;
                }
            }
            // The adapter is created only after fragments is filled, since it reads that list for
            // its page count.
            initViewPager();
            pagerAdapter.notifyDataSetChanged();
            if (firstLoad) {
                firstLoad = false;

                // 加载完毕，初始化ViewPager
                psts.setViewPager(mViewPager);
                psts.setShouldExpand(false);
                mViewPager.setCurrentItem(selectedIndex);
            }
        } else {
            addDefaultFragment();
            initViewPager();
        }
    }
}

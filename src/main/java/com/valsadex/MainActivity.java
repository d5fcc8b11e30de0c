/*
 * Hosts the main screen: a ViewPager over the four fragments in tabs, with a TabLinearLayout bound
 * to it. Taps and page changes meet in onTabClick, and the intent's currentTab extra picks the
 * page on create and on every new intent. The user tab at index 3 reloads when the activity
 * resumes on it or the pager lands on it. The home tab's drawer takes the back key first, and
 * onActivityResult finishes the activity on the welcome page's exit code and otherwise passes
 * results down to all fragments.
 */
package com.valsadex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valsadex.base.MyActivity;
import com.valsadex.base.WelcomeFragment;
import com.valsadex.homepage.TabLinearLayout;
import com.valsadex.homepage.UserFragment;
import com.valsadex.homepage.orderFragment.v2.OrderFragment;
import com.valsadex.homepage.qiangGouFragment.QiangGouFragment;
import com.valsadex.homepage.wangouFragment.WangouFragment;

import java.util.List;

/**
 * The launcher: four tabs over a pager. It opens the welcome page when first created, and
 * forwards every activity result to all its fragments, nested ones included.
 */
public class MainActivity extends MyActivity implements TabLinearLayout.TabListener {
    /**
     * Result code with which the welcome page ends the app.
     */
    public static final int exitResultCode = 0x2710;
    /**
     * Request code of the welcome page, checked against exitResultCode in onActivityResult.
     */
    private static final int welcomeRequestCode = 1;
    private ViewPager viewPager;
    private TabLinearLayout tabLayout;
    /**
     * Index order matters: openOrderTab casts index 1, refreshUserTab index 3 and onBackPressed
     * index 0.
     */
    private Fragment[] tabs = {new QiangGouFragment(), new OrderFragment(), new WangouFragment(), new UserFragment()};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the value already holds while the base class's onCreate
        // runs.
        needAddActionBar = false;
        super.onCreate(savedInstanceState);
        viewPager = findView(R.id.viewPager);
        tabLayout = findView(R.id.tabLayout);
        // A limit of tabs.length keeps all four pages alive once built, so tabs[3].getView() stays
        // set after the user leaves that tab.
        viewPager.setOffscreenPageLimit(tabs.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentPageClickListener(this);
        // Only on a fresh start; a restore after a configuration change does not show the welcome
        // page again.
        if (savedInstanceState == null) {
            launchPageForResult(welcomeRequestCode, null, WelcomeFragment.class);
        }
        // The extra defaults to -1, which selectTab ignores, so a plain launch keeps the pager's
        // current page.
        selectTab(getIntent().getIntExtra("currentTab", -1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent; the tab is chosen from it at once,
        // e.g. currentTab=1 shows the orders page.
        setIntent(intent);
        selectTab(intent.getIntExtra("currentTab", -1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from login, settings or a withdrawal while 我的 shows
        if (viewPager.getCurrentItem() == 3) {
            refreshUserTab();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public CharSequence getPageName() {
        return "";
    }

    @Override
    public MyActivity addActionBarToContent() {
        return this;
    }

    /**
     * A negative index keeps the current tab.
     */
    public void selectTab(int index) {
        if (index >= 0) {
            viewPager.setCurrentItem(index);
        }
    }

    public void openOrderTab(int orderType) {
        selectTab(1);
        ((OrderFragment) tabs[1]).selectPage(orderType);
    }

    public void setOrderBadge(int count) {
        tabLayout.setTipOrderNum(count);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public boolean onTabClick(View v, int index, boolean fromViewPager) {
        // A tap moves the pager, whose page change then selects the tab.
        if (!fromViewPager) {
            viewPager.setCurrentItem(index, false);
        } else if (index == 3) {
            refreshUserTab();
        }
        return true;
    }

    /**
     * Reloads 我的 once the pager has built its view.
     */
    private void refreshUserTab() {
        // Null until the pager has created that page, so an early call does nothing.
        if (tabs[3].getView() != null) {
            ((UserFragment) tabs[3]).refreshData();
        }
    }

    @Override
    public void onBackPressed() {
        // The home tab's drawer closes first.
        if (!((QiangGouFragment) tabs[0]).closeDrawerIfOpen()) {
            // closeDrawerIfOpen returning false means nothing was closed, so the key falls through
            // to the normal back handling.
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this one pair finishes here; the welcome request's other result codes reach the
        // fragments like any other result.
        if (requestCode == welcomeRequestCode && resultCode == exitResultCode) {
            finish();
            return;
        }
        forwardResult(getSupportFragmentManager().getFragments(), requestCode, resultCode, data);
    }

    private void forwardResult(List<Fragment> fragments, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : fragments) {
            // Skips null entries and fragments not attached, then recurses into each one's child
            // manager, so a nested fragment that started a request still sees the result.
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
                forwardResult(fragment.getChildFragmentManager().getFragments(), requestCode, resultCode, data);
            }
        }
    }
}

/*
 * Hosts the red packet screen as three tabs, each a RedBagSonFragment whose type argument selects
 * all, pending or opened packets. initViews fills the page list and the titles, then sets a pager
 * adapter over them and links the tab strip to the pager, so tab labels come from getPageTitle.
 */
package com.valsadex.homepage.redBagFragments;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.valsadex.R;
import com.valsadex.base.MyFragment;

import java.util.ArrayList;

/**
 * 我的红包主页
 */
public class RedBagFragment extends MyFragment {
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    private ArrayList<MyFragment> fragments;
    private String[] titles;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_red_bag;
    }

    @Override
    public void initViews() {
        // Must run before setAdapter, since getCount and getItem read fragments and titles.
        createPages();
        // The child fragment manager is used because the pages live inside this fragment.
        // getPageTitle indexes titles with positions up to fragments.size(), so titles must be at
        // least as long as fragments.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Index i of fragments pairs with index i of titles: type "0" shows under 全部, "1" under 待开启
     * and "2" under 已开启.
     */
    private void createPages() {
        fragments = new ArrayList<>();
        fragments.add(RedBagSonFragment.newInstance("0"));
        fragments.add(RedBagSonFragment.newInstance("1"));
        fragments.add(RedBagSonFragment.newInstance("2"));
        titles = new String[]{"全部", "待开启", "已开启"};
    }

    @Override
    public String getPageName() {
        return "红包";
    }
}

/*
 * Keeps the last submitted query in keyword and the current results in goods, which backs the
 * RecyclerView adapter. A submit stores the query, shows progress and calls search, and a pull
 * calls search again with the same keyword. Each response replaces the whole list with the first
 * page. The callback's hideLoading also stops the pull spinner, so both triggers end in the same
 * state.
 */
package com.valsadex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baoyz.widget.PullRefreshLayout;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyActivity;
import com.valsadex.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.valsadex.homepage.baseGoodsListFragment.GoodsListBean;
import com.valsadex.utils.MySearchView;
import com.zallenix.base.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kale.adapter.item.AdapterItem;

import org.json.JSONObject;

/**
 * Goods search: the search bar's query goes to home/search, and the goods found are listed with
 * the goods row of the lists. Pulling the list down searches again; a row opens the goods detail.
 */
public class SearchActivity extends MyActivity implements MySearchView.OnQueryTextListener, PullRefreshLayout.OnRefreshListener {
    PullRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    MySearchView mSearchView;
    private String keyword;
    /**
     * Shared by search and the adapter; it is cleared and refilled in one step before
     * notifyDataSetChanged.
     */
    private final List<GoodsListBean> goods = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new GoodsRowAdapter());
        mRefreshLayout.setOnRefreshListener(this);
        mSearchView.setOnQueryTextListener(this);
        // Opens the search bar at once, so the page starts ready for typing.
        mSearchView.showSearch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.search_title);
    }

    @Override
    public CharSequence getPageName() {
        return getTitleText();
    }

    @Override
    public MyActivity addActionBarToContent() {
        return this;
    }

    @Override
    public void onQueryTextSubmit(String query) {
        // An empty or null query is ignored, and keyword keeps the previous search.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        keyword = query;
        ActivityHelper.hideKeyboard(this);
        showProgress();
        search();
    }

    @Override
    public void onRefresh() {
        // Before any submit there is nothing to repeat, so the spinner that the pull started is
        // stopped here.
        if (keyword == null) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        search();
    }

    private void search() {
        HashMap<String, String> params = getCommonParams(false);
        params.put("keyword", keyword);
        // Always the first page; results are not paged any further.
        params.put("page", "1");
        // signParams gets the same map after keyword and page are put, so the signature covers
        // them.
        getApiService().search(params, signParams(params)).enqueue(new BaseResponseCallback(this) {
            @Override
            public void onSuccess(String jsonStr, JSONObject json) throws Exception {
                goods.clear();
                // The goods are the array under data.sales, e.g. {"data":{"sales":[...]}}; a
                // missing array gives an empty list and shows the tip.
                goods.addAll(GoodsListBean.arrayGoodsListBeanFromData(json.getJSONObject("data").toString(), "sales"));
                mRecyclerView.getAdapter().notifyDataSetChanged();
                findView(R.id.tv_tip).setVisibility(goods.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                // Stops the pull spinner together with the base callback's own loading state.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Rows are the goods rows of the lists, bound through the same item class.
     */
    private class GoodsRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row gets its own item object, kept as the view's tag, so binding a recycled row
            // reuses the views bound here.
            AdapterItem item = new BaseGoodsListFragment.GoodsAdapter(null);
            View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
            view.setTag(item);
            item.bindViews(view);
            item.setViews();
            // One listener, the adapter itself, serves all rows; onClick finds the row from the
            // clicked view.
            view.setOnClickListener(this);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AdapterItem) holder.itemView.getTag()).handleData(goods.get(position), position);
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        @Override
        public void onClick(View v) {
            // The adapter position of the tapped view indexes goods, so row and data stay matched
            // after scrolling recycles views.
            GoodsListBean goodsListBean = goods.get(mRecyclerView.getChildAdapterPosition(v));
            Intent intent = new Intent().putExtra("goodsID", goodsListBean.getGoods_id());
            intent.putExtra("goodsType", goodsListBean.getGoods_type());
            // The row's img view is handed over for the shared-element transition to the detail
            // page.
            BaseGoodsListFragment.startDetailWithTransition(SearchActivity.this, intent, (ImageView) v.findViewById(R.id.img));
        }
    }
}

/*
 * Paged list on top of XListView. It builds request params, sends them with a signature to a URL
 * and hands the raw response to MyListViewListener.onDataLoaded, which is expected to parse it and
 * call appendData. Pull-to-refresh resets page to 1 and load-more increments it; both go through
 * reload, which lets the listener rebuild params and then repeats the request method that
 * refreshMode selects. ListCallback and ListAdapter hold the view weakly and route loading state,
 * errors and row creation back through the listeners. A page holds 20 rows: "limit" is 20, and
 * load-more is enabled only after a page of at least 20.
 */
package com.valsadex.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.zallenix.adapter.BaseListAdapter;
import com.zallenix.utils.LogUtils;
import com.zallenix.utils.NetworkUtils;
import com.zallenix.widget.xlistview.XListView;
import com.valsadex.api.ApiClient;
import com.valsadex.utils.UserSession;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

import org.json.JSONObject;

import retrofit2.Call;

public class MyListView<T> extends XListView implements XListView.IXListViewListener {


    /**
     * Set true on each successful response and false on failure or when the callback would show a
     * toast. While false, appendData keeps pull-to-load disabled.
     */
    private boolean hasMore = true;
    private BaseAdapter adapter;//自定义的适配器
    private boolean enableLoadMore = true;
    private List<T> listData = new ArrayList<>();//listview的数据
    /**
     * One-based. Page 1 makes the next appendData replace the list instead of extending it.
     */
    private int page = 1;
    private String url;//listView对应的url
    private MyListViewListener listener;
    private FailedListener failedListener;
    private ListCallback requestCallback;
    /**
     * 0 makes reload use requestData (postByUrl); 1, set by refreshData or
     * requestDataWithoutProgress, makes it use queryByUrl. Nothing in this class sets it back to
     * 0.
     */
    private int refreshMode;//刷新模式
    private HashMap<String, String> params;//与listview对应的地址参数
    private String cacheKey;//缓存名字
    private MultiItemTypeListener multiItemListener;
    private String message;
    public Map<String, String> getparams() {
        return params;
    }

    public void setMyListViewListener(MyListViewListener listener) {
        this.listener = listener;
    }
    public void setMyListViewFailedListener(FailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // cacheKey is still null here; setCacheEnable pushes a key into this same callback later.
        requestCallback = new ListCallback(this, cacheKey);//接口回调
        setXListViewListener(this);
        // Pull-to-load stays off until a full page arrives.
        setPullLoadEnable(false);
    }

    public Map<String, String> buildParams(boolean withToken) {
        // Builds a whole new map, dropping earlier keys such as page. The limit of 20 matches the
        // threshold in setEnableLoadMore.
        params = UserSession.getCommonParams(withToken);
        params.put("limit", "20");
        return params;
    }

    public void setParams(String key, String value) {
        if (params == null) {
            // Creates params lazily, without a token.
            buildParams(false);
        }
        params.put(key, value);
    }

    //日志中隐藏token
    private Map<String, String> paramsForLog() {
        // The masking is done on a copy so the map actually sent keeps the real token.
        Map<String, String> copy = new HashMap<>(params);
        if (copy.containsKey("token")) {
            copy.put("token", "***");
        }
        return copy;
    }

    public void requestData(String url) {
        // The context must be a MyActivity, since it signs the params.
        MyActivity activity = (MyActivity) getContext();
        this.url = url;
        if(TextUtils.isEmpty(url))
        {
            LogUtils.log(activity,"请求的url为空==========");
            requestCallback.hideLoading();
            return;
        }
        // setParams creates params if needed. refreshData and requestDataWithoutProgress write to
        // params directly and need it to exist already.
        setParams("page", page + "");
        LogUtils.log(activity,"MyListView url=" + url + paramsForLog());
        // A token key with an empty value ends the call here, with no request; loading is hidden.
        if (params.containsKey("token") && TextUtils.isEmpty(params.get("token"))) {
            requestCallback.hideLoading();
            return;
        }
        // The timestamp is added after the token check and before signing, so the signature covers
        // it.
        params.put("timestamp",UserSession.getTimestamp());
        Call<String> call = ApiClient.getService()
                .postByUrl(url, params, activity.signParams(params));//请求网络从上面的params中传入地址参数
        call.enqueue(requestCallback);
    }

    public void setListData(List<T> data)
    {
        // Keeps the caller's list itself; appendData later clears and fills that same list.
        listData = data;
    }

    public void setCacheEnable(String cacheKey) {
        this.cacheKey = cacheKey;
        // Updates the callback created in init instead of replacing it.
        requestCallback.setCacheKey(cacheKey);
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void refreshData(String url) {
        this.url = url;
        refreshMode = 1;
        if(TextUtils.isEmpty(url))
        {
            LogUtils.log(getContext(),"请求的url为空==========");
            requestCallback.hideLoading();
            return;
        }
        MyActivity activity = (MyActivity) getContext();
        // params must already exist through buildParams or setParams, because nothing here creates
        // them. This path reloads from page 1 and switches later reloads to refreshMode 1.
        page = 1;
        params.put("page", "1");
        params.put("timestamp",UserSession.getTimestamp());
        Call<String> call = activity.getApiService().queryByUrl(url, params, activity.signParams(params));//请求网络从上面的params中传入地址参数
        call.enqueue(requestCallback);
    }


    public void requestDataWithoutProgress(String url) {
        MyActivity activity = (MyActivity) getContext();
        refreshMode = 1;//无进程刷新模式
        this.url = url;
        if(TextUtils.isEmpty(url))
        {
            LogUtils.log(activity,"请求的url为空==========");
            requestCallback.hideLoading();
            return;
        }
        // params must already exist here; page is written without the lazy creation that
        // requestData does.
        params.put("page", page + "");
        LogUtils.log(activity,"MyListView getDataWithoutProgress params=" + paramsForLog());
        // As in requestData, a token key with an empty value ends the call here.
        if (params.containsKey("token") && TextUtils.isEmpty(params.get("token"))) {
            requestCallback.hideLoading();
            return;
        }
        params.put("timestamp",UserSession.getTimestamp());
        Call<String> call = activity.getApiService().queryByUrl(url, params, activity.signParams(params));//请求网络从上面的params中传入地址参数
        call.enqueue(requestCallback);
    }


    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
    }

    private void setEnableLoadMore(List<T> result) {
        // Example: a page of 20 rows enables pull-to-load; 19 or fewer disables it, and so does
        // setEnableLoadMore(false).
        if (!enableLoadMore || result.size() <= 19) {
            setPullLoadEnable(false);
        } else {
            setPullLoadEnable(true);
        }
    }

    public void appendData(List<T> result) {
        if (adapter == null) {
            // The default adapter is created on first data; its rows come from
            // listener.createItem.
            setMyAdapter();
        }
        // Page 1 replaces the content, for example after onRefresh.
        if (page == 1) {
            listData.clear();
        }
        listData.addAll(result);
        // With no network, or after a failure, load-more is disabled whatever the page size.
        if (!hasMore || !NetworkUtils.isNetworkAvailable(getContext())) {
            setPullLoadEnable(false);
        } else {
            setEnableLoadMore(result);
        }
        // Any adapter other than a BaseListAdapter is cast to ListAdapter, so one set through
        // setMyAdapter(BaseAdapter) must be one of those two.
        if (adapter instanceof BaseListAdapter) {
            ((BaseListAdapter) adapter).setData(listData);
        } else {
            ((ListAdapter) adapter).updateData(listData);
        }
    }

    public List<T> getListData() {
        return listData;
    }

    //获取listView中对应位置的item 和adapter中的相同
    public T getItemAt(int position) {
        // The adapter must already be set. Out-of-range positions return null instead of throwing.
        if (position >= adapter.getCount() || position < 0) {
            return null;
        }
        return (T) adapter.getItem(position);
    }

    public void setMyAdapter(List<T> data, int itemViewTypeCount) {
        adapter = new ListAdapter(data, itemViewTypeCount, this);
        setAdapter(adapter);
    }
    public void setMyAdapter() {
        adapter = new ListAdapter(this);
        setAdapter(adapter);
    }

    public void setMyAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // The refresh label gets the current time, and the reload starts from page 1.
        page = 1;
        setRefreshTime(formatTime(System.currentTimeMillis()));
        reload();
    }


    private String formatTime(long currTime) {
        // Uses the default-locale date formatter, re-patterned to month/day hour:minute.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        Calendar c = sdf.getCalendar();
        c.setTimeInMillis(currTime);
        sdf.applyPattern("MM/dd HH:mm");
        return sdf.format(c.getTimeInMillis());
    }
    public String getUrl()
    {
        return url;
    }
    private void reload() {
        // The listener may re-add its params before each reload; the stored url is reused.
        if (listener != null) {
            listener.setupParams();
        }
        if (refreshMode == 1) {
            requestDataWithoutProgress(url);
        } else {
            requestData(url);
        }
    }

    @Override
    public void onLoadMore() {
        // page advances before the request, so appendData sees the new number.
        page++;
        reload();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 多布局支持
     *
     */
    public interface MultiItemTypeListener<T> {
        Object getItemType(T data);

        boolean isEnabledAt(int position);
    }

    public void setMutiItemTypeListener(MultiItemTypeListener<T> multiItemListener) {
        this.multiItemListener = multiItemListener;
    }

    private static class ListAdapter<T> extends CommonAdapter<T> {
        /**
         * Weak references keep the adapter from holding the list view alive.
         */
        private WeakReference<MyListView> listRef;
        protected ListAdapter(List<T> data, int itemViewTypeCount, MyListView listView) {//多布局
            super(data, itemViewTypeCount);
            listRef = new WeakReference<>(listView);
        }
        public ListAdapter(MyListView listView) {//单布局
            // Single-layout form: no initial data and one view type.
            this(null, 1, listView);
        }

        @NonNull
        @Override
        public AdapterItem createItem(Object type) {
            MyListView mainList = listRef.get();
            // Row views come only from the listener, which must be set before data arrives.
            if (mainList != null && mainList.listener!=null) {
                // Row views come only from MyListViewListener.createItem. Without a listener, no
                // item is created.
                return mainList.listener.createItem(type);
            }
            return null;
        }

        @Override
        public boolean isEnabled(int position) {
            MyListView mainList = listRef.get();
            if (mainList != null && mainList.multiItemListener!=null) {
                return mainList.multiItemListener.isEnabledAt(position);
            }
            // Without a MultiItemTypeListener the base adapter's defaults apply.
            return super.isEnabled(position);
        }

        @Override
        public Object getItemType(T type) {
            MyListView mainList = listRef.get();
            if (mainList != null && mainList.multiItemListener!=null) {
                return mainList.multiItemListener.getItemType(type);
            }
            return super.getItemType(type);
        }

        //更新适配器中数据
        public void updateData(List<T> list) {
            // setData alone does not redraw; notifyDataSetChanged does.
            setData(list);
            notifyDataSetChanged();
        }
    }
    private static class ListCallback extends BaseResponseCallback {

        private final WeakReference<MyListView> listViewRef;

        public ListCallback(MyListView view, String cacheKey) {//设置缓存key
            // The list view's context must be an Activity.
            super((Activity) view.getContext(), cacheKey);

            listViewRef = new WeakReference<>(view);

        }

        @Override
        public void onSuccess(String response, JSONObject jsonObj) throws Exception {
            try {
                MyListView listView = listViewRef.get();
                if(listView!=null)
                {
                    // A success re-enables paging. Exceptions from onDataLoaded are caught and
                    // printed, so a parse failure leaves the list unchanged.
                    listView.hasMore = true;
                    if(listView.listener!=null)
                    {
                        listView.listener.onDataLoaded(response);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void handleStateError(JSONObject response) throws Exception {
            // The response may be null. The base handler sees only non-null responses, but onStateError
            // is always reported.
            if (response != null) {
                // The failed listener is notified even when the response is null.
                super.handleStateError(response);
            }
            MyListView listView = listViewRef.get();
            if(listView!=null && listView.failedListener!=null)
            {
                listView.failedListener.onStateError();
            }
        }
        @Override
        protected void showToast( String msg) {
            // Instead of showing msg, this override ends paging: hasMore becomes false and
            // pull-to-load is disabled.
            MyListView listView = listViewRef.get();
            if(listView!=null)
            {
                listView.hasMore = false;
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // The base failure handling runs first; then paging stops and the failed listener is
            // told.
            super.onFailure(call, t);
            MyListView listView = listViewRef.get();
            if(listView!=null)
            {
                listView.hasMore = false;
                if(listView.failedListener!=null)
                {
                    listView.failedListener.onFailure();
                }
            }
        }
        @Override
        public void hideLoading() {
            // Both the refresh and load-more indicators are stopped, whichever one was running.
            super.hideLoading();
            MyListView listView = listViewRef.get();
            if (listView != null) {
                listView.stopRefresh();//停止刷新
                listView.stopLoadMore();//停止加载更多
            }
        }
    }

    /**
     * 接口回调
     *
     */
    public interface MyListViewListener<T> {
        /**
         * setupParams runs before every reload, onDataLoaded receives the raw response text, and
         * createItem builds a row for an item type.
         */
        void setupParams();
        void onDataLoaded(String result) throws Exception;
        AdapterItem createItem(Object type);

    }

    public interface FailedListener<T> {
        /**
         * onFailure is called for transport failures, and onStateError for error states in a
         * response.
         */
        void onFailure();
        void onStateError();

    }

}

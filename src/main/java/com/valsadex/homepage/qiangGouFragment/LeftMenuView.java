/*
 * A white, vertical side menu that inflates its own layout, binds its child views and, once
 * inflated from XML, loads its content from the classify API. Classifications in the response
 * become Beans in the shared beans list, which a CommonAdapter shows as a grid of icon cells. Sale
 * plans become tappable text buttons in a FlowLayout. A grid tap reports the chosen class and a
 * plan tap opens a goods list for that plan's sale_id; both then call onMenuClick on the
 * registered ClassSelectListener. When a load ends with no classifications, the list last stored
 * under "classifies" in CacheUtils is shown instead.
 */
package com.valsadex.homepage.qiangGouFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallenix.item.BaseAdapterItem;
import com.zallenix.utils.CacheUtils;
import com.zallenix.utils.JsonUtils;
import com.zallenix.widget.FlowLayout;
import com.zallenix.widget.MySimpleDraweeView;
import com.valsadex.R;
import com.valsadex.api.ApiClient;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.Fragment2Activity;
import com.valsadex.base.MyActivity;
import com.valsadex.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.valsadex.utils.UserSession;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeftMenuView extends AutoLinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Static counter shared by every instance; each plan button built in getData takes the current
     * value as its id and increments it, so ids keep rising across reloads.
     */
    public static int nextViewId = 51;

    /**
     * Holds the sale plan buttons; getData copies the margins of its second child as a template,
     * so it must have at least two children whenever a non-empty plan list arrives.
     */
    @BindView(R.id.radioGroup)
    FlowLayout mGroup;

    @BindView(R.id.gridView)
    GridView mGridView;

    @BindView(R.id.tv_back)
    TextView tv_back;

    /**
     * Set by casting the constructor's context, so this view can only be built inside a
     * MyActivity; getData hands it to the response callback.
     */
    private        MyActivity                     activity;
    private final AutoLayoutHelper        autoLayoutHelper = new AutoLayoutHelper(this);
    private ClassSelectListener listener;
    /**
     * The list the adapter was created with; getData clears and refills it in place, while the
     * cache fallback swaps in the cached list and passes that to the adapter again.
     */
    private ArrayList<Bean>   beans            = new ArrayList<>();
    private CommonAdapter<Bean> adapter;
    /**
     * The grid cell tapped last, kept so its img_bg highlight can be cleared on the next tap.
     */
    private View          selectedView;
    /**
     * Chooses how cells draw their icon: true shows the bean's resId drawable, false loads its img
     * URL; both the success path and the cache path in getData set it to false.
     */
    private boolean       useLocalIcons;

    public void setOnClassSelectedLisetener(ClassSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates left_menu_layout straight into this view; the bound fields stay null until
     * onFinishInflate, which Android calls only when the view comes from XML.
     */
    public LeftMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (MyActivity) context;
        LayoutInflater.from(context).inflate(R.layout.left_menu_layout, this, true);
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
    }

    public LeftMenuView(Context context) {
        this(context, null);
    }

    public LeftMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * position indexes beans directly, so tapping the third cell passes the clsID and text of
     * beans.get(2) to onClassSelected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The old cell is cleared before the new one is marked, so tapping the selected cell again
        // keeps it selected.
        if (selectedView != null) {
            selectedView.findViewById(R.id.img_bg).setSelected(false);
        }
        view.findViewById(R.id.img_bg).setSelected(true);
        selectedView = view;
        // With no listener the tap only moves the highlight.
        if (listener != null) {
            // An empty list posts nothing, yet onMenuClick below still runs.
            if (beans != null && beans.size() > 0) {
                // The class callback is posted, so it runs after this click returns and reads
                // beans at that time. onMenuClick below runs first, synchronously.
                post(new Runnable() {
                    @Override
                    public void run() {
                        final Bean bean = beans.get(position);
                        listener.onClassSelected(bean.clsID, bean.text);
                    }
                });
            }
            listener.onMenuClick();
        }
    }

    /**
     * Sends the common parameters plus their signature to getClassify; the response's data object
     * must hold both a classifies array and a sale_plans array, which are read in that order.
     */
    public void getData() {
        HashMap<String, String> param = UserSession.getCommonParams(false);
        ApiClient.getService().getClassify(param, UserSession.sign(param))
                  .enqueue(new BaseResponseCallback(activity, "LeftMenuViewKey") {
                      @Override
                      public void onSuccess(String response, JSONObject result) throws Exception {
                          JSONObject jsonObject = result.getJSONObject("data");
                          JSONArray classifies = jsonObject.getJSONArray("classifies");
                          // Clearing in place keeps the adapter's reference valid, so setData
                          // below sees the refilled list.
                          beans.clear();
                          useLocalIcons = false;
                          for (int i = 0; i < classifies.length(); i++) {
                              // Each classify entry is turned into a string map, then into a Bean
                              // by getBean.
                              beans.add(Bean.getBean(JsonUtils.toMap(classifies.get(i).toString())));
                          }
                          // Only a non-empty list is cached, so an empty response leaves the last
                          // good copy for hideLoading to fall back on.
                          if (beans.size() > 0)
                              CacheUtils.put("classifies", beans);
                          adapter.setData(beans);
                          adapter.notifyDataSetChanged();


                          JSONArray sale_plans = jsonObject.getJSONArray("sale_plans");
                          int count = sale_plans.length();
                          // Default wrap-content params with zero margin; the template replaces
                          // them only when there is at least one plan.
                          ViewGroup.MarginLayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                          int margin = 0;
                          // With no plans the existing buttons stay; otherwise the second child's
                          // margins are kept and every child is removed before rebuilding.
                          if (count > 0) {
                              layoutParams = (ViewGroup.MarginLayoutParams) mGroup.getChildAt(1).getLayoutParams();
                              margin = layoutParams.leftMargin;
                              mGroup.removeAllViews();
                          }
                          for (int i = 0; i < count; i++) {
                              JSONObject jo = (JSONObject) sale_plans.get(i);
                              String title = JsonUtils.getString(jo, "title", "");

                              // Each plan becomes a TextView with a fixed text color, a fresh id,
                              // the plan title, and its sale_id as the tag read by onClick; a
                              // missing title or sale_id becomes an empty string.
                              TextView radioButton = (TextView) View.inflate(getContext(), R.layout.left_menu_plan_radiobtn, null);
                              radioButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.count_checkbg)));
                              radioButton.setOnClickListener(LeftMenuView.this);
                              radioButton.setId(nextViewId++);
                              radioButton.setText(title);
                              radioButton.setTag(JsonUtils.getString(jo, "sale_id", ""));
                              // Each button gets its own copy of the params. The first has no left
                              // margin; later ones take the template margin on the left and half
                              // of it on top, so a margin of 20 gives left 20 and top 10.
                              layoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                              if (i == 0) {
                                  layoutParams.leftMargin = 0;
                              } else {
                                  layoutParams.leftMargin = margin;
                                  layoutParams.topMargin = margin / 2;
                              }
                              mGroup.addView(radioButton, layoutParams);
                          }
                      }

                      // If the request leaves beans empty, this falls back to the cached list; the
                      // cache entry is only checked to be an ArrayList, and its elements are then
                      // used as Beans.
                      @Override
                      public void hideLoading() {
                          super.hideLoading();
                          if (beans.size() == 0) {
                              Object cache = CacheUtils.get("classifies");
                              if (cache instanceof ArrayList<?>) {
                                  useLocalIcons = false;
                                  beans = (ArrayList<Bean>) cache;
                                  adapter.setData(beans);
                                  adapter.notifyDataSetChanged();
                              }
                          }
                      }
                  });

    }

    /**
     * Children declared in XML get this layout's own LayoutParams built from their attributes,
     * which autoLayoutHelper reads when adjusting them.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * autoLayoutHelper resizes the children on every measure pass before the normal measurement;
     * the layout editor preview skips this step.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            autoLayoutHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The tag is the sale_id that getData set on the button. The four known tags also add a fixed
     * page title under title_key, while any other tag sends sale_id alone. The page opens as
     * BaseGoodsListFragment from the hosting activity, and then onMenuClick is reported.
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        Intent intent = new Intent().putExtra("sale_id", tag);
        if (TextUtils.equals("fanxian", tag)) {
            intent.putExtra("title_key", "返现购");
        } else if (TextUtils.equals("lingquan", tag)) {
            intent.putExtra("title_key", "领券购");
        } else if (TextUtils.equals("normal", tag)) {
            intent.putExtra("title_key", "独家购");
        } else if (TextUtils.equals("xinren", tag)) {
            intent.putExtra("title_key", "新人专享");
        }
        UserSession.getInstance().startActivityWithIntent((Activity) getContext(), intent, BaseGoodsListFragment.class);
        if (listener != null) {
            listener.onMenuClick();
        }
    }

    /**
     * Views must be bound before the adapter is attached to mGridView, and initAdapter must run
     * before getData because the response callback calls the adapter. The back text shows only
     * when the host is a Fragment2Activity, and the padding is 10 pixels on each side.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setPadding(10, 0, 10, 0);
        ButterKnife.bind(this);
        if (getContext() instanceof Fragment2Activity) {
            tv_back.setVisibility(VISIBLE);
        }
        initAdapter();
        getData();
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Finishes whichever activity hosts this view; the button is visible only inside
     * Fragment2Activity.
     */
    @OnClick(R.id.tv_back)
    void back() {
        ((Activity) getContext()).finish();
    }

    /**
     * Wraps beans in a CommonAdapter with one item type. Each cell inflates item_left_menu, finds
     * its three views once in onBindViews, sets the text color in setViews, and handleData binds
     * the Bean at that position.
     */
    private void initAdapter() {
        adapter = new CommonAdapter<Bean>(beans, 1) {
            @NonNull
            @Override
            public AdapterItem createItem(Object object) {
                return new BaseAdapterItem() {
                    private ImageView background;
                    private TextView tv;
                    private MySimpleDraweeView img;

                    @Override
                    public void handleData(Object o, int position) {
                        bindData((Bean) o, position);
                    }

                    @Override
                    public int getLayoutResId() {
                        return R.layout.item_left_menu;
                    }

                    @Override
                    protected void onBindViews() {
                        img = (MySimpleDraweeView) findView(R.id.img_res);
                        background = (ImageView) findView(R.id.img_bg);
                        tv = (TextView) findView(R.id.text);
                    }

                    @Override
                    public void setViews() {
                        tv.setTextColor(tv.getContext().getResources().getColor(R.color.gray_33));
                    }

                    // Both branches set the title; only the icon source differs by useLocalIcons.
                    public void bindData(Bean o, int position) {
                        if (useLocalIcons) {
                            img.setImageResource(o.resId);
                            tv.setText(o.text);
                        } else {
                            img.loadUrl(o.img);
                            tv.setText(o.text);
                        }
                    }
                };
            }
        };
        mGridView.setAdapter(adapter);
    }

    /**
     * Plain holder for one grid entry; it is Serializable, and a list of Beans is what getData
     * stores through CacheUtils.
     */
    public static class Bean implements Serializable {
        String text;
        String img;
        int    resId;
        String clsID;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getClsID() {
            return clsID;
        }

        public void setClsID(String clsID) {
            this.clsID = clsID;
        }

        /**
         * Builds an entry with a drawable resource instead of an image URL, the form the
         * useLocalIcons branch draws.
         */
        Bean(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }

        Bean() {
        }

        /**
         * Reads img, title and classify_id from one parsed classify, and absent keys leave the
         * matching field null. For example, {"title":"A","classify_id":"7"} gives text "A", clsID
         * "7" and img null.
         */
        static Bean getBean(HashMap<String, String> map) {
            Bean bean = new Bean();
            bean.img = map.get("img");
            bean.text = map.get("title");
            bean.clsID = map.get("classify_id");
            return bean;
        }
    }

    /**
     * onMenuClick follows every plan click and every grid click. onClassSelected comes only from grid
     * clicks, and only when beans are loaded.
     */
    public interface ClassSelectListener {
        void onMenuClick();

        void onClassSelected(String clsID, String text);
    }
}

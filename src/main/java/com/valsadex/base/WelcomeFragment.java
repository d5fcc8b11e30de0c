/*
 * Startup screen hosted in Fragment2Activity. When its view is created it starts an update check
 * and registers itself as the host's back-key interceptor. On the first start it shows a four-page
 * guide pager and stores that the app has started; on later starts it shows a begin image for one
 * second. Leaving by the guide button or the timer either shows the update dialog, when
 * requiredVersion is above 0, or finishes the host.
 */
package com.valsadex.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallenix.utils.CacheUtils;
import com.zallenix.utils.ToolbarUtils;
import com.valsadex.MainActivity;
import com.valsadex.R;
import com.valsadex.UpdateChecker;

public class WelcomeFragment extends MyFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, Fragment2Activity.KeyInterceptor {
    /**
     * Written as false as soon as the guide is set up, so the guide appears only on the first
     * start, even if it is left early.
     */
    public static String firstStartKey = "isFirstStart";
    private int[] guideImageIds;//引导图id
    private ImageView[] guideImages;//引导图
    private Handler handler;
    private String firstGuideKey = "isFirstShowGuide3";

    private LinearLayout indexLayout;//引导圆点
    /**
     * Index of the dot currently highlighted, reset when the next page is selected.
     */
    private int currentPage = 0;//当前引导页下标
    private View enterButton;
    private ImageView beginImage;
    private UpdateChecker updateChecker;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_welcome;
    }


    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void initViews() {
        if (ToolbarUtils.isTranslucentSupported()) {
            myActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//沉浸模式
        }
        // Relies on being hosted by Fragment2Activity; activity2 is null otherwise.
        activity2.needAddActionBar = false;//不添加ActionBar

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handler = new Handler();
        // The check starts here; enterMain reads its requiredVersion later.
        updateChecker = new UpdateChecker();
        updateChecker.checkUpdate(myActivity);
        Fragment2Activity activity = getFragment2Activity();
        if (activity != null) {
            // As interceptor, this fragment sees the back key and left-button clicks before the
            // host.
            activity.setKeyInterceptor(this);
        }

        if (isFirstStart()) {//判断是否第一次开机
            setupGuide();
            CacheUtils.put(firstStartKey, false);//标记为已启动过
        } else {
            showBeginImage();
        }
    }

    /**
     * 不是第一次开机则显示启动图，1秒后进入
     */
    private void showBeginImage() {
        beginImage = findView(R.id.img_begin);
        beginImage.setVisibility(View.VISIBLE);
        // Posted on the kept handler so onKeyBack can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterMain();
            }
        }, 1000);
    }

    /**
     * 有新版本时显示更新对话框，否则关闭页面
     */
    private void enterMain() {
        // A positive requiredVersion shows the update dialog instead of closing the page.
        if (updateChecker.requiredVersion > 0) {
            updateChecker.showUpdateDialog(myActivity);
        } else {
            myActivity.finish();
        }
    }

    /**
     *导引图设置
     */
    private void setupGuide() {
        ((ViewStub) findView(R.id.viewStub)).inflate();
        loadGuideImages();
        ViewPager viewPager = findView(R.id.mViewPager);
        enterButton = findView(R.id.btn_epx);
        enterButton.setOnClickListener(this);
        indexLayout = findView(R.id.index_layout);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {//显示图片的张数
                // Four pages, one for each loaded guide image.
                return guideImageIds.length;
            }

            @Override
            public Object instantiateItem(ViewGroup viewPager, int position) {
                // Reuses the prebuilt ImageViews; destroyItem removes them, so the same view can
                // be added again later.
                ImageView imageView = guideImages[position];//获取预先设置好的ImageView
                viewPager.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup viewPager, int position, Object object) {
                viewPager.removeView((View) object);
            }
        });
    }

    /**
     * 引用四张引导图
     */
    private void loadGuideImages() {
        guideImageIds = new int[4];
        guideImageIds[0] = R.drawable.first;
        guideImageIds[1] = R.drawable.second;
        guideImageIds[2] = R.drawable.third;
        guideImageIds[3] = R.drawable.fourth;

        guideImages = new ImageView[guideImageIds.length];
        for (int i = 0; i < guideImageIds.length; i++) {
            ImageView imageView = new ImageView(myActivity);
            imageView.setImageResource(guideImageIds[i]);
            // FIT_XY stretches each image to the page size.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImages[i] = imageView;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_epx: {
                enterMain();
            }
            break;
        }
    }

    /**
     * 从缓存中取是否首次启动App
     */
    public boolean isFirstStart() {
        // Defaults to true when nothing is cached, which means a first start.
        return (boolean) CacheUtils.get(firstStartKey, true);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 需要显示哪张引导图，就显示相应的圆点
     */
    @Override
    public void onPageSelected(int position) {
        ((ImageView) indexLayout.getChildAt(position)).setImageResource(R.drawable.w_r);

        ((ImageView) indexLayout.getChildAt(currentPage)).setImageResource(R.drawable.w_g);
        // The layout must hold at least four dot ImageViews, one per page index.
        currentPage = position;
        // The enter button shows only on the last page, index 3.
        if (position == guideImageIds.length - 1) {
            enterButton.setVisibility(View.VISIBLE);
        } else {
            enterButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public boolean onKeyBack() {
        // Drops the pending begin-image runnable so enterMain does not run after the page closes.
        handler.removeCallbacksAndMessages(null);
        // The host returns exitResultCode to its caller.
        myActivity.setResult(MainActivity.exitResultCode);
        myActivity.finish();
        // Returning false lets onKeyDown and onLeftClicked go on to their own back handling.
        return false;
    }
}

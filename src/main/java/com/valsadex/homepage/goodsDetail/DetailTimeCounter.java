/*
 * Shows a countdown as separate digit views for hours, minutes and seconds, and tells a listener
 * when it runs out. setTime takes milliseconds, and startCountdown turns them into whole seconds
 * and posts a ticker on one digit view. That ticker redraws once per second through formatTime and
 * showTime. ButterKnife binds the digit views in onFinishInflate, so setType and the countdown
 * need inflation to have finished first. stopCountdown cancels the ticker and clears those
 * bindings, and after that startCountdown does nothing.
 */
package com.valsadex.homepage.goodsDetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.valsadex.R;

/**
 * 描述：自定义时间计数器 <br/>
 */

public class DetailTimeCounter extends LinearLayout {
    /**
     * Countdown length in milliseconds, as given to setTime; every startCountdown reads it again.
     */
    private long time;
    private Unbinder unbinder;
    /**
     * Seconds still to show. The ticker displays it and then lowers it, so it drops below zero
     * once the end is reached.
     */
    private long remainingSeconds;
    /**
     * Set only by setTime. onCountdownFinished is called only when the last time passed in was zero or more.
     */
    boolean hasTime;

    private CounterListener counterListener;

    public void setCounterListener(CounterListener counterListener) {
        this.counterListener = counterListener;
    }

    public void setTime(long time) {
        this.time = time;

        if (this.time >= 0) {
            hasTime = true;
        } else {
            hasTime = false;
        }

        Logger.e("time = " + time);
    }

    @BindView(R.id.tv_h)
    TextView tvH;
    @BindView(R.id.tv_h0)
    TextView tvH0;
    @BindView(R.id.tv_h1)
    TextView tvH1;
    @BindView(R.id.tv_m0)
    TextView tvM0;
    @BindView(R.id.tv_m1)
    TextView tvM1;
    @BindView(R.id.tv_s0)
    TextView tvS0;
    @BindView(R.id.tv_s1)
    TextView tvS1;

    /**
     * Splits the formatted string at the colons and writes one character per view. Hours with
     * three or more digits make tvH visible for the leading digit. For example 360000 s gives
     * "100:00:00", so tvH, tvH0 and tvH1 read 1, 0, 0, while 3725 s gives "01:02:05" and tvH is
     * hidden.
     */
    protected void showTime(long secondsLeft) {
        String strTime = formatTime(secondsLeft);
        String[] time = strTime.split(":");
        String h = time[0];
        String m = time[1];
        String s = time[2];

        if (!TextUtils.isEmpty(h) && h.length() > 2) {
            tvH.setVisibility(View.VISIBLE);
            tvH.setText(String.valueOf(h.charAt(0)));
            tvH0.setText(String.valueOf(h.charAt(1)));
            tvH1.setText(String.valueOf(h.charAt(2)));
        } else {
            tvH.setVisibility(View.GONE);
            tvH0.setText(String.valueOf(h.charAt(0)));
            tvH1.setText(String.valueOf(h.charAt(1)));
        }
        tvM0.setText(String.valueOf(m.charAt(0)));
        tvM1.setText(String.valueOf(m.charAt(1)));
        tvS0.setText(String.valueOf(s.charAt(0)));
        tvS1.setText(String.valueOf(s.charAt(1)));
    }

    /**
     * Shared buffer that formatTime empties before each use instead of allocating a new one.
     */
    StringBuffer timeBuilder = new StringBuffer();

    /**
     * Zero or negative input gives "00:00:00". Otherwise each part below 10 gets a leading zero,
     * and hours above 9 may be longer than two digits. Minutes and seconds come from the
     * remainder: 3725 gives 1 hour, leaving 125 s, which is 2 minutes and 5 seconds.
     */
    private String formatTime(long secondsLeft) {
        String formatedTime;
        if (secondsLeft <= 0) {
            formatedTime = "00:00:00";

        } else {
            if (timeBuilder.length() > 0) {
                timeBuilder.delete(0, timeBuilder.length());
            }

            long seconds, hours, minutes;
            hours = secondsLeft / 3600L;
            if (hours > 9) {
                timeBuilder.append(hours).append(":");
            } else {
                timeBuilder.append("0").append(hours).append(":");
            }

            seconds = secondsLeft - hours * 3600L;
            minutes = seconds / 60L;
            if (minutes > 9) {
                timeBuilder.append(minutes).append(":");
            } else {
                timeBuilder.append("0").append(minutes).append(":");
            }
            seconds = seconds - minutes * 60L;

            if (seconds > 9) {
                timeBuilder.append(seconds);
            } else {
                timeBuilder.append("0").append(seconds);
            }

            formatedTime = timeBuilder.toString();
        }

        return formatedTime;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the seven digit fields through DetailTimeCounter_ViewBinding. The inflation in
        // initView has already attached the layout's children to this view.
        unbinder = ButterKnife.bind(DetailTimeCounter.this);

    }

    /**
     * 初始化并开始倒计时
     * 超时时调用接口{@link CounterListener#onCountdownFinished()}
     */
    public void startCountdown() {
        // Integer division drops the partial second, so 2500 ms counts from 2.
        remainingSeconds = time / 1000;

        if (tvH0 != null) {
            // Removing any pending tick first keeps a second call from running two tick chains at
            // once. If the views were never bound, or were already unbound, nothing is posted.
            tvH0.removeCallbacks(ticker);
            tvH0.post(ticker);
        }

    }

    // 停止计时，{@link #unbinder} 解绑ButterKnife
    public void stopCountdown() {
        if (tvH0 != null) {
            // The null check on tvH0 also keeps a second stop from calling unbind again, which
            // would throw because the binding is already cleared.
            tvH0.removeCallbacks(ticker);
            unbinder.unbind();
            ticker = null;
        }
    }

    /**
     * Posted on tvH0, so it runs on that view's thread, and it reposts itself every 1000 ms until
     * remainingSeconds goes negative.
     */
    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The value is shown before it is decremented, so 0 is displayed once. onCountdownFinished
            // fires on the next tick. With 3 s the display reads 3, 2, 1, 0 and it comes about 4 s
            // after start.
            if (remainingSeconds >= 0) {
                showTime(remainingSeconds--);
                tvH0.postDelayed(this, 1000);

            } else {
                // A negative time makes the first tick land here without calling onCountdownFinished. So does
                // -999 ms, which becomes 0 s and shows "00:00:00" once.
                if (counterListener != null && hasTime) {
                    counterListener.onCountdownFinished();
                }

            }
        }
    };

    public DetailTimeCounter(Context context) {
        super(context);
        initView(context);
    }

    public DetailTimeCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailTimeCounter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.detail_time_counter, this, true);
    }

    /**
     * 时间计时器背景样式
     * @param type 活动状态
     */
    public void setType(int type) {
        int resId;
        // Types 2 and 3 share one background, and 4 and any unlisted value fall back to the
        // default one.
        switch (type) {
            case 1:
                resId = R.drawable.detail_time_count_newbg;
                break;
            case 4:
                resId = R.drawable.detail_time_count_defaultbg;
                break;
            case 2:
            case 3:
                resId = R.drawable.detail_time_count_futruebg;
                break;
            case 0:
                resId = R.drawable.detail_time_count_disablebg;
                break;
            default:
                resId = R.drawable.detail_time_count_defaultbg;
        }

        // Applied to every digit view, including tvH while it is hidden, so it already matches
        // when three-digit hours appear.
        tvH.setBackgroundResource(resId);
        tvH0.setBackgroundResource(resId);
        tvH1.setBackgroundResource(resId);
        tvM0.setBackgroundResource(resId);
        tvM1.setBackgroundResource(resId);
        tvS0.setBackgroundResource(resId);
        tvS1.setBackgroundResource(resId);
    }

    /**
     * 计时器超时监听接口
     */
    public interface CounterListener {
        /**
         * 计时器超时
         */
        void onCountdownFinished();
    }


}

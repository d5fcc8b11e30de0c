/*
 * A TextView styled as a get-code button that requests a verification SMS. A tap calls
 * requestVerifyCode, which takes the type and phone from the registered CodeButtonListener and
 * sends a signed sendCode request through the hosting MyActivity. When the response's "state" is
 * true, it greys the button, starts a 60-step countdown and notifies the listener. The countdown
 * is a CountdownRunnable posted on the view that ticks once a second and calls resetButton at
 * zero. setCodeButtonListener must be called before the first tap, and release removes pending
 * ticks and drops the listener.
 */
package com.valsadex.homepage.userCenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zallenix.utils.ToastUtils;
import com.zallenix.utils.JsonUtils;
import com.valsadex.R;
import com.valsadex.base.BaseResponseCallback;
import com.valsadex.base.MyActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送验证码的按钮
 */
public class VerifyCodeButton extends TextView implements PreferenceManager.OnActivityDestroyListener{

    private MyActivity activity;
    private String type;
    private String phone;
    private CodeButtonListener codeButtonListener;
    private CountdownRunnable countdownTask;

    public VerifyCodeButton(Context context) {
        this(context, null);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast means the button can only be created in a context that is a MyActivity; any
        // other context throws ClassCastException at construction.
        activity = (MyActivity) context;
        setupView();
    }

    private void setupView() {
        countdownTask = new CountdownRunnable(this);
        Resources resources = getResources();
        // Converts 25dp to pixels for the current display density; the result is used as the left
        // and right padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                resources.getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setBackgroundResource(R.drawable.btn_selector);
        setText("获取验证码");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void onActivityDestroy() {

    }

    /**
     * getType gives the "type" parameter, getPhone gives the phone number, and onCodeSent is called
     * only after the server reports the code as sent.
     */
    public interface CodeButtonListener {
        void onCodeSent();
        String getPhone();

        String getType();

    }

    public void setCodeButtonListener(CodeButtonListener listener) {
        codeButtonListener = listener;
    }

    /**
     * Returns without a request in three cases: no listener (with a toast), an empty type
     * (silently) or an empty phone (with a toast). Unlike the register form, this path does not
     * check the phone's format.
     */
    public void requestVerifyCode() {
        if (codeButtonListener == null) {
            ToastUtils.show(activity, "出错啦！返回重新打开试试！");
            return;
        }
        String codeType = codeButtonListener.getType();
        if (TextUtils.isEmpty(codeType)) {
            return;
        }
        String phone = codeButtonListener.getPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(activity, "请输入手机号");
            return;
        }
        Map<String, String> params = activity.getCommonParams(false);
        params.put("type", codeType);
        params.put("phone", phone);
        activity.getApiService().sendCode(params, activity.signParams(params)).enqueue(new BaseResponseCallback(activity) {
            @Override
            public void onSuccess(String response, JSONObject jsonObject) throws Exception {
                try {
                    activity.showToast(JsonUtils.getString(jsonObject, "message", ""));
                    boolean codeSent = JsonUtils.getBoolean(jsonObject, "state", false);
                    if (codeSent) {
                        setBackgroundResource(R.drawable.btn_gray_shape);
                        startCountdown();
                        // The listener is read when the response arrives, not when the request was
                        // sent, so it is whatever setCodeButtonListener or release left at that
                        // moment.
                        codeButtonListener.onCodeSent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removing any pending tick first keeps only one countdown chain running. Disabling the view
     * stops taps from firing another request meanwhile. post runs the first tick right away, which
     * shows 59.
     */
    public void startCountdown() {
        removeCallbacks(countdownTask);
        countdownTask.reset();
        setEnabled(false);
        post(countdownTask);
    }

    /**
     * Stops the countdown and restores the enabled state, original background and label, ready for
     * another request.
     */
    public void resetButton() {
        removeCallbacks(countdownTask);
        countdownTask.reset();
        setEnabled(true);
        setBackgroundResource(R.drawable.btn_selector);
        setText("获取验证码");
        setTag(true);
    }

    /**
     * Removes pending ticks and drops the listener; with no listener set, a later tap only shows
     * the error toast.
     */
    public void release() {
        removeCallbacks(countdownTask);
        codeButtonListener = null;
    }

    /**
     * Holds the button through a WeakReference, so a pending tick does not keep the view alive.
     * Once the view is collected, run does nothing and the chain ends.
     */
    public static class CountdownRunnable implements Runnable {
        private WeakReference<VerifyCodeButton> buttonRef;
        /**
         * Starts at 60 and is decremented before it is displayed.
         */
        int secondsLeft = 60;

        private CountdownRunnable() { }

        public CountdownRunnable(VerifyCodeButton button) {
            this.buttonRef = new WeakReference<>(button);
        }

        public void reset() {
            secondsLeft = 60;
        }

        @Override
        public void run() {
            VerifyCodeButton verifyCodeButton = buttonRef.get();
            if (verifyCodeButton != null) {
                // Trace: the first run turns 60 into 59 and reposts after 1000 ms. The run that
                // reaches 0 shows "0秒后重试", and resetButton immediately replaces it with the label,
                // so there are 60 runs about 59 seconds apart end to end.
                --secondsLeft;
                verifyCodeButton.setText(secondsLeft + "秒后重试");
                if (secondsLeft > 0) {
                    verifyCodeButton.postDelayed(this, 1000);
                } else {
                    verifyCodeButton.resetButton();
                }
            }
        }
    }
}

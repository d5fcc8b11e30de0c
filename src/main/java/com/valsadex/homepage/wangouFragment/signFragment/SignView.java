/*
 * Draws a lottery board of ten prize cells in a clockwise ring around a center button, with a
 * cloud strip along the bottom. A tap on the center either asks the SignViewListener for a draw of
 * type 0 or 1 or opens the share dialog, depending on signType. The listener answers with
 * setCacualationPrice and startSpin, which posts SignAnimationRunner. The runner keeps requesting
 * redraws while onDraw steps the highlight and counts laps; it then slows onto the target, marks
 * the view signed and shows the reward. A successful share caches an expiry that turns the share
 * state into speed-up.
 */
package com.valsadex.homepage.wangouFragment.signFragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zallenix.utils.CacheUtils;
import com.zallenix.utils.TimeUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valsadex.R;
import com.valsadex.homepage.wangouFragment.signFragment.dialog.CashRewardDialog;
import com.valsadex.homepage.wangouFragment.signFragment.dialog.CouponRewardDialog;
import com.valsadex.homepage.wangouFragment.signFragment.dialog.ShareRewardDialog;
import com.valsadex.homepage.wangouFragment.signFragment.dialog.SignRewardDialog;
import com.valsadex.utils.ShareBean;

import java.util.ArrayList;

/**
 * The check in view, containing 10 items
 *
 */

public class SignView extends View implements UMShareListener {

    /**
     * Cache key for a time in milliseconds, compared with System.currentTimeMillis. A missing
     * entry reads as 0, so there is no speed-up.
     */
    private final static String KEY_SIGN_SPEEDUP = "signType";

    /**
     * Side of one square cell in pixels; four cells and three gaps fill a row.
     */
    private int itemSize;

    /**
     * Cleared by startSpin and set again by the runner when it finishes, so a release during a
     * spin starts nothing.
     */
    private boolean canClick = true;

    //未签到
    static final int SIGN_TYPE_UNREGISTERED = 1;

    //分享
    static final int SIGN_TYPE_SHARE = 2;

    //已签到
    static final int SIGN_TYPE_SIGNED = 3;

    //分享后得加速
    static final int SIGN_TYPE_SPEEDUP = 4;

    /**
     * One of the SIGN_TYPE_ constants; it chooses both the center image and what a tap does.
     */
    private int signType;

    private Bitmap lightBitmap, signBitmap, cloudBitmap;

    /**
     * Parallel to itemRects, ten entries each: bitmap i is drawn into rect i.
     */
    private ArrayList<Bitmap> itemBitmaps;

    private ArrayList<RectF> itemRects;

    private RectF centerRect, signedRect, cloudRect;

    /**
     * Top-left {x, y} of each cell, filled in onLayout in clockwise order from the top-left
     * corner.
     */
    private int[][] cellBounds;

    private int topPadding, sidePadding, gap, cloudHeight;

    /**
     * The cell drawn with the light overlay; during a spin it trails currentIndex by one.
     */
    int highlightIndex = 0;

    boolean pressed = false;
    private boolean spinning;

    //转圈的圈数
    private int spinsLeft = 5;

    //当前正在旋转的奖品
    private int currentIndex = -1;

    //真实奖品
    private int prizeIndex = -1;

    /**
     * Created on the first tap in the share state and then reused; forwarded activity results go
     * to it.
     */
    private SignShareDialog shareDialog;

    private ShareBean shareBean;

    private double price;

    private SignViewListener signViewListener;

    public SignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run first, because it creates the lists and rects and sets the cloudHeight that
        // onMeasure uses.
        initBitmaps();

        // With COMPLEX_UNIT_PX the value comes back unchanged, so the paddings and the gap are raw
        // pixels: 44, 32 and 8.
        topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 44, context.getResources().getDisplayMetrics());

        sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 32, context.getResources().getDisplayMetrics());

        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 8, context.getResources().getDisplayMetrics());
    }

    public SignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignView(Context context) {
        this(context, null);
    }

    private void initBitmaps()
    {
        int[] res = new int[]{R.drawable.sign_more, R.drawable.sign_faild, R.drawable.sign_cash2, R.drawable.sign_cheer,
                R.drawable.sign_cash5};

        int len = res.length;

        int itemCount = len * 2;

        itemBitmaps = new ArrayList<>();

        itemRects = new ArrayList<>();

        Resources resources = getResources();

        for (int i = 0; i < itemCount; i++)
        {
            // Five drawables fill ten cells through i % 5, so cells i and i + 5 share a picture;
            // for example, cell 7 takes res[2], sign_cash2.
            itemBitmaps.add(BitmapFactory.decodeResource(resources, res[i % len]));
            itemRects.add(new RectF());
        }
        lightBitmap = BitmapFactory.decodeResource(resources, R.drawable.sign_light);
        signBitmap = BitmapFactory.decodeResource(resources, R.drawable.sign_now);
        cloudBitmap = BitmapFactory.decodeResource(resources, R.drawable.sign_cloud);

        cloudHeight = cloudBitmap.getHeight();

        setBackgroundColor(Color.RED);

        centerRect = new RectF();

        signedRect = new RectF();

        cloudRect = new RectF();

        setSignType(SIGN_TYPE_UNREGISTERED);
    }

    public void setSignType(int status)
    {
        //分享后在记录的时间之前为加速抽奖状态
        if (status == SIGN_TYPE_SHARE && System.currentTimeMillis() < (Long)CacheUtils.get(KEY_SIGN_SPEEDUP, 0L))
            status = SIGN_TYPE_SPEEDUP;

        signType = status;
        int drawableId = R.drawable.sign_now;
        switch (status)
        {
            case SIGN_TYPE_SHARE:
                drawableId = R.drawable.sign_share;
                break;
            case SIGN_TYPE_SIGNED:
                drawableId  = R.drawable.sign_signed;
                break;
            case SIGN_TYPE_SPEEDUP:
                drawableId  = R.drawable.sign_now;
                break;
        }

        signBitmap = BitmapFactory.decodeResource(getResources(), drawableId);

        invalidate();
    }

    /**
     * 确定view的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();

        itemSize = (int) ((width - sidePadding * 2 - gap * 3) * 1.0f / 4);

        // With width 1080, itemSize is (1080 - 64 - 24) / 4 = 248, and the height is 44 + 3 * 256
        // - 8 + 22 + cloudHeight = 826 + cloudHeight: three rows with gaps only between them, half
        // the top padding, then the cloud.
        setMeasuredDimension(width, topPadding + (itemSize + gap) * 3 - gap + topPadding / 2 + cloudHeight);
    }

    /**
     * 确定各奖品的具体位置
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int currentX = sidePadding, currentY = topPadding;

        int itemSize = this.itemSize;

        //计算每个奖品位置
        if (cellBounds == null)
            cellBounds = new int[10][2];

        // Top row, cells 0 to 3; in the 1080 example x is 32, 288, 544 and 800 at y 44.
        for (int i = 0; i < 4; i++)
        {
            cellBounds[i][0] = currentX + (itemSize + gap) * i;
            cellBounds[i][1] = currentY;
        }

        currentX = cellBounds[3][0];
        currentY = cellBounds[3][1];

        cellBounds[4][0] = currentX;
        cellBounds[4][1] = currentY + gap + itemSize;

        currentY = cellBounds[4][1] + gap + itemSize;

        // The bottom row runs right to left, cells 5 to 8 from x 800 back to 32 at y 556, which
        // keeps the indices clockwise; cells 4 and 9 fill the middle row's ends at y 300.
        for (int i = 0; i < 4; i++)
        {
            cellBounds[i + 5][0] = currentX - (itemSize + gap) * i;
            cellBounds[i + 5][1] = currentY;
        }

        cellBounds[9][0] = sidePadding;

        cellBounds[9][1] = topPadding + gap + itemSize;

        //对每个狂禅的位置进行确定
        for (int i = 0; i < itemRects.size(); i++)
        {
            itemRects.get(i).set(cellBounds[i][0], cellBounds[i][1], cellBounds[i][0] + itemSize, cellBounds[i][1] + itemSize);
        }

        // Scales the center image to span two cells plus a gap; offsetY then centers its scaled
        // height within the middle row.
        float centerTextScale = (float) (itemSize * 2 + gap) / signBitmap.getWidth();

        float offsetY = itemSize - signBitmap.getHeight() * centerTextScale;
        offsetY = offsetY / 2;

        // The signed image box is the center box inset by itemSize / 2.4 on each side and by 5
        // pixels at the top and bottom.
        signedRect.set(cellBounds[1][0] + itemSize * 1.0f / 2.4f, cellBounds[4][1] + offsetY + 5, cellBounds[3][0] - gap - itemSize * 1.0f / 2.4f, cellBounds[5][1] - gap - offsetY - 5);

        //中间文字区域
        centerRect.set(cellBounds[1][0], cellBounds[4][1] + offsetY, cellBounds[3][0] - gap, cellBounds[5][1] - gap - offsetY);

        //最底部的白云效果
        cloudRect.set(0, getMeasuredHeight() - cloudHeight, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        //画十个奖品
        for (int i = 0; i < itemBitmaps.size(); i++)
        {
            canvas.drawBitmap(itemBitmaps.get(i), null, itemRects.get(i), null);
        }

        //画中间的签到按钮
        if (signType != SIGN_TYPE_SIGNED)
        {
            canvas.drawBitmap(signBitmap, null, centerRect, null);
        }
        else
        {
            canvas.drawBitmap(signBitmap, null, signedRect, null);
        }

        //画底部的白云
        canvas.drawBitmap(cloudBitmap, null, cloudRect, null);

        canvas.save();

        // -1 means no highlight. The index can be 10 after the last step, so it is wrapped first,
        // and each time it stands at 0 a lap is counted off. While spinning, every draw pass
        // advances it and lights the cell it held before, so the runner sees an index one ahead of
        // the lit cell; any redraw, not only the runner's, takes a step.
        if (currentIndex > -1)
        {
            currentIndex %= itemRects.size();
            if (currentIndex == 0)
            {
                spinsLeft--;
            }

            if (spinning)
            {
                currentIndex++;
                highlightIndex = currentIndex;
                highlightIndex--;
            }

            canvas.drawBitmap(lightBitmap, null, itemRects.get(highlightIndex), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handle = true;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A press counts only strictly inside centerRect; returning true here keeps the
                // gesture, so the up event still arrives.
                if (event.getX() > centerRect.left && event.getX() < centerRect.right
                        && event.getY() < centerRect.bottom && centerRect.top < event.getY())
                {
                    pressed = true;
                    return handle;
                }
                pressed = false;
                break;
            case MotionEvent.ACTION_UP:
                // A release after such a press lights cell 0 at once and acts on the sign type,
                // but not while a spin runs.
                if (pressed && canClick)
                {
                    currentIndex = 0;
                    onSignTapped();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        handle = super.onTouchEvent(event);
        return handle;
    }

    /**
     * Five laps, starting at cell 0, with onDraw allowed to step.
     */
    private void resetSpin()
    {
        spinsLeft = 5;
        currentIndex = spinsLeft - spinsLeft;
        spinning = true;
    }

    public void setShareBean(ShareBean shareBean)
    {
        this.shareBean = shareBean;
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (shareDialog != null)
        {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setCacualationPrice(double price)
    {
        this.price = price;
    }

    /**
     * prizeIndex is the 1-based cell number, so prize % 5 picks the reward shared by the two cells
     * with the same picture. A result of 1 (prizes 1 and 6, sign_more) shows the coupon dialog,
     * whose close opens the red-bag page. A result of 4 (prizes 4 and 9) shows the cash dialog
     * with price, and 2 (prizes 2 and 7) shows the sign reward dialog.
     */
    private void claimReward()
    {
        switch (prizeIndex % 5)
        {
            case 1:
                CouponRewardDialog couponRewardDialog = new CouponRewardDialog(getContext());
                couponRewardDialog.setOnCloseListener(new CouponRewardDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        if (signViewListener != null)
                            signViewListener.openRedBagPage();
                    }
                });
                couponRewardDialog.showDialog();

                break;
            case 4:
                CashRewardDialog cashRewardDialog = new CashRewardDialog(getContext(), price);
                cashRewardDialog.showDialog();
                break;
            case 2:
                SignRewardDialog signRewardDialog = new SignRewardDialog(getContext());
                signRewardDialog.showDialog();
                break;
            case 0:
            case 3:
                // The sign_cash2 cells (prizes 3 and 8) pass 2, the sign_cash5 cells (5 and 10)
                // pass 5.
                int amount = prizeIndex % 5 == 3 ? 2 : 5;
                ShareRewardDialog shareRewardDialog = new ShareRewardDialog(getContext(), amount);
                shareRewardDialog.showDialog();
                break;
        }
    }


    public void setOnSignViewClick(SignViewListener listener)
    {
        this.signViewListener = listener;
    }

    public void onSignTapped()
    {
        // Unregistered requests draw type 0 and speed-up requests type 1. The share state reuses
        // one dialog but hands it the latest shareBean on each tap; signed does nothing.
        switch (signType)
        {
            case SIGN_TYPE_UNREGISTERED:
                if (signViewListener != null)
                    signViewListener.requestDraw(0);
                break;
            case SIGN_TYPE_SPEEDUP:
                if (signViewListener != null)
                    signViewListener.requestDraw(1);
                break;
            case SIGN_TYPE_SHARE:
                if (shareDialog == null)
                {
                    shareDialog = new SignShareDialog(getContext());
                    shareDialog.setShareListener(this);
                }
                shareDialog.setShareBean(shareBean);
                shareDialog.show();
                break;
            default:
                break;
        }
    }

    public void startSpin(int prize, final int drawType)
    {
        prizeIndex = prize;
        canClick = false;
        // Cells are numbered from 1, so the animation is posted only for a positive prize.
        if (prizeIndex > 0)
            this.post(new SignAnimationRunner(this, drawType));
    }

    static class SignAnimationRunner implements Runnable
    {
        private final SignView view;

        private final int drawType;

        //current frame duration
        private int frameDelay = 30;

        /**
         * Latched the first time the index meets the prize after the laps run out; every frame
         * after that is slower.
         */
        boolean reachedTarget;

        public SignAnimationRunner(SignView v, int drawType)
        {
            view = v;
            this.drawType = drawType;
            // Resets laps and index before the first frame, so the runner and onDraw start
            // together.
            v.resetSpin();
        }

        @Override
        public void run()
        {
            boolean done = false;

            if (view.spinsLeft <= 0)
            {
                int selectIndex = view.currentIndex;

                int prize = view.prizeIndex;

                // The delay stays at 30 ms until the target is reached, then grows 45 ms per
                // frame: ten frames later it is 480 ms. Growth stops once it passes 1000 ms, at 30
                // + 22 * 45 = 1020.
                if (frameDelay < 1000)
                {
                    if (selectIndex == prize)
                    {
                        reachedTarget = true;
                    }

                    if (reachedTarget)
                    {
                        frameDelay += 45 * 1;
                    }

                }

                // Finishing needs spinsLeft below 0, so after the slowdown starts the highlight
                // makes one more trip around the ring back to the prize.
                if (view.spinsLeft < 0 && selectIndex == prize)
                {
                    done = true;
                    // With a listener set, the listener hears onSpinEnd and the center turns
                    // signed. The reward dialog then shows, onDraw stops stepping and taps work
                    // again.
                    if (view.signViewListener != null)
                    {
                        view.signViewListener.onSpinEnd();
                        view.setSignType(SIGN_TYPE_SIGNED);
                    }
                    view.claimReward();
                    view.spinning = false;
                    view.canClick = true;
                }
            }

            if (!done)
            {
                // The redraw takes the next step in onDraw; the runner runs again after
                // frameDelay.
                view.postInvalidate();
                view.postDelayed(this, frameDelay);
            }
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media)
    {
        // A completed share switches to speed-up now and caches the expiry that turns later share
        // requests into speed-up.
        setSignType(SIGN_TYPE_SPEEDUP);
        CacheUtils.put(KEY_SIGN_SPEEDUP, TimeUtils.getExpiryTime());
    }

    /**
     * Errors and cancels leave the share state as it is.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable)
    {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media)
    {

    }

    /**
     * Callbacks to the hosting page. requestDraw gets 0 for a normal draw and 1 for speed-up, and
     * answers through setCacualationPrice and startSpin. openRedBagPage runs when the coupon
     * dialog closes, and onSpinEnd runs when a spin stops, before the reward shows.
     */
    public interface SignViewListener
    {
        void onSpinEnd();

        void openRedBagPage();

        //发起抽奖/立即抽奖 请求
        void requestDraw(int type);
    }
}

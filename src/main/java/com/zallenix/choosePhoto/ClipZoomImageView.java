/*
 * Shows one image under a square crop window and lets the user pan with one or more fingers, pinch
 * to zoom and double-tap to zoom in steps. Every move goes through one Matrix: the change is
 * applied to it, checkBorder shifts it so the image covers the crop edges, and the result is set
 * as the image matrix. onGlobalLayout derives the crop window's vertical padding and the zoom
 * limits from the view and drawable sizes, and resets the matrix. getClippedBitmap renders the
 * view and cuts out the crop square.
 */
package com.zallenix.choosePhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * @Description 对于图片的操作主要有：图层位置初始化，放大缩小,特殊情况是双击放大和双击缩小
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = ClipZoomImageView.class.getSimpleName();

    // max zoom
    public float maxScale = 4.0f;
    // double click scale
    private float midScale = 2.0f;
    /**
     * Set while an AutoScaleRunnable is running; double taps are ignored until it ends.
     */
    private boolean animating;
    private Context context;
    private GestureDetector gestureDetector;

    /**
     * In px, set by the layout. The crop square's side is the view width less this value on each
     * side.
     */
    private int horizontalPadding;
    /**
     * Reused by getMatrixRectF, so each call overwrites what the previous call returned.
     */
    private RectF matrixRect;
    private Matrix matrix = new Matrix();

    private final float[] matrixValues = new float[9];

    /**
     * Replaced in onGlobalLayout by the scale at which the image just covers the crop square;
     * midScale and maxScale are derived from it.
     */
    private float minScale = 1.0f;

    /**
     * Never set false in this class, so every global layout resets the matrix to a centred image
     * at its initial scale.
     */
    private boolean initialized = true;

    /**
     * 触摸时的中心点
     */
    private float lastFocusX;
    private float lastFocusY;

    /**
     * Derived in onGlobalLayout so the crop window is square: width 1080, height 1920 and padding
     * 150 give a side of 780 and a vertical padding of (1920 - 780) / 2 = 570.
     */
    private int verticalPadding;

    /**
     * 最后滑动的触摸的pointer数量
     */
    private int lastPointerCount;

    private ScaleGestureDetector scaleDetector = null;
    /**
     * Set once a move passes the slop test, and cleared whenever the pointer count changes.
     */
    private boolean isCanDrag;
    private int touchSlop ;

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        matrixRect = new RectF();
        this.setScaleType(ScaleType.MATRIX);
        // A double tap zooms toward midScale when below it, and back to minScale otherwise,
        // centred on the tap point. The first step runs 16 ms later.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                if (!animating) {
                    float x = e.getX();
                    float y = e.getY();
                    if (getScale() < midScale) {
                        postDelayed(new AutoScaleRunnable(midScale, x, y), 16);
                        animating = true;
                    } else {
                        postDelayed(new AutoScaleRunnable(minScale, x, y), 16);
                        animating = true;
                    }
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);
    }

    public ClipZoomImageView(Context context) {
        this(context, null);
    }


    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null)
            return true;
        /**
         * 缩放的范围控制
         */
        if ((scale < maxScale && scaleFactor > 1.0f)
                || (scale > minScale && scaleFactor < 1.0f)) {
            /**
             * 最大值最小值判断
             */
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }
            if (scaleFactor * scale > maxScale) {
                // Clamped so the result lands on the limit: scale 3.8, max 4 and factor 1.1 would
                // give 4.18, so the factor becomes 4 / 3.8, about 1.053.
                scaleFactor = maxScale / scale;
            }
            /**
             * 设置缩放比例
             */
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(),
                    detector.getFocusY());
            // checkBorder runs before the matrix is applied, so the drawn frame is already pulled
            // back to the crop edges.
            checkBorder();
            setImageMatrix(matrix);
        }
        return true;
    }

    /**
     * 根据当前图片的Matrix获得图片的范围
     */
    private RectF getMatrixRectF() {
        Drawable d = getDrawable();
        if (null != d) {
            // With no drawable, the rect is returned unchanged from its last use.
            matrixRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(matrixRect);
        }
        return matrixRect;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events the double-tap detector consumes go no further, so the scale detector and the
        // drag logic skip them.
        if (gestureDetector.onTouchEvent(event)) return true;
        scaleDetector.onTouchEvent(event);

        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int p = 0; p < pointerCount; p++) {
            x += event.getX(p);
            y += event.getY(p);
        }

        // The focus is the mean of all pointer positions, so a two-finger drag pans by the motion
        // of the midpoint.
        float focusX = x / pointerCount;
        float focusY = y / pointerCount;

        // Adding or lifting a finger moves the focus. Restarting from the new focus here keeps the
        // image from jumping.
        if (pointerCount != lastPointerCount) {
            isCanDrag = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }

        lastPointerCount = pointerCount;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;

                if (!isCanDrag) {
                    isCanDrag = isBeyondTouchSlop(dx,dy);
                }

                if (isCanDrag) {
                    if (getDrawable() != null) {
                        RectF rect = getMatrixRectF();
                        // An image no wider than the crop square is not moved sideways; likewise
                        // it is not moved vertically when no taller than the square.
                        if (rect.width() <= getWidth() - horizontalPadding*2){
                            dx = 0 ;
                        }
                        if (rect.height() <= getHeight() - verticalPadding*2){
                            dy = 0 ;
                        }

                        matrix.postTranslate(dx, dy);
                        checkBorder();
                        setImageMatrix(matrix);
                    }
                }
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cleared so the next touch counts as a pointer-count change and restarts the
                // focus.
                lastPointerCount = 0;
                break;
        }

        return true;
    }

    private class AutoScaleRunnable implements Runnable {

        /**
         * 缩放的目标值
         */
        private float targetScale;
        /**
         * 缩放的中心值
         */
        private float focusX, focusY;

        /**
         * 传入目标值和中心点
         */
        public AutoScaleRunnable(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // The step direction is fixed here: 7% larger per frame when below the target, 7%
            // smaller otherwise.
            if (getScale() < this.targetScale) {
                tmpScale = 1.07f;
            } else {
                tmpScale = 0.93f;
            }
        }

        /**
         * 缩放的梯度
         */
        private float tmpScale;

        @Override
        public void run() {
            matrix.postScale(tmpScale, tmpScale, focusX, focusY);
            checkBorder();
            setImageMatrix(matrix);

            float currentScale = getScale();
            // Repeats every 16 ms until the scale reaches or passes the target.
            if ((tmpScale > 1f && currentScale < targetScale)
                    || (tmpScale < 1f && targetScale < currentScale)) {
                postDelayed(this, 16);

            } else {
                // 已经大于目标，不在执行
                float deltaScale = targetScale / currentScale;
                matrix.postScale(deltaScale, deltaScale, focusX, focusY);
                checkBorder();
                setImageMatrix(matrix);
                animating = false;
            }
        }

    }

    public final float getScale() {
        matrix.getValues(matrixValues);
        // Only uniform scales and translations are applied to the matrix, so the x scale is the
        // zoom.
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Log.e(TAG, "onGlobalLayout,getwidth = " + getWidth() + ", getHeight = " + getHeight());
        if (initialized) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            } else {
                // 屏幕的宽高
                float screenWidth = getWidth() * 1f;
                float screenHeight = getHeight() * 1f;
                verticalPadding = (int) ((screenHeight - (screenWidth - horizontalPadding*2))/2);
                int dw = drawable.getIntrinsicWidth();
                int dh = drawable.getIntrinsicHeight();
                //计算缩放比例
                minScale = getInitScale(dw, dh, screenWidth - horizontalPadding*2, screenHeight - verticalPadding*2);

                float initScale = getInitScale(dw, dh, screenWidth, screenHeight);//选择宽高比较大匹配的
                // E.g. minScale 0.5 gives midScale 1 and maxScale 3.
                midScale = 2f*minScale;
                maxScale = 6f*minScale;
                //初始化操作matrix
                matrix.setTranslate((screenWidth - drawable.getIntrinsicWidth()) / 2f,
                        (screenHeight - drawable.getIntrinsicHeight()) / 2f);
                matrix.postScale(initScale, initScale, screenWidth / 2f, screenHeight / 2f);
                setImageMatrix(matrix);
            }
        }
    }


    /**
     * 根据屏幕宽高计算最小的缩放比例，因为会扣除掉裁剪框,所以控制一定要在这之后
     *
     * @param dw 图片的宽高
     * @param dh
     * @param screenWidth 屏幕的宽高
     * @param screenHeight
     */
    private float getInitScale(float dw, float dh, float screenWidth, float screenHeight) {
        float widthScale = screenWidth / dw;//宽比例
        float heightScale = screenHeight / dh;//高比例

        // Stays 1 when a dimension equals its bound exactly. Example: a 400x600 image in a 780x780
        // square is smaller both ways, so the scale is max(1.95, 1.3) = 1.95 and the image covers
        // the square.
        float initScale = 1f;

        /**
         * 缩放的时候优先保证较小的值，然后让另外一个放大或者缩小
         */
        if (dh < screenHeight && dw > screenWidth)//选择宽比例较小的，然后放大高（上下裁剪）
            initScale = heightScale;
        else if (dw < screenWidth && dh > screenHeight)//选择高比例较小的，然后放大宽（左右裁剪）
            initScale = widthScale;
        else if (dw < screenWidth && dh < screenHeight || dw > screenWidth && dh > screenHeight)//使用放大的方式来匹配宽高
            initScale = Math.max(widthScale, heightScale);

        return initScale;
    }


    public Bitmap getClippedBitmap() {
        // Renders the view at its current matrix into a full-size bitmap, then cuts out the square
        // that the border view circles; the result is square, not round.
        Bitmap originalBitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(originalBitmap));
        // Both sides use width - 2 * horizontalPadding, the same square that verticalPadding was
        // derived from.
        return Bitmap.createBitmap(originalBitmap,horizontalPadding,verticalPadding,getWidth() - horizontalPadding*2,getWidth() - horizontalPadding*2);
    }

    /**
     * 图像边界检查.和屏幕绑定
     */
    private void checkBorder() {
        float deltaX = 0;
        float deltaY = 0;
        RectF rect = getMatrixRectF();

        int width = getWidth();
        int height = getHeight();
        // 允许的误差范围 .01
        double allowError = 0.01;

        // Only an image that covers the crop width, to within 0.01, is pulled to the edges; e.g. a
        // left edge at 170 with padding 150 moves 20 px left. A narrower image is left where it
        // is.
        if (rect.width() + allowError >= width - horizontalPadding*2) {

            if (rect.left > horizontalPadding){
                deltaX = -rect.left+horizontalPadding ;
            }

            if (rect.right < width - horizontalPadding){
                deltaX = width - horizontalPadding - rect.right;
            }
        }

        if (rect.height() + allowError >= height - verticalPadding*2) {

            if (rect.top > verticalPadding){
                deltaY = -rect.top+verticalPadding;
            }

            if (rect.bottom < height - verticalPadding){
                deltaY = height - verticalPadding - rect.bottom;
            }
        }

        matrix.postTranslate(deltaX,deltaY);

    }


    /**
     * 判断移动是否达到最低判定范围
     */
    private boolean isBeyondTouchSlop(float dx,float dy){
        return Math.sqrt(dx*dx + dy*dy)>= touchSlop;
    }


    public void setHorizontalPadding(int mHorizontalPadding) {
        this.horizontalPadding = mHorizontalPadding;
    }
}

/*
 * Draws the overlay of a circular crop screen: a translucent dark layer over the whole view with a
 * clear circle in the middle, and a thin light ring on the circle's edge. The circle's diameter is
 * the view width less horizontalPadding on each side. The mask bitmap is rebuilt from the measured
 * size on every draw.
 */
package com.zallenix.choosePhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {

    private Bitmap maskBitmap;
    private int viewWidth;
    private int viewHeight;
    private int maskColor = Color.parseColor("#aa000000");
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int horizontalPadding;
    private Canvas maskCanvas = new Canvas();

    private int borderWidth = 2;
    private RectF maskRect = new RectF();
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // borderWidth starts as 2 and is converted to that many dp in pixels, e.g. 6 px at density
        // 3.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
                .getDisplayMetrics());
    }

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void drawMask() {
        paint.reset();
        paint.setAntiAlias(true);
        maskBitmap = Bitmap
                .createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        maskCanvas.setBitmap(maskBitmap);
        paint.setStyle(Paint.Style.FILL);

        // After reset the paint is opaque black. Width 1080 with padding 150 gives a circle of
        // radius 390 at the centre.
        maskCanvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth - horizontalPadding * 2) / 2, paint);
        // SRC_OUT keeps the new rectangle only where the circle is not, so the circle becomes a
        // transparent hole.
        paint.setXfermode(xfermode);
        int halfMaskColor = 0x99000000;
        paint.setColor(halfMaskColor);
        maskRect.set(0,0,viewWidth,viewHeight);
        maskCanvas.drawRect(maskRect, paint);
        paint.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        drawMask();
        canvas.drawBitmap(maskBitmap, 0, 0, null);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(borderWidth);
        // The AND yields 0xAAFFFFFF, a partly transparent white.
        paint.setColor(0xAAFFFFFF & 0xAeFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth - horizontalPadding * 2) / 2, paint);
    }

    public void setHorizontalPadding(int mHorizontalPadding) {
        this.horizontalPadding = mHorizontalPadding;
    }
}

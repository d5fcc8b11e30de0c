/*
 * Draws an icon with a caption under it and cross-fades both from their plain look to a tint color
 * according to iconAlpha. The caption is drawn twice, once gray and once tinted, with opposite
 * alphas. The icon is drawn plain and then covered by a tinted copy built off-screen, made by
 * filling its rect with the color and keeping the fill only where the icon is opaque. Callers must
 * set the bitmap and text and call init before the view is measured, because onMeasure and onDraw
 * use the icon, the text bounds and the paints that init creates.
 */
package com.zallenix.widget.changeColorIndicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zallenix.R;

public class ChangeColorIndicator extends View {
    /**
     * spacing is the pixel gap between icon and caption; parentPadding is added to the measured
     * height.
     */
    private int color, spacing = 8, parentPadding;
    /**
     * Tint strength from 0 to 1, saved and restored with the instance state.
     */
    private float iconAlpha;
    private String text;
    private Rect iconRect;
    private Rect textBounds;
    private Paint textPaint;
    private Paint iconPaint;

    private Bitmap icon;
    private Bitmap cacheBitmap;
    private Canvas bitmapCanvas;
    private PorterDuffXfermode xfermode;

    public ChangeColorIndicator(Context context) {
        this(context, null);
    }

    public ChangeColorIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeColorIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIndicator);
        text = ta.getString(R.styleable.ChangeColorIndicator_text);
        BitmapDrawable iconDrawable = (BitmapDrawable) ta.getDrawable(R.styleable.ChangeColorIndicator_image);
        if (iconDrawable != null) {
            icon = iconDrawable.getBitmap();

        }
        // The default tint is opaque white; setColor replaces it.
        color = ta.getColor(R.styleable.ChangeColorIndicator_text_color, 0xFFFFFFFF);
        ta.recycle();
    }

    public void init(Context context) {
        iconRect = new Rect();
        textBounds = new Rect();
        textPaint = new Paint();
        textPaint.setTextSize(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        14, getResources().getDisplayMetrics()));
        // Text must be set before this, since its bounds are measured only here; calling setText
        // afterwards leaves the old bounds.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        iconPaint = new Paint();
        iconPaint.setColor(color);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        bitmapCanvas = new Canvas();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The icon is laid out as a square of its width, so a non-square bitmap is scaled into
        // that square.
        int bitmapWidth = icon.getWidth();
        // Width comes from the parent, and height fits icon, caption, gap and padding; for
        // example, icon 48, caption 20, spacing 8 and padding 10 give 86.
        int desired = bitmapWidth + textBounds.height() + spacing + parentPadding;
        setMeasuredDimension(getMeasuredWidth(), desired);
        int left = (getMeasuredWidth() - bitmapWidth) / 2;
        // With those numbers top = (86 - 20 - 48) / 2 = 9, which centers icon and caption
        // vertically.
        int top = (getMeasuredHeight() - textBounds.height() - bitmapWidth) / 2;
        iconRect.set(left, top, left + bitmapWidth, top + bitmapWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(icon, null, iconRect, null);
        // iconAlpha 0.5 gives ceil(127.5) = 128, so the gray caption gets 127 and the tinted one
        // gets 128.
        int alpha = (int) Math.ceil(255 * iconAlpha);
        //两个文本大多数时候有一个会被绘制在bitmap上面，所以必须先绘制两个文本，再绘制上面的bitmap，然后将bitmap画到canvas上
        drawText(canvas, getResources().getColor(R.color.gray_33), 255 - alpha);
        drawText(canvas, color, alpha);
        //画上有颜色的图片
        drawColorMask(canvas, alpha);
        //图片和透明度合成后再加到画布上
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    private void drawColorMask(Canvas canvas, int alpha) {
        // A new full-size bitmap is allocated on every draw.
        cacheBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bitmapCanvas.setBitmap(cacheBitmap);
        iconPaint.setColor(color);
        iconPaint.setAntiAlias(true);
        iconPaint.setDither(true);
        iconPaint.setAlpha(alpha);
        bitmapCanvas.drawRect(iconRect, iconPaint);
        // DST_IN keeps the earlier fill only where the icon has alpha, turning the rectangle into
        // a tinted icon shape.
        iconPaint.setXfermode(xfermode);
        bitmapCanvas.drawBitmap(icon, null, iconRect, iconPaint);
        // Reset clears the xfermode so the next fill is not masked; color and alpha are set again
        // on every call.
        iconPaint.reset();
    }

    private void drawText(Canvas canvas, int color, int alpha) {
        int x = (getMeasuredWidth() - textBounds.width()) / 2;
        // The baseline sits one caption height plus spacing below the icon.
        int y = iconRect.bottom + textBounds.height() + spacing;
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        canvas.drawText(text, x, y, textPaint);
    }

    public void setIconAlpha(float alpha) {
        this.iconAlpha = alpha;
        // 重绘
        postInvalidate();
    }


    public void setColor(int color) {
        // Does not redraw; the new tint shows on the next draw.
        this.color = color;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("INSTANCE", super.onSaveInstanceState());
        bundle.putFloat("mAlpha", iconAlpha);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Keeps the current value if the key is missing.
            iconAlpha = bundle.getFloat("mAlpha", iconAlpha);
            super.onRestoreInstanceState(bundle.getParcelable("INSTANCE"));
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    public void setBitmap(Bitmap bitmap) {
        this.icon = bitmap;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setParentPadding(int parentPadding) {
        this.parentPadding = parentPadding;
    }
}

/*
 * Hosts the crop screen: a ClipZoomImageView under a ClipImageBorderView, both filling the layout.
 * loadFromUri turns a file or content uri into a path. loadImage first gives the same pixel
 * padding to both children, so the drag bounds and the drawn circle line up, then decodes the path
 * with BitmapDecoder and hands the image to the zoom view. getClippedBitmap returns the zoom
 * view's crop.
 */
package com.zallenix.choosePhoto;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;

public class ClipImageLayout extends RelativeLayout {
    private Context context;
    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;
    /**
     * In dp and converted on each load, so setHorizontalPadding must come before loadFromUri to
     * take effect.
     */
    private int horizontalPadding = 50;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);
        // Added first, so the border view added after it is drawn on top.
        this.addView(zoomImageView,lp);
        this.addView(borderView,lp);
    }

    public ClipImageLayout(Context context) {
        this(context,null);
    }

    private void loadImage(String path) throws IOException {
        // horizontalPadding is taken as dp and passed on as px, e.g. 50dp at density 3 becomes
        // 150px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,horizontalPadding,getResources().getDisplayMetrics());
        zoomImageView.setHorizontalPadding(padding);
        borderView.setHorizontalPadding(padding);
        BitmapDecoder decoder = new BitmapDecoder(480,800);
        Bitmap bitmap = decoder.decode(path);
        zoomImageView.setImageBitmap(bitmap);
    }

    public boolean loadFromUri(Context context,Uri uri) throws IOException {

        // A null uri returns false. Any other uri returns true unless loading throws.
        if (uri == null) return false;

        String scheme = uri.getScheme();
        String imagePath = null;
        if ("file".equals(scheme)) {//文件
            imagePath = uri.getPath();
        } else if ("content".equals(scheme)) {//内容
            // A content uri is resolved to a file path through the DATA column of the first row, if
            // any; the cursor is closed after.
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = context.getContentResolver().query(uri, filePathColumns, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        imagePath = c.getString(columnIndex);
                    }
                } finally {
                    c.close();
                }
            }
        }
        loadImage(imagePath);
        // Redraws the layout so the new image and padding show.
        this.invalidate();
        return true;
    }


    public void setHorizontalPadding(int mHorizontalPadding) {
        this.horizontalPadding = mHorizontalPadding;
    }

    /**
     * 裁切图片
     */
    public Bitmap getClippedBitmap(){
        return zoomImageView.getClippedBitmap();
    }
}

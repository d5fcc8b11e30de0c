/*
 * Decodes in two passes: the first reads only the image bounds, the second decodes pixels at the
 * chosen sample size.
 */
package com.zallenix.choosePhoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Decodes an image file scaled down by a power of two until it fits maxWidth x maxHeight.
 */
public class BitmapDecoder {

    private int maxWidth;
    private int maxHeight;

    public BitmapDecoder(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public Bitmap decode(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If this bounds pass fails, outWidth and outHeight are -1, the loop never runs, and the
        // null from the second decode becomes the IOException.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until both scaled sides fit: a 4000x3000 file with a 1024x1024 limit tries 1, 2,
        // then 4, where 1000x750 fits.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }
}

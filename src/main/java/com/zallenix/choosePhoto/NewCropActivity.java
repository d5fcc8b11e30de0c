package com.zallenix.choosePhoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zallenix.R;
import com.zallenix.base.ActivityHelper;
import com.zallenix.base.baseactivity.ActionBarActivity;
import com.zallenix.base.baseactivity.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description 图片裁剪页面
 */

public class NewCropActivity extends ActionBarActivity {



    private ClipImageLayout clipLayout;
    private File cropFile = new File(ActivityHelper.appDir, "crop.jpg");

    @Override
    protected BaseActivity getProxyActivity() {
        return this;
    }

    @Override
    public CharSequence getPageName() {
        // Called at the end of BaseActivity.onCreate, after the content view is set. Returning
        // null leaves pageName empty, so statistics are skipped.
        setRightText("\u786e\u5b9a");
        clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        // Load failures are only logged; the page then shows no image.
        try {
            clipLayout.loadFromUri(this,getIntent().getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onRightClicked() {
        // The crop is written to a file in ActivityHelper.appDir, and that file's uri is returned with
        // result code 3 on the launching intent; if the file was not written, no result is set.
        boolean saved = saveBitmap(clipLayout.getClippedBitmap());
        Intent data = getIntent();
        data.setData(Uri.fromFile(cropFile));
        if (saved) setResult(3,data);
        finish();
    }

    /**
     * 将图片以JPEG格式保存到文件
     */
    public boolean saveBitmap(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            // JPEG at quality 100. Failures are logged and make this return false.
            out = new FileOutputStream(cropFile);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_crop;
    }

    @Override
    protected String getTitleText() {
        return "\u526a\u88c1";
    }
}

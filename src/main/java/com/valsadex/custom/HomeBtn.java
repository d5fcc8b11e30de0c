/*
 * Custom RelativeLayout that builds a tile in code. The tile is a full-size image with a primary
 * label and a smaller secondary label stacked at its top-left corner. Every constructor calls
 * initViews, which adds the three children and sets their layout. setPriAndSub, setImg and
 * getTitle then write to or read from those children.
 */
package com.valsadex.custom;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallenix.utils.DensityUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.valsadex.R;

public class HomeBtn extends RelativeLayout {
    public HomeBtn(Context context) {
        super(context);
        initViews(context,null);
    }

    private MySimpleDraweeView imageView;
    private TextView primaryText,secondaryText;

    private void initViews(Context context,AttributeSet attrs) {
        imageView =new MySimpleDraweeView(context);
        primaryText =new TextView(context);
        secondaryText = new TextView(context);
        addView(imageView);
        addView(primaryText);
        addView(secondaryText);

        // addView without params gives each child RelativeLayout.LayoutParams, so this cast holds.
        // Both labels are pinned top-left and differ only in top margin: 10dp for the primary
        // label and 28dp for the secondary one, which leaves 18dp for the primary line.
        LayoutParams params= (LayoutParams) primaryText.getLayoutParams();
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_LEFT);
        params.setMargins(DensityUtils.dpToPx(context,10.0F),DensityUtils.dpToPx(context,10.0F),0,0);
        primaryText.setLayoutParams(params);
        primaryText.setTextColor(ContextCompat.getColor(context,R.color.homeTabBg));
        params= (LayoutParams) secondaryText.getLayoutParams();
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_LEFT);
        params.setMargins(DensityUtils.dpToPx(context,10.0F),DensityUtils.dpToPx(context,28.0F),0,0);
        secondaryText.setLayoutParams(params);
        // The secondary label is set to 10sp. The primary label keeps the default TextView size.
        secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        // The image fills the whole view. It was added first, so both labels draw over it.
        params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);

    }

    public HomeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs);
    }

    public HomeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs);
    }
    public void setPriAndSub(String priStr,String subStr)
    {
        primaryText.setText(priStr);
        secondaryText.setText(subStr);
    }

    public void setImg(String url) {
        imageView.setImageURI(Uri.parse(url));
    }
    public String getTitle()
    {
        // Returns the primary label, as set by setPriAndSub.
        return primaryText.getText().toString();
    }
}

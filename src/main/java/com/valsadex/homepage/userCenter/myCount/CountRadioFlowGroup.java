/*
 * A FlowRadioGroup that collects RadioButtons at any nesting depth after inflation, so buttons
 * wrapped inside row layouts still form one single-choice group. initRadioButtons hooks each
 * button's check listener to this group and gives buttons without an id one from nextId. Once a
 * checked button has been recorded, it unchecks every button it reaches after that.
 */
package com.valsadex.homepage.userCenter.myCount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.valsadex.homepage.goodsDetail.goodsSpec.FlowRadioGroup;

/**
 * 折行的RadioButton按钮组
 */
public class CountRadioFlowGroup extends FlowRadioGroup {

    public CountRadioFlowGroup(Context context) {
        super(context);
    }

    public CountRadioFlowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the layout's children are inflated; they do not exist yet in the
        // constructors.
        initRadioButtons(this);

    }


    /**
     * 递归遍历View中的RadioButton
     */
    protected void initRadioButtons(View view) {
        // Walks depth-first: a RadioButton is handled directly, and any other ViewGroup is
        // searched child by child.
        if (view instanceof RadioButton) {
            RadioButton rb = (RadioButton) view;
            rb.setOnCheckedChangeListener(this);
            if (rb.getId() == NO_ID) {
                rb.setId(nextId++);
            }
            // Once checkedId holds an id, every later button is unchecked. Example: if buttons A
            // and B are both checked in the layout, A is visited first and becomes checkedId, then
            // B is unchecked.
            if (checkedId != NO_ID) {
                rb.setChecked(false);
            } else if (rb.isChecked()) {
                checkedId = rb.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                initRadioButtons(group.getChildAt(index));
            }
        }
    }

}

/*
 * Keeps at most one of its checkable children checked by recording the checked id and unchecking
 * the previous button when another one is checked.
 */
package com.valsadex.homepage.goodsDetail.goodsSpec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.zallenix.widget.FlowLayout;

/**
 * A FlowLayout whose RadioButtons, hooked to it by a subclass, act as one group: checking one
 * unchecks the one checked before.
 */
public class FlowRadioGroup extends FlowLayout implements CompoundButton.OnCheckedChangeListener {
    /** Id for the next button that has none. */
    protected int nextId = 1;
    protected int checkedId = NO_ID;

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Re-checking the checked button does nothing; e.g. with 1 held, checking 2 sets checkedId
        // to 2 and unchecks 1.
        if (isChecked && buttonView.getId() != checkedId) {
            // The previous button is found before checkedId changes; its setChecked(false) calls
            // back with isChecked false, which this method ignores.
            CompoundButton previous = checkedId == NO_ID ? null : (CompoundButton) findViewById(checkedId);
            checkedId = buttonView.getId();
            if (previous != null) {
                previous.setChecked(false);
            }
        }
    }
}

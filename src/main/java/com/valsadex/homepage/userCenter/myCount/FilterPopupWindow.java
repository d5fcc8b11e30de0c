/*
 * A full-width dropdown popup for filtering the bill list by type and choosing a sort. Check boxes
 * carry type ids in their tags, and the radio group maps its choice to a sort value. Pressing OK
 * joins the checked tags into a comma-separated string and passes it, with the sort, to the
 * FilterCallback before dismissing; closeView dismisses without reporting. The check and radio
 * states live in the views, so they persist for as long as the owner reuses the same popup.
 */
package com.valsadex.homepage.userCenter.myCount;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.zallenix.utils.LogUtils;
import com.zallenix.widget.FlowLayout;
import com.valsadex.R;

/**
 * 收支明细筛选popupwindow
 */
public class FilterPopupWindow extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private View contentView;
    private FilterCallback listener;
    private FlowLayout flowLayout;
    private String sort;
    /**
     * A reused buffer; collectTypeIds clears it at the start of each call.
     */
    private StringBuilder selectedTypes = new StringBuilder();

    public FilterPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentView = contentView;
        // A translucent black background that dims the area covered by the popup.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        bindViews();
    }

    /**
     * The tags are the same type ids the bill list switches on for icons ("3", "4", "11", "12",
     * "14"). collectTypeIds appends whatever tag each checked box under flowLayout carries.
     */
    public void bindViews() {
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this);

        flowLayout = (FlowLayout) contentView.findViewById(R.id.myRadioGroup);

        CheckBox drawalCheck = (CheckBox) contentView.findViewById(R.id.check_drawale); // 提现
        drawalCheck.setTag("4");

        CheckBox returnCheck = (CheckBox) contentView.findViewById(R.id.check_fan); // 返利
        returnCheck.setTag("3");

        CheckBox signCheck = (CheckBox) contentView.findViewById(R.id.check_sign); // 签到
        signCheck.setTag("12");

        CheckBox redCheck = (CheckBox) contentView.findViewById(R.id.check_redBag); // 现金红包
        redCheck.setTag("11");

        CheckBox inviteCheck = (CheckBox) contentView.findViewById(R.id.check_invite); // 邀请好友
        inviteCheck.setTag("14");

        contentView.findViewById(R.id.closeView).setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeView:
                dismiss();
                break;
            case R.id.btn_ok:
                confirm();
                dismiss();
                break;
        }
    }

    /**
     * With no listener set, nothing is collected and the log line does not run either.
     */
    private void confirm() {
        if (listener != null) {
            listener.onFilterChanged(collectTypeIds(), sort);
            LogUtils.log(flowLayout.getContext(), "type ======" + selectedTypes.toString());
        }
    }

    /**
     * 获取选中的按钮tag
     */
    private String collectTypeIds() {
        // The flow layout may hold check boxes directly or inside row groups one level deep. Every
        // child of a row must be a CheckBox, because each one is cast without a check.
        int rowCount = flowLayout.getChildCount();
        if (selectedTypes.length() > 0) {
            selectedTypes.delete(0, selectedTypes.length());
        }
        for (int row = 0; row < rowCount; row++) {
            View rowView = flowLayout.getChildAt(row);
            if (rowView instanceof ViewGroup) {
                ViewGroup rowGroup = (ViewGroup) rowView;
                for (int column = 0; column < rowGroup.getChildCount(); column++) {
                    CheckBox checkBox = (CheckBox) rowGroup.getChildAt(column);
                    if (checkBox.isChecked()) {
                        selectedTypes.append(checkBox.getTag()).append(",");
                    }
                }
            } else if (rowView instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) rowView;
                if (checkBox.isChecked()) {
                    selectedTypes.append(checkBox.getTag()).append(",");
                }
            }
        }
        // Trace: boxes tagged "3" and "11" checked give "3,11,", and dropping the last character
        // leaves "3,11". With none checked, the result is "".
        if (selectedTypes.length() > 0) {
            selectedTypes.delete(selectedTypes.length() - 1, selectedTypes.length());
        }
        return selectedTypes.toString();
    }

    /**
     * sort stays null until a radio is chosen, and other ids leave it unchanged. The fragment
     * treats an empty or null sort as "no sort parameter".
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio0:
                sort = "1";
                break;
            case R.id.radio1:
                sort = "2";
                break;
            case R.id.radio2:
                sort = "3";
                break;
        }
    }

    /**
     * Shows the popup directly below the anchor view.
     */
    public void showAt(View anchorView) {
        showAsDropDown(anchorView);
    }

    public void setFilterListener(FilterCallback listener) {
        this.listener = listener;
    }

    public interface FilterCallback {
        void onFilterChanged(String types, String sort);
    }
}

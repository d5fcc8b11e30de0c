/*
 * Turns a JSONArray of rates into text rows and shows them in a ListView inside a PopupWindow at
 * the bottom of the screen. setRateItems must come before show. show builds a new popup on every
 * call and keeps it in popupWindow for isShowing and dismiss.
 */
package com.valsadex.homepage.goodsDetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zallenix.utils.JsonUtils;
import com.zallenix.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods' rates, shown in a popup over the lower half of the screen. The popup does not take
 * the back key: the page closes it through dismiss.
 */
public class RateManager {
    private JSONArray rateItems;
    private PopupWindow popupWindow;

    public static RateManager create() {
        return new RateManager();
    }

    /**
     * Items {nick, date, content}; null means no rates.
     */
    public void setRateItems(JSONArray rateItems) {
        this.rateItems = rateItems;
    }

    public void show(View anchor) {
        Context context = anchor.getContext();
        List<String> rates = new ArrayList<>();
        // The null check sits in the loop condition, so a null array gives no rows.
        for (int i = 0; rateItems != null && i < rateItems.length(); i++) {
            JSONObject item = rateItems.optJSONObject(i);
            // Each row reads "nick  date", then content on a second line; missing keys become
            // empty text.
            rates.add(JsonUtils.getString(item, "nick", "") + "  " + JsonUtils.getString(item, "date", "")
                    + "\n" + JsonUtils.getString(item, "content", ""));
        }
        // With no rows, a single placeholder text is listed instead of an empty popup.
        if (rates.isEmpty()) {
            rates.add("暂无评价");
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rates));
        // Half the screen tall, e.g. 960px on a 1920px-high screen.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenHeight(context) / 2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Touches outside close the popup; the background drawable is set together with it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        // False before the first show, while popupWindow is still null.
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}

/*
 * Creates its only child in the constructor, so the view can be placed in XML without a layout of
 * its own.
 */
package com.valsadex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.utils.AnimationUtil;
import com.valsadex.R;

/**
 * The search bar: a text field whose keyboard search key submits the trimmed query. showSearch
 * fades it in.
 */
public class MySearchView extends FrameLayout implements TextView.OnEditorActionListener {

    public interface OnQueryTextListener {
        void onQueryTextSubmit(String query);
    }

    private final EditText editText;
    private OnQueryTextListener listener;

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine();
        // Makes the keyboard offer the search action, the only action onEditorAction accepts.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint(R.string.search_hint);
        editText.setOnEditorActionListener(this);
        addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public void showSearch() {
        AnimationUtil.fadeInView(this, AnimationUtil.ANIMATION_DURATION_MEDIUM, null);
        // Focus is requested as the fade starts, so the field is ready for typing.
        editText.requestFocus();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions, or no listener, return false so the default handling still runs; a
        // whitespace-only query reaches the listener as the empty string.
        if (actionId != EditorInfo.IME_ACTION_SEARCH || listener == null) {
            return false;
        }
        listener.onQueryTextSubmit(editText.getText().toString().trim());
        // Returning true consumes the action, so the keyboard's default handling for it does not
        // run.
        return true;
    }
}

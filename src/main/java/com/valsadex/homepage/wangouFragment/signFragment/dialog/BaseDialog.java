/*
 * Holds one title-less Dialog per instance: a subclass constructor calls createDialog and then
 * sets the content, after which showDialog and dismiss act on that dialog. release sets the dialog
 * to null, so no method may be called after it.
 */
package com.valsadex.homepage.wangouFragment.signFragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsadex.R;

/**
 * A dialog that the subclass builds with createDialog and fills with setContentView. It is built
 * once and shown again by each showDialog.
 */
public class BaseDialog {

    private Dialog dialog;

    /**
     * Must run before setContentView or any other method, since they all use the field set here;
     * the dialog is returned so a subclass can attach listeners.
     */
    protected Dialog createDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setContentView(View view) {
        dialog.setContentView(view);
    }

    /**
     * The reward dialogs' content: the text and a close button.
     */
    protected void setRewardContent(Context context, String text) {
        View view = View.inflate(context, R.layout.dialog_sign_reward, null);
        ((TextView) view.findViewById(R.id.tv_reward)).setText(text);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismiss, so a dismiss listener set on the dialog still fires when
                // close is tapped.
                dismiss();
            }
        });
        setContentView(view);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Dismisses and drops the dialog, when its page is torn down.
     */
    public void release() {
        dialog.dismiss();
        dialog = null;
    }
}

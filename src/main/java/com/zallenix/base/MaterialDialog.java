/*
 * Shows a loading dialog: a transparent AlertDialog whose window holds an inflated layout with an
 * animated loading image. The first show builds and displays the dialog through the inner
 * DialogView, and later calls redisplay that same dialog. Cancelability is kept in a field, so it
 * can be set before or after the dialog exists. DialogView applies the field when it is
 * constructed, and setCancelable passes it on once a view exists.
 */
package com.zallenix.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zallenix.R;

public class MaterialDialog {
    private DialogView dialogView;
    private AlertDialog dialog;
    private Context context;
    private boolean cancelable;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean shown = false;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public void show() {
        if (!shown) {
            // Constructing DialogView is what displays the dialog, because its constructor calls
            // dialog.show().
            dialogView = new DialogView();
        } else {
            // Redisplays the dialog built on the first call instead of inflating a new one.
            dialog.show();
        }

        shown = true;
    }

    public void dismiss() {
        // The dialog is null before the first show, so an earlier dismiss does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public MaterialDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialogView != null) {
            dialogView.setCancelable(this.cancelable);
        }
        return this;
    }

    private class DialogView {
        private Window window;

        private DialogView() {
            dialog = new AlertDialog.Builder(context).create();
            // The dialog is shown before its window is customised, because an AlertDialog installs
            // its own layout on first show and would replace content set earlier.
            dialog.show();
            // Clearing these flags lets the dialog window take focus and interact with the soft
            // keyboard.
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.layout_material_dialog, null);
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);

            window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
            window.setContentView(v);
            ImageView loadView = (ImageView) window.findViewById(R.id.load);
            // The drawable set here must be an AnimationDrawable, or the cast on the next line
            // throws ClassCastException.
            loadView.setImageResource(R.drawable.an_dialog);
            ((AnimationDrawable) loadView.getDrawable()).start();
             // Reads the outer field, so a setCancelable call made before show still takes effect
             // here.
             dialog.setCanceledOnTouchOutside(MaterialDialog.this.cancelable);
             dialog.setCancelable(MaterialDialog.this.cancelable);
             if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }
        public void setCancelable(boolean cancelable) {
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
        }
    }
}

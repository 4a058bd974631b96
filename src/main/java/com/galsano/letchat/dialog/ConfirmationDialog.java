/*
 * A two-button confirmation popup that extends Dialog but builds and drives a second, inner Dialog
 * from view_custom_dialog; show and dismiss are forwarded to that inner Dialog, and the setters
 * write into its views. Callers get the buttons and close icon and attach their own listeners,
 * since this class attaches none.
 */
package com.galsano.letchat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.R;

public class ConfirmationDialog extends Dialog {

    Context context;
    Dialog dialog;
    Button buttonDialogNO;
    ImageView img_close;
    Button buttonDialogYes;

    /**
     * All views are looked up here, so the getters and setters work right after construction and
     * before show.
     */
    public ConfirmationDialog(Context context) {
        super(context);
        this.context = context;
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_custom_dialog);
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buttonDialogNO = (Button) dialog.findViewById(R.id.dialog_btn_cancel);
        buttonDialogYes = (Button) dialog.findViewById(R.id.dialog_btn_ok);
        img_close= (ImageView) dialog.findViewById(R.id.dialog_iv_close);
    }

    public void setNegativeButton(String text) {
        buttonDialogNO.setText(text);
    }

    public Button getNegativeButton() {
        return buttonDialogNO;
    }

    public Button getPositiveButton() {
        return buttonDialogYes;
    }
    public ImageView getCloseBtn() {
        return img_close;
    }

    public void setPositiveButton(String text) {
        buttonDialogYes.setText(text);
    }

    /**
     * A null or empty message shows the app name string instead.
     */
    public void setMessage(String message) {
        TextView tv_message = (TextView) dialog.findViewById(R.id.dialog_tv_subject);
        if (message != null && !message.equals("")) {
            tv_message.setText(message);
        } else {
            tv_message.setText(context.getResources().getString(R.string.app_name));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle sets the outer Dialog's title, which this class never shows; the visible
        // title is the inner text view, which falls back to the app name when title is null or
        // empty.
        super.setTitle(title);
        TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_tv_title);
        if (title != null && !title.equals("")) {
            tv_title.setText(title);
        } else {
            tv_title.setText(context.getResources().getString(R.string.app_name));
        }

    }

    @Override
    public void show() {
        dialog.show();

    }

    /**
     * Closing happens only through this call or the back key, since outside touches are disabled;
     * button clicks close nothing unless a caller's listener calls dismiss.
     */
    @Override

    public void dismiss() {
        dialog.dismiss();
    }
}

/*
 * Builds a confirmation popup from the pop_up_sms_new layout. All setup happens on a second, inner
 * Dialog created from the same context. show and dismiss forward to that inner dialog, so the
 * outer Dialog's own window is never shown by this class. Callers attach their own listeners
 * through the returned positive button and close icon.
 */
package com.galsano.letchat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

public class RegConfirmationDialog extends Dialog {
    private boolean isTablet;
    Button buttonDialogYes;
    ImageView img_close;
    Dialog dialog;
    Context context;
    public RegConfirmationDialog(Context context) {
        super(context);
        this.context=context;
        // The inner dialog owns the layout and window. Settings applied to this outer object do
        // not reach the visible popup.
        this.dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_sms_new);
        // Tablets get a window that wraps its content. Phones get a full-width window.
        isTablet = Util.getDevice(context);
        if (isTablet) {
            dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // Touching outside does not close the popup, so it ends only through dismiss or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buttonDialogYes = (Button) dialog.findViewById(R.id.button1);
        img_close = (ImageView) dialog.findViewById(R.id.img_close);

    }

    public Button getPositiveButton() {
        return buttonDialogYes;
    }

    public ImageView getCloseBtn() {
        return img_close;
    }

    public void setPositiveButton(String positive_name) {
        buttonDialogYes.setText(positive_name);
    }

    /**
     * A null or empty message keeps whatever text the layout defines for popsms.
     */
    public void setMessage(String message) {
        TextView tv_message = (TextView) dialog.findViewById(R.id.popsms);
        if (message != null && !message.equals("")) {
            tv_message.setText(message);
        }
    }

    public void show() {
        dialog.show();
    }
    public void dismiss() {
        dialog.dismiss();
    }
}

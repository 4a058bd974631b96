/*
 * Shows a one-button alert popup from the pop_app_alert layout with the message set as plain text;
 * when the caller passes finish as true, pressing the button also ends the hosting Activity before
 * the popup closes.
 */
package com.galsano.letchat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

public class AppAlertfinishDialog {
    Context context;
    private Typeface mRegular;
    TextView alert_txt_header;

    public AppAlertfinishDialog(Context context) {
        this.context = context;

    }

    /**
     * Each call builds a new Dialog; its width wraps content on tablets and fills the screen
     * otherwise, and outside touches do not close it.
     */
    public void show(String message, final boolean finish) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_app_alert);
        boolean Tablet = Util.getDevice(context);
        if (Tablet) {
            dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        mRegular = Util.getAvenirMedium(context);

        final TextView okBtn = (TextView) dialog.findViewById(R.id.confirmBtn);
        okBtn.setTypeface(mRegular);
        final TextView txt_alert_msg = (TextView) dialog.findViewById(R.id.txt_alert_msg);
        txt_alert_msg.setTypeface(mRegular);
        txt_alert_msg.setTextColor(context.getResources().getColor(R.color.black));
        alert_txt_header = (TextView) dialog.findViewById(R.id.alert_txt_header);
        alert_txt_header.setTypeface(mRegular);

        // Set as plain text, so any HTML tags in the message appear literally.
        txt_alert_msg.setText(message);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With finish true the context is cast to Activity, so it must be one or the click
                // throws ClassCastException; the Activity is told to finish, then the popup is
                // dismissed.
                if (finish) {
                    ((Activity) context).finish();
                }
                dialog.dismiss();
            }
        });
    }
}

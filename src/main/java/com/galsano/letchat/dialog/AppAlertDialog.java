/*
 * Shows a one-button alert popup built from the pop_app_alert layout; each call to show creates a
 * new Dialog, sizes it by device type, applies the medium font and renders the message as HTML,
 * and the button only closes the popup.
 */
package com.galsano.letchat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

public class AppAlertDialog {
    Context context;
    private Typeface mRegular;
    TextView alert_txt_header;


    public AppAlertDialog(Context context) {
        this.context = context;

    }

    /**
     * The context must be able to host a dialog window, such as an Activity; views are found after
     * dialog.show(), but they exist as soon as setContentView has run.
     */
    public void show(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_app_alert);
        // On a tablet the popup wraps its content; on other devices it spans the screen width.
        boolean Tablet = Util.getDevice(context);
        if (Tablet) {
            dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // Touches outside do not close it; the back key still cancels, since the dialog stays
        // cancelable.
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

        // Html.fromHtml parses the message, so tags like <b> are rendered and a literal '<' in
        // plain text may be read as markup.
        txt_alert_msg.setText(Html.fromHtml(message));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }
}

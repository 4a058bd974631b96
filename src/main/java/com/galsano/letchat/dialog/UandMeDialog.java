/*
 * Shows a generic message dialog with an optional title and up to two buttons. OK calls
 * callback.onSuccess and then dismiss. Cancel calls callback.onFailure and then cancel. The close
 * icon dismisses without any callback. A null title hides the title row, and a null or empty
 * okLabel hides the OK button together with both separators.
 */
package com.galsano.letchat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

/**
 * Generic dialog used for displaying messages across the application.
 *
 */
public class UandMeDialog extends Dialog {
    TextView tvSubject, tvTitle;
    ImageView ivClose;
    View horizontalView,verticalView;
    View view;
    Button btnOk, btnCancel;
    Context context;
    private Typeface mRegular;



    /**
     * Must be non-null whenever OK or Cancel is clicked, because both listeners call it without a
     * check.
     */
    final DialogCallback callback;

    public UandMeDialog(Context context, String title,
                        String subject, String okLabel, String cancelLabel,
                        DialogCallback callback) {

        super(context);


        // no title
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // view and layout

        super.setContentView(R.layout.view_custom_dialog);
        // Tablets wrap the width. Phones use the full screen width.
        boolean isTablet = Util.getDevice(context);
        if (isTablet) {
            super.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            super.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        super.setCanceledOnTouchOutside(false);
        super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        mRegular = Util.getAvenirMedium(context);
        this.callback = callback;
        this.context = context;
        tvSubject = (TextView) super.findViewById(R.id.dialog_tv_subject);
        tvSubject.setTypeface(mRegular);
        tvTitle = (TextView) super.findViewById(R.id.dialog_tv_title);
        tvTitle.setTypeface(mRegular);
        ivClose = (ImageView) super.findViewById(R.id.dialog_iv_close);
        btnOk = (Button) super.findViewById(R.id.dialog_btn_ok);
        btnOk.setTypeface(mRegular);
        btnCancel = (Button) super.findViewById(R.id.dialog_btn_cancel);
        btnCancel.setTypeface(mRegular);

        view = super.findViewById(R.id.view);
        horizontalView = super.findViewById(R.id.horizontalview);
        verticalView = super.findViewById(R.id.verticalview);

        // defaults
        tvSubject.setText(subject);
        btnOk.setVisibility(View.VISIBLE);
		horizontalView.setVisibility(View.VISIBLE);
		verticalView.setVisibility(View.VISIBLE);
        // Only null hides the title. An empty string still shows an empty title row with its
        // divider.
        if (title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            // The close icon is INVISIBLE here and GONE in the else branch, so the constructor
            // never shows it. Its listener fires only if a caller makes it visible.
            ivClose.setVisibility(View.INVISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        }
        // With okLabel "", the OK button and both separators become INVISIBLE rather than GONE.
        // They still take layout space, so only Cancel is usable.
        if (okLabel != null && !TextUtils.isEmpty(okLabel)) {
            btnOk.setText(okLabel);
        } else {
            btnOk.setVisibility(View.INVISIBLE);
			horizontalView.setVisibility(View.INVISIBLE);
			verticalView.setVisibility(View.INVISIBLE);
        }
        // cancelLabel is set without a check. A null value shows an empty button.
        btnCancel.setText(cancelLabel);

        // listeners
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onSuccess();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel also runs any cancel listener set on the dialog before it dismisses,
                // unlike the OK path, which only dismisses.
                callback.onFailure();
                cancel();
            }
        });
    }
}

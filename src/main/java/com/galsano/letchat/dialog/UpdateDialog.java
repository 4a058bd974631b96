/*
 * Builds a confirmation dialog with a subject, an optional title and OK and cancel buttons, and
 * reports the user's choice through a DialogCallback. The constructor does all the setup: it sizes
 * the window, applies one typeface, then shows or hides parts depending on whether the arguments
 * are null or empty. OK calls onSuccess and then dismisses; cancel calls onFailure and then
 * cancels.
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

public class UpdateDialog  extends Dialog {
    Context context;
    private Typeface mRegular;

    TextView tvTitle, tvSubject;
    Button btnOk, btnCancel;
    ImageView ivClose;

    View view,horizontalView,verticalView;

    public UpdateDialog(Context context, String title, String subject,
                        String okButtonLabel, String cancelButtonLabel,
                        final DialogCallback callback) {

        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_custom_dialog);
        // When Util.getDevice reports true, the window wraps its content; otherwise it spans the
        // full width.
        boolean isTablet = Util.getDevice(context);
        if (isTablet) {
            getWindow().getAttributes().width = (WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().getAttributes().width = (WindowManager.LayoutParams.MATCH_PARENT);
        }
        // A touch outside does not close the dialog, but the back key can still cancel it without
        // calling onFailure.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRegular = Util.getAvenirMedium(context);

        this.callback = callback;

        this.context=context;

        tvSubject = (TextView) findViewById(R.id.dialog_tv_subject);
        tvSubject.setTypeface(mRegular);

        tvTitle = (TextView) findViewById(R.id.dialog_tv_title);
        tvTitle.setTypeface(mRegular);


        ivClose = (ImageView) findViewById(R.id.dialog_iv_close);

        btnOk = (Button) findViewById(R.id.dialog_btn_ok);
        btnOk.setTypeface(mRegular);

        btnCancel = (Button) findViewById(R.id.dialog_btn_cancel);
        btnCancel.setTextColor(Color.parseColor("#458C6B"));
        btnCancel.setTypeface(mRegular);



        view = findViewById(R.id.view);
        horizontalView=findViewById(R.id.horizontalview);
        verticalView=findViewById(R.id.verticalview);

        tvSubject.setText(subject);
        // These are shown by default, and the label check below may hide them again.
        btnOk.setVisibility(View.VISIBLE);
        horizontalView.setVisibility(View.VISIBLE);
        verticalView.setVisibility(View.VISIBLE);


        // A null title hides the title, divider and close icon with GONE so they take no space.
        if (title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.INVISIBLE);

            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        }
        // An empty label counts as missing. INVISIBLE keeps the space the OK button took in the
        // layout.
        if (okButtonLabel != null && ! TextUtils.isEmpty(okButtonLabel)) {
            btnOk.setText(okButtonLabel);
        }else{
            // No OK label: hide the OK button and its separators
            btnOk.setVisibility(View.INVISIBLE);
            horizontalView.setVisibility(View.INVISIBLE);
            verticalView.setVisibility(View.INVISIBLE);
        }
        // This is set even when the label is null, and a null label gives empty text.
        btnCancel.setText(cancelButtonLabel);


        // The close icon dismisses the dialog without calling the callback.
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
                callback.onFailure();
               // Unlike dismiss(), cancel() also runs any cancel listener before the dialog is
               // dismissed.
               cancel();
            }
        });
    }
    /**
     * This is assigned once in the constructor, and the listeners read the parameter of the same
     * name.
     */
    final DialogCallback callback;
}

/*
 * Shows a non-cancelable spinner dialog with a centred image that rotates endlessly and an
 * optional message. The rotation is created fresh on each show.
 */
package com.galsano.letchat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

public class TransparentProgressDialog extends Dialog {
	private ImageView iv;
	private TextView dialog_text;
	private Typeface mRegular;
	private boolean isTablet;
	public TransparentProgressDialog(Context context,String text_msg) {
		super(context, R.style.TransparentProgressDialog);
		// This is the window's own attributes object, so the width set below on
		// getWindow().getAttributes() is the same instance applied by setAttributes(wlmp).
		WindowManager.LayoutParams wlmp = getWindow().getAttributes();
		mRegular = Util.getBold(getContext());

		isTablet = Util.getDevice(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.spinner_dialog);

		if (isTablet) {
			getWindow().getAttributes().width =WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		getWindow().setAttributes(wlmp);
		setTitle(null);
		// Back press cannot close this dialog, so the caller must dismiss it from code.
		setCancelable(false);
		setOnCancelListener(null);
		dialog_text = (TextView) findViewById(R.id.dialog_text);
		iv = (ImageView) findViewById(R.id.dialog_spinner);
		// The text view is null-checked. A null or empty text_msg leaves the layout's default
		// message.
		if(dialog_text !=null){
			dialog_text.setTypeface(mRegular);
			if(text_msg !=null && !text_msg.equals("")){
				dialog_text.setText(text_msg);

			}
		}
	}

	@Override
	public void show() {
		super.show();

		// The image rotates 0 to 360 degrees around its own centre (0.5, 0.5 relative). Each turn
		// takes 3000 ms at constant speed, repeating without end. It is started after super.show
		// so the view is attached.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(3000);
		iv.setAnimation(anim);
		iv.startAnimation(anim);

	}
}

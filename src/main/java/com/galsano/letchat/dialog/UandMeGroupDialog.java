/*
 * Asks whether to add a member to a group. The title is shown as the member name inside a coloured
 * HTML sentence. OK passes the message-count text to callback.onSuccess, and Cancel calls
 * onFailure. Both buttons then cancel the dialog.
 */
package com.galsano.letchat.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.utils.Util;

public class UandMeGroupDialog extends Dialog {

	TextView add_username;
	TextView no_of_lastmsgs;
	EditText ed_msgs_count;
	TextView btnOk, btnCancel;
	TextView uandme_header;
	Context context;
	Typeface mRegular;



	final GroupDialogCallBack callback;

	/**
	 * Suppresses the lint warning about API levels for this constructor.
	 */
	@SuppressLint("NewApi")
	public UandMeGroupDialog(Context context, String title, String subject, String okLabel, String cancelLabel,
							 final GroupDialogCallBack callback) {

		super(context);


		// no title
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// view and layout

		super.setContentView(R.layout.dialog_addgroupmember);
		boolean isTablet = Util.getDevice(context);
		if (isTablet) {
			super.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			super.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		// Outside touches do not close the dialog, so it ends through the buttons or the back key.
		super.setCanceledOnTouchOutside(false);
		super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mRegular = Util.getAvenirMedium(context);
		this.callback = callback;
		this.context = context;
		add_username = (TextView) super.findViewById(R.id.add_username);
		add_username.setTypeface(mRegular);


		ed_msgs_count = (EditText) super.findViewById(R.id.msgs_count);
		ed_msgs_count.setTypeface(mRegular);

		// The count field is hidden, so the user cannot type in it. The OK listener then reads the
		// layout's initial text or an empty value.
		ed_msgs_count.setVisibility(View.GONE);

		uandme_header = (TextView) super.findViewById(R.id.uandme_header);
		uandme_header.setTypeface(mRegular);

		no_of_lastmsgs = (TextView) super.findViewById(R.id.no_of_lastmsgs);
		no_of_lastmsgs.setTypeface(mRegular);

		btnOk = (TextView) super.findViewById(R.id.tv_ok);
		btnOk.setTypeface(mRegular);
		btnCancel = (TextView) super.findViewById(R.id.tv_cancel);
		btnCancel.setTypeface(mRegular);

		btnOk.setText(okLabel);
		btnCancel.setText(cancelLabel);

		// A null or empty title leaves the layout's default text. Otherwise the name is
		// HTML-encoded before Html.fromHtml, so a name like A<b> is shown literally as A<b> rather
		// than bolding the text.
		if (title != null && !TextUtils.isEmpty(title)) {
			// the name is escaped so that markup in it is shown as text
			add_username.setText(
					Html.fromHtml("<font color=\""+"#000000"+"\">Add </font> <font color=\""+"#458C6B"+"\">"+ TextUtils.htmlEncode(title) +"</font> <font color=\""+"#000000"+"\"> to the group?</font>")
			);
		}
		// listeners


		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, and a blank result becomes "0". For example, " 12 " is sent
				// as "12" and "" is sent as "0". The value is passed as a string without numeric
				// validation.
				String lastMsgs = ed_msgs_count.getText().toString().trim();
				if (lastMsgs == null || TextUtils.isEmpty(lastMsgs)) {
					lastMsgs = "0";
				}
				callback.onSuccess(lastMsgs);
				// cancel is used on both paths, so any cancel listener runs after the callback.
				cancel();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onFailure();
				cancel();
			}
		});
	}


}

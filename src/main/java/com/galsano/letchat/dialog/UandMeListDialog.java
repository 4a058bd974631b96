/*
 * Turns the shared view_custom_dialog layout into a tappable list of strings. It hides the
 * subject, the buttons and their bar. Tapping row n calls callback.onSuccess(n) and dismisses. The
 * favourite checkbox and home icon report fixed codes through the same callback: 11 unchecked, 12
 * home. An optional profile picture is drawn through the application helper.
 */
package com.galsano.letchat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.utils.Util;

/**
 * Dialog for displaying a list of options across the application.
 *
 */
public class UandMeListDialog extends Dialog {
	private TextView tvSubject, tvTitle, tvIndex;
	private ImageView ivClose, ivHome,profile_pic;
	private View horizontalview;
	private CheckBox ivFav;
	private View view;
	private Button btnOk, btnCancel;
	private Context context;
	private Typeface mRegular;



	/**
	 * Receives both row positions and the fixed codes 10 to 12. Lists of 10 or more items would
	 * make positions collide with those codes.
	 */
	final DialogListCallback callback;

	public UandMeListDialog(Context context, String title, String profilePic, String[] items,
			DialogListCallback callback) {

		super(context);

		// no title
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// view and layout

		super.setContentView(R.layout.view_custom_dialog);
		boolean isTablet = Util.getDevice(context);

		if (isTablet) {
			getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		super.setCanceledOnTouchOutside(false);
		super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		this.callback = callback;
		this.context = context;
		mRegular = Util.getAvenirMedium(context);
		tvSubject = (TextView) super.findViewById(R.id.dialog_tv_subject);
		tvSubject.setTypeface(mRegular);
		tvTitle = (TextView) super.findViewById(R.id.dialog_tv_title);
		tvTitle.setTypeface(mRegular);
		tvIndex = (TextView) super.findViewById(R.id.tv_index);
		horizontalview = super.findViewById(R.id.horizontalview);
		ivClose = (ImageView) super.findViewById(R.id.dialog_iv_close);
		ivFav = (CheckBox) super.findViewById(R.id.dialog_iv_star);
		ivHome = (ImageView) super.findViewById(R.id.dialog_home_icon);
		profile_pic = (ImageView) super.findViewById(R.id.profile_pic);

		view = super.findViewById(R.id.view);
		ListView listView = (ListView) super.findViewById(R.id.listview);
		listView.setVisibility(View.VISIBLE);

		// The whole bottom button bar is hidden, so rows and icons are the only way to produce a
		// result.
		View btnLayout = findViewById(R.id.layout_bottom);
		btnLayout.setVisibility(View.GONE);
		ivClose.setVisibility(View.INVISIBLE);




		// defaults
		btnOk = (Button) super.findViewById(R.id.dialog_btn_ok);
		btnOk.setTypeface(mRegular);
		btnCancel = (Button) super.findViewById(R.id.dialog_btn_cancel);
		btnCancel.setTypeface(mRegular);


		btnOk.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		tvSubject.setVisibility(View.GONE);
		horizontalview.setVisibility(View.GONE);
		// Home and star are hidden, and nothing in this class shows them again. Their listeners
		// fire only if a caller makes them visible.
		ivHome.setVisibility(View.GONE);
		ivFav.setVisibility(View.GONE);
		// Only null hides the title, its divider and the close icon. An empty string still shows
		// the row.
		if (title != null) {

			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			ivClose.setVisibility(View.GONE);
		}

		// items[0] is read only when profilePic is non-empty, so a picture requires at least one
		// item. The round flag is true when the first item equals the groupinfo string, ignoring
		// case.
		if (profilePic !=null && profilePic.length()>0){
			profile_pic.setVisibility(View.VISIBLE);
			if(items[0].toString().equalsIgnoreCase(context.getResources().getString(R.string.groupinfo))){
				displayPic(profilePic,profile_pic,true,tvIndex,title);
			}else{
				displayPic(profilePic,profile_pic,false,tvIndex,title);

			}

		}
		// listeners
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.custom_layout_dialog, items));


		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's zero-based position. For example, tapping the third row
				// calls onSuccess(2).
				callback.onSuccess(arg2);
				dismiss();
			}
		});

		// The initial state is taken from the static favourite flag before the listener is
		// attached, so setting it here does not trigger a callback.
		ivFav.setChecked(ChatListFragment.isfavourite);


		ivFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking sends 10 and unchecking sends 11. Either way the dialog closes right
				// after.
				if(isChecked){
					callback.onSuccess(10);
				}else{
					callback.onSuccess(11);
				}
				dismiss();
						}
		});

		ivHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onSuccess(12);
				dismiss();
			}
		});
	}

	/**
	 * Only hides the home icon, which the constructor has already hidden.
	 */
	public void setFavourite(boolean fav){
		ivHome.setVisibility(View.GONE);

	}

	/**
	 * Delegates to the application helper with a 200 by 200 size. It passes the index text view
	 * and the title along with the fixed arguments 2 and true.
	 */
	private void displayPic(String url,ImageView imgProfilePic, boolean isRound,
			TextView txtIndex, String txtUserName) {

		UandMeApplication.displayimageCircleWithLetters(
				url,
				imgProfilePic,
				200,
				200,
				txtIndex,
				txtUserName,
				2, true);

	}
}

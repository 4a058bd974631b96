/*
 * A friends-settings screen that links to the blocked contacts, birthday alerts, blocked posts and
 * hidden posts screens. It also holds a checkbox for the birthday alert, whose state is stored in
 * the "new_notif_settings" preferences under bir_alert, bir_hr and bir_min. Checking the box opens
 * a time picker seeded from the stored time, which defaults to 7:00. Choosing a time saves the
 * hour and minute, sets bir_alert to true and sends the local broadcast
 * "com.galsano.letchat.refreshbirlist". Closing the picker resets the checkbox to the stored flag,
 * and unchecking the box stores false. onDestroy dismisses any open dialogs.
 */
package com.galsano.letchat;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.user.settings.BlockedContactListActivity;
import com.galsano.letchat.utils.Util;

import java.util.Comparator;

public class ManageFriends extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout manage_friends;
    private LinearLayout home,ll_hidden_posts;
    private TextView tv_blocked_posts,tv_hidden_posts;
    private LinearLayout blocked_posts_ll;
    private TextView tv_blockedfrnds,tv_birthday_alerts;
    private TextView tv_blockedfrndsDesc,tv_birthday_alertsDesc,tv_blocked_Desc,tv_hidden_Desc;
    private Typeface mRegular, mRegular1;
    private LinearLayout layout_bday_alerts;
    private Dialog dialog;
    /**
     * Orders contacts by getContactDate(); any exception during comparison, such as a null date,
     * is logged and the pair is treated as equal.
     */
    Comparator<ContactData> comperator = new Comparator<ContactData>() {
        @Override
        public int compare(ContactData object1, ContactData object2) {

            int retValue = 00;
            try {
                retValue = object1.getContactDate().compareTo(object2.getContactDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retValue;
        }
    };
    /**
     * Preferences holding the birthday alert flag and time; they are shared by the checkbox, the
     * time picker and its dismiss listener.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Non-null only from showTimerDialog until dismissTimeDialog clears it.
     */
    private TimePickerDialog mTimePicker;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference file name must match wherever else bir_alert, bir_hr and bir_min are
        // read.
        sharedPreferences = getSharedPreferences("new_notif_settings", MODE_PRIVATE);
        context = this;

        // Fonts must be loaded before initView() applies them
        mRegular = Util.getAvenirMedium(this);
        mRegular1 = Util.getAvenirRoman(this);

        // initView reads the preferences, so sharedPreferences must be assigned first, as it is
        // above.
        initView();

    }

    private void initView() {

        manage_friends = (LinearLayout) findViewById(R.id.layout_blocked);
        home = (LinearLayout) findViewById(R.id.home);
        tv_blocked_posts = (TextView)findViewById(R.id.tv_blocked_posts);
        tv_blocked_posts.setTypeface(mRegular);
        tv_hidden_posts = (TextView)findViewById(R.id.tv_hidden_posts);
        tv_hidden_posts.setTypeface(mRegular);
        home.setOnClickListener(this);
        manage_friends.setOnClickListener(this);
        tv_hidden_posts.setOnClickListener(this);
        tv_blocked_posts.setOnClickListener(this);
        tv_blockedfrnds = (TextView) findViewById(R.id.tv_blockedfrnds);
        tv_blockedfrnds.setTypeface(mRegular);

        tv_birthday_alerts = (TextView) findViewById(R.id.tv_birthday_alerts);
        tv_birthday_alerts.setTypeface(mRegular);

        tv_blockedfrndsDesc = (TextView) findViewById(R.id.tv_blockedfrndsDesc);
        tv_blockedfrndsDesc.setTypeface(mRegular1);

        tv_birthday_alertsDesc = (TextView) findViewById(R.id.tv_birthday_alertsDesc);
        tv_birthday_alertsDesc.setTypeface(mRegular1);

        tv_blocked_Desc = (TextView)findViewById(R.id.tv_blocked_Desc);
        tv_blocked_Desc.setTypeface(mRegular1);
        tv_hidden_Desc = (TextView)findViewById(R.id.tv_hidden_Desc);
        tv_hidden_Desc.setTypeface(mRegular1);

        blocked_posts_ll = (LinearLayout) findViewById(R.id.blocked_posts_ll);
        blocked_posts_ll.setOnClickListener(this);
        ll_hidden_posts = (LinearLayout)findViewById(R.id.ll_hidden_posts);
        ll_hidden_posts.setOnClickListener(this);

        // The flag defaults to true when it has never been saved, so the box starts checked on
        // first use.
        boolean checked = sharedPreferences.getBoolean("bir_alert", true);
        CheckBox cb_bir = (CheckBox) findViewById(R.id.itemCheckBox_sms);
        cb_bir.setOnCheckedChangeListener(this);
        cb_bir.setChecked(checked);


        layout_bday_alerts = (LinearLayout) findViewById(R.id.layout_bday_alerts);
        layout_bday_alerts.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The home row simply closes this screen.
            case R.id.home:
                finish();
                break;

            case R.id.layout_blocked:
                Intent i = new Intent(this, BlockedContactListActivity.class);
                startActivity(i);
                break;


            case R.id.layout_bday_alerts:
                Intent birthday = new Intent(this, BirthdayAlerts.class);
                startActivity(birthday);
                break;

            case R.id.blocked_posts_ll:
                startActivity(new Intent(this,BlockedPostsActivity.class));
                break;

            case R.id.ll_hidden_posts:
                startActivity(new Intent(this,HiddenPostsListActivity.class));
                break;
        }
    }

    /**
     * Dismisses the picker only if it is showing, then drops the reference; it does nothing when
     * no picker exists.
     */
    private void dismissTimeDialog() {
        if (mTimePicker != null) {
            if (mTimePicker.isShowing())
                mTimePicker.dismiss();

            mTimePicker = null;
        }
    }

    private void showTimerDialog() {

        // Hour 7 and minute 0 are used until a time is saved, so the first picker opens at 7:00.
        int birHr = sharedPreferences.getInt("bir_hr", 7);
        int birMin = sharedPreferences.getInt("bir_min", 00);

        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Each value is saved with its own edit and apply, so the three writes are
                // committed separately.
                sharedPreferences.edit().putInt("bir_hr", hourOfDay).apply();
                sharedPreferences.edit().putInt("bir_min", minute).apply();
                sharedPreferences.edit().putBoolean("bir_alert", true).apply();

                // The broadcast is sent after the new hour, minute and flag have been applied.
                startBroadcastIntent();
            }
        }, birHr, birMin, false);
        // Syncs the checkbox with the stored flag on every dismissal. After a time is chosen the
        // flag is true, so the box stays checked. On cancel with a stored false, the box unchecks
        // again, which fires onCheckedChanged(false) and writes false once more.
        mTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ((CheckBox) findViewById(R.id.itemCheckBox_sms)).setChecked(sharedPreferences.getBoolean("bir_alert", true));
            }
        });
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }


    /**
     * Supplies this screen's layout to BaseActivity.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_manage_friends;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.itemCheckBox_sms:

                // Checking the box does not save anything by itself; the flag becomes true only
                // when a time is chosen in the picker.
                if (isChecked) {
                    showTimerDialog();
                } else {
                    // Only the flag is cleared; bir_hr and bir_min are kept, so the next picker
                    // opens at the last chosen time.
                    sharedPreferences.edit().putBoolean("bir_alert", false).apply();
                    dismissTimeDialog();

                }
                break;
        }
    }

    /**
     * Dismisses the dialog only when one exists and is showing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed when the activity is destroyed so they do not outlive its
        // window.
        dismissDialog();

        dismissTimeDialog();

        dialog = null;


    }


    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process get the
     * refresh action.
     */
    private void startBroadcastIntent() {
        Intent intent = new Intent("com.galsano.letchat.refreshbirlist");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }
}

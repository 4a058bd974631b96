/*
 * Hosts a rating prompt in a transparent, title-less full-screen activity, so only the dialog is
 * visible. The nested dialog fragment calls back into this activity for every action. "Ask me
 * later" and any dismissal without a decision schedule a one-shot alarm to Alaramreceiver through
 * playstorerating. "No thanks" and "rate now" cancel that alarm through cancelRatingPopup, and
 * "rate now" also opens the app's store page. Both alarm methods build the same broadcast
 * PendingIntent, which is how cancelling finds the alarm that scheduling set, and every dismissal
 * finishes the activity.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galsano.letchat.broadcastreceivers.Alaramreceiver;
import com.galsano.letchat.utils.Util;

import java.util.Calendar;

public class PlaystoreRating extends FragmentActivity {
    private FireMissilesDialogFragment dialog;
    private Context mContext;
    private SharedPreferences preferences;
    /**
     * 12 hours times 6 gives 72 hours, or 259,200,000 ms, which still fits in an int before it
     * widens to long.
     */
    public long askmeLater = 1000 * 60 * 60 * 12 * 6;  // 3 days

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        mContext = this;
        // On recreation the fragment manager restores the shown dialog itself, so creating one
        // only on a fresh start avoids two stacked prompts.
        if (savedInstanceState == null) {
            dialog = new FireMissilesDialogFragment();
            dialog.show(getSupportFragmentManager(), null);
        }

        // preferences must be set before any button runs playstorerating, which writes through it;
        // this holds because the dialog's fragment transaction is committed asynchronously and
        // runs after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Opening the screen overwrites the stored delay with 1; playstorerating later replaces it
        // with the chosen delay.
        preferences.edit().putLong("playstore_popup_timer", 1).apply();
    }

    //THIS IS THE FIRST BY DEFAULT DIALOG
    // Static, as the support library recreates a fragment from its class alone; the screen that
    // shows it is its activity.
    public static class FireMissilesDialogFragment extends DialogFragment implements
            DialogInterface.OnClickListener {

        /**
         * Set once the user rates or declines, so onDismiss does not reschedule the prompt.
         */
        private boolean promptStopped;

        /**
         * The fragment is shown only by PlaystoreRating here, so the cast holds while it is
         * attached.
         */
        private PlaystoreRating host() {
            return (PlaystoreRating) getActivity();
        }

        /**
         * These equal DialogInterface.BUTTON_NEGATIVE, BUTTON_NEUTRAL and BUTTON_POSITIVE, the
         * values passed as which to onClick.
         */
        static final int BUTTON_NEGATIVE = -2;

        static final int BUTTON_NEUTRAL = -3;

        static final int BUTTON_POSITIVE = -1;

        /**
         * Each dismissal, unless the user rated or declined, schedules the next prompt askmeLater
         * from now, and every dismissal closes the host activity, so the empty transparent
         * activity never stays open.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!promptStopped) {
                host().playstorerating(host().askmeLater);
            }
            host().finish();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(Util.getStringResourceByName(host(), R.string.love_uandme));
            builder.setMessage(Util.getStringResourceByName(host(), R.string.plz_rate_uson_google));
            builder.setPositiveButton(Util.getStringResourceByName(host(), R.string.rate_now), this);
            builder.setNeutralButton(Util.getStringResourceByName(host(), R.string.ask_me_later), this);
            builder.setNegativeButton(Util.getStringResourceByName(host(), R.string.no_thanks), this);
            builder.setCancelable(false);
            return builder.create();
        }

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case BUTTON_NEUTRAL:
                    // onDismiss runs playstorerating again with the same delay after this click;
                    // because it cancels any alarm with an equal intent before setting a new one,
                    // one alarm remains.
                    host().playstorerating(host().askmeLater);
                    break;

                case BUTTON_NEGATIVE: // no
                    // Set before the dialog dismisses itself after this click, so onDismiss skips
                    // rescheduling.
                    promptStopped = true;
                    host().cancelRatingPopup();
                    break;

                case BUTTON_POSITIVE:
                    // If no app handles the market scheme, startActivity throws and a toast
                    // reports it; the alarm is cancelled either way.
                    try {
                        host().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host().getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(host(), Util.getStringResourceByName(host(), R.string.couldnot_launch_playstore), Toast.LENGTH_SHORT).show();
                    }
                    // finish does not dismiss the dialog at once, so promptStopped, set on the
                    // next line, is already true when onDismiss runs.
                    host().finish();
                    promptStopped = true;
                    host().cancelRatingPopup();
                    break;

                default:
                    break;
            }
        }
    }

    public void cancelRatingPopup() {
        // Same receiver and request code 0 as playstorerating, so cancel matches the alarm that
        // method set.
        Intent alarmIntent = new Intent(this, Alaramreceiver.class);
        PendingIntent recurringDownload = PendingIntent.getBroadcast(
                this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT
        );

        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(recurringDownload);
    }

    /**
     * Stores the delay, then arms a one-shot RTC_WAKEUP alarm time milliseconds from now; with
     * askmeLater, a prompt postponed at noon fires 72 hours later at noon.
     */
    public void playstorerating(long time) {
        preferences.edit().putLong("playstore_popup_timer", time).apply();

        Calendar updateTime = Calendar.getInstance();
        Intent alarmIntent = new Intent(this, Alaramreceiver.class);
        PendingIntent recurringDownload = PendingIntent.getBroadcast(
                this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT
        );

        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Clears any earlier alarm with an equal intent, so repeated calls leave only the latest
        // one.
        alarms.cancel(recurringDownload);
        alarms.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis() + time, recurringDownload);
    }

    // Back press postpones the rating popup and closes the screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            playstorerating(askmeLater);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    // Shows the rating dialog again when a broadcast arrives
    BroadcastReceiver popupDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Replaces the dialog field with the new fragment; a dialog that is still showing is
            // not dismissed here.
            dialog = new FireMissilesDialogFragment();
            dialog.show(getSupportFragmentManager(), null);
        }
    };
}

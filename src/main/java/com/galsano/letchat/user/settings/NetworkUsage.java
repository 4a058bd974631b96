/*
 * Shows message and data usage figures and lets the user reset them. onCreate binds and styles the
 * labels, then starts a background thread that asks the database helper for sent and received
 * message counts and sizes. That thread formats the sizes and posts each result back to the UI
 * thread one label at a time. The reset row opens a confirmation dialog whose OK button calls
 * resetData, which updates the database, writes zeroes into the labels and stores the reset time
 * under "chat_reset_time". The loading thread reads that stored time back to show the last reset.
 */
package com.galsano.letchat.user.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.util.Calendar;

public class NetworkUsage extends Activity implements View.OnClickListener, SharedKeys {
    private Typeface mRegular;
    TextView tv_megsent, network_usage, tv_msg_count, tv_msgrec, tv_msg_recsize, tv_media_bytsent, tv_mediasentbyt, tv_mediarec_byt, tv_recve_byts, tv_msgsents_byt, tv_msg_sentsize, tv_msgrec_byt, tv_msgrec_bytsiz,
            tv_totalbytessent, tv_totalbyt_size;
    TextView tv_totalrec_byt, tv_totalrec_siz, tv_reset_staticts, tv_lastrest;
    LinearLayout ll_home;
    Dialog dialog;
    /**
     * Default preferences of the application instance; the loader reads "chat_reset_time" from it
     * and resetData writes it, so both must use this same file.
     */
    private SharedPreferences sharedpref;
    private UandMeDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.networkusage);
        mRegular = Util.getBold(this);
        dbHelper = UandMeApplication.getDBInstance(NetworkUsage.this);
        sharedpref = PreferenceManager.getDefaultSharedPreferences(UandMeApplication.mInstance);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        // The home row has its own listener and closes the screen, so the activity's onClick only
        // has to handle the reset row.
        ll_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        findViewById(R.id.ll_reset).setOnClickListener(this);
        tv_megsent = (TextView) findViewById(R.id.tv_megsent);
        tv_megsent.setTypeface(mRegular);
        network_usage = (TextView) findViewById(R.id.network_usage);
        network_usage.setTypeface(mRegular);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        tv_msg_count.setTypeface(mRegular);
        tv_msgrec = (TextView) findViewById(R.id.tv_msgrec);
        tv_msgrec.setTypeface(mRegular);
        tv_msg_recsize = (TextView) findViewById(R.id.tv_msg_recsize);
        tv_msg_recsize.setTypeface(mRegular);
        tv_media_bytsent = (TextView) findViewById(R.id.tv_media_bytsent);
        tv_media_bytsent.setTypeface(mRegular);
        tv_mediasentbyt = (TextView) findViewById(R.id.tv_mediasentbyt);
        tv_mediasentbyt.setTypeface(mRegular);
        tv_mediarec_byt = (TextView) findViewById(R.id.tv_mediarec_byt);
        tv_mediarec_byt.setTypeface(mRegular);
        tv_recve_byts = (TextView) findViewById(R.id.tv_recve_byts);
        tv_recve_byts.setTypeface(mRegular);
        tv_msgsents_byt = (TextView) findViewById(R.id.tv_msgsents_byt);
        tv_msgsents_byt.setTypeface(mRegular);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        tv_msg_count.setTypeface(mRegular);
        tv_msg_sentsize = (TextView) findViewById(R.id.tv_msg_sentsize);
        tv_msg_sentsize.setTypeface(mRegular);
        tv_msgrec_byt = (TextView) findViewById(R.id.tv_msgrec_byt);
        tv_msgrec_byt.setTypeface(mRegular);
        tv_msgrec_bytsiz = (TextView) findViewById(R.id.tv_msgrec_bytsiz);
        tv_msgrec_bytsiz.setTypeface(mRegular);
        tv_totalbytessent = (TextView) findViewById(R.id.tv_totalbytessent);
        tv_totalbytessent.setTypeface(mRegular);
        tv_totalbyt_size = (TextView) findViewById(R.id.tv_totalbyt_size);
        tv_totalbyt_size.setTypeface(mRegular);
        tv_totalrec_byt = (TextView) findViewById(R.id.tv_totalrec_byt);
        tv_totalrec_byt.setTypeface(mRegular);
        tv_totalrec_siz = (TextView) findViewById(R.id.tv_totalrec_siz);
        tv_totalrec_siz.setTypeface(mRegular);
        tv_reset_staticts = (TextView) findViewById(R.id.tv_reset_staticts);
        tv_reset_staticts.setTypeface(mRegular);
        tv_lastrest = (TextView) findViewById(R.id.tv_lastrest);
        tv_lastrest.setTypeface(mRegular);

        // Database queries run on a plain thread so they do not block the main thread; each view
        // update is posted with runOnUiThread because views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The boolean picks the direction: true gives the sent count shown in
                    // tv_msg_count, false the received count shown in tv_msg_recsize.
                    final int sentMesgCount = dbHelper.getSentMesgCount(true);

                    NetworkUsage.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_msg_count.setText(sentMesgCount + "");
                        }
                    });

                    final int receivedMesgCount = dbHelper.getSentMesgCount(false);

                    NetworkUsage.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_msg_recsize.setText(receivedMesgCount + "");
                        }
                    });

                    // Media size for the sent direction; it is formatted with
                    // MethodHelper.convertSize only when above zero.
                    long sentMediaCount = dbHelper.getSentMediaSize(true);

                    // A zero size posts nothing, so the label keeps whatever text the layout gave
                    // it.
                    if (sentMediaCount > 0) {
                        final String size = MethodHelper.convertSize(sentMediaCount);
                        NetworkUsage.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_mediasentbyt.setText(size);
                            }
                        });
                    }

                    long receivedMediaCount = dbHelper.getSentMediaSize(false);

                    if (receivedMediaCount > 0) {
                        final String recsize = MethodHelper.convertSize(receivedMediaCount);
                        NetworkUsage.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_recve_byts.setText(recsize);
                            }
                        });
                    }

                    // getSentTextMediaSize takes the same true/false direction flag as the media
                    // query and feeds the message size labels.
                    long sentMsgMediaCount = dbHelper.getSentTextMediaSize(true);

                    if (sentMsgMediaCount > 0) {
                        final String size = MethodHelper.convertSize(sentMsgMediaCount);
                        NetworkUsage.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_msg_sentsize.setText(size);
                            }
                        });
                    }

                    long receivedMsgMediaCount = dbHelper.getSentTextMediaSize(false);

                    if (receivedMsgMediaCount > 0) {
                        final String recsize = MethodHelper.convertSize(receivedMsgMediaCount);
                        NetworkUsage.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_msgrec_bytsiz.setText(recsize);
                            }
                        });
                    }

                    // The sent total is media plus text size, e.g. 2048 plus 512 gives 2560 before
                    // formatting; it is summed from the raw values, not from the formatted
                    // strings.
                    long totalSentSize = sentMediaCount + sentMsgMediaCount;

                    if (totalSentSize > 0) {
                        final String totalSize = MethodHelper.convertSize(totalSentSize);
                        NetworkUsage.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_totalbyt_size.setText(totalSize);
                            }
                        });
                    }

                    // The received total is built the same way from the two received sizes.
                    long totalRecSize = receivedMediaCount + receivedMsgMediaCount;

                    if (totalRecSize > 0) {
                        final String totalRecSizeText = MethodHelper.convertSize(totalRecSize);
                        NetworkUsage.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_totalrec_siz.setText(totalRecSizeText);
                            }
                        });
                    }

                    // Zero, the default, means no reset time was ever saved, and the last-reset
                    // label is left alone.
                    long chatResetTime = sharedpref.getLong("chat_reset_time",0);
                    if(chatResetTime>0){
                        final String dateTime = DateUtil.parseChatResetDateFormat(chatResetTime);
                        // A null from the date formatter also leaves the label unchanged.
                        if(dateTime!=null){
                            NetworkUsage.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_lastrest.setText("Last reset time : " + " " + dateTime);
                                }
                            });

                        }
                    }

                } catch (Exception e) {

                    // Any exception stops the remaining queries; labels already posted keep their
                    // new values.
                    e.printStackTrace();

                }

            }
        }).start();

    }

    /**
     * Builds a title-less confirmation dialog each time reset is tapped; it is not cancelable, so
     * only its two buttons close it.
     */
    private void showResetDialog() {
        dialog = new Dialog(NetworkUsage.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reset_usage);
        LayoutParams params = dialog.getWindow().getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        dialog.setCancelable(false);
        dialog.show();

        TextView tv_reset = (TextView) dialog.findViewById(R.id.tv_reset);
        // The title label is drawn bold on top of the shared typeface.
        tv_reset.setTypeface(mRegular, Typeface.BOLD);

        TextView tv_statistics = (TextView) dialog.findViewById(R.id.tv_statistics);
        tv_statistics.setTypeface(mRegular);

        TextView cancel_forward = (TextView) dialog.findViewById(R.id.cancel_forward);
        cancel_forward.setTypeface(mRegular);

        TextView ok_forward = (TextView) dialog.findViewById(R.id.ok_forward);
        ok_forward.setTypeface(mRegular);

        cancel_forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok_forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The reset runs before the dialog closes, on the UI thread that delivered the
                // click.
                resetData();
                dialog.dismiss();
            }
        });
    }

    /**
     * Calls dbHelper.updateChatResetStatus, then shows zero for each figure and records the
     * current time in milliseconds as the reset time.
     */
    private void resetData() {
        // If the database call throws, the labels and the reset time stay unchanged, since
        // everything after it is skipped.
        try {
            dbHelper.updateChatResetStatus();
            tv_msg_count.setText("0");
            tv_msg_recsize.setText("0");
            tv_mediasentbyt.setText("0 bytes");
            tv_recve_byts.setText("0 bytes");
            tv_msg_sentsize.setText("0 bytes");
            tv_msgrec_bytsiz.setText("0 bytes");
            tv_totalbyt_size.setText("0 bytes");
            tv_totalrec_siz.setText("0 bytes");

            Calendar mcalendar = Calendar.getInstance();
            long currentDate = mcalendar.getTimeInMillis();
            // apply writes the preference asynchronously; this value is what the loader shows as
            // the last reset time the next time the screen is created.
            sharedpref.edit().putLong("chat_reset_time", currentDate).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the reset row is routed here.
        switch (v.getId()) {
            case R.id.ll_reset:
                showResetDialog();
                break;
        }
    }
}

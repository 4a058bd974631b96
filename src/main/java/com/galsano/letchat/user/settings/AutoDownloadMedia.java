/*
 * Shows and edits the user's media auto-download choices: four media kinds (images, video, audio,
 * documents), each with one checkbox for mobile data and one for Wi-Fi. init reads each stored
 * choice through MethodHelper into its checkbox. Every later change, from the box itself or a tap
 * on its row, reaches onCheckedChanged. That method writes the new value back and, when a box
 * turns on, starts DownloadPendingAttachments. A separate row opens the NetworkUsage screen, and
 * the action-bar home button closes this one.
 */
package com.galsano.letchat.user.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.async.DownloadPendingAttachments;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

public class AutoDownloadMedia extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Set at construction to the activity itself; it is the context handed to
     * DownloadPendingAttachments.getInstance.
     */
    private Context mContext = this;
    /**
     * Holds the typeface from Util.getBold. onCreate must fill it before setCustomActionBar and
     * init run, because both apply it to their text views.
     */
    private Typeface mRegular;
    private RelativeLayout rl_images, rl_video, rl_audio, rl_documents, rl_wifi_images, rl_wifi_video, rl_wifi_documents;
    private RelativeLayout rl_wifi_audio, ll_network;
    private TextView enter_is_send, tv_auto_mobile, tv_wifi, tv_images, tv_wifi_images, tv_video, tv_wifi_video, tv_wifi_audio, tv_doc, tv_wifi_doc, tv_netwrk;
    private CheckBox checkbox_image_data, checkbox_video_data, checkbox_audio_data, checkbox_doc_data;
    private CheckBox checkbox_image_wifi, checkbox_video_wifi, checkbox_audio_wifi, checkbox_doc_wifi;

    /**
     * Handles clicks on the home view inside the inflated custom action bar. That view is separate
     * from the platform home item, which onOptionsItemSelected handles.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled before the next two calls, which read mRegular.
        mRegular = Util.getBold(AutoDownloadMedia.this);
        setCustomActionBar();
        setActionBarTitleHide(true);
        // The findViewById lookups in init need the layout from getLayoutResource to be in place
        // once super.onCreate returns.
        init();
    }

    /**
     * Wires up the screen. The change listeners are attached before the stored values are applied.
     * So when a stored value differs from a box's initial state, setChecked calls
     * onCheckedChanged, which saves that same value again. If the value is true, it also starts a
     * pending-attachment download while the screen opens.
     */
    private void init() {
        checkbox_image_data = (CheckBox) findViewById(R.id.images_CheckBox);
        checkbox_video_data = (CheckBox) findViewById(R.id.video_CheckBox);
        checkbox_audio_data = (CheckBox) findViewById(R.id.audio_CheckBox);
        checkbox_doc_data = (CheckBox) findViewById(R.id.documents_CheckBox);

        checkbox_image_wifi = (CheckBox) findViewById(R.id.images_CheckBox_wifi);
        checkbox_video_wifi = (CheckBox) findViewById(R.id.video_CheckBox_wifi);
        checkbox_audio_wifi = (CheckBox) findViewById(R.id.audio_CheckBox_wifi);
        checkbox_doc_wifi = (CheckBox) findViewById(R.id.documents_CheckBox_wifi);

        tv_auto_mobile = (TextView) findViewById(R.id.tv_auto_mobile);
        tv_auto_mobile.setTypeface(mRegular);
        tv_images = (TextView) findViewById(R.id.tv_images);
        tv_images.setTypeface(mRegular);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_video.setTypeface(mRegular);
        enter_is_send = (TextView) findViewById(R.id.enter_is_send);
        enter_is_send.setTypeface(mRegular);
        tv_doc = (TextView) findViewById(R.id.tv_doc);
        tv_doc.setTypeface(mRegular);

        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        tv_wifi.setTypeface(mRegular);
        tv_wifi_images = (TextView) findViewById(R.id.tv_wifi_images);
        tv_wifi_images.setTypeface(mRegular);
        tv_wifi_video = (TextView) findViewById(R.id.tv_wifi_video);
        tv_wifi_video.setTypeface(mRegular);
        tv_wifi_audio = (TextView) findViewById(R.id.tv_wifi_audio);
        tv_wifi_audio.setTypeface(mRegular);
        tv_wifi_doc = (TextView) findViewById(R.id.tv_wifi_doc);
        tv_wifi_doc.setTypeface(mRegular);

        tv_netwrk = (TextView) findViewById(R.id.tv_netwrk);
        tv_netwrk.setTypeface(mRegular);

        // Both this row and tv_netwrk below lead to NetworkUsage through the same case in onClick.
        ll_network = (RelativeLayout) findViewById(R.id.ll_network);
        ll_network.setOnClickListener(this);

        checkbox_image_data.setOnCheckedChangeListener(this);
        checkbox_video_data.setOnCheckedChangeListener(this);
        checkbox_audio_data.setOnCheckedChangeListener(this);
        checkbox_doc_data.setOnCheckedChangeListener(this);

        checkbox_image_wifi.setOnCheckedChangeListener(this);
        checkbox_video_wifi.setOnCheckedChangeListener(this);
        checkbox_audio_wifi.setOnCheckedChangeListener(this);
        checkbox_doc_wifi.setOnCheckedChangeListener(this);

        // Each box gets the value for its own media kind and network type. The mobile-data and
        // Wi-Fi choices are read and stored under separate MethodHelper calls.
        checkbox_image_data.setChecked(MethodHelper.downloadImageWhenData(this));
        checkbox_video_data.setChecked(MethodHelper.downloadVideoWhenData(this));
        checkbox_audio_data.setChecked(MethodHelper.downloadAudioWhenData(this));
        checkbox_doc_data.setChecked(MethodHelper.downloadDocWhenData(this));

        checkbox_image_wifi.setChecked(MethodHelper.downloadImageWhenWIFI(this));
        checkbox_video_wifi.setChecked(MethodHelper.downloadVideoWhenWIFI(this));
        checkbox_audio_wifi.setChecked(MethodHelper.downloadAudioWhenWIFI(this));
        checkbox_doc_wifi.setChecked(MethodHelper.downloadDocWhenWIFI(this));

        // The row clicks only flip their checkbox, so all saving still happens in
        // onCheckedChanged.
        rl_audio = (RelativeLayout) findViewById(R.id.rl_audio);
        rl_audio.setOnClickListener(this);

        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        rl_video.setOnClickListener(this);

        rl_images = (RelativeLayout) findViewById(R.id.rl_images);
        rl_images.setOnClickListener(this);

        rl_documents = (RelativeLayout) findViewById(R.id.rl_documents);
        rl_documents.setOnClickListener(this);

        rl_wifi_audio = (RelativeLayout) findViewById(R.id.rl_wifi_audio);
        rl_wifi_audio.setOnClickListener(this);

        rl_wifi_documents = (RelativeLayout) findViewById(R.id.rl_wifi_documents);
        rl_wifi_documents.setOnClickListener(this);

        rl_wifi_images = (RelativeLayout) findViewById(R.id.rl_wifi_images);
        rl_wifi_images.setOnClickListener(this);

        rl_wifi_video = (RelativeLayout) findViewById(R.id.rl_wifi_video);
        rl_wifi_video.setOnClickListener(this);

        tv_netwrk.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the custom bar with no parent and hands it to setActionBarView. It then hooks the
     * bar's home view to clickListener and sets the title text from R.string.datausage in the bold
     * typeface.
     */
    private void setCustomActionBar() {
        View view = LayoutInflater.from(AutoDownloadMedia.this).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);
        view.findViewById(R.id.home).setOnClickListener(clickListener);
        TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
        titleTv.setText(Util.getStringResourceByName(AutoDownloadMedia.this, R.string.datausage));
        titleTv.setTypeface(mRegular);
    }

    /**
     * The single place where checkbox changes are saved. The view id picks the preference: for
     * example, a tap on rl_video with video unchecked leads to setChecked(true), then
     * saveAutoDownVideoState(this, true), then a download run. Unchecking saves false and starts
     * nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.images_CheckBox:
                MethodHelper.saveAutoDownImageState(this, isChecked);
                break;
            case R.id.video_CheckBox:
                MethodHelper.saveAutoDownVideoState(this, isChecked);
                break;
            case R.id.audio_CheckBox:
                MethodHelper.saveAutoDownAudioState(this, isChecked);
                break;
            case R.id.documents_CheckBox:
                MethodHelper.saveAutoDownDocState(this, isChecked);
                break;

            case R.id.images_CheckBox_wifi:
                MethodHelper.saveAutoDownImageWIFIState(this, isChecked);
                break;
            case R.id.video_CheckBox_wifi:
                MethodHelper.saveAutoDownVideoWIFIState(this, isChecked);
                break;
            case R.id.audio_CheckBox_wifi:
                MethodHelper.saveAutoDownAudioWIFIState(this, isChecked);
                break;
            case R.id.documents_CheckBox_wifi:
                MethodHelper.saveAutoDownDocWIFIState(this, isChecked);
                break;
        }
        // Runs for any newly checked box, whatever its id, so items held back under the old
        // setting can download now. Turning a box off never starts a run.
        if (isChecked) {
            DownloadPendingAttachments.getInstance(mContext).execute();
        }
    }

    @Override
    protected int getLayoutResource() {
        // Gives BaseActivity the layout that holds every view id looked up in init.
        return R.layout.activity_auto_download_media;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Falls through so the container and its label both open the same screen.
            case R.id.ll_network:
            case R.id.tv_netwrk:
                Intent intent = new Intent(this, NetworkUsage.class);
                startActivity(intent);
                break;

            case R.id.rl_images:
                // Flips the box's current state. Because setChecked triggers onCheckedChanged, a
                // row tap is saved just like a direct tap on the box.
                if (checkbox_image_data.isChecked()) {
                    checkbox_image_data.setChecked(false);
                } else {
                    checkbox_image_data.setChecked(true);
                }
                break;

            case R.id.rl_video:
                if (checkbox_video_data.isChecked()) {
                    checkbox_video_data.setChecked(false);
                } else {
                    checkbox_video_data.setChecked(true);
                }
                break;

            case R.id.rl_audio:
                if (checkbox_audio_data.isChecked()) {
                    checkbox_audio_data.setChecked(false);
                } else {
                    checkbox_audio_data.setChecked(true);
                }
                break;

            case R.id.rl_documents:
                if (checkbox_doc_data.isChecked()) {
                    checkbox_doc_data.setChecked(false);
                } else {
                    checkbox_doc_data.setChecked(true);
                }
                break;

            // The Wi-Fi rows follow the same pattern, but flip the Wi-Fi boxes, which save through
            // the WIFI variants of the MethodHelper methods.
            case R.id.rl_wifi_images:
                if (checkbox_image_wifi.isChecked()) {
                    checkbox_image_wifi.setChecked(false);
                } else {
                    checkbox_image_wifi.setChecked(true);
                }
                break;

            case R.id.rl_wifi_video:
                if (checkbox_video_wifi.isChecked()) {
                    checkbox_video_wifi.setChecked(false);
                } else {
                    checkbox_video_wifi.setChecked(true);
                }
                break;

            case R.id.rl_wifi_audio:
                if (checkbox_audio_wifi.isChecked()) {
                    checkbox_audio_wifi.setChecked(false);
                } else {
                    checkbox_audio_wifi.setChecked(true);
                }
                break;

            case R.id.rl_wifi_documents:
                if (checkbox_doc_wifi.isChecked()) {
                    checkbox_doc_wifi.setChecked(false);
                } else {
                    checkbox_doc_wifi.setChecked(true);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the view references after the superclass teardown. Any call after this that
        // reached init's fields, such as a late onClick or onCheckedChanged, would hit null.
        super.onDestroy();
        rl_images = null;
        rl_video = null;
        rl_audio = null;
        rl_documents = null;
        rl_wifi_images = null;
        rl_wifi_video = null;
        rl_wifi_audio = null;
        rl_wifi_documents = null;
        checkbox_image_data = null;
        checkbox_video_data = null;
        checkbox_audio_data = null;
        checkbox_doc_data = null;
        checkbox_image_wifi = null;
        checkbox_video_wifi = null;
        checkbox_audio_wifi = null;
        checkbox_doc_wifi = null;
    }
}

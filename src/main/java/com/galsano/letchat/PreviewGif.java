/*
 * Previews a GIF before it is sent and returns it to the caller. When "gifrow" is present, the
 * "path" extra is a local file that is only shown, and the send panel is hidden. Otherwise "path"
 * is a URL cached as <id>.gif in a gifimages folder under a directory read from shared
 * preferences. A cached file is shown at once; a missing one is downloaded by DownloadGif on a
 * background thread and shown when done. Send returns the local path and file name as an OK
 * result, and cancel just finishes.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class PreviewGif extends BaseActivity {

    private ImageView ivProfilePic;
    private TextView titleTv, subTitleTv;
    private ImageView mVideoView;
    private TextView send, cancel;
    private LinearLayout bottompannel;
    private Context mContext;

    private TransparentProgressDialog progressDialog;
    private Typeface mRegular;
    /**
     * path is the cached file's location; it stays empty in the gifrow branch, where the send
     * panel is hidden.
     */
    String path = "", id = "";
    String gifrow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The face from Util.getBold is kept in mRegular and applied to both buttons and the
        // title.
        mRegular = Util.getBold(mContext);
        setCustomActionBar();
        setActionBarTitleHide(true);
        send = (TextView) findViewById(R.id.send_txt);
        send.setTypeface(mRegular);
        cancel = (TextView) findViewById(R.id.cancel_txt);
        cancel.setTypeface(mRegular);
        bottompannel = (LinearLayout) findViewById(R.id.bottompannel);
        mVideoView = (ImageView) findViewById(R.id.videoview);

        // Created here, but shown and dismissed only by DownloadGif.
        progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
        progressDialog.setCancelable(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("path")) {
            String url = extras.getString("path");
            id = extras.getString("id");
            // Only the key's presence counts; its value is never read.
            if (extras.containsKey("gifrow")) {
                bottompannel.setVisibility(View.GONE);
                Glide.with(mContext).load(new File(url)).into(new GlideDrawableImageViewTarget(mVideoView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                    }
                });
            } else {
                // The folder is made on demand; mkdirs also creates missing parents.
                String themesFolder = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/gifimages";
                File file = new File(themesFolder);
                if (!file.exists())
                    file.mkdirs();

                // The cache is keyed by id, so opening the same id again reuses the earlier
                // download.
                File mfile = new File(themesFolder + "/" + id + ".gif");
                if (!mfile.exists()) {
                    try {
                        // An empty placeholder file is created first; if the download fails,
                        // DownloadGif deletes it, otherwise the next open would find it and show
                        // an empty file.
                        mfile.createNewFile();
                        path = mfile.getPath();
                        // params[0] is the URL, and params[1] is the local file it is written to.
                        new DownloadGif().execute(new String[]{url, path});
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    path = mfile.getPath();
                    Glide.with(mContext).load(mfile).into(new GlideDrawableImageViewTarget(mVideoView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                        }
                    });

                }
            }
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent n = new Intent();
                // path is the local file, and id gets the ".gif" suffix so the caller receives the
                // file name.
                n.putExtra("path", path);
                n.putExtra("id", id + ".gif");
                setResult(Activity.RESULT_OK, n);
                finish();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Fills a custom action bar with a fixed title that scrolls as a marquee; setSelected(true) is
     * what lets the marquee run.
     */
    private void setCustomActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);

        titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
        subTitleTv = (TextView) view.findViewById(R.id.customActionBarSubTitle);
        subTitleTv.setVisibility(View.GONE);
        view.findViewById(R.id.iv_home).setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_home_menu).setVisibility(View.GONE);

        ivProfilePic = (ImageView) view.findViewById(R.id.iv_profile_pic);
        ivProfilePic.setImageResource(R.drawable.top_log2x);
        titleTv.setTypeface(mRegular);
        titleTv.setText("LetChat");

        titleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleTv.setSelected(true);
        titleTv.setSingleLine(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        // Layout holding the buttons, bottom panel and image view looked up in onCreate.
        return R.layout.activity_gifpreview;
    }

    /**
     * As an inner class it shows and dismisses the activity's progressDialog and draws into
     * mVideoView; AsyncTask requires execute to be called on the main thread.
     */
    class DownloadGif extends AsyncTask<String, Void, String> {
        /**
         * Shadows the activity's path field; here it holds the download URL.
         */
        String path = "";
        String localPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }


        }

        @Override

        protected String doInBackground(String... params) {
            String response = "";
            URL mURL;
            try {
                path = params[0];

                localPath = params[1];
                mURL = new URL(path);
                URLConnection ucon = mURL.openConnection();
                InputStream inputStream = null;
                HttpURLConnection httpConn = (HttpURLConnection) ucon;
                httpConn.setRequestMethod("GET");
                httpConn.setRequestProperty("Content-Type", "image/*");
                httpConn.connect();
                httpConn.getContentLength();
                // Any status other than 200 leaves inputStream null, so the first read throws, the
                // inner catch leaves copied false, and the file is deleted below.
                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = httpConn.getInputStream();
                }

                FileOutputStream fos = null;
                boolean copied = false;
                try {
                    System.gc();
                    fos = new FileOutputStream(params[1]);
                    // 1024 × 1024 = 1,048,576 bytes per read; the loop ends when read returns -1
                    // at end of stream.
                    int size = 1024 * 1024;

                    byte[] buf = new byte[size];
                    int byteRead;
                    while (((byteRead = inputStream.read(buf)) != -1)) {
                        fos.write(buf, 0, byteRead);
                    }
                    copied = true;
                } catch (Exception e) {

                    e.printStackTrace();
                } finally {
                    // Closes the stream and then disconnects; the disconnect runs even if close
                    // throws.
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } finally {
                        httpConn.disconnect();
                    }
                }

                // fos is closed only after the copy; if close throws, the outer catch skips
                // setting "success", so the file is deleted.
                if (fos != null)
                    fos.close();
                if (copied)
                    response = "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removes the placeholder or a partly written file on every failure, so the next open
            // downloads again.
            if (!"success".equals(response))
                new File(localPath).delete();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MethodHelper.displayLogmsg("Result=========", "Result======" + result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only "success" loads the file; on failure the progress dialog is gone and the view
            // stays empty.
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {

                Glide.with(mContext).load(localPath).into(new GlideDrawableImageViewTarget(mVideoView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                    }
                });

            }
        }
    }

}

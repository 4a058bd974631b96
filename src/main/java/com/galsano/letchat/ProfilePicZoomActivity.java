package com.galsano.letchat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import com.bumptech.glide.Glide;

/**
 * Shows a picture (a profile photo or a wall post's image, extra "pic": a URL or a file path) over
 * the whole screen.
 */
public class ProfilePicZoomActivity extends Activity {

    /** Set by a screen that leaves the app for a picture or video viewer, so it comes back as it was. */
    public static boolean isFromProfilePicZoom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_pic_zoom);
        ImageView zoomImage = (ImageView) findViewById(R.id.iv_zoom_pic);
        String pic = getIntent().getStringExtra("pic");
        if (pic == null) {
            pic = getIntent().getStringExtra("attach_img");
        }
        if (pic != null) {
            Glide.with(getApplicationContext()).load(pic).into(zoomImage);
        }
    }
}

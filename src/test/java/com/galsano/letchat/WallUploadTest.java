package com.galsano.letchat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.galsano.letchat.services.MyWallPostUploadService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo post (I3): the compose screen hands it to the upload service, which uploads the file and posts. */
@RunWith(RobolectricTestRunner.class)
public class WallUploadTest {

    private Application app;
    private String me;

    @Before
    public void registered() throws Exception {
        Backend.up();
        app = RuntimeEnvironment.getApplication();
        me = "7" + (System.nanoTime() % 100000000L);
        Backend.http("/VerifyUser", "MobileNo=" + me + "&CountryCode=93");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MasterContact", me).apply();
        UandMeApplication.url = app.getString(R.string.service_url);
        UandMeApplication.server = Backend.URL + "/files/";
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aPhotoPostIsUploadedInTheBackground() throws Exception {
        File photo = new File(new File(app.getCacheDir(), "temp"), "wall_photo.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MyWallPostActivity screen = Robolectric.buildActivity(MyWallPostActivity.class).setup().get();
        settle();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.iv_images).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectImageForWall.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("path", photo.getAbsolutePath()));
        ((EditText) screen.findViewById(R.id.ed_write)).setText("Blue sky");
        shadowOf(screen).clickMenuItem(R.id.action_post);
        settle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyWallPostUploadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyWallPostUploadService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 10; i++) {
            settle();
        }
        JSONObject post = new JSONObject(Backend.http("/GetMySelfPosts", "MobileNo=" + me + "&WallID=0"))
                .getJSONArray("GetMywalls").getJSONObject(0);
        assertEquals("Blue sky", post.getString("DESCRIPTION"));
        assertEquals("image", post.getString("FileType"));
        assertTrue(post.getString("IMAGEURL").length() > 0);
    }
}

/*
 * Tests the profile photo dialog opened from the registration screen. A gallery pick is simulated
 * by feeding the dialog RESULT_OK with a file URI. The crop request the dialog then starts runs in
 * a real CropImage activity, and its result is fed back, after which the dialog finishes and
 * leaves the bitmap in the CustomModel singleton. The first test goes on to complete registration
 * and checks the backend for the uploaded file; the second covers a cancelled crop, the close
 * button and removal.
 */
package com.galsano.letchat.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.galsano.letchat.Backend;
import com.galsano.letchat.R;
import com.galsano.letchat.attachments.CropImage;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.CustomModel;
import com.galsano.letchat.user.register.ProfileRegistration;
import com.galsano.letchat.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.galsano.letchat.user.register.ProfileRegistrationTest.awaitStarted;
import static com.galsano.letchat.user.register.ProfileRegistrationTest.fill;
import static com.galsano.letchat.user.register.ProfileRegistrationTest.reachProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set the profile photo from the gallery, cropped, uploaded at registration; cancel or remove it. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePicDialogActivityTest {

    @Before
    public void setUp() throws Exception {
        // Granted before each test so that registration and gallery reads run without permission
        // prompts.
        Backend.upWithPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pickCropShowAndUploadAtRegistration() throws Exception {
        // reachProfile, fill and awaitStarted are shared helpers from the registration test.
        ProfileRegistration screen = reachProfile();
        ImageView photo = screen.findViewById(R.id.img_profile_pic);
        ProfilePicDialogActivity dialog = open(screen, R.id.img_camera);
        dialog.findViewById(R.id.tv_from_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(dialog).getNextStartedActivityForResult();
        // The gallery request is wrapped in a chooser; its intent serves only as the key for
        // answering the request.
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // receiveResult delivers the pick as if the gallery had returned it: RESULT_OK with the
        // picture file's URI as data.
        shadowOf(dialog).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        // Handling the pick makes the dialog start the crop screen for a result.
        ShadowActivity.IntentForResult crop = shadowOf(dialog).getNextStartedActivityForResult();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        cropper.findViewById(R.id.send_txt).performClick();
        // The code and intent that the cropper's Send button set are passed back to the dialog
        // unchanged.
        shadowOf(dialog).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(dialog.isFinishing());
        Bitmap cropped = CustomModel.getInstance().getState();
        // Worked size: 400 - 2×40 = 320 wide and 300 - 2×30 = 240 high.
        assertEquals(320, cropped.getWidth());                       // the crop window: 10% off each side of 400x300
        assertEquals(240, cropped.getHeight());
        // The registration screen's ImageView now holds a bitmap instead of its default resource.
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);

        while (shadowOf(screen).getNextStartedActivity() != null) ;      // the gallery and crop screens
        fill(screen, "Amina Rahimi", 1995, 2, 20);
        screen.findViewById(R.id.finish_button).performClick();
        assertEquals(AppmainTabpager.class.getName(), awaitStarted(screen).getComponent().getClassName());
        // profile_pic_key holds the saved photo's path. Its file name is looked up under
        // /files/PROFILE_PICS/, and a 200 response shows the upload reached the server.
        String uploaded = new File(Util.getValueFromSharedPreferences("profile_pic_key", screen)).getName();
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + "/files/PROFILE_PICS/" + uploaded).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void cancelledCropCloseAndRemove() throws Exception {
        ProfileRegistration screen = Robolectric.buildActivity(ProfileRegistration.class).setup().get();
        ImageView photo = screen.findViewById(R.id.img_profile_pic);
        ProfilePicDialogActivity dialog = open(screen, R.id.img_profile_pic);
        // This registration screen has no picture yet and opens the dialog without hasProfilePic,
        // so Remove is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_remove_pic).getVisibility());
        dialog.findViewById(R.id.tv_from_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(dialog).getNextStartedActivityForResult();
        shadowOf(dialog).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        ShadowActivity.IntentForResult crop = shadowOf(dialog).getNextStartedActivityForResult();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // Cancel finishes the cropper, and its result is still forwarded so the dialog can handle
        // the cancellation.
        cropper.findViewById(R.id.cancel_txt).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(dialog).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(dialog.isFinishing());
        // After a cancelled crop the photo keeps the default_blue resource.
        assertEquals(R.drawable.default_blue, shadowOf(photo.getDrawable()).getCreatedFromResId());

        dialog = open(screen, R.id.img_camera);
        // Close finishes the dialog without starting the gallery.
        dialog.findViewById(R.id.dialog_iv_close).performClick();
        assertTrue(dialog.isFinishing());

        // A caller with a picture (hasProfilePic) offers removal; the listener gets no bitmap and "remove".
        dialog = Robolectric.buildActivity(ProfilePicDialogActivity.class,
                new Intent(screen, ProfilePicDialogActivity.class).putExtra("hasProfilePic", true)).setup().get();
        dialog.findViewById(R.id.tv_remove_pic).performClick();
        assertTrue(dialog.isFinishing());
        assertNull(CustomModel.getInstance().getState());
        assertEquals("remove", CustomModel.getInstance().getPath());
    }

    /**
     * Clicks the given button on the registration screen, checks that it started this dialog, and
     * builds the dialog from the captured intent; img_camera and img_profile_pic both lead here.
     */
    private static ProfilePicDialogActivity open(ProfileRegistration screen, int button) {
        screen.findViewById(button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfilePicDialogActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ProfilePicDialogActivity.class, next).setup().get();
    }

    /** A 400x300 picture in the phone's storage, as a gallery hands it out. */
    private static File picture() throws Exception {
        // A solid-colour 400x300 bitmap gives the crop a known size to check.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        // Placed in the external cache dir and written as PNG at quality 100, to be handed over as
        // a file: URI.
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}

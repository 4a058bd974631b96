package com.galsano.letchat.attachments;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Screen that collects picked images; CropImage hands its last cropped bitmap over in mImage.
 */
public class AddImagesActivity extends Activity {

    public static Bitmap mImage;
}

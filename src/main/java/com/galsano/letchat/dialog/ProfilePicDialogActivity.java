/*
 * Shows the profile photo menu as a dialog activity with three choices: pick from the gallery,
 * take a photo, or remove the photo. A gallery pick (request 1) is copied into the temp file
 * mFileTemp, and a camera capture (request 2) is written straight into it. Both then start
 * CropImage on that file (request 3). The cropped result is decoded and handed to the CustomModel
 * singleton with its path before the activity finishes. Removing the photo sends (null, "remove")
 * to the model. Any result that is not RESULT_OK closes the dialog without changing the model.
 */
package com.galsano.letchat.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.R;
import com.galsano.letchat.model.CustomModel;
import com.galsano.letchat.attachments.CropImage;
import com.galsano.letchat.user.register.ProfileRegistration;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Dialog to display Add and Remove actions on profile photo of user.
 *
 */
public class ProfilePicDialogActivity extends Activity implements Constants,
        View.OnClickListener {
    private Typeface mRegular;
    /**
     * One temp file serves as the gallery copy target, the camera output and the crop input. It
     * lives in external storage when that is mounted and in the app files directory otherwise.
     */
    private File mFileTemp;
    /**
     * Set only from the "hasProfilePic" intent extra. It decides whether the remove option is made
     * visible.
     */
    private boolean hasProfilePic;
    private SharedPreferences spref;
    private SharedPreferences.Editor edit;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRegular = Util.getBold(getApplication());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_profileimage_opt);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // When external storage is missing or read-only, the fallback is private app storage under
        // the same file name.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        // The "PIC" preferences key FILEPATH holds the camera target path while a capture is
        // pending. startCropImage resets it to an empty string.
        spref = this.getSharedPreferences("PIC", Context.MODE_PRIVATE);
        edit = spref.edit();
        TextView tv_pic_from_gallery = (TextView) findViewById(R.id.tv_from_gallery);
        tv_pic_from_gallery.setTypeface(mRegular);

        TextView tv_pic_from_camera = (TextView) findViewById(R.id.tv_from_camera);
        tv_pic_from_camera.setTypeface(mRegular);

        TextView profile_dialogue = (TextView) findViewById(R.id.profile_dialogue);
        profile_dialogue.setTypeface(mRegular);

        ImageView img_close = (ImageView) findViewById(R.id.dialog_iv_close);


        tv_pic_from_gallery.setOnClickListener(this);
        tv_pic_from_camera.setOnClickListener(this);
        img_close.setOnClickListener(this);

        TextView tv_remove_pic = (TextView) findViewById(R.id.tv_remove_pic);
        tv_remove_pic.setTypeface(mRegular);
        tv_remove_pic.setOnClickListener(this);
        // Remove is shown only when the extra is present and true. Without extras, the layout's
        // own visibility for tv_remove_pic applies.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("hasProfilePic")) {
                hasProfilePic = bundle.getBoolean("hasProfilePic", false);
            }
            if (hasProfilePic) {
                tv_remove_pic.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The request codes 1 (gallery), 2 (camera) and 3 (crop) must match the cases in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.dialog_iv_close:
                finish();
                break;
            case R.id.tv_from_gallery:
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, 1);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intent, "Choose an image"),
                                1
                        );
                    }
                } catch (Exception e) {
                    // Reached when starting the picker throws, for example when no installed app
                    // handles the intent.
                    Toast.makeText(this, "No Viewer Found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_from_camera:
                try {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera target path is stored in the static field and in preferences
                    // before the camera starts. startCropImage clears both once a result comes
                    // back.
                    ProfileRegistration.pic_path = mFileTemp + "";//taking Global variable
                    edit.putString("FILEPATH", "" + mFileTemp);//storing in sharedpreference
                    edit.apply();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // If no camera app resolves the intent, nothing is started and the dialog
                        // stays open with no message.
                        if (i.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            try {
                                mFileTemp.createNewFile();
                                String authorities = "com.galsano.letchat.provider";
                                Uri photoURI = FileProvider.getUriForFile(this, authorities, mFileTemp);
                                i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(i, 2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Util.showToast(this, "Sorry unable to take photo");
                            }
                        }
                    } else {
                        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                        startActivityForResult(i, 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showToast(this, "Sorry unable to take photo");
                }
                break;
            case R.id.tv_remove_pic:
                CustomModel.getInstance().changeState(null, "remove");
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every result, whatever its code. startCropImage sets it back to true just
        // before launching the crop.
        Util.ENABLE_PATTERN = false;

        // A cancelled gallery, camera or crop step lands in the else branch and finishes the
        // dialog, leaving the model untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // The picked content URI is copied byte for byte into mFileTemp, so the
                        // crop always reads a local file.
                        inputStream = getContentResolver()
                                .openInputStream(data.getData());

                        if (mFileTemp.exists())
                            mFileTemp.delete();

                        fileOutputStream = new FileOutputStream(
                                mFileTemp);
                        MethodHelper.copyStream(inputStream, fileOutputStream);
                        // Both streams are closed before the crop starts, so the file is fully
                        // written. If the copy throws, the crop is skipped and the dialog stays
                        // open. The finally block then closes whatever was opened.
                        fileOutputStream.close();
                        inputStream.close();
                        startCropImage();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try { if (fileOutputStream != null) fileOutputStream.close(); } catch (Exception ignored) {}
                        try { if (inputStream != null) inputStream.close(); } catch (Exception ignored) {}
                    }

                    break;
                case 2:
                    // The camera already wrote into mFileTemp through EXTRA_OUTPUT, so the
                    // returned intent is not read.
                    startCropImage();
                    break;
                case 3:
                    // The bitmap is decoded from the returned path (the cropped copy). If
                    // decoding fails, the model gets (null, null). An empty path returns without
                    // finishing.
                    String file_path = data.getStringExtra("path");
                    if (file_path != null && !TextUtils.isEmpty(file_path)) {
                        Bitmap bitmapCropped = BitmapFactory
                                .decodeFile(file_path);

                        if (bitmapCropped != null) {
                            CustomModel.getInstance().changeState(bitmapCropped, file_path);

                        } else {
                            CustomModel.getInstance().changeState(null, null);
                        }

                    } else {
                        return;
                    }

                    finish();
                    break;

            }
            // Called only for OK results. The empty-path return in case 3 skips it.
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            finish();
        }
    }

    /**
     * Clears the pending camera path in preferences and in the static field, then starts CropImage
     * on mFileTemp with request code 3. That result is handled in case 3 above.
     */
    private void startCropImage() {
        Util.ENABLE_PATTERN = true;
        edit.putString("FILEPATH", "");
        edit.apply();
        ProfileRegistration.pic_path = null;
        Intent intent = new Intent(ProfilePicDialogActivity.this, CropImage.class);
        intent.putExtra("path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        // An aspect of 3 by 3 is a 1:1 ratio, so the crop box is square.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        startActivityForResult(intent, 3);
    }

}

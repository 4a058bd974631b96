package com.galsano.letchat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.bumptech.glide.Glide;
import com.galsano.letchat.customviews.RecyclingImageView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.fragment.MyWallListFragment;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.StickerData;
import com.galsano.letchat.services.PostStatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.JSONParser;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyWallPostActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        CustomModelGetStickerPosition.OnCustomStateStickerPositionListener, Constants,
SharedKeys, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener, StatusReceiver.Receiver,  PostStatusReceiver.PostReceiver{

    private ImageView imageView, iv_close_post, iv_close_posts;
    private static EmojiconEditText edWrite;
    private File CAMERA_FILE;
    public static List<StickerData> sticketsList = new ArrayList<StickerData>();
    private static String selectedPicPath, smileyUrl, friendsNumber, locName,
            locationaddress = null, latitude, longitude, fileType;

    private AppAlertDialog appAlert;
    public int IMAGE_PICKER_SELECT = 1002;

    private int CAMERA_INTENT = 1001, SELECTED_FRIENDS = 101,
            SELECT_VIDEO = 1003, TAKE_SELFI = 1004;
    private static Context mContext;
    private ImageView iv_play;
    private static String mSmilyurl = null;
    private ImageView iv_sticker_history;
    private boolean isFromCaption = false;
    private ImageView video_imageView;
    private static String videopicPath;
    private Uri videoUri = null;

    private RecyclingImageView iv_utube;
    private static UandMeDbHelper dbHelper;
    StickerData sd;

    private static String postType = "private";

    private static MyWall myWall;


    private LinearLayout linear_main;

    /**
     * Every result first drops the previous video URI and location address and shows the image
     * area again. Each branch below then sets fileType, selectedPicPath and smileyUrl together, so
     * the later post reads one consistent attachment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A caption-flow return clears the typed text once. The flag is reset so later results
        // keep the user's text.
        if(isFromCaption){
            edWrite.setText("");
            isFromCaption=false;
        }
        videoUri = null;
        locationaddress=null;
        imageView.setVisibility(View.VISIBLE);

        linear_main.setVisibility(View.VISIBLE);
        // The image close button appears only when the result carried data. A cancelled pick
        // returns no data and leaves it as it was.
        if (data != null) {
            iv_close_post.setVisibility(View.VISIBLE);
        }
        iv_close_posts.setVisibility(View.GONE);
        if (requestCode == CAMERA_INTENT) {
            try {
                // The photo is handled only if the capture file was actually written. A cancelled
                // camera leaves no file, and the branch then does nothing.
                if (CAMERA_FILE != null && CAMERA_FILE.exists())
                    uploadTakePhoto(data);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
            } catch (NullPointerException e) {
                e.printStackTrace();
                appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
            } catch (Exception e) {
                e.printStackTrace();
                appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
            }
        } else if (requestCode == IMAGE_PICKER_SELECT) {
            if (data != null) {
                // The picker can answer with a file path, a URI plus a separate "campath" source,
                // or an "img_path". Each extra is decoded differently below.
                if (data.hasExtra("path")) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        File imgFile = new File(path);
                        if (imgFile != null && imgFile.exists()) {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                bitmap = Util.getRotatedBitmap(path, bitmap);
                                iv_play.setVisibility(View.GONE);
                                video_imageView.setVisibility(View.GONE);
                                iv_utube.setVisibility(View.GONE);
                                if (bitmap != null)
                                    imageView.setImageBitmap(bitmap);
                                selectedPicPath = path;
                                fileType = "image";
                                smileyUrl = null;
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                            } catch (Exception e) {
                                e.printStackTrace();
                                appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                            }
                        } else {
                            appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                        }
                    }

                } else if (data.hasExtra("uri")) {
                    try {
                        Uri uri = data.getParcelableExtra("uri");
                        String srcPath = data.getStringExtra("campath");

                        BitmapFactory.Options o = new BitmapFactory.Options();
                        // Decodes at 1/8 of the width and height, which is 1/64 of the pixels. For
                        // example, 4000x3000 becomes 500x375, which is then stretched to 600x600
                        // without keeping the aspect ratio.
                        o.inSampleSize = 8;
                        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), o);
                        bitmap = Util.getRotatedBitmap(uri.getPath().toString(), bitmap);
                        // If the decode returned null, this call throws. That lands in the
                        // NullPointerException handler, which also hides the close button.
                        bitmap = Bitmap.createScaledBitmap(bitmap, 600, 600, true);
                        iv_play.setVisibility(View.GONE);
                        video_imageView.setVisibility(View.GONE);
                        iv_utube.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);

                        if (bitmap != null)
                            imageView.setImageBitmap(bitmap);
                        // The preview comes from the URI, but the path kept for upload is the
                        // "campath" extra.
                        selectedPicPath = srcPath;
                        fileType = "image";
                        smileyUrl = null;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        iv_close_post.setVisibility(View.GONE);
                        appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                    } catch (Exception e) {
                        e.printStackTrace();
                        appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                    }

                } else if (data.hasExtra("img_path")) {
                    String path = data.getStringExtra("img_path");

                    if (path != null) {
                        File imgFile = new File(path);
                        if (imgFile != null && imgFile.exists()) {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                // On API levels above 22, except on the one device named here, the
                                // bitmap is turned a quarter turn. -270 degrees is the same as
                                // +90.
                                if ((Build.VERSION.SDK_INT > 22) && !getDeviceName().equalsIgnoreCase("Huawei Nexus 6P")){
                                    bitmap = Util.rotateBitmap(bitmap, -270.0F);
                                }
                                // Bounded to 700x700 before display.
                                bitmap = Util.getResizedBitmap(bitmap, 700, 700);
                                iv_play.setVisibility(View.GONE);
                                video_imageView.setVisibility(View.GONE);
                                iv_utube.setVisibility(View.GONE);
                                if (bitmap != null)
                                    imageView.setImageBitmap(bitmap);
                                selectedPicPath = path;
                                fileType = "image";
                                smileyUrl = null;
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                            } catch (Exception e) {
                                e.printStackTrace();
                                appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                            }
                        } else {
                            appAlert.show(Util.getStringResourceByName(this, R.string.unabletofetchpic));
                        }
                    }
                }
            }

        } else if (requestCode == SELECTED_FRIENDS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                postType = data.getStringExtra("posttype");
                // Reset to empty so a friend list from an earlier selection is not reused when
                // this result carries none.
                friendsNumber = "";
                if (data.hasExtra("friendsNumbers")) {
                    friendsNumber = data.getStringExtra("friendsNumbers");
                }
            }
        } else if (requestCode == SELECT_VIDEO) {
            if (data != null) {
                // A video result swaps which close button is shown: the video one appears and the
                // image one is hidden.
                iv_close_posts.setVisibility(View.VISIBLE);
                iv_close_post.setVisibility(View.GONE);
                if (data.hasExtra("path")) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        File imgFile = new File(path);
                        if (imgFile != null && imgFile.exists()) {
                            try {
                                // A missing "id" extra defaults to -1 and is treated as a failure,
                                // even if the file exists.
                                int videoId = data.getIntExtra("id", -1);
                                if (videoId != -1) {
                                    Bitmap bitmap = ThumbnailUtils
                                            .createVideoThumbnail(path,
                                                    MediaStore.Images.Thumbnails.MINI_KIND);
                                    fileType = "video";
                                    videoUri = Uri.parse(path);
                                    selectedPicPath = path;
                                    videopicPath = path;
                                    // The upload path stays the video file. Only the thumbnail
                                    // path can be overridden; without the extra, the video path
                                    // doubles as the thumbnail path.
                                    if (data.hasExtra("thumbPath")) {
                                        videopicPath = data.getStringExtra("thumbPath");
                                    }
                                    iv_play.setVisibility(View.VISIBLE);
                                    imageView.setVisibility(View.GONE);
                                    video_imageView.setVisibility(View.VISIBLE);
                                    iv_utube.setVisibility(View.GONE);
                                    if (bitmap != null)
                                        video_imageView.setImageBitmap(bitmap);
                                } else {
                                    appAlert.show(Util
                                            .getStringResourceByName(
                                                    MyWallPostActivity.this,
                                                    R.string.unabletofetchvideo));
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                appAlert.show(Util.getStringResourceByName(
                                        MyWallPostActivity.this,
                                        R.string.unabletofetchvideo));
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                appAlert.show(Util.getStringResourceByName(
                                        MyWallPostActivity.this,
                                        R.string.unabletofetchvideo));
                            } catch (Exception e) {
                                e.printStackTrace();
                                appAlert.show(Util.getStringResourceByName(
                                        MyWallPostActivity.this,
                                        R.string.unabletofetchvideo));
                            }
                        } else {
                            appAlert.show(Util.getStringResourceByName(
                                    MyWallPostActivity.this,
                                    R.string.unabletofetchvideo));
                        }
                    }
                } else if (data.hasExtra("uri")) {
                    try {
                        // This local shadows the field, so the field is set through this.videoUri.
                        // Only the URI is stored on this branch; selectedPicPath and videopicPath
                        // keep their previous values.
                        Uri videoUri = data.getParcelableExtra("uri");
                        Bitmap bitmap = getThumbnail(videoUri);
                        fileType = "video";
                        this.videoUri = videoUri;
                        iv_play.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        video_imageView.setVisibility(View.VISIBLE);
                        if (bitmap != null)
                            video_imageView.setImageBitmap(bitmap);
                        iv_utube.setVisibility(View.GONE);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        appAlert.show(Util.getStringResourceByName(
                                MyWallPostActivity.this,
                                R.string.unabletofetchvideo));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        appAlert.show(Util.getStringResourceByName(
                                MyWallPostActivity.this,
                                R.string.unabletofetchvideo));
                    } catch (Exception e) {
                        e.printStackTrace();
                        appAlert.show(Util.getStringResourceByName(
                                MyWallPostActivity.this,
                                R.string.unabletofetchvideo));
                    }

                } else if (data.hasExtra("videothumbnails")) {
                    // Only the first entry of the list is used. An attached non-empty caption
                    // replaces the typed text.
                    List<String> videoList = data.getStringArrayListExtra("videothumbnails");
                    if (videoList != null && videoList.size() > 0) {
                        String path = videoList.get(0);
                        if (path != null) {
                            File imgFile = new File(path);
                            if (imgFile != null && imgFile.exists()) {
                                try {
                                    videoUri = Uri.parse(path);
                                    fileType = "video";
                                    selectedPicPath = path;
                                    videopicPath = path;
                                    Bitmap bitmap = ThumbnailUtils
                                            .createVideoThumbnail(videoList.get(0),
                                                    MediaStore.Images.Thumbnails.MINI_KIND);
                                    iv_play.setVisibility(View.VISIBLE);
                                    imageView.setVisibility(View.GONE);
                                    video_imageView.setVisibility(View.VISIBLE);
                                    if (bitmap != null)
                                        video_imageView.setImageBitmap(bitmap);
                                    iv_utube.setVisibility(View.GONE);
                                    String caption = data.getStringExtra("caption");
                                    if (caption != null && !TextUtils.isEmpty(caption)) {
                                        edWrite.setText("" + caption);
                                    }
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    appAlert.show(Util.getStringResourceByName(
                                            MyWallPostActivity.this,
                                            R.string.unabletofetchvideo));
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    appAlert.show(Util.getStringResourceByName(
                                            MyWallPostActivity.this,
                                            R.string.unabletofetchvideo));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    appAlert.show(Util.getStringResourceByName(
                                            MyWallPostActivity.this,
                                            R.string.unabletofetchvideo));
                                }
                            } else {
                                appAlert.show(Util.getStringResourceByName(
                                        MyWallPostActivity.this,
                                        R.string.unabletofetchvideo));
                            }
                        }
                    }

                }

            }
        }
        else if (requestCode == 15) {
            if (data != null) {
                // A location result hides the main attachment row.
                linear_main.setVisibility(View.GONE);
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    locName = bundle.getString("locatinName");
                    locationaddress = bundle.getString("locatinAddress");
                    latitude = bundle.getString("latitude");
                    longitude = bundle.getString("longitude");
                    // Both coordinates are required. If either is missing, all four location
                    // fields are set to empty strings rather than null, and an alert is shown.
                    if (latitude != null && longitude != null) {
                        fileType = "location";
                        // Clearing the picture and sticker values makes the map the only
                        // attachment of this post.
                        selectedPicPath = null;
                        smileyUrl = null;
                        // Static map image at zoom 12, 350x150, with a red marker at
                        // "latitude,longitude".
                        String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:red|" + latitude + "," + longitude;
                        UandMeApplication.displayimage(mContext, url, imageView, false, false, MethodHelper.deviceWidth, MethodHelper.deviceHeight, null);
                        // The preview is widened to the full device width. Other branches do not
                        // restore this width.
                        imageView.getLayoutParams().width = MethodHelper.deviceWidth;
                        video_imageView.setVisibility(View.GONE);
                        iv_play.setVisibility(View.GONE);
                        iv_utube.setVisibility(View.GONE);
                        edWrite.setText("");
                    } else {
                        latitude = "";
                        longitude = "";
                        locName = "";
                        locationaddress = "";
                        appAlert.show(Util.getStringResourceByName(MyWallPostActivity.this, R.string.unabletofetchLoc));
                    }
                }
            }
        } else if (resultCode == 500) {
            if (requestCode == TAKE_SELFI) {
                if (data != null) {
                    // The selfie path replaces CAMERA_FILE, then follows the same upload path as
                    // the camera branch.
                    CAMERA_FILE=new File(data.getStringExtra("path"));
                    if (CAMERA_FILE != null && CAMERA_FILE.exists())
                        uploadTakePhoto(data);
                }
            }
        }
        if (requestCode == resultCode && requestCode == 2) { // mood status selection
            // The close button stays hidden only when no picture, mood or sticker has been chosen
            // at all.
            if (selectedPicPath == null && mSmilyurl == null && smileyUrl == null) {
                iv_close_post.setVisibility(View.GONE);
                iv_close_posts.setVisibility(View.GONE);
            } else {
                iv_close_post.setVisibility(View.VISIBLE);
            }
            String selectedstring = data.getStringExtra("selectedstring");
            String filePath_status = data.getStringExtra("position");
            if (edWrite != null) {
                edWrite.setText(selectedstring);
                edWrite.setSelection(edWrite.getText().length());
            }
            // A mood sets the type and smileyUrl only when they are still empty, so an earlier
            // picture or sticker keeps priority. mSmilyurl always takes the new mood.
            if (fileType == null || fileType.length() <= 0)
                fileType = "status_mood";
            if (TextUtils.isEmpty(smileyUrl))
                smileyUrl = filePath_status;
            mSmilyurl = filePath_status;
            // The history icon loads the mood image from the server base plus the returned
            // relative path.
            Glide.with(getApplicationContext())
                    .load(UandMeApplication.server + filePath_status)
                    .into(iv_sticker_history);
        }
        // myWall must already be set before this result arrives. Its id is shared to "google", the
        // wall list is told to refresh, and the screen closes.
        if (requestCode == 444 && resultCode == Activity.RESULT_OK) {
            startSocialShare(myWall.getMyWallId() + "", "google");
            Intent refreshstatus = new Intent(MyWallListFragment.SOCIALHUB_RECEIVER);
            sendBroadcast(refreshstatus);
            finish();
        }

    }

    /**
     * Returns the DATA column of the first row for a content URI. Any failure gives null: a null
     * cursor, a missing column or an empty result. The cursor is always closed.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Makes a compressed copy of the picture in the Sent images folder under a new name and
     * uploads that copy. Returns the new file name only when the service replies "success", in any
     * letter case. It returns null otherwise, including on any exception. It relies on the static
     * mContext having been set by an instance.
     */
    public static String uploadPicToServer(String selectedPicPath) {
        try {

            // The name is wall_ + IMEI + _ + SIM number + _ + a 17-digit
            // day-month-year-hour-minute-second-millisecond stamp. Two uploads from one device in
            // the same millisecond would share a name.
            SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            String picName = "wall_" + MethodHelper.getIMEI(mContext) + "_"
                    + MethodHelper.getSIMNO(mContext) + "_"
                    + dateformat.format(Calendar.getInstance().getTime())
                    + ".jpg";
            String picPath = Util.getValueFromSharedPreferences(
                    "uandmedirectorypath", mContext)
                    + "/Media/Images/Sent/" + picName;
            File mSrcFile = new File(selectedPicPath);
            File mDestFile = new File(picPath);

            try {
                MethodHelper.copyCompressedImage(
                        mContext, // activity context
                        mSrcFile.getAbsolutePath(), // Source Path
                        mDestFile.getAbsolutePath()); // Destination Path
                // Nothing is uploaded unless the compressed copy was written.
                if (mDestFile != null && mDestFile.exists()) {
                    final String responce = JSONParser
                            .uploadImageFileToService(mDestFile,
                                    "/service.asmx/UploadMywallFile",
                                    "MywallFile");
                    if (responce != null && responce.length() > 0) {
                        if (responce.equalsIgnoreCase("success")) {
                            return mDestFile.getName();
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as the picture upload, except that the file is copied byte for byte with no
     * compression, into the Sent video folder with an .mp4 name.
     */
    public static String uploadVideoToServer(String selectedPicPath) {
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            String picName = "wall_" + MethodHelper.getIMEI(mContext) + "_"
                    + MethodHelper.getSIMNO(mContext) + "_"
                    + dateformat.format(Calendar.getInstance().getTime())
                    + (".mp4");
            String picPath = Util.getValueFromSharedPreferences(
                    "uandmedirectorypath", mContext)
                    + "/Media/Video/Sent/" + picName;
            File mSrcFile = new File(selectedPicPath);
            File mDestFile = new File(picPath);
            try {
                // An IOException from the copy is caught here and gives null. Other exceptions are
                // caught by the outer handler.
                Util.copyFile(mSrcFile.getAbsolutePath(), picPath);

                if (mDestFile != null && mDestFile.exists()) {
                    final String responce = JSONParser
                            .uploadImageFileToService(mDestFile,
                                    "/service.asmx/UploadMywallFile",
                                    "MywallFile");
                    if (responce != null && responce.length() > 0) {
                        if (responce.equalsIgnoreCase("success")) {
                            return mDestFile.getName();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called when a sticker is picked. It drops any video and location first.
     */
    @Override
    public void sickerStateChanged() {
        iv_close_posts.setVisibility(View.GONE);
        videoUri = null;
        locationaddress=null;
        // The shared position indexes sticketsList, and that entry's id selects the database row.
        // The position must be within the list.
        int position = CustomModelGetStickerPosition.getInstance()
                .getStateposition();
        sd = dbHelper.getStickerDataById(sticketsList.get(position).getId());
        String base64 = sd.getBase64Sticker();

        // A null value leaves the current attachment in place, apart from the resets above.
        // smileyUrl keeps the stored relative value; the server base is added only for loading.
        if (base64 != null) {
            selectedPicPath = null;
            smileyUrl = base64;
            base64 = UandMeApplication.server + base64;

            // The type is set to "sticker" only when none is set yet, so a type chosen earlier is
            // kept.
            if (fileType == null || fileType.length() <= 0) {
                fileType = "sticker";
            }

            iv_play.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            video_imageView.setVisibility(View.GONE);
            iv_utube.setVisibility(View.GONE);
            ((ImageView) imageView)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv_close_post.setVisibility(View.VISIBLE);

            Glide.with(getApplicationContext()).load(base64).placeholder(R.drawable.default_sticker).into((ImageView) imageView);

            linear_main.setVisibility(View.VISIBLE);

        }
    }

}

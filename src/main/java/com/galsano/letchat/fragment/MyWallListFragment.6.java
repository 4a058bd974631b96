package com.galsano.letchat.fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.galsano.letchat.R;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Util;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wall list screen. Holds the async tasks that run block, hide, delete, share,
 * post and scroll-loading work away from the UI thread, and the list adapter.
 */
public class MyWallListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener, StatusReceiver.Receiver {

    private Context mContext;

    private List<MyWall> myWalls;

    private MyWallAdapter adapter;


    private ProgressBar progressBar;

    private ProgressBar progressBar2;

    /**
     * Set while a scroll load is in progress. MyWallScrollAsyncTask clears it when the load
     * finishes.
     */
    private boolean isScrolled = false;


    private PullToRefreshListView listView;


    private UandMeDbHelper dbHelper;

    private AppAlertDialog appAlert;

    /**
     * Starts at 0 until a wall item is chosen.
     */
    private long wallId = 0;

    private List<MyWall> dblist;

    private List<MyWall> scrollList;

    /**
     * Downloads a wall item's image into the app directory, then opens a share chooser with the
     * image, a text and the wall id.
     */
    public class DownloadFiletoShare extends AsyncTask<String, String, String> {
        private File file;
        private ProgressDialog dialog;
        private MyWall myWall;

        public DownloadFiletoShare(MyWall myWall) {
            // The dialog opens in the constructor, so this task must be created on the UI thread.
            // The dialog shows even before execute() is called.
            dialog = ProgressDialog.show(mContext, null, "downloading...");
            String imgUrl = myWall.getImageUrl();
            imgUrl = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
            file = new File(Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/" + imgUrl);
            // Any older copy is removed first, because onPostExecute treats the file's existence
            // as proof that this download succeeded.
            if (file != null && file.exists()) {
                file.delete();
            }
            this.myWall = myWall;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // Errors are only logged. Success is judged afterwards by whether the file exists.
                Util.downloadFile(myWall.getImageUrl(), file.getPath(), "image/*", mContext, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (file != null && file.exists()) {
                try {
                    // Create intent to show chooser
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    String msgText = myWall.getDescription();
                    // Text of the form "title&:&body" is cut down to its second segment, so
                    // "a&:&b&:&c" becomes "b". Text that starts with the separator is sent
                    // unchanged.
                    if (msgText != null && msgText.contains("&:&") && !msgText.startsWith("&:&")) {
                        msgText = msgText.split("&:&")[1];
                    }
                    String URL = myWall.getActionUrl();
                    // An action URL takes precedence over the description. Only one of them is
                    // sent as EXTRA_TEXT.
                    if ((URL != null && !TextUtils.isEmpty(URL))) {
                        intent.putExtra(Intent.EXTRA_TEXT, URL);
                    } else if (msgText != null && !TextUtils.isEmpty(msgText)) {
                        intent.putExtra(Intent.EXTRA_TEXT, msgText);
                    }
                    // The subject carries the wall id rather than readable text.
                    intent.putExtra(Intent.EXTRA_SUBJECT, myWall.getMyWallId());
                    // Create Intent to Share Image
                    startActivity(Intent.createChooser(intent, "Share image to..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.mailerror));
                }
            } else {
                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.unabletoshare));
            }
        }
    }


    /**
     * Sends a share request for one wall item to the named social network. The result is not acted
     * on here.
     */
    class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private String socialNw, mwallId;

        public MyWallSocialAsyncTask(String mwallId, String socialNw) {
            super();
            this.mwallId = mwallId;
            this.socialNw = socialNw;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return sendSocialNwReq(mwallId, socialNw);
        }
    }

    /**
     * Blocks or unblocks a wall item, depending on the state it is in now.
     */
    class MyWallBlockAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private String mwallId;
        private int position;
        private MyWall mMyWall;
        private boolean isBlocked, isOfficial;

        public MyWallBlockAsyncTask(String mwallId, int position, MyWall mMyWall, boolean isBlocked, boolean isOfficial) {
            super();
            this.mwallId = mwallId;
            this.position = position;
            this.mMyWall = mMyWall;
            this.isBlocked = isBlocked;
            this.isOfficial = isOfficial;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // isBlocked is the current state, so true means this task unblocks. The success toast
            // appears before the request runs; a failure is reported later by an alert in
            // onPostExecute.
            if (isBlocked) {
                showProgress(Util.getStringResourceByName(mContext, R.string.unblock_wall));
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.wall_unblocked_success), Toast.LENGTH_SHORT).show();
            } else {
                showProgress(Util.getStringResourceByName(mContext, R.string.block_wall));
                Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.wall_blocked_success), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Official walls go through a separate block request. Both paths get the same
            // arguments.
            return isOfficial ? sendOfficialBlockReq(mwallId, position, mMyWall, isBlocked) : sendBlockReq(mwallId, position, mMyWall, isBlocked);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            // The failure message is picked by the same isBlocked flag used in onPreExecute.
            if (!result) {
                if (isBlocked) {
                    appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletounblock));
                } else {
                    appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletoblock));
                }
            }
        }
    }

    /**
     * Deletes one wall item. The list is refreshed only when the request reports success.
     */
    class MyWallDeleteAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private String mwallId;
        private int position;
        private MyWall mMyWall;

        public MyWallDeleteAsyncTask(String mwallId, int position, MyWall mMyWall) {
            super();
            this.mwallId = mwallId;
            this.position = position;
            this.mMyWall = mMyWall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(mContext, R.string.dltloading_mywall));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return sendDeleteReq(mwallId, position, mMyWall);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result) {
                notifyAdapter();
            } else {
                appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletodelpost));
            }
        }
    }

    /**
     * Hides one wall item, of the kind given by hideType. The adapter is refreshed only on
     * success.
     */
    class MyWallHideAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private long mwallId;
        private String hideType;
        private int position;
        private MyWall mMyWall;

        public MyWallHideAsyncTask(long mwallId, String hideType, int position, MyWall mMyWall) {
            super();
            this.mwallId = mwallId;
            this.hideType = hideType;
            this.position = position;
            this.mMyWall = mMyWall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(Util.getStringResourceByName(mContext, R.string.hiding_inmywall));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return sendHideReq(mwallId, hideType, position, mMyWall);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result) {
                notifyAdapter();
            } else {
                appAlert.show(Util.getStringResourceByName(mContext, R.string.unabletohidepost));
            }
        }
    }

    /**
     * Loads the next page when the list is scrolled.
     */
    class MyWallScrollAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        public MyWallScrollAsyncTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full-screen bar is hidden and the second bar is shown, so a page load does not
            // blank the visible list.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            dismissProgress();
            if (progressBar2 != null) {
                progressBar2.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // onPostExecute appends whatever scrollList holds, so it is cleared before each load.
            scrollList = new ArrayList<MyWall>();
            return getMyWallList(true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (progressBar2 != null) {
                progressBar2.setVisibility(View.GONE);
            }
            if (result) {
                if (scrollList != null && scrollList.size() > 0) {
                    // Pages are appended to the existing list; nothing already shown is replaced.
                    myWalls.addAll(scrollList);
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // If no adapter exists yet, one is built around the combined list.
                        refreshAdapter(myWalls, false);
                    }
                }
            } else {
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
            // Cleared on both success and failure, so a failed load does not stop later scroll
            // loads.
            isScrolled = false;
        }
    }

    /**
     * Adapter that reads from its own reference to the list it was given. Count and items follow
     * that list directly.
     */
    private class MyWallAdapter extends ArrayAdapter<MyWall> {

        private List<MyWall> myWallList;

        private Context context;

        String urlString=null;

        private ImageWorker mImageFetcher;

        private LayoutInflater mInflater;

        public MyWallAdapter(Context context, int textViewResourceId, List<MyWall> myWallList) {
            super(context, textViewResourceId, myWallList);
            // A null list becomes an empty one, so getCount() returns 0 instead of throwing.
            if (myWallList == null) {
                myWallList = new ArrayList<MyWall>();
            }
            this.myWallList = myWallList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return myWallList.size();
        }

        @Override
        public MyWall getItem(int position) {
            return myWallList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so ids change whenever rows are inserted or removed
            // above.
            return position;
        }

    }

    /**
     * Loads the locally stored wall list and shows it. The msg argument is not used.
     */
    class MyWallDBAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        public MyWallDBAsyncTask(String msg) {
            super();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Boolean... params) {
            // myWalls and dblist end up as the same list object, so later changes to one show in
            // the other.
            dblist = dbHelper.getMyWallList();
            myWalls = dblist;
            // Always false. onPostExecute ignores the result and refreshes the adapter either way.
            return false;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            progressBar.setVisibility(View.GONE);
            refreshAdapter(myWalls, false);
        }
    }

    /**
     * Posts a wall item to the timeline. The flag and position are passed through unchanged.
     */
    class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        private MyWall myWall;
        private int position;
        private boolean bool;
        public MyWallPostAsyncTask(MyWall myWall, int position, boolean bool) {
            super();
            this.myWall = myWall;
            this.position = position;
            this.bool = bool;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Boolean... params) {
            return postOnTimeline(myWall, position, bool);
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result) {
                notifyAdapter();
            } else {
                // Failures show a toast here, where the other tasks show an alert.
                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.unabletopost));
            }
        }
    }

    /**
     * Caches a row's child views so they are not looked up again each time the row is reused.
     */
    private static class ViewHolder {
        private LinearLayout unfurlLayout, layoutUser, layout_views, layoutWallImage;
        private LinearLayout ll_mywall_photo, ll_mywall_status, ll_mywall_checkin;
        private ImageView ivProfilePic, ivMyWallImage, ivMyWallImageLocation, iv_my_wall_image_video, iv_my_wall_image_stickers;
        private ProgressBar progressBar, progressBar_wall;
        private LinearLayout parent_layout, card_view;
        private TextView  edWrite, tv_index;
        private TextView tvWallUsername, tvPostTime, tvLikesCount, tvDisLikesCount;
        private TextView tvDesc, tvLocName, tvCommentsCount, tv_index1;
        private ImageView   ivComments;
        private LinearLayout layoutComments;
        private ImageView iv_profile_pic1, ivLikes, ivDislikes;
        private LinearLayout layoutLikes, layoutDislikes;
        private ImageView ivMore, ivPlay;
        private ImageView iv_img_status, iv_more_social;
        private TextView tv_status, tv_photo, tv_checkin, viewBtn;
        private TextView txt_link_title, txt_link_description, txt_domain_link, view_link;
        private ImageView googleplus_normal, facebook_normal, twitter_normal, linkedin_normal, tumblr_normal;
        private ImageView img_linkImg, img_thumbnail;

    }


}

package com.galsano.letchat.fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.plus.PlusShare;
import com.galsano.letchat.MapActivity;
import com.galsano.letchat.MyWallPostActivity;
import com.galsano.letchat.ProfilePicZoomActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.SelectImageForWall;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.GetLocationActivity;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShareIntentService;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.util.List;
import org.json.JSONObject;

public class MyWallListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener, StatusReceiver.Receiver {

    private Context mContext;
    private MyWallAdapter adapter;
    private ProgressBar progressBar;
    private boolean isTablet = false;
    private boolean onscrolling = false;
    private long wallId = 0;
    private List<MyWall> myWalls;
    private ProgressBar pg_progressBar;
    private Typeface mRegular;
    private AppAlertDialog appAlert;
    private UandMeDbHelper dbHelper;
    private StatusReceiver mReceiver ;
    private static String locationaddress, locName, latitude, longitude;
    private MyWall mMyWall = null;
    private int mPosition = -1;
    private int clickFlag=0;
    QuickAction quickAction1;
    int seletedPosForShare;
    boolean showFb, showTwitter, showPlus, ShowLinkdin, ShowTumblr;
    LinearLayout parent_layout;
    int width, height;

    private class MyWallAdapter extends ArrayAdapter<MyWall> {
        private List<MyWall> myWallList;
        private LayoutInflater mInflater;
        private Context context;
        String urlString =  null;

        public MyWallAdapter(Context context, List<MyWall> myWallList) {
            super(context, R.layout.view_mywall_listitem, myWallList);
            this.context = context;
            this.myWallList = myWallList;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            quickAction1 = new QuickAction(mContext, 0);
            System.gc();
            try {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.view_mywall_listitem, null);

                    holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_profile_pic);
                    holder.iv_profile_pic1 = (ImageView) convertView.findViewById(R.id.master_profilepic);
                    holder.ivMyWallImage = (ImageView) convertView
                            .findViewById(R.id.iv_my_wall_image);
                    holder.ivMyWallImageLocation = (ImageView) convertView
                            .findViewById(R.id.iv_my_wall_image_loc);
                    holder.iv_my_wall_image_video = (ImageView) convertView
                            .findViewById(R.id.iv_my_wall_image_video);
                    holder.ivLikes = (ImageView) convertView
                            .findViewById(R.id.iv_likes);
                    holder.ivDislikes = (ImageView) convertView
                            .findViewById(R.id.iv_dis_likes);
                    holder.ivComments = (ImageView) convertView
                            .findViewById(R.id.iv_comments);
                    holder.tvWallUsername = (TextView) convertView
                            .findViewById(R.id.tv_wall_username);
                    holder.tvWallUsername.setTypeface(mRegular);
                    holder.tvDesc = (TextView) convertView
                            .findViewById(R.id.tv_mywalldesc);
                    holder.tvDesc.setTypeface(mRegular);
                    holder.edWrite = (TextView) convertView
                            .findViewById(R.id.ed_write);
                    holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
                    holder.tv_index.setTypeface(mRegular);
                    holder.tv_index1 = (TextView) convertView.findViewById(R.id.mastertv_index1);
                    holder.tv_index1.setTypeface(mRegular);
                    holder.card_view=(LinearLayout)convertView.findViewById(R.id.card_view);
                    holder.tvLikesCount = (TextView) convertView
                            .findViewById(R.id.tv_likes_count);
                    holder.tvLikesCount.setTypeface(mRegular);
                    holder.tvDisLikesCount = (TextView) convertView
                            .findViewById(R.id.tv_dislikes_count);
                    holder.tvDisLikesCount.setTypeface(mRegular);
                    holder.tvCommentsCount = (TextView) convertView
                            .findViewById(R.id.tv_comments_count);
                    holder.tvCommentsCount.setTypeface(mRegular);
                    holder.tvPostTime = (TextView) convertView
                            .findViewById(R.id.tv_posttime);
                    holder.tvPostTime.setTypeface(mRegular);
                    holder.layoutLikes = (LinearLayout) convertView
                            .findViewById(R.id.layout_likes);
                    holder.layoutDislikes = (LinearLayout) convertView
                            .findViewById(R.id.layout_dis_likes);
                    holder.layoutComments = (LinearLayout) convertView
                            .findViewById(R.id.layout_comments);
                    holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
                    holder.tvLocName = (TextView) convertView
                            .findViewById(R.id.tv_loc_name);
                    holder.tvLocName.setTypeface(mRegular);
                    holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
                    holder.facebook_normal = (ImageView) convertView.findViewById(R.id.iv_facebook);
                    holder.linkedin_normal = (ImageView) convertView.findViewById(R.id.iv_linkedin);
                    holder.twitter_normal = (ImageView) convertView.findViewById(R.id.iv_twitter);
                    holder.tumblr_normal = (ImageView) convertView.findViewById(R.id.iv_tumblr);
                    holder.googleplus_normal = (ImageView) convertView.findViewById(R.id.iv_googleplus);
                    holder.progressBar = (ProgressBar) convertView
                            .findViewById(R.id.progressBar1);
                    holder.layoutUser = (LinearLayout) convertView.findViewById(R.id.layout_name);
                    holder.layoutWallImage = (LinearLayout) convertView.findViewById(R.id.iv_my_wall_image_layout);
                    holder.progressBar_wall = (ProgressBar) convertView
                            .findViewById(R.id.progressBar_wall);
                    holder.iv_img_status = (ImageView) convertView.
                            findViewById(R.id.iv_img_status);
                    holder.iv_img_status.setVisibility(View.GONE);
                    holder.iv_more_social = (ImageView) convertView.
                            findViewById(R.id.iv_more_social);

                    holder.iv_my_wall_image_stickers = (ImageView) convertView.
                            findViewById(R.id.iv_my_wall_image_stickers);

                    holder.ll_mywall_status = (LinearLayout) convertView.findViewById(R.id.ll_mywall_status);
                    holder.ll_mywall_photo = (LinearLayout) convertView.findViewById(R.id.ll_mywall_photo);
                    holder.ll_mywall_checkin = (LinearLayout) convertView.findViewById(R.id.ll_mywall_checkin);

                    convertView.setTag(holder);
                    convertView.setId(position);
                    holder.unfurlLayout = (LinearLayout) convertView.
                            findViewById(R.id.unfurlLayout);
                    holder.img_linkImg = (ImageView) convertView.
                            findViewById(R.id.chat_link_img);
                    holder.img_thumbnail = (ImageView) convertView.
                            findViewById(R.id.img_thumbnail);
                    holder.txt_link_title = (TextView) convertView.
                            findViewById(R.id.chat_link_title);
                    holder.txt_link_title.setTypeface(mRegular);
                    holder.txt_link_description = (TextView) convertView.
                            findViewById(R.id.chat_link_description);
                    holder.txt_link_description.setTypeface(mRegular);
                    holder.txt_domain_link = (TextView) convertView.
                            findViewById(R.id.chat_link_url);
                    holder.txt_domain_link.setTypeface(mRegular,Typeface.BOLD);
                    holder.viewBtn = (TextView) convertView.findViewById(R.id.view_btn);
                    holder.viewBtn.setTypeface(mRegular);
                    holder.view_link = (TextView) convertView.findViewById(R.id.view_link);
                    holder. view_link.setTypeface(mRegular);
                    holder. parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
                    convertView.setTag(R.id.about_us,myWallList.get(position));
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final ViewHolder holder1 = holder;

                holder1.parent_layout.setVisibility(View.VISIBLE);

                holder.ivMyWallImage.setVisibility(View.GONE);
                holder.layoutWallImage.setVisibility(View.GONE);
                holder.ivMyWallImageLocation.setVisibility(View.GONE);
                holder.iv_my_wall_image_video.setVisibility(View.GONE);
                holder.tvLocName.setVisibility(View.GONE);
                holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
                holder.edWrite.setTypeface(mRegular);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_status.setTypeface(mRegular);
                holder.tv_photo = (TextView) convertView.findViewById(R.id.tv_photo);
                holder.tv_photo.setTypeface(mRegular);
                holder.tv_checkin = (TextView) convertView.findViewById(R.id.tv_checkin);
                holder.tv_checkin.setTypeface(mRegular);
                String username = MethodHelper.getMasterContactName(mContext);
                holder.edWrite.setText("What's up, "+username+"?");
                holder.edWrite.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder1.edWrite.setClickable(false);
                        holder1.card_view.setClickable(false);
                        Intent intent = new Intent(mContext, MyWallPostActivity.class);
                        startActivityForResult(intent, 1002);
                    }
                });
                holder.progressBar.setVisibility(View.GONE);
                if(position==0){
                    holder.card_view.setVisibility(View.VISIBLE);
                }else{
                    holder.card_view.setVisibility(View.GONE);
                }
                holder.card_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder1.edWrite.setClickable(false);
                        holder1.card_view.setClickable(false);
                        Intent intent = new Intent(mContext, MyWallPostActivity.class);
                        startActivityForResult(intent, 1002);
                    }
                });

                String path = UandMeApplication.getDBInstance(mContext).getMasterProfilePic();
                if(path != null && !TextUtils.isEmpty(path)) {
                    Bitmap bmp = Util.getBitmapFile(path, mContext);
                    if (bmp != null) {
                        holder.tv_index1.setVisibility(View.GONE);
                        if (bmp != null) {
                            bmp = GraphicsUtil.getCircleBitmap(bmp, 10);
                            holder.iv_profile_pic1.setImageBitmap(bmp);
                        }
                    }
                }else {

                    String name = MethodHelper.getMasterContactName(mContext);
                    name = name.replaceAll("[^\\w]", "");
                    String[] s = name.split(" ");
                    String letter = null;
                    try {
                        letter = String.valueOf(s[0].charAt(0)) + String.valueOf(s[1].charAt(0));
                    } catch (Exception e1) {
                        if (name != null && name.length() > 0) {
                            letter = String.valueOf(name.charAt(0)).toUpperCase();
                        }
                    }
                    if (letter != null) {
                        GradientDrawable bgShape = (GradientDrawable) holder.iv_profile_pic1.getBackground();
                        bgShape.setColor(Color.parseColor("#00CCFF"));
                        holder.tv_index1.setText(letter.toUpperCase());
                        holder.tv_index1.setVisibility(View.VISIBLE);
                    }
                }

                if(showFb){
                    holder.facebook_normal.setVisibility(View.VISIBLE);
                }else{
                    holder.facebook_normal.setVisibility(View.GONE);
                }

                if(showTwitter || showPlus || ShowLinkdin || ShowTumblr){
                    holder.iv_more_social.setVisibility(View.VISIBLE);
                }else{
                    holder.iv_more_social.setVisibility(View.GONE);
                }

                    holder.linkedin_normal.setVisibility(View.GONE);
                    holder.twitter_normal.setVisibility(View.GONE);
                    holder.googleplus_normal.setVisibility(View.GONE);
                    holder.tumblr_normal.setVisibility(View.GONE);


                if (myWallList != null && myWallList.size() > 0) {
                    boolean isProfile = false;
                    boolean isStatus = false;
                    boolean isLocation = false;
                    MyWall myWall = myWallList.get(position);
                    if (myWall != null) {
                    holder.tvLocName.setVisibility(View.GONE);
                    String description = myWall.getDescription();
                    if (description != null && !(TextUtils.isEmpty(description))) {
                        holder.tvDesc.setVisibility(View.VISIBLE);
                        holder.layoutWallImage.setVisibility(View.GONE);
                        if (description.length() >= 200) {
                            if(description.contains("\n")){
                                String mdescription = description.replaceAll("\n","<br>");
                                holder.tvDesc.setText(Html.fromHtml(mdescription));
                                Spannable span = Spannable.Factory.getInstance().newSpannable(description.substring(0, 199) + "..Continue Reading");
                                ClickableSpan webClickSpan = new ClickableSpan() {
                                    public void onClick(View view) {
                                        holder1.tvDesc.setText(Html.fromHtml(mdescription));
                                    }
                                };
                                span.setSpan(webClickSpan, 201, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.tvDesc.setText(span);
                                holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                            }else {
                                holder.tvDesc.setText(Html.fromHtml(description));
                                Spannable span = Spannable.Factory.getInstance().newSpannable(description.substring(0, 199) + "..Continue Reading");
                                ClickableSpan webClickSpan = new ClickableSpan() {
                                    public void onClick(View view) {
                                        holder1.tvDesc.setText(Html.fromHtml(description));
                                    }
                                };
                                span.setSpan(webClickSpan, 201, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.tvDesc.setText(span);
                                holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        } else {
                            if(description.equalsIgnoreCase("null")){
                                holder.tvDesc.setVisibility(View.GONE);
                            }else {
                                if (description.contains("&:&")) {
                                    // only the part after the "&:&" separator is shown
                                    String funkDesc = description.split("&:&")[1];
                                    if (funkDesc != null) {
                                        if(funkDesc.contains("\n")){
                                            funkDesc = funkDesc.replaceAll("\n","<br>");
                                        }
                                        holder.tvDesc.setText(Html.fromHtml(funkDesc));
                                    }
                                } else {
                                    if(description.contains("\n")){
                                        String mdescription = description.replaceAll("\n","<br>");
                                        holder.tvDesc.setText(Html.fromHtml(mdescription));
                                    }else {
                                        holder.tvDesc.setText(Html.fromHtml(description));
                                    }
                                }
                                holder.tvDesc.setVisibility(View.VISIBLE);
                                holder.layoutWallImage.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.tvDesc.setVisibility(View.GONE);
                    }
                    String number = myWall.getMobileNo();
                    boolean isImageLoader = false;
                    String fileType = myWall.getFileType();
                    String thumbnailImageUrl = myWall.getImageUrl();
                    holder.ivPlay.setVisibility(View.GONE);
                    if (fileType != null && fileType.equalsIgnoreCase("location")) {
                        holder.facebook_normal.setVisibility(View.GONE);
                        holder.iv_more_social.setVisibility(View.GONE);
                    } else{
                        if(showFb){
                            holder.facebook_normal.setVisibility(View.VISIBLE);
                        }else{
                            holder.facebook_normal.setVisibility(View.GONE);
                        }

                        if(showTwitter || showPlus || ShowLinkdin || ShowTumblr){
                            holder.iv_more_social.setVisibility(View.VISIBLE);
                        }else{
                            holder.iv_more_social.setVisibility(View.GONE);
                        }
                    }

                    if (fileType != null && !TextUtils.isEmpty(fileType)) {
                        if (fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
                            isImageLoader = false;
                            isProfile = true;
                            dbHelper.updateMyWallNewProfilePicStatus(true, "" + myWall.getMyWallId());
                            Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
                            context.getApplicationContext().sendBroadcast(refreshstatus);

                        } else if (fileType.equalsIgnoreCase(MediaType.STATUS.toString())) {
                            isImageLoader = true;
                            isStatus = true;
                            dbHelper.updateMyWallNewStatus(true, "" + myWall.getMyWallId());
                            Intent refreshstatus = new Intent("com.galsano.letchat.fragment.refreshmywalllist");
                            context.getApplicationContext().sendBroadcast(refreshstatus);
                        } else if (fileType.equalsIgnoreCase("video") || fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                            isImageLoader = false;
                            holder.ivPlay.setVisibility(View.VISIBLE);
                            thumbnailImageUrl = myWall.getThumbnail();

                        } else if (fileType.equalsIgnoreCase("location")) {
                            isImageLoader = false;
                            isLocation = true;
                            String latitude = myWall.getLatitude();
                            String longitude = myWall.getLongitude();
                            // static map image of the checked-in position
                            if (latitude != null && longitude != null)
                                thumbnailImageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
                                        + latitude + "," + longitude;
                            holder.ivMyWallImage.setVisibility(View.GONE);
                            holder.iv_img_status.setVisibility(View.GONE);
                            holder.iv_my_wall_image_stickers.setVisibility(View.GONE);
                            holder.layoutWallImage.setVisibility(View.GONE);
                            holder.ivMyWallImageLocation.setVisibility(View.GONE);
                        } else if( fileType.equalsIgnoreCase("sticker")) {
                            isImageLoader = true;

                            holder.layoutWallImage.setVisibility(View.GONE);
                            holder.iv_my_wall_image_stickers.setVisibility(View.VISIBLE);
                            holder.ivMyWallImageLocation.setVisibility(View.GONE);
                            holder.ivMyWallImage.setVisibility(View.GONE);
                            holder.iv_img_status.setVisibility(View.GONE);

                            Glide
                                    .with(mContext)
                                    .load(thumbnailImageUrl)
                                    .into(holder.iv_my_wall_image_stickers);
                        }

                        if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))
                            holder.ivPlay.setImageResource(R.drawable.youtube_new);
                        else if (fileType.equalsIgnoreCase(MediaType.VIDEO.toString()))
                            holder.ivPlay.setImageResource(R.drawable.video_play40);

                        if (!isImageLoader && thumbnailImageUrl != null) {
                            try {

                                if(fileType.equalsIgnoreCase("location")){
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
                                    if (isTablet) {
                                        if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
                                            holder.ivMyWallImageLocation.getLayoutParams().width = 600;
                                        else
                                            holder.ivMyWallImageLocation.getLayoutParams().width = 1000;
                                    }
                                    UandMeApplication.displayimage_wall(mContext, thumbnailImageUrl,
                                            holder.ivMyWallImageLocation, false, false, 400, 200,holder.progressBar);

                                }else {

                                    if (fileType.equalsIgnoreCase("video") ||
                                            fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                                        holder.ivMyWallImage.setVisibility(View.GONE);
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.iv_my_wall_image_video.setVisibility(View.VISIBLE);
                                        if (isTablet) {
                                            if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
                                                holder.iv_my_wall_image_video.getLayoutParams().width = 600;
                                            else
                                                holder.iv_my_wall_image_video.getLayoutParams().width = 1000;
                                        }
                                        UandMeApplication.displayimage_wall(mContext, thumbnailImageUrl,
                                                holder.iv_my_wall_image_video, false, false, 400, 200,holder.progressBar);
                                    } else if (!fileType.equalsIgnoreCase("status_mood") && thumbnailImageUrl != null
                                            && !(TextUtils.isEmpty(thumbnailImageUrl))) {
                                        holder.progressBar.setVisibility(View.VISIBLE);

                                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                                        final int mTargetWidth = convertView.getMeasuredWidth();

                                        holder.layoutWallImage.setVisibility(View.VISIBLE);
                                        holder.ivMyWallImage.setVisibility(View.VISIBLE);
                                        holder.iv_my_wall_image_stickers.setVisibility(View.GONE);

                                        Glide.with(mContext)
                                                .load(thumbnailImageUrl)
                                                .asBitmap()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .listener(new RequestListener<String, Bitmap>() {
                                                    @Override
                                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        if(holder1.progressBar!=null) {
                                                            holder1.progressBar.setVisibility(View.GONE);
                                                        }
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try{
                                                                    int width = resource.getWidth();
                                                                    int height = resource.getHeight();
                                                                    int targetWidth = mTargetWidth;

                                                                    if(isTablet){
                                                                        if(mTargetWidth == 0){
                                                                            if((width < 1300 && height <= 800) ||
                                                                                    (width <= 800 && height < 1300))
                                                                                targetWidth = 600;
                                                                            else
                                                                                targetWidth = 1000;
                                                                        }
                                                                    }else {
                                                                        if(mTargetWidth == 0){
                                                                            targetWidth = displayMetrics.widthPixels;
                                                                        }
                                                                    }

                                                                    double aspectRatio = (double) height / (double) width;
                                                                    int targetHeight = (int) (targetWidth * aspectRatio);


                                                                    final Bitmap result = Bitmap.createScaledBitmap(resource, targetWidth, targetHeight, false);



                                                                    holder1.ivMyWallImage.setImageBitmap(result);
                                                                    holder1.layoutWallImage.setLayoutParams(new FrameLayout.LayoutParams(targetWidth, targetHeight));
                                                               }catch (Exception e){}

                                                            }
                                                        }).run();


                                                        return true;
                                                    }
                                                })
                                               .into(holder.ivMyWallImage);
                                    }
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
                    if (myWall.isMyPost()) {
                        String me = MethodHelper.getMasterContactName(context);
                        if (me == null || TextUtils.isEmpty(me)) {
                            me = Util.getStringResourceByName(mContext, R.string.me);
                        }
                        SpannableString ss1 = new SpannableString(me);
                        ss1.setSpan(new StyleSpan(Typeface.BOLD),
                                0, ss1.length(), 0);
                        holder.tvWallUsername.setText(ss1);
                        if (isProfile) {
                            String string = " changed profile picture";
                            holder.tvWallUsername.append(string);

                        } else if (isStatus) {
                            String string = " changed status";
                            holder.tvWallUsername.append(string);

                        } else if (isLocation) {
                            String locationName = " " + myWall.getLocName();
                            if (locationName != null && !TextUtils.isEmpty(locationName.trim())) {
                                String[] locations = locationName.split(";");
                                holder.tvWallUsername.append(" "+"at".toString());
                                if(locations.length == 1){
                                    String[] locations1 = locationName.split(",");
                                    holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations1[0]));
                                }else {
                                    holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
                                }
                            }
                        }
                    } else {
                        String userName = myWall.getUserName();
                        if (userName != null && !TextUtils.isEmpty(userName)) {
                            SpannableString ss1 = new SpannableString(userName);
                            ss1.setSpan(new StyleSpan(Typeface.BOLD),
                                    0, ss1.length(), 0);
                            holder.tvWallUsername.setText(ss1);
                            if (isProfile) {
                                String string = " changed profile picture";
                                holder.tvWallUsername.append(string);
                            } else if (isStatus) {
                                String string = " changed status";
                                holder.tvWallUsername.append(string);
                            } else if (isLocation) {
                                String locationName = " " + myWall.getLocName();
                                if (locationName != null && !TextUtils.isEmpty(locationName.trim())) {
                                    String[] locations = locationName.split(";");
                                    holder.tvWallUsername.append(" "+"at".toString());
                                    holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
                                }
                            }
                        }
                    }
                    String profilePic = myWall.getProfilePic();
                    String dateString = myWall.getCreatedDate();
                    if (dateString != null && !TextUtils.isEmpty(dateString)) {
                        String formattedDate = DateUtil.parseDateFormat(dateString);
                        if (formattedDate != null && !TextUtils.isEmpty(formattedDate)) {
                            dateString = formattedDate;
                        }
                        if (dateString.contains("T")) {
                            int end = dateString.indexOf("T");
                            dateString = dateString.substring(0, end);
                        }
                        if (dateString.startsWith("-")) {
                            holder.tvPostTime.setText("0 minutes ago");
                        } else {
                            holder.tvPostTime.setText("" + dateString);
                        }

                    }


                    MyWallListFragment.this.displayPic(profilePic, holder.ivProfilePic, holder.progressBar_wall,
                            number, holder.tv_index, myWall.getUserName(), position);

                    int isLiked = myWall.getIsLiked();
                    if (isLiked == 1) {
                        holder.ivLikes.setSelected(true);
                        holder.ivDislikes.setSelected(false);
                        holder.tvLikesCount.setSelected(true);
                        holder.tvDisLikesCount.setSelected(false);


                    } else if (isLiked == 0) {
                        holder.ivLikes.setSelected(false);
                        holder.ivDislikes.setSelected(true);
                        holder.tvLikesCount.setSelected(false);
                        holder.tvDisLikesCount.setSelected(true);
                    } else {
                        holder.ivLikes.setSelected(false);
                        holder.ivDislikes.setSelected(false);
                        holder.tvLikesCount.setSelected(false);
                        holder.tvDisLikesCount.setSelected(false);
                    }


                    int commentsCount = myWall.getCommentsCount();
                    if (commentsCount > 0 && MethodHelper.getMasterContact(mContext).equals(myWall.getCommentUserNo())) {
                        holder.tvCommentsCount.setSelected(true);
                        holder.ivComments.setSelected(true);

                    } else if (commentsCount > 0 && myWall.isMyComment()) {
                        holder.tvCommentsCount.setSelected(true);
                        holder.ivComments.setSelected(true);

                    } else {
                        holder.tvCommentsCount.setSelected(false);
                        holder.ivComments.setSelected(false);
                    }
                    holder.tvCommentsCount.setText("" + commentsCount);

                    int likesCount = myWall.getLikeCount();
                    holder.tvLikesCount.setText("" + likesCount);


                    int dislikesCount = myWall.getDislikeCount();
                    holder.tvDisLikesCount.setText("" + dislikesCount);

                    // sharing links

                    final boolean isFb = myWall.isFb();
                    final boolean isLN = myWall.isLn();
                    boolean isTum = myWall.isTumblr();
                    holder.facebook_normal.setSelected(isFb);
                    final boolean isTwitter = myWall.isTwitter();
                    holder.twitter_normal.setSelected(isTwitter);
                    final boolean isGoogle = myWall.isGoogle();
                    holder.googleplus_normal.setSelected(isGoogle);
                    final String actionUrl = myWall.getActionUrl();
                    String isUnfurled = myWall.getIsUnful();
                    String unfurlString = myWall.getUnfurlContent();

                    if(isUnfurled.equalsIgnoreCase("true")){
                        try {
                            holder.unfurlLayout.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(unfurlString);

                            if (jsonObject.has("Author")) {
                                if (TextUtils.isEmpty(jsonObject.getString("Author")) && !jsonObject.getString("Author").equalsIgnoreCase("0")) {
                                    holder.txt_link_title.setText(jsonObject.getString("Title"));
                                } else {
                                    if (jsonObject.getString("Author").equalsIgnoreCase("null"))
                                        holder.txt_link_title.setText(jsonObject.getString("Title"));
                                    else {
                                        holder.txt_link_title.setText(jsonObject.getString("Title") + " | " + jsonObject.getString("Author"));

                                    }
                                }

                            } else {
                                holder.txt_link_title.setText(jsonObject.getString("Title"));
                            }

                            if (!TextUtils.isEmpty(jsonObject.getString("Description"))) {
                                if (jsonObject.getString("Description").equalsIgnoreCase("null"))
                                    holder.txt_link_description.setText("");
                                else
                                    holder.txt_link_description.setText(jsonObject.getString("Description"));
                            } else {
                                holder.txt_link_description.setText("");
                            }
                            holder.txt_domain_link.setText(jsonObject.getString("Title"));
                            Glide
                                    .with(mContext)
                                    .load(jsonObject.getString("Icon"))
                                    .error(R.drawable.jpg_png)
                                    .into(holder.img_linkImg);

                            Glide
                                    .with(mContext)
                                    .load(jsonObject.getString("Image"))
                                    .error(R.drawable.jpg_png)
                                    .into(holder.img_thumbnail);

                        } catch (Exception e) {

                        }
                    }else if(actionUrl!=null && !TextUtils.isEmpty(actionUrl)){
                        holder.unfurlLayout.setVisibility(View.VISIBLE);
                        holder.txt_link_description.setVisibility(View.GONE);
                        holder.txt_link_title.setVisibility(View.GONE);
                        holder.txt_domain_link.setText(actionUrl);
                        holder.img_linkImg.setVisibility(View.GONE);
                        holder.img_thumbnail.setVisibility(View.GONE);
                    }else {
                        holder.unfurlLayout.setVisibility(View.GONE);
                    }

                    holder.unfurlLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            urlString= myWall.getDescription().toLowerCase();
                            if(urlString.startsWith("http://") || urlString.startsWith("Http://")){
                                urlString = urlString.replace(" ", "");
                            }else if(urlString.startsWith("https://") || urlString.startsWith("Https://"))
                                urlString = urlString.replace(" ", "");
                            else if(urlString.contains("http:")||
                                    urlString.contains("https:")||urlString.contains("Http:")||urlString.contains("Https:")){
                                String splitStr = urlString;
                                if (splitStr.contains("http")) {
                                    String[] strSplit = splitStr.split("http");
                                    String secondSplitStr = strSplit[1];
                                    if (secondSplitStr.contains(" ")) {
                                        String[] scndSplit = secondSplitStr.split(" ");
                                        urlString = "http" + scndSplit[0];
                                    } else {
                                        urlString = "http" + secondSplitStr;
                                    }
                                } else {
                                    String[] strSplit = splitStr.split("Http");
                                    String secondSplitStr = strSplit[1];
                                    if (secondSplitStr.contains(" ")) {
                                        String[] scndSplit = secondSplitStr.split(" ");
                                        urlString = "Http" + scndSplit[0];
                                    } else {
                                        urlString = "Http" + secondSplitStr;
                                    }
                                }
                            }
                            if (myWall.getMobileNo().equalsIgnoreCase("0")) {
                                urlString = myWall.getActionUrl();
                            }
                            urlString = Html.fromHtml(urlString).toString();

                            if((!(urlString.startsWith("http://")||urlString.startsWith("Http://")||urlString.startsWith("https://") ||urlString.startsWith("Https://"))) && (urlString.startsWith("www")||urlString.startsWith("WWW"))){
                                urlString =  "https://" + myWall.getActionUrl();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(urlString));
                                startActivity(i);

                            }else if(urlString.startsWith("http://")||urlString.startsWith("Http://")||urlString.startsWith("https://") ||urlString.startsWith("Https://")){
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(urlString));
                                startActivity(i);
                            }
                        }
                    });
                    String actionType = myWall.getActionType();
                    if (actionType == null && TextUtils.isEmpty(actionType)) {
                        holder.viewBtn.setVisibility(View.GONE);
                    } else if (actionType.equalsIgnoreCase("Install")) {
                        holder.viewBtn.setVisibility(View.VISIBLE);
                        holder.viewBtn.setText("Install");
                    } else if (actionType.equalsIgnoreCase("Buy")) {
                        holder.viewBtn.setVisibility(View.VISIBLE);
                        holder.viewBtn.setText("Buy");
                    } else if (actionType.equalsIgnoreCase("Learn More")) {
                        holder.viewBtn.setVisibility(View.VISIBLE);
                        holder.viewBtn.setText("Learn More");
                    } else if (actionType.equalsIgnoreCase("View")) {
                        holder.viewBtn.setVisibility(View.VISIBLE);
                        holder.viewBtn.setText("View");
                    } else {
                        holder.viewBtn.setVisibility(View.GONE);
                    }
                    holder.viewBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            String str = myWall.getActionUrl();
                            if(!(str.contains("http://") || str.contains("https://"))) {
                                    if(str.contains("www."))
                                    {
                                        if (!(str.contains("http://")) && !(str.contains("https://"))) {
                                            str = str.replace("www.", "http://");
                                        }
                                    }else{
                                        str =  "http://" + str;
                                    }
                            }
                            i.setData(Uri.parse(str));
                            startActivity(i);
                        }
                    });

                    holder.ll_mywall_status.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder1.ll_mywall_status.setClickable(false);
                            Intent intent = new Intent(mContext, MyWallPostActivity.class);
                            startActivityForResult(intent, 1002);
                        }
                    });

                    holder.ll_mywall_photo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!requestGallery()) {
                                Intent intent1 = new Intent(mContext, SelectImageForWall.class);
                                intent1.putExtra("isFromWall", "isFromWall");
                                startActivity(intent1);
                            }
                        }
                    });

                    holder.ll_mywall_checkin.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!requestLocation()) {
                                if (Util.isLocationEnabled(mContext)) {
                                    latitude = "";
                                    longitude = "";
                                    locName = "";
                                    locationaddress = "";
                                    Intent locIntent = new Intent(mContext, GetLocationActivity.class);
                                    locIntent.putExtra("isMyWall", "isMyWall");
                                    startActivity(locIntent);
                                } else {
                                    Util.showLocationPopup(mContext, false);
                                }
                            }
                        }
                    });

                    holder.layoutComments.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String number = myWall.getMobileNo();
                            boolean isBlocked = dbHelper.isWallContactBlocked(number);
                            if (!isBlocked)
                                startDetailsActivity(myWall, position);
                        }
                    });

                    holder.layoutLikes.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String number = myWall.getMobileNo();
                            boolean isBlocked = dbHelper.isWallContactBlocked(number);
                            int isLiked = myWall.getIsLiked();
                            if (isLiked != 1) {
                                if (Util.isNetworkAvailable(mContext) && !isBlocked)
                                    startPostAsyncTask(myWall, position, true);
                                else if (!isBlocked) {
                                    appAlert.show(Util.
                                            getStringResourceByName(mContext, R.string.nointernet));
                                }
                            }
                        }
                    });
                    holder.ivPlay.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String videoUriString = myWall.getImageUrl();
                            if (fileType != null
                                    && fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))
                                playYouTube(videoUriString);
                            else
                                playVideo(videoUriString);
                        }
                    });
                    holder.facebook_normal.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (SocialLoginCheck.isFBLoggedInAlready(mContext)){
                                if ((fileType != null && fileType.
                                        equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))) {

                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                    in.putExtra("imgpath", myWall.getImageUrl());
                                    in.putExtra("data", myWall.getDescription());
                                    in.putExtra("receiver", mReceiver);
                                    in.putExtra("wallid", myWall);
                                    in.putExtra("position", position);
                                    in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                    in.putExtra("cloudname", "Facebook");

                                    mContext.startService(in);
                                }
                                if (fileType != null && fileType.equalsIgnoreCase("video"))
                                {


                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                    if(myWall.getImageUrl()!=null && myWall.getImageUrl().length()>0){
                                        in.putExtra("imgpath", myWall.getImageUrl());
                                        in.putExtra("data", myWall.getDescription());
                                        in.putExtra("receiver", mReceiver);
                                        in.putExtra("wallid", myWall);
                                        in.putExtra("position", position);
                                        in.putExtra("filetype", "video");
                                        in.putExtra("cloudname", "Facebook");

                                        mContext.startService(in);
                                    }


                                }
                                if ((fileType != null && fileType.equalsIgnoreCase("image")) ||
                                        fileType.equalsIgnoreCase("profilepic") ||
                                        fileType.equalsIgnoreCase("sticker") ) {
                                    String wallImage = myWall.getImageUrl();
                                    String tvDesc = myWall.getDescription();


                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                    if(wallImage!=null && wallImage.length()>0){
                                        in.putExtra("imgpath", wallImage);
                                        in.putExtra("data",tvDesc);
                                        in.putExtra("wallid", myWall);
                                        in.putExtra("position", position);
                                        in.putExtra("receiver", mReceiver);
                                        in.putExtra("filetype", "image");
                                        in.putExtra("cloudname", "Facebook");

                                        mContext.startService(in);
                                    }


                                }
                                if ((fileType != null && fileType.equalsIgnoreCase("text")) ||
                                        fileType.equalsIgnoreCase("status") || fileType.equalsIgnoreCase("")) {
                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                    in.putExtra("status", true);
                                    in.putExtra("data", myWall.getDescription());
                                    in.putExtra("wallid", myWall);
                                    in.putExtra("receiver", mReceiver);
                                    in.putExtra("position", position);
                                    in.putExtra("filetype", "text");
                                    in.putExtra("cloudname", "Facebook");

                                    mContext.startService(in);
                                }
                            }else {

                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.fb_not_loggedin));
                                Intent in = new Intent(context, FacebookLogin.class);
                                in.putExtra("mywallFbCheck", true);
                                startActivity(in);
                            }
                        }
                    });
                    holder.googleplus_normal.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMyWall = myWall;
                            mPosition = position;
                            String wallImage = myWall.getImageUrl();
                            String tvDesc = myWall.getDescription();


                            try {
                                PlusShare.Builder builder = new PlusShare.Builder(mContext);

                                if(wallImage!=null && wallImage.length()>0){
                                    Bitmap bitmap = getBitmapFromURL(wallImage);
                                    Uri yourUri  = getImageUri(context,bitmap);
                                    builder.setType("image/*, text/plain")
                                            .setText(tvDesc)
                                            .addStream(yourUri);
                                }else{
                                    builder.setType("text/plain")
                                            .setText(tvDesc);
                                }
                                startActivityForResult(builder.getIntent(), 444);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.ivMyWallImage.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (fileType.equalsIgnoreCase("location")) {
                                String latitude = myWall.getLatitude();
                                String longitude = myWall.getLongitude();
                                if (latitude != null && !(TextUtils.isEmpty(latitude)) && longitude != null && !(TextUtils.isEmpty(longitude))) {
                                    String latlng = latitude + "," + longitude;
                                    if (latlng.trim().length() > 1) {
                                        String locationName = myWall.getLocName();
                                        if (locationName == null)
                                            locationName = "";
                                        Intent intent = new Intent(context, MapActivity.class);
                                        intent.putExtra("latlng", latlng);
                                        intent.putExtra("contactname", "Location");
                                        intent.putExtra("lname", locationName);
                                        context.startActivity(intent);

                                    }
                                }
                            } else {
                                if (fileType.equalsIgnoreCase("image") ||
                                        fileType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
                                    String wallImage = myWall.getImageUrl();
                                    if (wallImage == null)
                                        return;
                                    int isViewed = myWall.getIsViewed();
                                    if (isViewed == 1) {
                                        Intent intent = new Intent(mContext, ProfilePicZoomActivity.class);
                                        if (myWall.getMobileNo() != null) {
                                            intent.putExtra("number", myWall.getMobileNo());
                                        }
                                        intent.putExtra("pic", wallImage);
                                        intent.putExtra("wallId", myWall.getMyWallId());
                                        startActivity(intent);
                                    } else {
                                        if ((myWall.getMobileNo()).equalsIgnoreCase("0")) {
                                            if (Util.isNetworkAvailable(mContext)) {
                                                clickFlag=1;
                                                updateViewCount(myWall, position, false, "view");
                                                new MyWallDealsViewTask(myWall, position, true, "view")
                                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                appAlert.show(Util.
                                                        getStringResourceByName(mContext, R.string.nointernet));
                                            }
                                        } else {
                                            Intent intent = new Intent(mContext, ProfilePicZoomActivity.class);
                                            if (myWall.getMobileNo() != null) {
                                                intent.putExtra("number", myWall.getMobileNo());
                                            }
                                            intent.putExtra("pic", wallImage);
                                            intent.putExtra("wallId", myWall.getMyWallId());
                                            startActivity(intent);
                                        }
                                    }
                                }

                            }
                        }

                    });
                    holder.ivMyWallImageLocation.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fileType.equalsIgnoreCase("location")) {
                                String latitude = myWall.getLatitude();
                                String longitude = myWall.getLongitude();
                                if (latitude != null && !(TextUtils.isEmpty(latitude)) && longitude != null && !(TextUtils.isEmpty(longitude))) {
                                    String latlng = latitude + "," + longitude;
                                    if (latlng.trim().length() > 1) {
                                        String locationName = myWall.getLocName();
                                        if (locationName == null)
                                            locationName = "";
                                        Intent intent = new Intent(context, MapActivity.class);
                                        intent.putExtra("latlng", latlng);
                                        intent.putExtra("contactname", "Location");
                                        intent.putExtra("lname", locationName);
                                        context.startActivity(intent);

                                    }
                                }
                            }
                        }
                    });


                    holder.ivMore.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String number = myWall.getMobileNo();
                            boolean isBlocked = dbHelper.isWallContactBlocked(number);
                            String userId = myWall.getUserId();
                            boolean isOfficial = false;
                            if (number.equalsIgnoreCase("0") && userId != null) {
                                isOfficial = true;
                                isBlocked = dbHelper.isOfficalWallBlocked(userId);
                            }
                            boolean isImage = false;
                            String fileType = myWall.getFileType();
                            if (fileType != null && !TextUtils.isEmpty(fileType) && fileType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                                isImage = true;
                            }
                            showAlertForHide(myWall.getMyWallId(), position, myWall.isMyPost(), myWall, isBlocked, isOfficial, myWall.getFileType(), isImage, holder1.ivMore);
                        }
                    });

                    quickAction1.setOnDismissListener(new QuickAction.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });

                    holder.iv_more_social.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ActionItem twitter;
                            if (myWall.isTwitter()) {
                                twitter = new ActionItem(9, "Twitter", getResources().getDrawable(R.drawable.twitter_blue_wall));
                            } else {
                                twitter = new ActionItem(9, "Twitter", getResources().getDrawable(R.drawable.selector_twitt));
                            }


                            ActionItem googleplus;
                            if (isGoogle) {
                                googleplus = new ActionItem(10, "Google +", getResources().getDrawable(R.drawable.googleplus_red_wall));
                            } else {
                                googleplus = new ActionItem(10, "Google +", getResources().getDrawable(R.drawable.selector_googplus));
                            }

                            ActionItem linkedin;
                            if (myWall.isLn()) {
                                linkedin = new ActionItem(11, "Linkedin", getResources().getDrawable(R.drawable.linkedin_blue_wall));
                            } else {
                                linkedin = new ActionItem(11, "Linkedin", getResources().getDrawable(R.drawable.selector_link));
                            }

                            ActionItem tumblr;
                            if (myWall.isTumblr()) {
                                tumblr = new ActionItem(12, "Tumblr", getResources().getDrawable(R.drawable.tumb_blue));
                            } else {
                                tumblr = new ActionItem(12, "Tumblr", getResources().getDrawable(R.drawable.selector_tumbler));
                            }

                            quickAction1 = new QuickAction(mContext, 0);
                            if(showTwitter)
                                quickAction1.addActionItem(twitter);
                            if(showPlus)
                                quickAction1.addActionItem(googleplus);
                            if(ShowTumblr)
                                quickAction1.addActionItem(tumblr);
                            if(ShowLinkdin)
                                quickAction1.addActionItem(linkedin);

                                quickAction1.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                                    @Override
                                    public void onItemClick(QuickAction source, int pos,
                                                            int actionId) {

                                        if (actionId == 9) {
                                            if (SocialLoginCheck.isTwitterLoggedInAlready(mContext)) {
                                                if ((fileType != null && fileType.
                                                        equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))) {

                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("imgpath", myWallList.get(seletedPosForShare).getImageUrl());
                                                    in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                                    in.putExtra("cloudname", "Twitter");

                                                    mContext.startService(in);
                                                }
                                                if (fileType != null && fileType.equalsIgnoreCase("video"))
                                                {
                                                    toast("Sorry you can't share video in twitter");
                                                }
                                                else if ((fileType != null && fileType.equalsIgnoreCase("image")) ||
                                                        fileType.equalsIgnoreCase("sticker") ) {
                                                    String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();

                                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        in.putExtra("imgpath", wallImage);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", seletedPosForShare);
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("filetype", "image");
                                                        in.putExtra("cloudname", "Twitter");
                                                        mContext.startService(in);
                                                    }
                                                } else if ((fileType != null && fileType.equalsIgnoreCase("profilepic"))) {
                                                    String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    if (tvDesc != null)
                                                        tvDesc = "shared via letchat";
                                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        in.putExtra("imgpath", wallImage);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", seletedPosForShare);
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("filetype", "profilepic");
                                                        in.putExtra("cloudname", "Twitter");
                                                        mContext.startService(in);
                                                    }
                                                } else if ((fileType != null && fileType.equalsIgnoreCase("text")) ||
                                                        fileType.equalsIgnoreCase("status") || fileType.equalsIgnoreCase("")) {
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    if (tvDesc.length() <= 140) {
                                                        Intent in = new Intent(context, SocialShareIntentService.class);
                                                        in.putExtra("status", true);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("position", seletedPosForShare);
                                                        in.putExtra("filetype", "text");
                                                        in.putExtra("cloudname", "Twitter");
                                                        mContext.startService(in);
                                                    } else
                                                        Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.twitter_message_length));
                                                }
                                            } else {
                                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.tw_not_loggedin));
                                                Intent twitter = new Intent(context, TwitterLogin.class);
                                                twitter.putExtra("myWallTwitterCheck", true);
                                                startActivity(twitter);
                                            }
                                        } else if (actionId == 10) {
                                            mMyWall = myWall;
                                            mPosition = position;
                                            String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                            String tvDesc = myWallList.get(seletedPosForShare).getDescription();

                                            try {
                                                if (isGooglePlusInstalled()) {
                                                    PlusShare.Builder builder = new PlusShare.Builder(mContext);


                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        Bitmap bitmap = getBitmapFromURL(wallImage);
                                                        Uri yourUri = getImageUri(context, bitmap);

                                                        builder.setType("image/*, text/plain")
                                                                .setText(tvDesc)
                                                                .addStream(yourUri);
                                                    } else {
                                                        builder.setType("text/plain")
                                                                .setText(tvDesc);
                                                    }
                                                    startActivityForResult(builder.getIntent(), 444);

                                                    final String imei = MethodHelper.getIMEI(mContext);
                                                    String number = MethodHelper.getMasterContact(mContext);
                                                    SharedPreferences sharedPreference = mContext.getSharedPreferences("points", Context.MODE_PRIVATE);
                                                    String serverUrl = sharedPreference.getString("SHARE_MEDIA_GPLUS", "");
                                                    MethodHelper.updatePointsTask(imei, number, serverUrl, "false");
                                                } else {
                                                    showConfirmationDialog();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (actionId == 11) {
                                            if (SocialLoginCheck.isLinkedInLoggedInAlready(mContext)) {
                                                String fileType = myWallList.get(seletedPosForShare).getFileType();

                                                if ((fileType != null && fileType.
                                                        equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))) {

                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("imgpath", myWallList.get(seletedPosForShare).getImageUrl());
                                                    in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                                    in.putExtra("cloudname", "Linkedin");

                                                    mContext.startService(in);
                                                }
                                                if (fileType!= null && fileType.equalsIgnoreCase("sticker")) {

                                                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.sticker_not_sharable));
                                                }

                                                if(fileType!= null && fileType.equalsIgnoreCase("video")){
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("imgpath", myWallList.get(seletedPosForShare).getImageUrl());
                                                    in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", "video");
                                                    in.putExtra("cloudname", "Linkedin");

                                                    mContext.startService(in);
                                                }
                                                else if((fileType!= null && fileType.equalsIgnoreCase("image")) ||
                                                        fileType.equalsIgnoreCase("profilepic")){
                                                    String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        in.putExtra("imgpath", wallImage);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", position);
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("filetype", "image");
                                                        in.putExtra("cloudname", "Linkedin");
                                                        mContext.startService(in);
                                                    }
                                                }
                                                else if ((fileType != null && fileType.equalsIgnoreCase("text")) ||
                                                        fileType.equalsIgnoreCase("status") || fileType.equalsIgnoreCase("")) {
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("status", true);
                                                    in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", "text");
                                                    in.putExtra("cloudname", "Linkedin");

                                                    mContext.startService(in);
                                                }
                                            } else {
                                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.ln_not_loggedin));
                                                Intent link = new Intent(context, LinkedInAuthentication.class);
                                                link.putExtra("myWalllinkCheck", true);
                                                startActivity(link);
                                            }
                                        } else if (actionId == 12) {
                                            if (SocialLoginCheck.isTumblrLoggedInAlready(mContext)) {
                                                if ((fileType!= null && fileType.equalsIgnoreCase("sticker"))) {

                                                    Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.sticker_not_sharable));
                                                }
                                                if ((fileType != null && fileType.
                                                        equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString()))) {

                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("imgpath", myWallList.get(seletedPosForShare).getImageUrl());
                                                    in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", MediaType.VIDEO_YOUTUBE.toString());
                                                    in.putExtra("cloudname", "Tumblr");

                                                    mContext.startService(in);
                                                }
                                                if((fileType!= null && fileType.equalsIgnoreCase("video"))){
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    if(myWallList.get(seletedPosForShare).getImageUrl()!=null &&
                                                            myWallList.get(seletedPosForShare).getImageUrl().length()>0){
                                                        in.putExtra("imgpath", myWallList.get(seletedPosForShare).getImageUrl());
                                                        in.putExtra("data", myWallList.get(seletedPosForShare).getDescription());
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", seletedPosForShare);
                                                        in.putExtra("filetype", "video");
                                                        in.putExtra("cloudname", "Tumblr");

                                                        mContext.startService(in);
                                                    }

                                                }
                                                else if((fileType!= null && fileType.equalsIgnoreCase("image")) || fileType.equalsIgnoreCase("profilepic")){
                                                    String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        in.putExtra("imgpath", wallImage);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", seletedPosForShare);
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("filetype", "image");
                                                        in.putExtra("cloudname", "Tumblr");
                                                        mContext.startService(in);
                                                    }
                                                } else if ((fileType != null && fileType.equalsIgnoreCase("text")) ||
                                                        fileType.equalsIgnoreCase("status") || fileType.equalsIgnoreCase("")) {
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    Intent in = new Intent(context, SocialShareIntentService.class);
                                                    in.putExtra("status", true);
                                                    in.putExtra("data", tvDesc);
                                                    in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                    in.putExtra("receiver", mReceiver);
                                                    in.putExtra("position", seletedPosForShare);
                                                    in.putExtra("filetype", "text");
                                                    in.putExtra("cloudname", "Tumblr");
                                                    mContext.startService(in);
                                                } else if ((fileType != null && fileType.equalsIgnoreCase("profilepic"))) {
                                                    String wallImage = myWallList.get(seletedPosForShare).getImageUrl();
                                                    String tvDesc = myWallList.get(seletedPosForShare).getDescription();
                                                    if (tvDesc != null)
                                                        tvDesc = "shared via letchat";

                                                    Intent in = new Intent(context, SocialShareIntentService.class);

                                                    if (wallImage != null && wallImage.length() > 0) {
                                                        in.putExtra("imgpath", wallImage);
                                                        in.putExtra("data", tvDesc);
                                                        in.putExtra("wallid", myWallList.get(seletedPosForShare));
                                                        in.putExtra("position", position);
                                                        in.putExtra("receiver", mReceiver);
                                                        in.putExtra("filetype", "profilepic");
                                                        in.putExtra("cloudname", "Tumblr");
                                                        mContext.startService(in);
                                                    }

                                                }
                                            }
                                            else {
                                                Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.tumblr_not_loggedin));
                                                Intent tumblr = new Intent(context, TumblrLogin.class);
                                                tumblr.putExtra("myWalltumblrCheck", true);
                                                startActivity(tumblr);
                                            }

                                        }

                                    }
                                });
                            seletedPosForShare = position;
                            if(!onscrolling)
                                quickAction1.show(v);
                        }
                    });

                    holder.layoutDislikes.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String number = myWall.getMobileNo();
                            boolean isBlocked = dbHelper.isWallContactBlocked(number);
                            int isLiked = myWall.getIsLiked();
                            if (isLiked != 0) {
                                if (Util.isNetworkAvailable(mContext) && !isBlocked)
                                    startPostAsyncTask(myWall, position, false);
                                else if (!isBlocked) {

                                    appAlert.show(Util.
                                            getStringResourceByName(mContext, R.string.nointernet));
                                }
                            }
                        }
                    });
                    holder.ivProfilePic.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startWallActivity(myWall);
                        }
                    });
                    holder.layoutUser.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startWallActivity(myWall);
                        }
                    });
                    if (myWall.getStatusUrl() != null && !(TextUtils.isEmpty(myWall.getStatusUrl()))) {
                        holder.iv_img_status.setVisibility(View.GONE);
                        if (fileType.equalsIgnoreCase("location") && myWall.getLatitude().length() > 0 && myWall.getLongitude().length() > 0)
                            holder.ivMyWallImageLocation.setVisibility(View.VISIBLE);
                        else
                            holder.ivMyWallImageLocation.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        UandMeApplication.displayimage_wall(mContext,
                                (UandMeApplication.server+myWall.getStatusUrl()), holder.iv_img_status, false, false, 400, 400,holder.progressBar);
                    } else {
                        holder.iv_img_status.setVisibility(View.GONE);
                    }
                    }
                }

                if (position == 0) {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }catch(OutOfMemoryError e1){
                e1.printStackTrace();
                System.exit(0);
            }catch(Exception e1){
                e1.printStackTrace();
            }

            return convertView;
        }

    }

    class MyWallAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        private boolean isShowLoading;

        public MyWallAsyncTask(boolean isShowLoading) {
            this.isShowLoading = isShowLoading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isShowLoading) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (pg_progressBar != null)
                    pg_progressBar.setVisibility(View.VISIBLE);
            } else {
                dismissProgress();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            wallId = 0;
            return getMyWallList(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (pg_progressBar != null)
                pg_progressBar.setVisibility(View.GONE);
            if (result) {
                myWalls = dbHelper.getMyWallList();
            }
            refreshAdapter(myWalls, isShowLoading);
        }
    }




}

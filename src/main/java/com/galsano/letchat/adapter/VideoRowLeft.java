/*
 * Builds and binds one chat-list row for a received video message, implementing Row so an adapter
 * can ask it for a view type, a bound view and its ChatData. getView inflates one of two layouts,
 * chosen by chat type, and caches the child views in a ViewHolder kept as the view's tag. setData
 * then sets every badge, reply preview, client option button, sender label, thumbnail and
 * download, cancel or play control from the ChatData and from whether the video file exists on
 * disk, and attaches the click handlers. Taps start playback, forwarding, the contact profile,
 * download queueing or background posts through the two AsyncTask classes. Context, the database
 * helper, the typeface and the share flags are static and are rewritten by each constructor call,
 * so all rows and the nested classes read the values of the most recently built row.
 */
package com.galsano.letchat.adapter;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.VideoPlayInternal;
import com.galsano.letchat.attachments.VcfContact;
import com.galsano.letchat.customviews.CustomTextView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.enums.QueueItemStatus;
import com.galsano.letchat.enums.QueueItemType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.imageutil.ImageWorker;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.QueueData;
import com.galsano.letchat.socialhub.ChatSocialShareIntentService;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.thread.DownloadTask;
import com.galsano.letchat.twitter.TwitterActivity;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRowLeft implements Row, Constants,SharedKeys {

	/**
	 * Set by casting the constructor's context. requestGallery uses it to ask for storage
	 * permissions. A context of any other class makes the constructor throw ClassCastException.
	 */
	private AppmainTabpager parent;
	private ChatData cChatData;
	private LayoutInflater layoutInflater;
	private String profilePic;
	private ImageWorker mImageFetcher;
	/**
	 * Static, so it is shared by every instance and by the static nested UpdateBroadcastAsyncTask.
	 * Each new row overwrites it with its own context, and tasks already running then use that
	 * newer one.
	 */
	static Context context;
	static UandMeDbHelper dbHelper;
	/**
	 * Static typeface that the constructor fills from Util.getBold. ViewHolder reads it when it is
	 * built, so getView needs at least one constructor call to have run first.
	 */
	private static Typeface mRegular;
	private SharedPreferences prefs;
	/**
	 * Screen width read from the "keys" preferences, with a default of 200. On phones, caption and
	 * thumbnail widths are fractions of it: 2/3, 3/4 or 4/5.
	 */
	private int mwidth;
	public boolean isTablet;
	/**
	 * Static string from MethodHelper.getFacebook. It is only ever compared, ignoring case, with
	 * "true" when the share popup is built and with "false" when share controls are shown or
	 * hidden.
	 */
	private static String fb;
	/**
	 * Starts false, but each constructor sets it to true. After any row has been built, the wall
	 * item is always added to the popup and the "false and not enableWall" hide tests never pass.
	 */
	private static boolean enableWall = false;
	/**
	 * Assigned by getView just before setData. Listeners read this field when they are clicked,
	 * not when they are bound, so a click acts on whichever holder this row object bound last.
	 */
	ViewHolder holder;
	/**
	 * Action ids given to the two popup items and matched in onItemClick; the two values must stay
	 * different.
	 */
	private int ID_FACEBOOK=1,ID_MYWALL=2;
	/**
	 * Density read from preferences, with a default of 0. It is compared with the DisplayMetrics
	 * density constants to choose padding and frame heights, and 0 falls through to the smallest
	 * case.
	 */
	private int density;
	/**
	 * Rebuilt on each setData call. The share-group button shows whatever popup the latest bind of
	 * this row created.
	 */
	QuickAction quickAction;
	private ListAdapterListener listAdapterListener;
	/**
	 * Request code sent with PERMISSIONS_GALLERY. The activity's permission callback sees this
	 * value.
	 */
	private static final int REQUEST_GALLERY_PERMISSION = 5;
	/** Permissions that need to be explicitly requested from end user. */
	private static String[] PERMISSIONS_GALLERY = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	/**
	 * Stores the row's message and helpers and refreshes the static shared state. ctx must be an
	 * AppmainTabpager, because the first statement casts it.
	 */
	public VideoRowLeft(LayoutInflater inflater, ChatData chatData, String profilePic,
                        Context ctx, ImageWorker mImageFetcher, ListAdapterListener listAdapterListener) {

		parent = (AppmainTabpager) ctx;
		this.cChatData = chatData;
		this.layoutInflater = inflater;
		this.profilePic = profilePic;
		this.mImageFetcher = mImageFetcher;
		context = ctx;
        dbHelper = UandMeApplication.getDBInstance(ctx);
        // Width and density come from the "keys" preference file. That file is written elsewhere,
        // and missing keys give 200 and 0.
        prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
        mwidth = prefs.getInt("width", 200);
        density=prefs.getInt("density", 0);
        this.isTablet = Util.getDevice(context);
        // Assigns the static field through this, so every row's ViewHolder uses the typeface
        // loaded here.
        this.mRegular= Util.getBold(context);
        fb= MethodHelper.getFacebook(context);
        this.listAdapterListener=listAdapterListener;
        enableWall=true;
    }

	/**
	 * Binds all of the row's views for one message. Views are recycled, so nearly every view gets
	 * an explicit visibility on each path. The reply preview, client options, badges and sender
	 * come first, then captions, thumbnail and media state inside a try, and then the listeners
	 * and share popup. The listeners capture mChatData, position and view, and call back into
	 * listAdapterListener for selection.
	 */
	public void setData(final String profilePic, final ChatData mChatData,
						final ImageWorker mImageFetcher, final int position, final View view) {
		// The favourite-jump row plays a one-second fade from the blink color to transparent on
		// this bind before the normal binding. Clearing favChatData makes the next bind of this
		// row skip the fade.
		if(ChatScreenActivity.favChatData!=null &&mChatData.equals(ChatScreenActivity.favChatData)){
			int colorFrom = context.getResources().getColor(R.color.blink_color);
			int colorTo = 0x00000000;
			int duration = 1000;
			// The animator calls setBackgroundColor on each frame for 1000 ms. It overrides the
			// row colour that is set later in this method until it settles on fully transparent.
			ObjectAnimator.ofObject(holder.main_lay, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo).setDuration(duration).start();
			ChatScreenActivity.favChatData=null;
		}
		{
			// Hidden first and shown again only for edited messages, so a recycled view never
			// keeps a stale label.
			holder.tv_edited.setVisibility(View.GONE);
			if(mChatData.isEdited()){
				holder.tv_edited.setVisibility(View.VISIBLE);
			}
			// There are four cases. With both flags, the red "PRIORITY" label shows plus the
			// self-destruct marker. With priority only, the marker is hidden. With self-destruct
			// only, the label reads "SELF DESTRUCT" on its own background. With neither,
			// everything is hidden. tv_self_dist is null-checked because findViewById returns null
			// when the inflated layout has no such id.
			if(mChatData.isPriority()&&mChatData.isSelfDist()){
				holder.tv_priority.setText("PRIORITY");
				holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.prority_view.setVisibility(View.VISIBLE);
				if(holder.tv_self_dist!=null)
					holder.tv_self_dist.setVisibility(View.VISIBLE);
			}else if(mChatData.isPriority()){
				if (holder.tv_self_dist!=null)
					holder.tv_self_dist.setVisibility(View.GONE);
				holder.tv_priority.setText("PRIORITY");
				holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.prority_view.setVisibility(View.VISIBLE);
			}else if(mChatData.isSelfDist()) {
				if(holder.tv_self_dist!=null)
					holder.tv_self_dist.setVisibility(View.VISIBLE);
				holder.tv_priority.setVisibility(View.VISIBLE);
				holder.tv_priority.setText("SELF DESTRUCT");
				holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
				holder.prority_view.setVisibility(View.VISIBLE);
			} else{
				holder.tv_priority.setVisibility(View.GONE);
				holder.prority_view.setVisibility(View.GONE);
				if (holder.tv_self_dist!=null)
					holder.tv_self_dist.setVisibility(View.GONE);
			}

			// Hidden by default. showReplyMesg reopens it only when the message quotes another
			// chat, meaning the reply id is above 0.
			holder.ll_replylayout.setVisibility(View.GONE);
			if (mChatData.getReplyChatId() > 0) {
				showReplyMesg(mChatData, holder);
			}
			// Captured as final so the download and cancel listeners further down can choose
			// between the two download buttons.
			final boolean isCRM =mChatData.isCRM();
			boolean isChannel=false;
			if( mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
				isChannel=true;
			// Option buttons appear only for client-message chats that are a client broadcast or
			// carry a message type. The options are the comma-separated event status string. For
			// example, "Yes,No" splits into {"Yes","No"} and gives two buttons with ids 0 and 1. A
			// null status throws inside the try and is swallowed by the catch, leaving the layout
			// hidden.
			if(holder.clientLayout!=null){
				holder.clientLayout.setVisibility(View.GONE);
				if ((mChatData.isClientBroadcast()||mChatData.getMessageType()!=null)
						&&mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
					try {
						if(mChatData.getEventMesgStatus().toString()!=null && !TextUtils.isEmpty(mChatData.getEventMesgStatus().toString())){
							final String[] splitStr = mChatData.getEventMesgStatus().toString().split(",");
							final int optLenth = splitStr.length;
							holder.clientLayout.setVisibility(View.VISIBLE);
							// Clears buttons left over from an earlier bind of this recycled view
							// before adding new ones.
							holder.clientLayout.removeAllViews();
							if (optLenth == 1) {
								LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								holder.clientLayout.setVisibility(View.VISIBLE);
								paramsButton.setMargins(0, 0, 10, 0);
								final Button btn = new Button(context);
								btn.setBackgroundResource(R.drawable.connect_text_btn);
								btn.getId();
								btn.setText(mChatData.getEventMesgStatus());
								btn.setOnClickListener(new View.OnClickListener() {
									@SuppressLint("ResourceAsColor")
									public void onClick(View v) {
										if (!ChatScreenActivity.isActionModeOpened) {
											// A single-option button sends only while
											// getOptionClicked contains "0". The task passes "1"
											// as the clicked flag, and the database is updated
											// only if the request succeeds.
											if (mChatData.getOptionClicked().contains("0")) {
												mChatData.setClientConnected(true);
												UpdateBroadcastAsyncTask asyncTask = new UpdateBroadcastAsyncTask(mChatData, mChatData.getEventMesgStatus(), "1");
												asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
												mChatData.setEventMesgStatus(mChatData.getEventMesgStatus());
											}
										}
									}
								});
								holder.clientLayout.addView(btn, paramsButton);
							} else {
								LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

								paramsButton.setMargins(0, 0, 10, 0);
								// Each button gets its index as id, and finalI lets the listener
								// send the exact option text it shows.
								for (int i = 0; i < optLenth; i++) {
									final Button btn = new Button(context);
									btn.setId(i);
									btn.getId();
									btn.setText(splitStr[i]);
									btn.setBackgroundResource(R.drawable.connect_text_btn);
									holder.clientLayout.addView(btn, paramsButton);
									final int finalI = i;
									btn.setOnClickListener(new View.OnClickListener() {
										@SuppressLint("ResourceAsColor")
										public void onClick(View view) {
											if (!ChatScreenActivity.isActionModeOpened) {
												mChatData.setClientConnected(true);
												UpdateBroadcastAsyncTask asyncTask = new UpdateBroadcastAsyncTask(mChatData, splitStr[finalI], "1");
												asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
												// After a pick, only the chosen button stays in the
												// layout and the status is cut down to that one
												// option. The next bind of this ChatData therefore
												// sees one option and takes the single-button
												// branch.
												holder.clientLayout.removeAllViews();
												holder.clientLayout.addView(btn);
												btn.setText(splitStr[finalI]);
												mChatData.setEventMesgStatus(splitStr[finalI]);
											}
										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// These four controls start hidden. The media-state block further down decides which
			// of them to show again.
			holder.isLoadingProgressbar.setVisibility(View.GONE);
			holder.imgWall.setVisibility(View.GONE);
			holder.ivClear.setVisibility(View.GONE);
			holder.tvProgress.setVisibility(View.GONE);

			// Picks the second bubble drawable for single and nearby chats. At the end of the
			// method it also hides the sender name and avatar frame for group and channel rows.
			boolean isView=mChatData.isViewVisble();
			boolean isGroup= false;
			if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
				isGroup=true;
			// The recall icon shows for recalled messages, and its text label only when the
			// message is also marked for resend.
			if(holder.tv_recall!=null)
				holder.tv_recall.setVisibility(View.GONE);
			holder.recall_view.setVisibility(View.GONE);
			if(mChatData.isRecall()){
				holder.recall_view.setVisibility(View.VISIBLE);
				if(mChatData.isResend()&& holder.tv_recall!=null)
					holder.tv_recall.setVisibility(View.VISIBLE);
			}

			holder.layoutFrame.setVisibility(View.VISIBLE);
			holder.senderName.setVisibility(View.VISIBLE);
			// Group and channel rows get a transparent bubble on a light blue row. Other chats get
			// the left bubble drawable. setBackgroundDrawable is used below API 16 because
			// setBackground was added in that release.
			if(isGroup||isChannel) {
				holder.layout_bubble.setBackgroundColor(0x00000000);
				holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
			}else{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					holder.layout_bubble.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.new_bubble_left));
				else
					holder.layout_bubble.setBackground(context.getResources().getDrawable(
							R.drawable.new_bubble_left));
			}

			if(isView&&(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) ||
					mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))){
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					holder.layout_bubble.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.new_bubble_leftsecond));
				else
					holder.layout_bubble.setBackground(context.getResources().getDrawable(
							R.drawable.new_bubble_leftsecond));
			}

			// Left padding grows with density: 60 px at xxxhigh, 55 at xxhigh, 35 at xhigh and 30
			// otherwise, including the default density of 0. The other sides are fixed at 10, 13
			// and 12 px.
			if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
				holder.layout_bubble
						.setPadding(60, 10, 13, 12);
			} else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
				holder.layout_bubble
						.setPadding(55, 10, 13, 12);
			} else if (density >= DisplayMetrics.DENSITY_XHIGH) {
				holder.layout_bubble.setPadding(35, 10,
						13, 12);
			} else {
				holder.layout_bubble.setPadding(30, 10, 13,
						12);
			}


			// Admin, client, subscription, single and nearby rows never show the sender avatar or
			// its frame. For other chat types the avatar is hidden when isShowPic() returns true
			// and shown otherwise.
			if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
					||mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
                    ){
                holder.ivUserPic.setVisibility(View.GONE);
                if (holder.layoutFrame!=null)
                    holder.layoutFrame.setVisibility(View.GONE);
                if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                        && mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
                        )
                    holder.llSocialShare.setVisibility(View.VISIBLE);
                else
                    holder.llSocialShare.setVisibility(View.GONE);
			} else{
				if(mChatData.isShowPic()) {
					holder.ivUserPic.setVisibility(View.GONE);
					if (holder.layoutFrame!=null)
						holder.layoutFrame.setVisibility(View.GONE);
				}else{
					holder.ivUserPic.setVisibility(View.VISIBLE);
				}
				holder.llSocialShare.setVisibility(View.VISIBLE);
			}

			// This overrides the share visibility set in the branches above. The container stays
			// visible unless the string is "false" and enableWall is false.
			if(fb.equalsIgnoreCase("false")&&!enableWall)
                holder.llSocialShare.setVisibility(View.GONE);
            else
                holder.llSocialShare.setVisibility(View.VISIBLE);

			// Final copy of the avatar URL for the play click handlers, which pass it to
			// sendDataonClick.
			final String contactProfilePIc = profilePic;
			holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData.getDate()));
			holder.imgFacebook.setVisibility(View.GONE);
			holder.imgTwitter.setVisibility(View.GONE);
			holder.tvMediaSize.setVisibility(View.VISIBLE);
			// The size appears twice: after two spaces in the size label, and as the text of the
			// wait-download button.
			holder.tvMediaSize.setText("  " + MethodHelper.convertSize(mChatData.getMediaSize()));
			holder.ivDownloadIcon.setText(MethodHelper.convertSize(mChatData.getMediaSize()));
            if(mChatData.getChatType().equals(ChatType.CHAT_ADMIN.toString()))
            holder.senderName.setVisibility(View.GONE);
			// One-to-one chats hide the sender name, and one fixed contact id also gets the app
			// logo as its avatar. Group and channel rows show the sender resolved from
			// getBroadcastNames.
			if(!isGroup&&!isChannel){
				if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550100000")){
					holder.ivUserPic.setImageResource(R.drawable.top_log2x);
					holder.senderName.setVisibility(View.GONE);
				}else {
					holder.senderName.setVisibility(View.GONE);
				}
			}
			else{
				holder.senderName.setVisibility(View.VISIBLE);
				// The sender id is turned into a phone number first, because both database lookups
				// below key on the number.
				String phNumber= Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames());
				String contactName= dbHelper.getRecomChatContactName(phNumber);
				if (contactName!=null)
					holder.senderName.setText(contactName);
				else
					holder.senderName.setText("");
				ContactData contactData = dbHelper.getContactByNumber(phNumber);
				if(contactData!=null){
					if(isChannel)
						holder.senderName.setText(contactData.getName());
					String picUrl = contactData.getProfilePic();
					// The two flags act differently. "off" drops the URL, so displayPic takes its
					// fallback path. "false" keeps the URL but passes isShowPic as false.
					if(contactData.getShowProfilePic()!=null && contactData.getShowProfilePic().equalsIgnoreCase("off"))
						picUrl = null;
					boolean isShowPic=true;
					if(contactData.getShowProfilePic()!=null && contactData.getShowProfilePic().equalsIgnoreCase("false"))
						isShowPic=false;
					displayPic(picUrl, holder.ivUserPic, contactData.getName(), holder.tvIndex, isShowPic);
				}else{
					if (mChatData.getContactUandMeId().trim().equalsIgnoreCase("05550100000"))
						holder.ivUserPic.setImageResource(R.drawable.top_log2x);
				}
			}

			// Forwards only this message. Its id goes as a string in a one-element list under
			// "FwdMsgIdS", with isChatScreen set to true.
			holder.iv_forward_media.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						ArrayList<String> msgIds = new ArrayList<>();
						msgIds.add("" + mChatData.getId());
						Intent n = new Intent(context, ForwardTabPager.class);
						n.putStringArrayListExtra("FwdMsgIdS", msgIds);
						n.putExtra("isChatScreen", true);
						context.startActivity(n);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// In action mode a tap toggles selection through the listener, with false marking a
			// short click. Otherwise the tap plays the video.
			holder.chatMsgImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (ChatScreenActivity.isActionModeOpened)
						listAdapterListener.onLongClickListen(position, view, false);
					else
						sendDataonClick(mChatData, contactProfilePIc);
				}
			});

			// A long press always reaches the listener with true, whether or not action mode is
			// open.
			holder.chatMsgImg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					listAdapterListener.onLongClickListen(position, view, true);
					return true;
				}
			});

			// The play icon only plays. In action mode it ignores the tap instead of changing the
			// selection.
			holder.video_playicon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened)
						sendDataonClick(mChatData, contactProfilePIc);
				}
			});

			holder.imgFacebook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened) {
						ChatScreenActivity.isMinimized = false;
						if (mChatData.getMediaType().equals(
								MediaType.VIDEO.toString())) {
							mChatData.getMessage();
						} else {
							getImagePath(mChatData.getMessage(), mChatData.getMediaType(), mChatData.isCompose(), context);
						}
					}
				}
			});

			// The file path is stored in the MyPref preferences under "imgpath" before
			// TwitterActivity starts. The intent itself carries only update and invite set to
			// false and empty data.
			holder.imgTwitter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened) {
						ChatScreenActivity.isMinimized = false;
						String imagePath = null;

						imagePath = getImagePath(mChatData.getMessage(), mChatData.getMediaType(),
								mChatData.isCompose(), context);

						SharedPreferences mSharedPreferences = context
								.getSharedPreferences("MyPref",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor se = mSharedPreferences.edit();
						se.putString("imgpath", imagePath);
						se.apply();
						Intent in = new Intent(context, TwitterActivity.class);
						in.putExtra("update", false);
						in.putExtra("invite", false);
						in.putExtra("data", "");
						context.startActivity(in);
					}
				}
			});
			
			// This try covers captions, location, thumbnail and media state. An exception stops
			// the rest of this block and leaves the views as set so far, but binding carries on
			// after the catch.
			try {
				
				// A caption shows only when it is non-null, non-empty and not the literal text
				// "null". Widths are 600 or 800 px on tablets. On phones they are mwidth minus a
				// third in groups and minus a fifth otherwise. With mwidth 1080 that gives
				// 1080-360=720 and 1080-216=864.
				if(holder.tv_add_caption!=null && mChatData.getCaption()!=null && mChatData.getCaption().length()>0 && !mChatData.getCaption().equals("null")){
					holder.tv_add_caption.setVisibility(View.VISIBLE);
					int txt_width;
					if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
						if(isTablet)
							txt_width=600;
						else
							txt_width=mwidth-(mwidth/3);
					else
						if(isTablet)
							txt_width=800;
						else
							txt_width=mwidth-(mwidth/5);
					holder.tv_add_caption.setWidth(txt_width);

					final String msg=mChatData.getCaption();
					// Text before "&:&" is loaded as an image and text after it is the caption. A
					// caption ending in the separator has an empty second part, so the caption
					// text is empty.
					if (mChatData.getCaption().contains("&:&")) {
						// split takes a regular expression, but "&" and ":" have no special
						// meaning there, so the separator is matched literally.
						String funk =msg.split("&:&")[0];
						String finalmsg =msg.split("&:&", -1)[1];
						holder.iv_statusimg.setVisibility(View.VISIBLE);
						Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_statusimg);
						holder.tv_add_caption.setText(finalmsg);
						MethodHelper.displayLogmsg("*****Statuslink*****", "" + finalmsg);
					}else{
						holder.iv_statusimg.setVisibility(View.GONE);
						holder.tv_add_caption.setText(mChatData.getCaption());
					}
				}else if(holder.tv_add_caption!=null){
					holder.tv_add_caption.setVisibility(View.GONE);
					holder.iv_statusimg.setVisibility(View.GONE);
				}
				
				// The location line always uses the phone width fractions, even on tablets. In the
				// shown code it is null-checked only in the hide branch.
				if(mChatData.getLocation()!=null && mChatData.getLocation().length()>0){
					holder.tv_loc_smallcaption.setVisibility(View.VISIBLE);

					int txt_width;
					if(mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
						txt_width=mwidth-(mwidth/3);
					else
						txt_width=mwidth-(mwidth/5);
					
					holder.tv_loc_smallcaption.setWidth(txt_width);
					holder.tv_loc_smallcaption.setText(mChatData.getLocation());
				}else if(holder.tv_loc_smallcaption!=null){
					holder.tv_loc_smallcaption.setVisibility(View.GONE);
				}
				holder.chatMsgImg.setVisibility(View.VISIBLE);
				// Here the root path comes from MethodHelper.getRootPath. The checks after the try
				// read it from the "uandmedirectorypath" preference instead.
				String rootpath = MethodHelper.getRootPath(context);

				MethodHelper.displayLogmsg("chatMsgImg===== Video Url==", mChatData.getBaseThumb());
				// A thumbnail that is not valid Base64, or is null, leaves data and text null.
				byte[] data = null;
				try {
					data = Base64.decode(mChatData.getBaseThumb(), Base64.DEFAULT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The decoded bytes are read as UTF-8 text only to test that they hold more than
				// three characters in the API 17 branch below.
				String text = data != null ? new String(data, "UTF-8") : null;
				String mesg = mChatData.getMessage();
				String filepath;
				// A message that already starts with the root path is used as it is. Otherwise
				// sent videos go under Media/Video/Sent and received ones under Media/Video. For
				// example, a received "v1.mp4" becomes rootpath + "/Media/Video/v1.mp4". A null
				// message becomes the text "null" in the path.
				if (mChatData.isCompose()) {
					if (mesg != null && mesg.startsWith(rootpath)) {
						filepath = mChatData.getMessage();
					} else {
						filepath = rootpath + "/Media/Video/Sent/" + mChatData.getMessage();
					}
				} else {
					if (mesg != null && mesg.startsWith(rootpath)) {
						filepath = mChatData.getMessage();
					} else {
						filepath = rootpath + "/Media/Video/" + mChatData.getMessage();
					}
				}
				File file = null;
				if (filepath != null && !TextUtils.isEmpty(filepath)) {
					file = new File(filepath);
				}
				// Admin, client and subscription rows use 800 px on tablets and mwidth minus a
				// fifth on phones, with wrapped height. Their thumbnail loads through ImageWorker,
				// keyed by baseThumb, with the local path.
				if (mChatData.getChatType() != null
						&& (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
						|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
						|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))
						) {
					int width;
					if (isTablet)
						width = 800;
					else
						width = mwidth - (mwidth / 5);
					holder.chatMsgImg.setVisibility(View.VISIBLE);
					holder.senderName.setVisibility(View.GONE);
					holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
					holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
					mImageFetcher.loadImage(mChatData.getBaseThumb(), filepath, holder.chatMsgImg);
				} else if (mChatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {
					int width;
					if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
						if (isTablet)
							width = 700;
						else
							width = mwidth - (mwidth / 3);
					} else {

						if (isTablet)
							width = 700;
						else
							width = mwidth - (mwidth / 4);
					}
					holder.chatMsgImg.setVisibility(View.GONE);
					if (mChatData.getBaseThumb() == null || !mChatData.getBaseThumb().startsWith("/storage/")) {
						holder.chatMsgImg.setVisibility(View.VISIBLE);
						holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
						// The image is fixed at 600 px high. The frame is 550 on tablets, then
						// 600, 500 or 300 by density, with xxxhigh checked before xxhigh.
						if (isTablet)
							holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 550));
						else if (density >= DisplayMetrics.DENSITY_XXXHIGH)
							holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
						else if (density >= DisplayMetrics.DENSITY_XXHIGH)
							holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
						else
							holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
						String baseThumb = mChatData.getBaseThumb();
						// Thumbnail sources, in order: a ".mov" message gets the no-preview image.
						// An existing local file is loaded from disk, except on API 17 with usable
						// decoded text, when the bytes are loaded instead. Next come the decoded
						// bytes, then ImageWorker. With no baseThumb, only the file or the
						// no-preview image is used.
						if (baseThumb != null) {
							if (mChatData.getMessage().endsWith(".mov")) {
								Glide.with(context.getApplicationContext()).load(R.drawable.nopreview).into(holder.chatMsgImg);
							} else if (file != null && file.exists()) {
								if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && data != null
										&& text != null && !TextUtils.isEmpty(text) && text.length() > 3) {
									Glide.with(context.getApplicationContext()).load(data).into(holder.chatMsgImg);
								} else {
									Glide.with(context.getApplicationContext()).load(file).into(holder.chatMsgImg);
								}
							} else if (data != null) {
								Glide.with(context.getApplicationContext()).load(data).into(holder.chatMsgImg);
							} else {
								mImageFetcher.loadImage(baseThumb, filepath, holder.chatMsgImg);
							}
						} else {
							if (file != null && file.exists()) {
								Glide.with(context.getApplicationContext()).load(file).into(holder.chatMsgImg);
							} else {
								Glide.with(context.getApplicationContext()).load(R.drawable.nopreview).into(holder.chatMsgImg);
							}
						}
					}
				}

				// isVideo allows the play icon further down. For non-video media the play icon is
				// hidden here and never shown again in this block.
				boolean isVideo = false;
				if (mChatData.getMediaType().equals(
						MediaType.VIDEO.toString())) {
					holder.imgWall.setVisibility(View.GONE);
					isVideo = true;
					holder.imgTwitter.setVisibility(View.GONE);
				} else {
					holder.video_playicon.setVisibility(View.GONE);
					holder.imgTwitter.setVisibility(View.GONE);
				}
				// Unlike filepath above, this path always adds the folder prefix, without checking
				// for a message that already starts with the root path.
				String mfilepath;
				if (mChatData.isCompose())
					mfilepath = rootpath + "/Media/Video/Sent/" + mChatData.getMessage();
				else
					mfilepath = rootpath + "/Media/Video/" + mChatData.getMessage();
				File mfile = null;
				if (mfilepath != null && !TextUtils.isEmpty(mfilepath)) {
					mfile = new File(mfilepath);
				}
				// Three states. If the file is missing, the download button shows: iv_download for
				// CRM rows, the wait-download button otherwise. If it exists with progress not -1
				// and not cancelled, the row shows playback or an ongoing download. If progress is
				// -1 or the download was cancelled, the download button shows again.
				if (mfile != null && !mfile.exists()) {
					holder.video_playicon.setVisibility(View.GONE);
					holder.ivClear.setVisibility(View.GONE);
					if(isCRM) {
						holder.iv_download.setVisibility(View.VISIBLE);
						holder.ivDownloadIcon.setVisibility(View.GONE);
					}else{
						holder.ivDownloadIcon.setVisibility(View.VISIBLE);
						holder.iv_download.setVisibility(View.GONE);
					}
					holder.tvProgress.setVisibility(View.GONE);
					holder.isLoadingProgressbar.setVisibility(View.GONE);
				} else if (mChatData.getProgress() != -1
						&& !mChatData.isCancel()) {
					// A download counts as ongoing only if the queue row is ONGOING, the message
					// is WAITING or CRM, and progress is strictly between 0 and 100. For example,
					// progress 45 shows the ring and the cancel icon, while 100 shows the play
					// icon.
					if(dbHelper.isInUploadDownloadQueue(mChatData.getId(),QueueItemStatus.ONGOING)){
						if((mChatData.getMessageStatus().equals(MessageStatus.WAITING.toString())||isCRM)
								&&mChatData.getProgress()>0&&mChatData.getProgress()<100){
							holder.video_playicon.setVisibility(View.GONE);
							holder.ivClear.setVisibility(View.VISIBLE);
							holder.ivDownloadIcon.setVisibility(View.GONE);
							holder.iv_download.setVisibility(View.GONE);
							holder.isLoadingProgressbar.setVisibility(View.VISIBLE);
						}else{
							if (isVideo)
								holder.video_playicon
										.setVisibility(View.VISIBLE);
							holder.ivClear.setVisibility(View.GONE);
							holder.ivDownloadIcon.setVisibility(View.GONE);
							holder.iv_download.setVisibility(View.GONE);
							holder.tvProgress.setVisibility(View.GONE);
							holder.isLoadingProgressbar.setVisibility(View.GONE);
						}
					}
					else{
						if (isVideo)
							holder.video_playicon
									.setVisibility(View.VISIBLE);
						holder.ivClear.setVisibility(View.GONE);
						holder.ivDownloadIcon.setVisibility(View.GONE);
						holder.iv_download.setVisibility(View.GONE);
						holder.tvProgress.setVisibility(View.GONE);
						holder.isLoadingProgressbar.setVisibility(View.GONE);
					}

				} else {
					holder.video_playicon.setVisibility(View.GONE);
					holder.ivClear.setVisibility(View.GONE);
					if(isCRM) {
						holder.iv_download.setVisibility(View.VISIBLE);
						holder.ivDownloadIcon.setVisibility(View.GONE);
					}else{
						holder.ivDownloadIcon.setVisibility(View.VISIBLE);
						holder.iv_download.setVisibility(View.GONE);
					}
					holder.tvProgress.setVisibility(View.GONE);
					holder.isLoadingProgressbar.setVisibility(View.GONE);
				}

			}catch (Exception e){e.printStackTrace();}
			
			// requestGallery returns true when it has just asked for storage permission, so this
			// tap starts nothing and the user must tap again after granting. Otherwise the cancel
			// flag is cleared, a PENDING download entry is queued, and the background download
			// starts.
			holder.ivDownloadIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened) {
						if (!requestGallery(context)) {
							if (Util.isNetworkAvailable(context)) {
								dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
								dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, mChatData.getMediaType()));
								mChatData.setForceDownload(true);
								MethodHelper.downloadFileInBackground(context, mChatData.getChatType(), mChatData.getMediaType(), mChatData.getMessage(), mChatData);
							} else {
								Util.showToast(context, Util.getStringResourceByName(context, R.string.Nonetworkorcond));
							}
						}
					}
				}
			});

			// Progress is set on the ring even while it is hidden, so the value is right once it
			// becomes visible.
			holder.isLoadingProgressbar.setProgress(mChatData.getProgress());
			// Selection takes priority: selected rows get 0x9934B5E4, a blue at 0x99 alpha. Group
			// and channel rows go light blue, and others go transparent.
			if (mChatData.isSelected()) {

				holder.main_lay.setBackgroundColor(0x9934B5E4);
			} else if (isGroup || isChannel)
				holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
			else
				holder.main_lay.setBackgroundColor(Color.TRANSPARENT);
			// The avatar opens ContactProfile for the sender's phone number. Channel rows ignore
			// the tap.
			holder.ivUserPic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened) {
						if(!mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
							ChatScreenActivity.isMinimized = false;
							Intent intent = new Intent(context, ContactProfile.class);
							intent.putExtra("contactNumber", Util.getPhonNumberFromUandMeId(mChatData.getBroadcastNames()));
							context.startActivity(intent);
						}
					}
				}
			});

			// The post is refused while the message is still WAITING. Otherwise it needs a network
			// and runs postOnWall off the UI thread.
			holder.imgWall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened) {
						ChatScreenActivity.isMinimized = false;
						String mesgStatus = mChatData.getMessageStatus();
						if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString()))
							Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
						else {
							if (Util.isNetworkAvailable(context)) {
								MyWallPostAsyncTask asyncTask = new VideoRowLeft.MyWallPostAsyncTask(
										mChatData);
								asyncTask.execute();
							} else {
								Util.showToast(context,
										"" + Util.getStringResourceByName(context, R.string.nointernet));
							}
						}
					}
				}
			});

			// Cancelling marks the chat cancelled in the database, drops its queue entry, sets the
			// static DownloadTask.IS_DOWN_INTERRUPTED flag and shows the right download button
			// again.
			holder.ivClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (!ChatScreenActivity.isActionModeOpened) {
							dbHelper.updateChatCancelStatusByID(true,
									mChatData.getId());
							dbHelper.deleteQueue(mChatData.getId());
							DownloadTask.IS_DOWN_INTERRUPTED = true;
							holder.ivClear.setVisibility(View.GONE);
							holder.video_playicon.setVisibility(View.GONE);
							if (isCRM){
								holder.iv_download.setVisibility(View.VISIBLE);
								holder.ivDownloadIcon.setVisibility(View.GONE);
							}else{
								holder.ivDownloadIcon.setVisibility(View.VISIBLE);
								holder.iv_download.setVisibility(View.GONE);
							}
							holder.tvProgress.setVisibility(View.GONE);
							holder.isLoadingProgressbar.setVisibility(View.GONE);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		// This check runs outside the try above, so a null message throws out of setData. When the
		// file exists, the progress ring is hidden even if the state above showed it.
		String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);
		String filepath;
		if (mChatData.getMessage().contains("/mounted/"))
			filepath = mChatData.getMessage();
		else
			filepath = rootpath + "/Media/Video/" + mChatData.getMessage();
		if (new File(filepath).exists())
			holder.isLoadingProgressbar.setVisibility(View.GONE);

		// Same queueing as the wait-download button, but with no storage-permission request first.
		holder.iv_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened){
						if (Util.isNetworkAvailable(context)) {
							dbHelper.updateChatCancelStatusByID(false, mChatData.getId());
							dbHelper.insertQueue(new QueueData(mChatData.getId(), mChatData.getContactUandMeId(), QueueItemType.DOWNLOAD_QUEUE, QueueItemStatus.PENDING, mChatData.getMediaType()));
							mChatData.setForceDownload(true);
							MethodHelper.downloadFileInBackground(context, mChatData.getChatType(), mChatData.getMediaType(), mChatData.getMessage(), mChatData);
						}else{
							Util.showToast(context, Util.getStringResourceByName(context, R.string.Nonetworkorcond));
						}
					}
				}
			});

			// Shows the popup held in the field at click time, which is the one built by the
			// latest bind of this row.
			holder.iv_share_group.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!ChatScreenActivity.isActionModeOpened) {
						quickAction.show(v);
					}
				}
			});

			// Each item carries its action id, so onItemClick can tell the choices apart by
			// actionId alone.
			final ActionItem facebookItem = new ActionItem(ID_FACEBOOK, context.getResources().getDrawable(R.drawable.fbv_master));
			final ActionItem wallItem = new ActionItem(ID_MYWALL, context.getResources().getDrawable(R.drawable.mywall_group));


			// A new popup is built on each bind. The Facebook item is added only when the string
			// equals "true", and the wall item when enableWall is set.
			quickAction=new QuickAction(context,QuickAction.HORIZONTAL);
			if(fb.equalsIgnoreCase("true"))
				quickAction.addActionItem(facebookItem);
			if(enableWall)
				quickAction.addActionItem(wallItem);

			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {


					// A CRM video not yet on the server only shows a toast. When the user is
					// logged in, the path is passed to the share service with filetype "image",
					// reward points are sent using the SHARE_MEDIA_FACEBOOK preference value, and
					// a success toast shows at once. Otherwise FacebookLogin opens with
					// isFromChat.
					if (actionId == ID_FACEBOOK) {
						ChatScreenActivity.isMinimized = false;
						String mediaType = mChatData.getMediaType();
						String imagePath = getImagePath(mChatData.getMessage(), mediaType, mChatData.isCompose(), context);
						if (mChatData.isCRM() && !mChatData.isInServer() && mediaType.equalsIgnoreCase(MediaType.VIDEO.toString()))
							Toast.makeText(context, "Please download the video to share", Toast.LENGTH_LONG).show();
						else {
							if (SocialLoginCheck.isFBLoggedInAlready(context)) {
								Intent in = new Intent(context, ChatSocialShareIntentService.class);
								if (imagePath != null && imagePath.length() > 0) {
									in.putExtra("imgpath", imagePath);
									in.putExtra("filetype", "image");
									in.putExtra("cloudname", "Facebook");
									context.startService(in);
									MethodHelper.updatePointsTask(MethodHelper.getIMEI(context), MethodHelper.getMasterContact(context), context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_FACEBOOK", ""), "false");
									Toast.makeText(context, Util.getStringResourceByName(context, R.string.published_successfully_rewardpoints), Toast.LENGTH_LONG).show();
								}
							} else {
								Util.showToast(context, Util.getStringResourceByName(context, R.string.fb_not_loggedin));
								Intent in = new Intent(context, FacebookLogin.class);
								in.putExtra("isFromChat", true);
								context.startActivity(in);
							}
						}
					}else if (actionId == ID_MYWALL) {
						ChatScreenActivity.isMinimized = false;
						String mesgStatus = mChatData.getMessageStatus();
						if (mesgStatus != null && mesgStatus.equalsIgnoreCase(MessageStatus.WAITING.toString()))
							Util.showToast(context, Util.getStringResourceByName(context, R.string.unabletopost));
						else {
							if (Util.isNetworkAvailable(context)) {
								MyWallPostAsyncTask asyncTask = new VideoRowLeft.MyWallPostAsyncTask(
										mChatData);
								asyncTask.execute();
							} else {
								Util.showToast(context,
										"" + Util.getStringResourceByName(context, R.string.nointernet));
							}
						}
					}
				}
			});

			// Runs last, so for group or channel rows with isView it overrides the sender and
			// frame visibility set earlier.
			if ((isGroup || isChannel) && isView) {
				holder.senderName.setVisibility(View.GONE);
				holder.layoutFrame.setVisibility(View.GONE);
			} else if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
					||mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
					|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
					) {
                holder.layout_bubble.setBackgroundColor(context.getResources().getColor(R.color.transparant));
            }
			
		}

	}
	
	/**
	 * Sends the message's file URL, caption (empty if null), media type, device IMEI and master
	 * contact as a private post to the "ChatToMywall" service, with empty location and friend
	 * fields. It returns true only when the reply's STATUS equals "success", ignoring case. A null
	 * input, empty fields, an empty reply, a missing STATUS or any exception returns false.
	 */
	public boolean postOnWall(ChatData chatData) {
		
		try {
			if(chatData!=null){
				String fileUrl= chatData.getMessage();
				String mediaType=chatData.getMediaType();
				String caption=chatData.getCaption();
				
				if(caption==null)
					caption="";
				
				if(fileUrl!=null&&!TextUtils.isEmpty(fileUrl)&&mediaType!=null&&!TextUtils.isEmpty(mediaType)){
					String imeiNo= MethodHelper.getIMEI(context);
					String mobileNo=MethodHelper.getMasterContact(context);
					String result="";
					try {
						JSONObject obj=new JSONObject();
						obj.put("Description",caption);
						obj.put("FileUrl",fileUrl);
						obj.put("PostType", "private");
						obj.put("IMEINo", imeiNo);
						obj.put("MobileNo", mobileNo);
						obj.put("FileType",mediaType);
						obj.put("LocationName","");
						obj.put("FriendsList", "");
						obj.put("Latitude", "");
						obj.put("Longitude", "");
						obj.put("LocationAddress","");
						
						result=MethodHelper.getServiceResponse_ClientMsgs(obj,"ChatToMywall");
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(result!=null && !TextUtils.isEmpty(result)){
						JSONObject json=new JSONObject(result);
						String status=json.getString("STATUS");
						if(status.equalsIgnoreCase("success")){
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/*
	 * Converting String to BitMap
	 */
	public Bitmap StringToBitMap(String encodedString) {
		// Returns null when the text is not valid Base64. BitmapFactory.decodeByteArray also
		// returns null when the bytes are not an image.
		Bitmap bitmap=null;
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);

			 bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
		return bitmap;
	}
	@Override
	public View getView(View convertView, int position) {

		if (convertView == null) {


			ViewGroup viewGroup=null;
            if(cChatData.getChatType()!=null && (
                    cChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                            ||cChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                            || cChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                     ))
            viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_img_admin,null);
			else
			viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.view_chat_img_left, null);
			holder = new ViewHolder(viewGroup);
			viewGroup.setTag(holder);
			convertView = viewGroup;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (context != null) {
			setData(profilePic, cChatData, mImageFetcher, position, convertView);
		}
		return convertView;
	}

	@Override
	public int getViewType() {
		// Returns the enum position, so reordering ChatScreenRowType changes the view type the
		// adapter receives.
		return ChatScreenRowType.VIDEOROW_LEFT.ordinal();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cChatData == null) ? 0 : cChatData.hashCode());
		result = prime * result + ((profilePic == null) ? 0 : profilePic.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoRowLeft other = (VideoRowLeft) obj;
		if (cChatData == null) {
			if (other.cChatData != null)
				return false;
		} else if (!cChatData.equals(other.cChatData))
			return false;
		if (profilePic == null) {
			if (other.profilePic != null)
				return false;
		} else if (!profilePic.equals(other.profilePic))
			return false;
		return true;
	}

	@Override
	public ChatData getChatData() {
		return cChatData;
	}

	/**
	 * A message that already contains the folder is returned unchanged. Otherwise the path is
	 * rootpath/folder/message. For example, a received video "a.mp4" gives rootpath +
	 * "/Media/Video/a.mp4". Media types other than video and image leave both folders null, and
	 * msg.contains(null) then throws NullPointerException.
	 */
	private String getImagePath(String msg, String mediaType, boolean isCompose, Context context) {
		String filepath;
		String sentDir = null;
		String receiveDir=null;
		String rootpath=null;
        
			if (mediaType.equals(MediaType.VIDEO.toString())){
				sentDir="Media/Video/Sent";
				receiveDir="Media/Video";
			}
			else if(mediaType.equals(MediaType.IMAGE.toString())){
				sentDir="Media/Images/Sent";
				receiveDir="Media/Images";
			}

			rootpath=Util.getValueFromSharedPreferences("uandmedirectorypath",context);            

		if (isCompose) {

			if (msg.contains(sentDir))
				filepath = msg;
			else
				filepath = rootpath + "/" + sentDir + "/" + msg;
		} else {
			if (msg.contains(receiveDir))
				filepath = msg;
			else
				
				filepath = rootpath + "/" + receiveDir + "/" + msg;
		}
		return filepath;

	}

	/**
	 * A null or empty URL is replaced by the literal "2" before the call. The 200 by 200 size and
	 * the letter view are passed either way.
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic, String name, TextView index, boolean isShowPic) {
		if(profilePic!=null&&profilePic.length()>0){
			UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic ,200,200,index,name,2,isShowPic);
		}else{
			UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic,200,200,index,name,2,isShowPic);
		}
	}
	/**
	 * Inner class, not static, so doInBackground can call postOnWall on its row. onPostExecute
	 * runs on the UI thread and shows the result toast through the static context.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private ChatData chatData;
		
		public MyWallPostAsyncTask(ChatData mChatData) {
			this.chatData = mChatData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return postOnWall(chatData);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (context != null) {
					Util.showToast(context,
							Util.getStringResourceByName(context, R.string.successfully_posted_post));
				}
			} else {
				if (context != null) {
					Util.showToast(context,
							Util.getStringResourceByName(context, R.string.unabletopost));
				}
			}
		}
	}

	/**
	 * Sets the static IMPLICIT_INTENT and isMinimized before any checks, and plays only video
	 * messages. A message containing "/mounted/" or "Media/Video" is used as the path, and
	 * anything else gets the root folder prefix. Only "/mounted/" paths are checked for existence.
	 * Only ActivityNotFoundException is caught.
	 */
	public void sendDataonClick(final ChatData chatData, final String contactProfilePIc) {
		ChatScreenActivity.IMPLICIT_INTENT = 101;
		ChatScreenActivity.isMinimized = false;
		boolean equalsIgnoreCase = chatData.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString());
		try {

				if (equalsIgnoreCase) {

					String rootpath=Util.getValueFromSharedPreferences("uandmedirectorypath", context);
					String filepath="";
					String url;
					if(chatData.getMessage().contains("/mounted/"))
						url = chatData.getMessage();
					else if(chatData.getMessage().contains("Media/Video"))
						url = chatData.getMessage();
					else
						url = rootpath + "/Media/Video/" + chatData.getMessage();
					MethodHelper.displayLogmsg("video path to play", "Video Url====="+chatData.getMessage());

					if(url!=null&& url.contains("/mounted/")&&!new File(url).exists())
						Util.showToast(context, Util.getStringResourceByName(context, R.string.attach_not_avail_download));
					else{
						if (url != null && (url.startsWith("https://")
								|| url.startsWith("http://"))) {
							
						}
						// Set just before VideoPlayInternal starts. The path travels in the intent
						// under "path".
						Util.ENABLE_PATTERN=true;
						Intent tostart = new Intent(context, VideoPlayInternal.class);
						tostart.putExtra("path", url);
						context.startActivity(tostart);
					}
				
				} 
		} catch (ActivityNotFoundException e) {
			Util.showToast(context, Util.getStringResourceByName(context, R.string.Noapp));
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the context and parent are present and either storage permission is
	 * denied. In that case it has just issued the request. Both rationale branches make the same
	 * request, and a null parent returns false so the download goes ahead.
	 */
	private boolean requestGallery(Context mContext) {
		boolean isRequested=false;
		if(mContext!=null&&parent!=null){
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
					|| ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
				isRequested=true;
				if (ActivityCompat.shouldShowRequestPermissionRationale(parent, Manifest.permission.READ_EXTERNAL_STORAGE)){
					parent.requestPermissions(PERMISSIONS_GALLERY,REQUEST_GALLERY_PERMISSION);
				}
				else
					parent.requestPermissions(PERMISSIONS_GALLERY,REQUEST_GALLERY_PERMISSION);
			}
		}
		return isRequested;
	}

	/**
	 * Looks up the child views once per inflated view. Views used here without a null check, such
	 * as client_accept, tv_recall and tv_priority, must exist in whichever layout was inflated, or
	 * construction throws.
	 */
	private static class ViewHolder {

		FrameLayout frame_video;
		private FrameLayout layoutFrame;
		private ImageView chatMsgImg,ivClear,iv_forward_media;
		private CustomTextView tvTime,tvMediaSize;
		private RelativeLayout main_lay;
		private ImageView ivUserPic,imgFacebook,imgTwitter, video_playicon,iv_statusimg,
				imgWall,iv_share_group;
		private TextView senderName,tv_loc_smallcaption,tv_add_caption;
		private TextView tvIndex;
		private LinearLayout layout_bubble,llSocialShare;
		private Button iv_download,ivDownloadIcon;
		CircularProgressBar isLoadingProgressbar;
		private TextView tvProgress;
		private LinearLayout clientLayout;
		private TextView client_accept, client_reject;
		private ImageView recall_view;
		private TextView tv_recall,tv_self_dist;
		private View view_client;
		private LinearLayout ll_replylayout;
		private TextView tv_reply_username;
		private TextView tv_reply_msg;
		private ImageView iv_reply_img;
		private ImageView iv_thumb;
		private TextView tv_priority;
		private TextView tv_edited;
		private View prority_view;
		public ViewHolder(View convertView) {
			tv_self_dist=(TextView)convertView.findViewById(R.id.tv_self_dist);
			clientLayout = (LinearLayout) convertView.findViewById(R.id.clientlayout);
			client_accept = (TextView) convertView.findViewById(R.id.client_connect);
			client_accept.setTypeface(mRegular);
			client_reject = (TextView) convertView.findViewById(R.id.client_reject);
			client_reject.setTypeface(mRegular);
			tv_recall = (TextView) convertView.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);
			recall_view=(ImageView)convertView.findViewById(R.id.recall_view);
			ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
			iv_forward_media = (ImageView) convertView.findViewById(R.id.iv_forward_media);
			iv_download = (Button) convertView.findViewById(R.id.iv_download);
			ivDownloadIcon = (Button) convertView.findViewById(R.id.iv_download_wait);
			tvMediaSize = (CustomTextView) convertView.findViewById(R.id.tv_media_size);
			tvMediaSize.setTypeface(mRegular);
			chatMsgImg = (ImageView) convertView.findViewById(R.id.chat_img);
			layoutFrame=(FrameLayout)convertView.findViewById(R.id.layout_frame);
			// The image starts at 300 by 300 px. setData replaces these layout params for admin
			// and video rows.
			chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(300,
					300));
			frame_video = (FrameLayout) convertView.findViewById(R.id.frame_video);
			tvTime = (CustomTextView) convertView.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular);
			ivUserPic = (ImageView) convertView.findViewById(R.id.iv_groupuser_user_img);
			llSocialShare = (LinearLayout) convertView.findViewById(R.id.ll_social_share);
			isLoadingProgressbar = (CircularProgressBar) convertView.findViewById(R.id.circularprogressbar1);
			tvProgress = (TextView) convertView.findViewById(R.id.tv_loading_progress);
			main_lay = (RelativeLayout) convertView.findViewById(R.id.img_mainrel_layout);
			video_playicon = (ImageView) convertView.findViewById(R.id.my_video_play_icon);
			imgFacebook = (ImageView) convertView.findViewById(R.id.img_invite_fb);
			imgTwitter = (ImageView) convertView.findViewById(R.id.img_invite_tw);
			senderName = (TextView) convertView.findViewById(R.id.sender_name);
			senderName.setTypeface(mRegular);
			tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			layout_bubble = (LinearLayout) convertView.findViewById(R.id.layout_bubble);
			imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall);
			tv_add_caption=(TextView)convertView.findViewById(R.id.tv_add_caption);
			if(tv_add_caption!=null)
				tv_add_caption.setTypeface(mRegular);
			tv_loc_smallcaption=(TextView)convertView.findViewById(R.id.tv_loc_smallcaption);
			tv_loc_smallcaption.setTypeface(mRegular);
			iv_share_group=(ImageView)convertView.findViewById(R.id.iv_share_group);
			iv_statusimg=(ImageView)convertView.findViewById(R.id.iv_statusimg);
			view_client = convertView.findViewById(R.id.view_client);
			ll_replylayout=(LinearLayout)convertView.findViewById(R.id.ll_replylayout);
			tv_reply_username=(TextView)convertView.findViewById(R.id.tv_username);
			tv_reply_username.setTypeface(mRegular);
			tv_reply_msg=(TextView)convertView.findViewById(R.id.tv_user_msg);
			tv_reply_msg.setTypeface(mRegular);
			iv_reply_img=(ImageView)convertView.findViewById(R.id.iv_pic);
			iv_thumb=(ImageView)convertView.findViewById(R.id.iv_thumb);
			tv_priority=(TextView)convertView.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);
			tv_edited=(TextView)convertView.findViewById(R.id.tv_edited);
			tv_edited.setTypeface(mRegular);
			prority_view=convertView.findViewById(R.id.prority_view);

			// Read once when the view is inflated, so a recycled view keeps the share-group
			// visibility it got then.
			if(fb.equalsIgnoreCase("false")&&!enableWall)
				iv_share_group.setVisibility(View.INVISIBLE);
			else
				iv_share_group.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the quoted-message preview. It resets the thumbnails, names the sender as "You" when
	 * the reply number equals the master number, and otherwise shows the contact name or the raw
	 * id. Text newlines become <br> for Html.fromHtml, and an active search highlights matches. A
	 * recognised media type then replaces the text with a label and preview. Any exception leaves
	 * the preview partly filled.
	 */
	private void showReplyMesg(final ChatData mChatData, ViewHolder holder) {
		try {
			if (mChatData != null) {
				holder.ll_replylayout.setVisibility(View.VISIBLE);
				holder.iv_thumb.setVisibility(View.GONE);
				holder.iv_reply_img.setVisibility(View.GONE);
				String mesg = mChatData.getReplyMesg();
				String uandMeId = mChatData.getReplyNumber();
				String mediaType = mChatData.getReplyMediaType();
				boolean isCompose = false;
                String masterNumber = dbHelper.getMasterNumber();
				if (uandMeId != null && masterNumber != null && uandMeId.equals(masterNumber))
					isCompose = true;
				String mRootpath = MethodHelper.getRootPath(context);

				if (isCompose) {
					holder.tv_reply_username.setText("You");
				} else {
                    String name = dbHelper.getContactName(uandMeId);
					if (name != null)
						holder.tv_reply_username.setText("" + name);
					else
						holder.tv_reply_username.setText(uandMeId);
				}
				if (mesg != null) {
					if (mesg.contains("\n"))
						mesg = mesg.replace("\n", "<br>");
					String searchString = ChatScreenActivity.searchString;
					if (searchString != null && !TextUtils.isEmpty(searchString)) {
						// A message that starts with the separator skips the image split and is
						// shown whole.
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
							Util.setTextBg(context, holder.tv_reply_msg, finalmsg, searchString);
						} else {
							Util.setTextBg(context, holder.tv_reply_msg, mesg, searchString);
						}
					} else {
						if (mesg.contains("&:&") && !mesg.startsWith("&:&")) {
							String funk = mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
							holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
						} else {
							holder.tv_reply_msg.setText(Html.fromHtml(mesg));
						}
					}
				}

				if (mediaType != null) {
					String filepath;
					if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
						if (isCompose)
							filepath = mRootpath + "/Media/Images/Sent/" + mesg;
						else
							filepath = mRootpath + "/Media/Images/" + mesg;
						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Image");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context)
									.load(new File(filepath))
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {

						holder.iv_thumb.setImageResource(R.drawable.gif_icon);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						if (isCompose)
							filepath = mRootpath + "/gifimages/" + mesg;
						else
							filepath = mRootpath + "/gifimages/" + mesg;
						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("GIF");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context)
									.load(new File(filepath))
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VIDEO.toString())) {
						String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Video " + (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb.setImageResource(R.drawable.chat_videolist);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						holder.iv_reply_img.setVisibility(View.VISIBLE);
						String baseThumb = mChatData.getReplyMediaPath();
						if (baseThumb == null || TextUtils.isEmpty(baseThumb)) {
							Glide.with(context)
									.load(R.drawable.nopreview)
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						} else {
							// Invalid Base64 throws IllegalArgumentException, and the outer catch
							// then skips the rest of the preview, including the click listener.
							byte[] bytes = Base64.decode(baseThumb, Base64.DEFAULT);
							Glide.with(context)
									.load(bytes)
									.asBitmap()
									.centerCrop()
									.into(holder.iv_reply_img);
						}

					} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
						String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Voice message " + (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO.toString())) {
						String size = MethodHelper.convertSize(mChatData.getReplyMediaSize());
						holder.tv_reply_msg.setText("Audio " + (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb.setImageResource(R.drawable.audio_symbol);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.DOC.toString())) {
						// Keeps the text after the last underscore, without its extension. For
						// example, "123_report.pdf" gives "report.pdf" and then "report".
						String fileName = mesg.substring(mesg.lastIndexOf("_") + 1, mesg.length());
						if (fileName.contains("."))
							fileName = fileName.substring(0, fileName.lastIndexOf("."));
						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb.setImageResource(R.drawable.attachments_documents);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.LOCATION.toString())) {
						try {

							// The location message must be JSON with a locationobject holding lati
							// and longi. Those two values go into a static map image URL.
							JSONObject obj = new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
                                    + (obj.getJSONObject("locationobject")).getString("lati")
                                    + "," + (obj.getJSONObject("locationobject")).getString("longi");

							if (url != null) {
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context, url, holder.iv_reply_img, false, false, 200, 200, null);
							}
							holder.iv_thumb.setImageResource(R.drawable.chat_loclist);
							holder.iv_thumb.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Location");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (mediaType.equalsIgnoreCase(MediaType.STICKER.toString())) {
						holder.tv_reply_msg.setText("Sticker");
						String url = mChatData.getReplyMediaPath();
						if (url != null && !TextUtils.isEmpty(url)) {
							// Relative sticker paths are prefixed with UandMeApplication.server.
							// Ones that already start with "http" load as they are.
							if (!url.startsWith("http"))
								url = UandMeApplication.server + url;
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(context)
									.load(url)
									.asBitmap()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.VCARD.toString())) {
						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb.setImageResource(R.drawable.user);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// The name comes from importing the vCard text through the database
						// helper. Without a name, the label stays "Contact".
						VcfContact.DataContact dc = dbHelper.doImport(mesg, true, context);
						if (dc != null && dc.getName() != null)
							holder.tv_reply_msg.setText("Contact: " + dc.getName());
					}
				}
				// Scrolls to the quoted message only if that chat still exists in the database.
				holder.ll_replylayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							long replyChatId = mChatData.getReplyChatId();
							if (dbHelper.isChatExistsByChatId(replyChatId))
								Util.broadcastScrolltoPosition(context, replyChatId);

						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static nested class, so it reads the static context and dbHelper of the most recently built
	 * row. It sends the picked option for the message's MQTT id together with the device number
	 * and IMEI.
	 */
	static class UpdateBroadcastAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		ChatData chatData;
		String optionStr, optionsClicked;

		UpdateBroadcastAsyncTask(ChatData chatdata, String option, String optionClicked) {
			this.chatData = chatdata;
			this.optionStr = option;
			this.optionsClicked = optionClicked;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				JSONObject user = new JSONObject();
				user.put("MessageId", chatData.getMqttMessageId());
				user.put("MobileNo", MethodHelper.getMasterContact(context));
				user.put("Option", optionStr);
				user.put("ImeiNo", MethodHelper.getIMEI(context));
				String str = MethodHelper.getServiceResponse_ClientMsgs(user, "UpdateBroadcastOption");
				if (str != null && !TextUtils.isEmpty(str))
					return true;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The option is written to the local database only when the server accepted it.
			if (result != null && result)
				dbHelper.updateChatOptions(chatData.getId(), optionStr, optionsClicked);
		}
	}
}

/*
 * Shows one incoming GIF message as a row in the chat list. The adapter calls getView, which
 * inflates or reuses the row layout, keeps its widgets in a ViewHolder and then calls setData to
 * bind the message held in cChatData: status labels, a reply preview, client option buttons,
 * bubble style, sender picture, the GIF itself and the download or cancel controls. setData also
 * attaches click handlers that open preview, forward, share, wall-post and profile screens, or
 * queue a download. Several fields are static, so the context, database helper, typeface and
 * Facebook flag are shared by every row and reset by each constructor call. Network calls run in
 * two AsyncTasks that report back through the database or a toast.
 */
package com.galsano.letchat.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.ContactProfile;
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.PreviewGif;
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
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Implements Row so the list adapter can ask each message for its view, its view type and its
 * ChatData; equality and hashing rest only on the bound ChatData and the profile picture string.
 */
public class GifRowLeft implements Row, Constants, SharedKeys {

	private ImageWorker mImageFetcher;
	private ChatData cChatData;
	private LayoutInflater layoutInflater;
	private String profilePic;
	/**
	 * Assigned by getView just before setData runs; setData and every click handler it installs
	 * read this field rather than a local copy, so getView must always run first.
	 */
	ViewHolder holder;
	/**
	 * Static, so every row shares one helper and each constructor call replaces it; the static
	 * UpdateBroadcastAsyncTask reaches the database through this field.
	 */
	static UandMeDbHelper dbHelper;
	private SharedPreferences prefs;
	/**
	 * Screen width read from the "keys" preferences, defaulting to 200; used to size caption and
	 * location text. setData declares a local of the same name from the real display size for the
	 * GIF width, which hides this field inside that block.
	 */
	private int mwidth;
	/**
	 * Screen density from the same preferences; the default of 0 falls into the smallest bubble
	 * padding branch.
	 */
	private int density;
	public boolean isTablet;
	private static Typeface mRegular;
	QuickAction quickAction;
	/**
	 * Action ids handed to the QuickAction items and compared in its click listener to tell the
	 * Facebook choice from the wall choice.
	 */
	private int ID_FACEBOOK = 1;
	private int ID_MYWALL = 2;
	/**
	 * Static and set to true by every constructor, so once any row exists the wall item is added
	 * to the quick-action menu and the share strip stays visible even when Facebook is off.
	 */
	private static boolean enableWall = false;
	private AppmainTabpager parent;
	/**
	 * Request code passed with PERMISSIONS_GALLERY when requestGallery asks the hosting activity
	 * for storage access.
	 */
	private static final int REQUEST_GALLERY_PERMISSION = 5;
	private static String[] PERMISSIONS_GALLERY = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
	/**
	 * Static, so it holds the context of the most recently built row; the static
	 * UpdateBroadcastAsyncTask and the ViewHolder path depend on it being set before they run.
	 */
	static Context context;
	/**
	 * Facebook switch as a string; it is compared case-insensitively with "true" and "false", so
	 * any other value neither adds the Facebook menu item nor counts as off.
	 */
	private static String fb;
	/**
	 * Working values written during setData; filepath here is the resolved GIF location, while
	 * later blocks declare locals with the same names.
	 */
	File file = null;
	String filepath, mRootpath;
	private ListAdapterListener listAdapterListener;

	/**
	 * Casts the context to AppmainTabpager, so building a row from any other context type throws
	 * ClassCastException; the cast result is the activity later used to request storage
	 * permissions.
	 */
	public GifRowLeft(LayoutInflater layoutInflater, ChatData rChatData,
			String profileIC, Context con,ListAdapterListener listAdapterListener) {
		parent = (AppmainTabpager) con;
		this.cChatData = rChatData;
		this.layoutInflater = layoutInflater;
		this.profilePic = profileIC;
		this.mImageFetcher = mImageFetcher;
		this.context = con;
		dbHelper = UandMeApplication.getDBInstance(con);
		// Width and density are read once per row from the "keys" preferences rather than from the
		// display, so they are whatever was last saved there.
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		mwidth = prefs.getInt("width", 200);
		density = prefs.getInt("density", 0);
		isTablet = Util.getDevice(context);
		mRegular = Util.getBold(context);
		fb = MethodHelper.getFacebook(context);
		mRootpath = MethodHelper.getRootPath(context);
		this.listAdapterListener=listAdapterListener;
		enableWall = true;
	}

	// Binds the chat data to the row views
	public void setData(final String profilePic,
			final ChatData mChatData,
			final ImageWorker mImageFetcher, final int position, final View view) {
			// When this message is the one picked from favourites, the row background fades from
			// the blink colour to 0 (fully transparent) over 1000 ms; clearing the static
			// afterwards makes the blink happen on one bind only.
			if (ChatScreenActivity.favChatData != null
					&& mChatData.equals(ChatScreenActivity.favChatData)) {
				int colorFrom = context.getResources().getColor(
						R.color.blink_color);
				int colorTo = 0;
				int duration = 1000;
				ObjectAnimator anim = ObjectAnimator.ofObject(holder.main_lay,
						"backgroundColor", new ArgbEvaluator(),
						colorFrom, colorTo);
				anim.setDuration(duration);
				anim.start();
				ChatScreenActivity.favChatData = null;
			}
			{
				// Views are recycled between messages, so each indicator is reset before being
				// shown again; otherwise a reused row would keep the previous message's label.
				holder.tv_edited.setVisibility(View.GONE);
				if(mChatData.isEdited())
					holder.tv_edited.setVisibility(View.VISIBLE);
				// Four cases pick the label: priority with self-destruct shows "PRIORITY" plus the
				// self-destruct marker, priority alone shows "PRIORITY", self-destruct alone shows
				// "SELF DESTRUCT" with its own background, and neither hides both label and bar.
				if (mChatData.isPriority() && mChatData.isSelfDist()) {
					holder.tv_priority.setText("PRIORITY");
					holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
					holder.tv_priority.setVisibility(View.VISIBLE);
					holder.prority_view.setVisibility(View.VISIBLE);

					// The self-destruct view is looked up without a guarantee it exists in this
					// layout, so each use is null-checked.
					if (holder.tv_self_dist!=null)
						holder.tv_self_dist.setVisibility(View.VISIBLE);
				} else if(mChatData.isPriority()) {
					if (holder.tv_self_dist!=null)
						holder.tv_self_dist.setVisibility(View.GONE);
					holder.tv_priority.setText("PRIORITY");
					holder.tv_priority.setBackgroundResource(R.drawable.event_deny_bg);
					holder.tv_priority.setVisibility(View.VISIBLE);
					holder.prority_view.setVisibility(View.VISIBLE);
				}
				else if(mChatData.isSelfDist()) {
					if (holder.tv_self_dist!=null)
						holder.tv_self_dist.setVisibility(View.VISIBLE);
					holder.tv_priority.setVisibility(View.VISIBLE);
					holder.tv_priority.setText("SELF DESTRUCT");
					holder.tv_priority.setBackgroundResource(R.drawable.self_dist_bg);
					holder.prority_view.setVisibility(View.VISIBLE);
				} else {
					holder.tv_priority.setVisibility(View.GONE);
					holder.prority_view.setVisibility(View.GONE);
					if (holder.tv_self_dist!=null)
						holder.tv_self_dist.setVisibility(View.GONE);
				}

				// The reply strip is hidden first and shown only when the message refers to an
				// earlier chat id above 0.
				holder.ll_replylayout.setVisibility(View.GONE);
				if (mChatData.getReplyChatId() > 0) {
					showReplyMesg(mChatData, holder);

				}

				boolean isCRM = mChatData.isCRM();

				boolean isChannel = false;
				// Chat types are stored as strings, so they are matched case-insensitively against
				// the enum names throughout this method.
				if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
					isChannel = true;

				// Client broadcast messages can carry choices as a comma-separated event status;
				// each choice becomes a button that reports the pick to the server.
				if (holder.clientLayout != null) {
					holder.clientLayout.setVisibility(View.GONE);
					if ((mChatData.isClientBroadcast() || mChatData
							.getMessageType() != null)) {
						if (mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_CLIENT_MESSAGES.toString())) {
							try {
								// A null event status throws here and the catch below swallows it,
								// leaving the option layout hidden. For "Yes,No" the split gives
								// two entries and the loop below builds two buttons; "Accept"
								// gives one and takes the single-button path.
								if (mChatData.getEventMesgStatus().toString() != null
										&& !TextUtils.isEmpty(mChatData.getEventMesgStatus()
												.toString())) {
									final String[] splitStr = mChatData.getEventMesgStatus()
											.toString().split(",");
									int optLenth = splitStr.length;

									holder.clientLayout.setVisibility(View.VISIBLE);
									// Clearing old buttons first stops a recycled row from piling
									// a new set on top of the previous message's set.
									holder.clientLayout.removeAllViews();
									// With one option the click only reports when the
									// option-clicked flag still contains "0", then sends the
									// option with clicked flag "1" on the shared thread pool so
									// several rows can report at once.
									if (optLenth == 1) {
										LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										holder.clientLayout.setVisibility(View.VISIBLE);
										paramsButton.setMargins(0, 0, 10, 0);
										Button btn = new Button(context);
										btn.setBackgroundResource(R.drawable.connect_text_btn);
										btn.getId();
										btn.setText(mChatData.getEventMesgStatus());
										btn.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (!ChatScreenActivity.isActionModeOpened) {
													if (mChatData
															.getOptionClicked()
															.contains("0")) {
														mChatData.setClientConnected(true);
														UpdateBroadcastAsyncTask task = new UpdateBroadcastAsyncTask(
																mChatData,
																mChatData
																		.getEventMesgStatus(),
																"1");
														task.executeOnExecutor(
																AsyncTask.THREAD_POOL_EXECUTOR);
														mChatData.setEventMesgStatus(mChatData
																.getEventMesgStatus());
													}
												}
											}
										});
										holder.clientLayout.addView(btn, paramsButton);
									} else {
										LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										paramsButton.setMargins(0, 0, 10, 0);
										// Each button's id is its index, and finalI lets the click
										// handler know which entry of splitStr it stands for.
										for (int i = 0; i < optLenth; i++) {
											final Button btn = new Button(context);
											btn.setId(i);
											btn.getId();
											btn.setText(splitStr[i]);
											btn.setBackgroundResource(R.drawable.connect_text_btn);
											holder.clientLayout.addView(btn, paramsButton);
											final int finalI = i;
											btn.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(
														View v) {
													if (!ChatScreenActivity.isActionModeOpened) {
														mChatData.setClientConnected(true);
														UpdateBroadcastAsyncTask task = new UpdateBroadcastAsyncTask(
																mChatData,
																splitStr[finalI],
																"1");
														task.executeOnExecutor(
																AsyncTask.THREAD_POOL_EXECUTOR);
														// After a pick the layout keeps only the tapped
														// button and the in-memory status becomes that
														// single option; with "Yes,No" and a tap on "No" the
														// status is "No", so the next bind splits it to one
														// entry and shows one button.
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

				}
				final String contactProfilePIc = profilePic;

				// Progress, wall, cancel and percentage widgets start hidden on every bind; the
				// download-state checks further down turn on the ones that apply.
				holder.isLoadingProgressbar.setVisibility(View.GONE);
				holder.imgWall.setVisibility(View.GONE);
				holder.ivClear.setVisibility(View.GONE);
				holder.tvProgress.setVisibility(View.GONE);

				boolean isView = mChatData.isViewVisble();

				// Group and channel rows share styling: a transparent bubble on a light blue row
				// and a visible sender name.
				boolean isGroup = false;
				if (mChatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_GROUP.toString()))
					isGroup = true;

				if (holder.tv_recall != null)
					holder.tv_recall.setVisibility(View.GONE);
				holder.recall_view.setVisibility(View.GONE);
				if (mChatData.isRecall()) {
					holder.recall_view.setVisibility(View.VISIBLE);
					if (mChatData.isResend())
						if (holder.tv_recall != null)
							holder.tv_recall.setVisibility(View.VISIBLE);
				}
				holder.layoutFrame.setVisibility(View.VISIBLE);
				holder.senderName.setVisibility(View.VISIBLE);
				if (!isGroup && !isChannel) {
					int sdk = android.os.Build.VERSION.SDK_INT;
					// setBackground exists only from API 16, so older devices fall back to
					// setBackgroundDrawable with the same drawable.
					if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						holder.layout_bubble
							.setBackgroundDrawable(context.getResources()
									.getDrawable(R.drawable.new_bubble_left));
					} else {
						holder.layout_bubble
							.setBackground(context.getResources().getDrawable(
									R.drawable.new_bubble_left));
					}
						
				} else if(isGroup || isChannel){
					holder.layout_bubble.setBackgroundColor(Color.TRANSPARENT);
					holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
				}

				// For single and nearby chats, a visible view flag swaps in the second left-bubble
				// drawable, overriding the one set just above.
				if (isView
						&& (mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_SINGLE.toString()) || mChatData
								.getChatType().equalsIgnoreCase(
										ChatType.CHAT_NEARBY.toString()))) {

					int sdk = android.os.Build.VERSION.SDK_INT;
					if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						holder.layout_bubble
							.setBackgroundDrawable(context.getResources()
									.getDrawable(
											R.drawable.new_bubble_leftsecond));
					} else {
						holder.layout_bubble
							.setBackground(context.getResources()
									.getDrawable(
											R.drawable.new_bubble_leftsecond));
					}
				}

				// Left padding grows with density so the bubble tail does not overlap the content.
				// A density of 480 (XXHIGH) gives 55 px; the default 0 gives 30 px.
				if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
					holder.layout_bubble.setPadding(60, 10, 13, 12);
				} else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
					holder.layout_bubble.setPadding(55, 10, 13, 12);
				} else if (density >= DisplayMetrics.DENSITY_XHIGH) {
					holder.layout_bubble.setPadding(35, 10, 13, 12);
				} else {
					holder.layout_bubble.setPadding(30, 10, 13, 12);
				}

				// One-to-one style chats (admin, client messages, subscription, single, nearby)
				// never show the sender's avatar or its frame.
				if (mChatData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_ADMIN.toString())
						|| mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_CLIENT_MESSAGES.toString())
						|| mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_SUBSCRIPTION.toString())
						|| mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_SINGLE.toString())
						|| mChatData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_NEARBY.toString())) {

					holder.ivUserPic.setVisibility(View.GONE);
					if (holder.layoutFrame != null)
						holder.layoutFrame.setVisibility(View.GONE);

					if (mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_SINGLE.toString())
							&& mChatData.getChatType().equalsIgnoreCase(
									ChatType.CHAT_NEARBY.toString())) {
						holder.llSocialShare.setVisibility(View.VISIBLE);
					} else {
						holder.llSocialShare.setVisibility(View.GONE);
					}

				} else {
					// In group and channel rows a true isShowPic hides the avatar; a false one
					// shows it.
					if (mChatData.isShowPic()) {
						holder.ivUserPic.setVisibility(View.GONE);
						if (holder.layoutFrame != null)
							holder.layoutFrame.setVisibility(View.GONE);
					} else {
						holder.ivUserPic.setVisibility(View.VISIBLE);
					}

					holder.llSocialShare.setVisibility(View.VISIBLE);
				}

				// This overrides every earlier choice for the share strip: it is hidden only when
				// Facebook is "false" and the wall is off, which cannot hold after any constructor
				// has run.
				if (fb.equalsIgnoreCase("false") && enableWall == false) {
					holder.llSocialShare.setVisibility(View.GONE);
				} else
					holder.llSocialShare.setVisibility(View.VISIBLE);

				holder.tvTime.setText(DateUtil.getChatScreenTimeString(mChatData
						.getDate()));

				holder.imgFacebook.setVisibility(View.GONE);
				holder.imgTwitter.setVisibility(View.GONE);
				holder.tvMediaSize.setVisibility(View.GONE);
				// The size is shown both in the hidden size label and as the text of the download
				// button, so the user sees how much will be fetched before tapping.
				holder.tvMediaSize.setText("  "
						+ MethodHelper.convertSize(mChatData.getMediaSize()));
				holder.ivDownloadIcon.setText(MethodHelper.convertSize(mChatData
						.getMediaSize()));
				if (mChatData.getChatType().equals(
						ChatType.CHAT_ADMIN.toString()))
					holder.senderName.setVisibility(View.GONE);

				// In single chats the sender name is always hidden; a contact id equal to the
				// fixed number gets the app logo as its picture.
				if (!isGroup && !isChannel) {
					// If single chat
					if (mChatData.getContactUandMeId().trim()
							.equalsIgnoreCase("05550100000")) {
						holder.ivUserPic.setImageResource(R.drawable.top_log2x);
						holder.senderName.setVisibility(View.GONE);
					} else {
						holder.senderName.setVisibility(View.GONE);
					}
				} else {
					holder.senderName.setVisibility(View.VISIBLE);

					// Group and channel rows find the sender by the phone number taken from
					// broadcastNames; a missing contact name leaves an empty label rather than the
					// number.
					String phNumber = Util.getPhonNumberFromUandMeId(mChatData
							.getBroadcastNames());

					String contactName = dbHelper
							.getRecomChatContactName(phNumber);

					if (contactName != null) {
						holder.senderName.setText(contactName);
					} else
						holder.senderName.setText("");

					ContactData contactData = dbHelper
							.getContactByNumber(phNumber);

					if (contactData != null) {
						// For channels the stored contact's name replaces the one from the
						// recommended-contact lookup.
						if (isChannel)
							holder.senderName.setText(contactData.getName());

						String picUrl = contactData.getProfilePic();

						// Two profile settings are separate: "off" drops the picture URL so
						// letters are drawn, while "false" passes isShowPic false to the display
						// call.
						if (contactData.getShowProfilePic() != null
								&& contactData
										.getShowProfilePic()
										.equalsIgnoreCase("off")) {
							picUrl = null;
						}

						boolean isShowPic = true;
						if (contactData.getShowProfilePic() != null
								&& contactData.getShowProfilePic()
										.equalsIgnoreCase("false")) {
							isShowPic = false;
						}

						displayPic(picUrl, holder.ivUserPic,
								contactData.getName(), holder.tvIndex,
								isShowPic);

					} else {
						if (mChatData.getContactUandMeId().trim()
								.equalsIgnoreCase("05550100000")) {
							holder.ivUserPic
									.setImageResource(R.drawable.top_log2x);
						}
					}
				}

				// While the list is in multi-select mode a tap toggles selection through the
				// adapter listener; otherwise it opens the GIF preview with the file path under
				// gifimages and the message name as id.
				holder.chatMsgImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (ChatScreenActivity.isActionModeOpened) {
							listAdapterListener.onLongClickListen(position, view, false);
						} else {
							Intent in = new Intent(context, PreviewGif.class);
							in.putExtra("path", mRootpath + "/gifimages/"
									+ mChatData.getMessage());
							in.putExtra("id", mChatData.getMessage());
							in.putExtra("gifrow", "gifrow");
							context.startActivity(in);

						}
					}
				});

				// Returning true consumes the long press so the normal click does not also fire.
				holder.chatMsgImg.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						listAdapterListener.onLongClickListen(position, view, true);
						return true;
					}
				});
				// Forwarding sends a list holding just this message id to the forward screen,
				// flagged as coming from the chat screen.
				holder.iv_forward_media
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									ArrayList<String> msgIds = new ArrayList<String>();
									msgIds.add("" + mChatData.getId());
									Intent n = new Intent(context,
											ForwardTabPager.class);
									n.putStringArrayListExtra("FwdMsgIdS", msgIds);
									n.putExtra("isChatScreen", true);
									context.startActivity(n);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				// This handler applies only if the try block below fails before it installs the
				// GIF play handler, which replaces this one on the same view.
				holder.video_playicon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {

							sendDataonClick(mChatData, contactProfilePIc);
						}
					}
				});

				holder.imgFacebook.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							ChatScreenActivity.isMinimized = false;
							String mediaType = mChatData.getMediaType();
							if (mediaType.equals(MediaType.GIF_IMAGES
									.toString())) {
								mChatData.getMessage();
							} else {
								getImagePath(
										mChatData.getMessage(),
										mChatData.getMediaType(),
										mChatData.isCompose(), context);
							}
						}
					}
				});

				// The image path goes through the "MyPref" preferences under "imgpath"; apply
				// updates the in-memory preferences at once, so the activity started next can read
				// it even before the disk write ends.
				holder.imgTwitter.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							ChatScreenActivity.isMinimized = false;
							String imagePath = getImagePath(
									mChatData.getMessage(),
									mChatData.getMediaType(),
									mChatData.isCompose(), context);
							final SharedPreferences mSharedPreferences = context
									.getSharedPreferences("MyPref",
											Context.MODE_PRIVATE);
							Editor se = mSharedPreferences.edit();
							se.putString("imgpath", imagePath);
							se.apply();
							Intent in = new Intent(context,
									TwitterActivity.class);
							in.putExtra("update", false);
							in.putExtra("invite", false);
							in.putExtra("data", "");
							context.startActivity(in);
						}
					}
				});

				try {

					// A caption is shown only when it is non-null, non-empty and not the literal
					// text "null".
					if (holder.tv_add_caption != null&& mChatData.getCaption() != null
							&& mChatData.getCaption().length() > 0&& mChatData.getCaption().equals("null")==false) {
						holder.tv_add_caption.setVisibility(View.VISIBLE);
						// Caption width depends on chat type and device. With a saved width of
						// 1080 on a phone, a group row gets 1080 − 360 = 720 px and other rows
						// 1080 − 216 = 864 px; tablets use fixed 600 or 800.
						int txt_width;
						if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
							if (isTablet)
								txt_width = 600;
							else
								txt_width = mwidth - (mwidth / 3);
						} else {
							if (isTablet)
								txt_width = 800;
							else
								txt_width = mwidth - (mwidth / 5);
						}
						holder.tv_add_caption.setWidth(txt_width);
						String msg = mChatData.getCaption();

						// A caption of the form "image&:&text" shows the image from the part
						// before the marker and the text after it. The limit of -1 keeps a
						// trailing empty part, so "u&:&" yields text "" instead of an index error.
						if(mChatData.getCaption().contains("&:&")){
							String funk =msg.split("&:&")[0];
							String finalmsg = msg.split("&:&", -1)[1];
							holder.iv_statusimg.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_statusimg);
							holder.tv_add_caption.setText(finalmsg);

							MethodHelper.displayLogmsg("*****Statuslink*****",
									""+finalmsg);

						}else{
							holder.iv_statusimg.setVisibility(View.GONE);
							holder.tv_add_caption.setText(mChatData
									.getCaption());
						}
					} else {
						if (holder.tv_add_caption!=null) {
							holder.tv_add_caption.setVisibility(View.GONE);
							holder.iv_statusimg.setVisibility(View.GONE);
						}
					}

                    // Location text uses the same width rule as the phone caption sizing, but
                    // without a tablet case.
                    if (mChatData.getLocation()!=null&&mChatData.getLocation().length()>0){
                        holder.tv_loc_smallcaption.setVisibility(View.VISIBLE);
                        int txt_width;
                        if (mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                            txt_width = mwidth - (mwidth / 3);
                        } else {
                            txt_width = mwidth - (mwidth / 5);
                        }
                        holder.tv_loc_smallcaption.setWidth(txt_width);
                        holder.tv_loc_smallcaption.setText(mChatData.getLocation());
                    }else{
                        if (holder.tv_loc_smallcaption!=null)
                            holder.tv_loc_smallcaption.setVisibility(View.GONE);
                    }

					holder.chatMsgImg.setVisibility(View.VISIBLE);

					String rootpath = MethodHelper.getRootPath(context);

					MethodHelper.displayLogmsg("chatMsgImg===== Video Url==",
							mChatData.getBaseThumb());

					byte[] data = Base64.decode(mChatData.getBaseThumb() != null ? mChatData.getBaseThumb() : "",
							Base64.DEFAULT);
					new String(data, "UTF-8");

					// Sent GIFs live under Media/Gif/Sent and received ones under gifimages,
					// unless the message already holds a path under the root. A received "a.gif"
					// with root "/r" resolves to "/r/gifimages/a.gif".
					String mesg = mChatData.getMessage();
					if (mChatData.isCompose()) {
						if (mesg != null
								&& mesg.startsWith(rootpath)) {
							filepath = mChatData.getMessage();
						} else {
							filepath = rootpath + "/Media/Gif/Sent/"
									+ mChatData.getMessage();
						}
					} else {
						if (mesg != null
								&& mesg.startsWith(rootpath)) {
							filepath = mChatData.getMessage();
						} else {
							filepath = rootpath + "/gifimages/"
									+ mChatData.getMessage();
						}
					}

					if (filepath != null
							&& !TextUtils.isEmpty(filepath))
						file = new File(filepath);

					holder.chatMsgImg.setVisibility(View.VISIBLE);

					// The real screen size from the activity's display drives the GIF width, so
					// this block needs an Activity context.
					Display display = ((Activity) context).getWindowManager()
							.getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int mwidth = size.x;
					int mheight = size.y;

					WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
					layout.copyFrom(((Activity) context).getWindow().getAttributes());

					// Tablets get 700 px when the screen is large in either orientation, else 400.
					// For 1920×1200 both tests pass, giving 700; for 1024×768 the first test
					// fails, giving 400. Phones use three quarters of the width: 1080 gives 810.
					int width;
					if (isTablet) {
						if ((mwidth >= 1300 || mheight > 800)&& (mwidth > 800 || mheight >= 1300))
							width = 700;
						else
							width = 400;
					} else {
						width = mwidth - (mwidth / 4);
					}


					holder.chatMsgImg.setVisibility(View.VISIBLE);

					String mPath = mChatData.getBaseThumb();
					if (mPath != null && !TextUtils.isEmpty(mPath))
						file = new File(mPath);
					else
						file = new File(filepath);

					// The height comes from the stored message height, so the image keeps its size
					// before the GIF loads.
					holder.chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(width, mChatData.getHeight()));
					holder.frame_video.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

					/** video play **/

					String path =  mRootpath + "/gifimages/"+ mChatData.getMessage();

					holder.video_playicon.setVisibility(View.VISIBLE);
					// A recycled holder may still own the previous message's GifDrawable;
					// detaching it from the view before recycle stops the view from drawing a
					// released bitmap, and recycle frees its native memory.
					if (holder.gifFromPath != null) {
						holder.chatMsgImg.setImageDrawable(null);
						holder.gifFromPath.recycle();
						holder.gifFromPath = null;
					}

					try {
						// The GIF loads straight from disk and is stopped at once, so it shows its
						// first frame until the play icon is tapped. A missing or unreadable file
						// throws IOException and leaves the image blank.
						holder.gifFromPath = new GifDrawable(new File(path));
						holder.chatMsgImg.setImageDrawable(holder.gifFromPath);
						holder.mc = new MediaController(context);
						holder.mc.setMediaPlayer((GifDrawable) holder.chatMsgImg.getDrawable());
						holder.mc.setAnchorView(holder.chatMsgImg);
						holder.gifFromPath.stop();
					} catch (IOException e) {
						holder.chatMsgImg.setImageDrawable(null);
						e.printStackTrace();
					}

					// Tapping play hides the icon and starts the animation held by the holder.
					holder.video_playicon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							v.setVisibility(View.INVISIBLE);
							holder.gifFromPath.start();
						}
					});

					boolean isVideo = false;
					if (mChatData.getMediaType().equals(
							MediaType.GIF_IMAGES.toString())) {
						holder.imgWall.setVisibility(View.GONE);
					    holder.imgTwitter.setVisibility(View.GONE);

					} else {
						holder.imgTwitter.setVisibility(View.GONE);
					}

					// The download controls follow four states checked in order: file missing,
					// download cancelled or failed (progress −1), download running, or present. A
					// missing file wins even during a running download, showing the download
					// button instead of progress.
					File mfile = null;
					String mfilepath = "";
					if (mChatData.isCompose()) {
						mfilepath = rootpath + "/Media/Gif/Sent/"
								+ mChatData.getMessage();
					} else {
						mfilepath = rootpath + "/gifimages/" + mChatData.getMessage();
					}
					if (mfilepath != null && !TextUtils.isEmpty(mfilepath))
						mfile = new File(mfilepath);
					if (mfile != null && !mfile.exists()) {
						holder.video_playicon.setVisibility(View.GONE);
						holder.ivClear.setVisibility(View.GONE);

						// CRM messages use the separate download button; other messages use the
						// one labelled with the media size.
						if (isCRM) {
							holder.iv_download.setVisibility(View.VISIBLE);
							holder.ivDownloadIcon.setVisibility(View.GONE);
						} else {
							holder.ivDownloadIcon.setVisibility(View.VISIBLE);
							holder.iv_download.setVisibility(View.GONE);
						}
						holder.tvProgress.setVisibility(View.GONE);
						holder.isLoadingProgressbar.setVisibility(View.GONE);

					} else if (mChatData.getProgress() == -1
							|| mChatData.isCancel()) {
						holder.video_playicon.setVisibility(View.GONE);
						holder.ivClear.setVisibility(View.GONE);

						if (isCRM) {
							holder.iv_download.setVisibility(View.VISIBLE);
							holder.ivDownloadIcon.setVisibility(View.GONE);
						} else {
							holder.ivDownloadIcon.setVisibility(View.VISIBLE);
							holder.iv_download.setVisibility(View.GONE);
						}
						holder.tvProgress.setVisibility(View.GONE);
						holder.isLoadingProgressbar.setVisibility(View.GONE);

					} else if (dbHelper.isInUploadDownloadQueue(
							mChatData.getId(), QueueItemStatus.ONGOING)
							&& ((mChatData.getMessageStatus().equals(
									MessageStatus.WAITING.toString())) || isCRM)
							&& mChatData.getProgress() > 0
							&& mChatData.getProgress() < 100) {

						holder.video_playicon.setVisibility(View.GONE);
						holder.ivClear.setVisibility(View.VISIBLE);
						holder.ivDownloadIcon.setVisibility(View.GONE);
						holder.iv_download.setVisibility(View.GONE);
						holder.isLoadingProgressbar.setVisibility(View.VISIBLE);

					} else {
						if (isVideo) {
							holder.video_playicon.setVisibility(View.GONE);
						}
						holder.ivClear.setVisibility(View.GONE);
						holder.ivDownloadIcon.setVisibility(View.GONE);
						holder.iv_download.setVisibility(View.GONE);
						holder.tvProgress.setVisibility(View.GONE);
						holder.isLoadingProgressbar.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Download tap: if a storage permission request was just issued the tap does
				// nothing and must be repeated after granting. Otherwise it clears the cancel
				// flag, adds a pending download to the queue, forces the download and starts it in
				// the background.
				holder.ivDownloadIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened && !requestGallery(context)) {

							if (Util.isNetworkAvailable(context)) {

								dbHelper.updateChatCancelStatusByID(false,
										mChatData.getId());

								dbHelper.insertQueue(new QueueData(mChatData
										.getId(), mChatData
										.getContactUandMeId(),
										QueueItemType.DOWNLOAD_QUEUE,
										QueueItemStatus.PENDING, mChatData
												.getMediaType()));

								mChatData.setForceDownload(true);
								MethodHelper.downloadFileInBackground(context,
										mChatData.getChatType(),
										mChatData.getMediaType(),
										mChatData.getMessage(), mChatData);
							} else {
								Util.showToast(
										context,
										Util.getStringResourceByName(context,
												R.string.Nonetworkorcond));

							}
						}
					}
				});
				holder.isLoadingProgressbar.setProgress(mChatData.getProgress());

				// Selection colour (ARGB with alpha 0x99) takes precedence over the group
				// background; the group colour must be set again here because a recycled row may
				// still show the selection.
				if (mChatData.isSelected()) {
					holder.main_lay.setBackgroundColor(0x9934b5e4);
				} else if (isGroup || isChannel)
					holder.main_lay.setBackgroundColor(Color.parseColor("#E6F7FE"));
				else
					holder.main_lay.setBackgroundColor(Color.TRANSPARENT);

				// The avatar opens the sender's profile by phone number; channels have no profile
				// to open, so the tap is ignored.
				holder.ivUserPic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!ChatScreenActivity.isActionModeOpened) {
							if (!mChatData.getChatType().equalsIgnoreCase(
									ChatType.CHAT_CHANNEL.toString())) {
								ChatScreenActivity.isMinimized = false;
								Intent intent = new Intent(context,
										ContactProfile.class);
								intent.putExtra("contactNumber", Util.getPhonNumberFromUandMeId(mChatData
										.getBroadcastNames()));
								context.startActivity(intent);
							}
						}
					}
				});

				// Tapping the bubble opens the same preview as tapping the image, without the
				// selection-mode check.
				holder.layout_bubble.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(context, PreviewGif.class);
						in.putExtra("path", mRootpath + "/gifimages/"
								+ mChatData.getMessage());
						in.putExtra("id", mChatData.getMessage());
						in.putExtra("gifrow", "gifrow");
						context.startActivity(in);
					}

				});

				// A message still waiting to send cannot be posted to the wall; otherwise the post
				// runs in the background if the network is up.
				holder.imgWall.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							ChatScreenActivity.isMinimized = false;
							String mesgStatus = mChatData.getMessageStatus();
							if (mesgStatus != null
									&& mesgStatus
											.equalsIgnoreCase(MessageStatus.WAITING
													.toString())) {
								Util.showToast(
										context,
										Util.getStringResourceByName(context,
												R.string.unabletopost));
							} else {
								if (Util.isNetworkAvailable(context)) {
									MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(
											mChatData);
									asyncTask.execute();
								} else
									Util.showToast(
											context,
											""
													+ Util.getStringResourceByName(
															context,
															R.string.nointernet));
							}
						}
					}
				});

				// A final copy lets the cancel handler below read the CRM flag.
				final boolean isCRMRow = isCRM;
				// Cancel marks the message cancelled, drops its queue entry and raises the static
				// interrupt flag that DownloadTask reads, then restores the matching download
				// button right away without waiting for a rebind.
				holder.ivClear.setOnClickListener(new OnClickListener() {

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
								if (isCRMRow) {
									holder.iv_download
											.setVisibility(View.VISIBLE);
									holder.ivDownloadIcon
											.setVisibility(View.GONE);
								} else {
									holder.ivDownloadIcon
											.setVisibility(View.VISIBLE);
									holder.iv_download.setVisibility(View.GONE);
								}
								holder.tvProgress.setVisibility(View.GONE);
								holder.isLoadingProgressbar
										.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// These locals hide the fields of the same names. A message containing "/mounted/"
				// is treated as a full path; if the file exists the progress ring is hidden, even
				// when the running-download state turned it on above.
				String filepath;
				String rootpath = Util.getValueFromSharedPreferences(
						"uandmedirectorypath", context);
				if (mChatData.getMessage().contains("/mounted/")) {
					filepath = mChatData.getMessage();
				} else {
					filepath = rootpath + "/gifimages/"
							+ mChatData.getMessage();
				}
				if (new File(filepath).exists()) {
					holder.isLoadingProgressbar.setVisibility(View.GONE);
				}

				// The CRM download button runs the same queue-and-download steps as the other one,
				// but without the storage permission check.
				holder.iv_download.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!ChatScreenActivity.isActionModeOpened) {

							if (Util.isNetworkAvailable(context)) {

								dbHelper.updateChatCancelStatusByID(false,
										mChatData.getId());

								dbHelper.insertQueue(new QueueData(mChatData
										.getId(), mChatData
										.getContactUandMeId(),
										QueueItemType.DOWNLOAD_QUEUE,
										QueueItemStatus.PENDING, mChatData
												.getMediaType()));

								mChatData.setForceDownload(true);
								MethodHelper.downloadFileInBackground(context,
										mChatData.getChatType(),
										mChatData.getMediaType(),
										mChatData.getMessage(), mChatData);
							} else {
								Util.showToast(
										context,
										Util.getStringResourceByName(context,
												R.string.Nonetworkorcond));

							}

						}
					}
				});

				// The handler reads the quickAction field at click time, so it uses the menu built
				// just below on this bind, not one from an earlier bind.
				holder.iv_share_group.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							quickAction.show(v);
						}
					}
				});

				ActionItem facebookItem = new ActionItem(ID_FACEBOOK,
						context.getResources().getDrawable(R.drawable.fbv_master));
				ActionItem wallItem = new ActionItem(ID_MYWALL, context
						.getResources().getDrawable(R.drawable.mywall_group));

				// A new menu is built on every bind: the Facebook item only when the switch is
				// "true", the wall item whenever the wall flag is set.
				quickAction = new QuickAction(context, QuickAction.HORIZONTAL);
				// add action items into QuickAction

				if (fb.equalsIgnoreCase("true"))
					quickAction.addActionItem(facebookItem);

				if (enableWall == true)
					quickAction.addActionItem(wallItem);

				quickAction
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction source, int pos,
									int actionId) {
								// Facebook share: a CRM GIF not yet on the server asks the user to
								// download first. If logged in, the share service gets the local
								// path and the reward-points update is sent; if not, the login
								// screen opens with isFromChat set.
								if (actionId == ID_FACEBOOK) {
									ChatScreenActivity.isMinimized = false;
									String mediaType = mChatData.getMediaType();

									String imagePath = "";
									imagePath = getImagePath(
											mChatData.getMessage(), mediaType,
											mChatData.isCompose(), context);

									if (mChatData.isCRM()
											&& !mChatData.isInServer()
											&& mediaType
													.equalsIgnoreCase(MediaType.GIF_IMAGES
															.toString())) {

										String msg = "Please download the video to share";
										Toast.makeText(context, msg,
												Toast.LENGTH_LONG).show();
									} else {
										if (SocialLoginCheck
												.isFBLoggedInAlready(context)) {
											// Facebook sharing
											Intent in = new Intent(context,
													ChatSocialShareIntentService.class);

											// For GIF and image media getImagePath always returns
											// a non-empty path, so this check only decides whether
											// the share and points update are sent.
											if (imagePath != null
													&& imagePath.length() > 0) {
												in.putExtra("imgpath", imagePath);
												in.putExtra("filetype", "image");
												in.putExtra("cloudname",
														"Facebook");
												context.startService(in);
												MethodHelper
														.updatePointsTask(
																MethodHelper
																		.getIMEI(context),
																MethodHelper
																		.getMasterContact(context),
																context.getSharedPreferences(
																		"points",
																		Context.MODE_PRIVATE)
																		.getString(
																				"SHARE_MEDIA_FACEBOOK",
																				""),
																"false");
												//Reward Points
												Toast.makeText(
														context,
														Util.getStringResourceByName(
																context,
																R.string.published_successfully_rewardpoints),
														Toast.LENGTH_LONG).show();
											}


										} else {
											Util.showToast(
													context,
													Util.getStringResourceByName(
															context,
															R.string.fb_not_loggedin));
											Intent in = new Intent(context,
													FacebookLogin.class);
											in.putExtra("isFromChat", true);
											context.startActivity(in);
										}

									}
								} else if (actionId == ID_MYWALL) {
									ChatScreenActivity.isMinimized = false;
									String mesgStatus = mChatData
											.getMessageStatus();
									if (mesgStatus != null
											&& mesgStatus
													.equalsIgnoreCase(MessageStatus.WAITING
															.toString())) {
										Util.showToast(
												context,
												Util.getStringResourceByName(
														context,
														R.string.unabletopost));
									} else {
										if (Util.isNetworkAvailable(context)) {
											MyWallPostAsyncTask asyncTask = new MyWallPostAsyncTask(
													mChatData);
											asyncTask.execute();
										} else
											Util.showToast(
													context,
													""
															+ Util.getStringResourceByName(
																	context,
																	R.string.nointernet));
									}
								}
							}
						});

					// The condition groups as (not group and not channel) or view hidden. Admin,
					// client and subscription rows then get a transparent bubble; group or channel
					// rows with a visible view hide both the sender name and the avatar frame.
					if (!isGroup
							&& !isChannel
							|| isView == false) {

						if (mChatData.getChatType().equalsIgnoreCase(
							ChatType.CHAT_ADMIN.toString())
								|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())|| mChatData.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))
								holder.layout_bubble.setBackgroundColor(context.getResources()
										.getColor(R.color.transparant));

					} else {

						holder.senderName.setVisibility(View.GONE);
						holder.layoutFrame.setVisibility(View.GONE);
					}

			}
	}

	/*
	 * Posts the chat media to the user's wall through the web service.
	 * Returns TRUE on success, FALSE otherwise.
	 */

	public boolean postOnWall(ChatData chatData) {
		try {
			if (chatData != null) {
				String fileUrl = chatData.getMessage();
				String mediaType = chatData.getMediaType();
				String caption = chatData.getCaption();
				if (caption == null)
					caption = "";
				if (fileUrl != null && !TextUtils.isEmpty(fileUrl)
						&& mediaType != null && !TextUtils.isEmpty(mediaType)) {
					String IMEINo = MethodHelper.getIMEI(context);
					String MobileNo = MethodHelper.getMasterContact(context);
					String PostType = "private";
					String result = "";
					try {
						JSONObject obj = new JSONObject();

						obj.put("Description", caption);
						obj.put("FileUrl", fileUrl);
						obj.put("PostType", PostType);
						obj.put("IMEINo", IMEINo);
						obj.put("MobileNo", MobileNo);
						obj.put("FileType", mediaType);
						obj.put("LocationName", "");
						obj.put("FriendsList", "");
						obj.put("Latitude", "");
						obj.put("Longitude", "");
						obj.put("LocationAddress", "");

						result = MethodHelper.getServiceResponse_ClientMsgs(
								obj, "ChatToMywall");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (result != null && !TextUtils.isEmpty(result)) {
						JSONObject jObj = new JSONObject(result);

						String status = jObj.getString("STATUS");
						if (status.equalsIgnoreCase("success"))
							return true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null when the text is not valid Base64, since decode throws IllegalArgumentException
	 * and the catch returns null; bytes that are not an image also yield null from
	 * decodeByteArray.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	// View of the ChatMessage
	@Override
	public View getView(View convertView, int position) {
		// A recycled view already carries its ViewHolder as a tag; only a new view is inflated and
		// scanned. Inflating with a null parent gives the row default layout parameters from the
		// list.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.gif_img_row_left, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The static context is needed by almost every step of setData, so binding is skipped
		// until a constructor has set it.
		if (context != null)
			setData(profilePic, cChatData, mImageFetcher, position, convertView);
		return convertView;
	}

	@Override
	public int getViewType() {
		// The ordinal gives the adapter a distinct view type per row kind, so recycled views reach
		// only rows with the same layout.
		return ChatScreenRowType.GIFROW_LEFT.ordinal();
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal rows always hash alike; either field may be
		// null and then adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((cChatData == null) ? 0 : cChatData.hashCode());
		result = prime * result
				+ ((profilePic == null) ? 0 : profilePic.hashCode());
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
		GifRowLeft other = (GifRowLeft) obj;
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

	/**
	 * Static, so it cannot reach instance fields; it reads the shared static typeface and the
	 * Facebook and wall flags set by the constructor, which must run before any holder is built.
	 */
	private static class ViewHolder {

		private ImageView ivUserPic, chatMsgImg, imgFacebook, imgTwitter,
				ivClear, iv_forward_media, imgWall, iv_share_group,
				iv_statusimg, recall_view, iv_thumb, iv_reply_img, video_playicon;
		private TextView tv_self_dist;
		private CustomTextView tvTime, tvMediaSize;
		private TextView tvIndex, senderName, client_accept,
				client_reject, tvProgress, tv_recall, tv_add_caption,
                tv_loc_smallcaption,tv_reply_username, tv_reply_msg,tv_priority,tv_edited;
		private LinearLayout layout_bubble;
		private View view_client,prority_view;
		private RelativeLayout main_lay;
		private LinearLayout clientLayout, llSocialShare, ll_replylayout;
		private Button iv_download, ivDownloadIcon;
		private FrameLayout layoutFrame;

		/**
		 * Kept on the holder so the next bind on the same recycled view can find and recycle the
		 * previous message's GIF and controller.
		 */
		FrameLayout frame_video;
		MediaController mc;
		GifDrawable gifFromPath;

		CircularProgressBar isLoadingProgressbar;

		public ViewHolder(View convertView) {
			tv_self_dist = (TextView) convertView.findViewById(R.id.tv_self_dist);
			clientLayout = (LinearLayout) convertView.findViewById(R.id.clientlayout);
			client_accept = (TextView) convertView
					.findViewById(R.id.client_connect);
			// The typeface calls on these views run without null checks, so the layout must
			// contain them; caption text is the one view allowed to be absent.
			client_accept.setTypeface(mRegular);
			client_reject = (TextView) convertView
					.findViewById(R.id.client_reject);
			client_reject.setTypeface(mRegular);
			tv_recall = (TextView) convertView
					.findViewById(R.id.tv_recall);
			tv_recall.setTypeface(mRegular);

			recall_view = (ImageView) convertView
					.findViewById(R.id.recall_view);

			ivClear = (ImageView) convertView.findViewById(R.id.iv_cancel);
			iv_download = (Button) convertView.findViewById(R.id.iv_download);
			iv_forward_media = (ImageView) convertView
					.findViewById(R.id.iv_forward_media);

			ivDownloadIcon = (Button) convertView
					.findViewById(R.id.iv_download_wait);

			tvMediaSize = (CustomTextView) convertView
					.findViewById(R.id.tv_media_size);
			tvMediaSize.setTypeface(mRegular);

			chatMsgImg = (ImageView) convertView.findViewById(R.id.chat_img);

			layoutFrame = (FrameLayout) convertView
					.findViewById(R.id.layout_frame);

			// Starts at 300×300; setData replaces it with the computed width and stored height on
			// each bind.
			chatMsgImg.setLayoutParams(new FrameLayout.LayoutParams(300, 300));

			frame_video = (FrameLayout) convertView.findViewById(R.id.frame_video);

			tvTime = (CustomTextView) convertView
					.findViewById(R.id.tv_msg_time);
			tvTime.setTypeface(mRegular);
			ivUserPic = (ImageView) convertView
					.findViewById(R.id.iv_groupuser_user_img);
			llSocialShare = (LinearLayout) convertView
					.findViewById(R.id.ll_social_share);
			isLoadingProgressbar = (CircularProgressBar) convertView
					.findViewById(R.id.circularprogressbar1);
			tvProgress = (TextView) convertView
					.findViewById(R.id.tv_loading_progress);
			main_lay = (RelativeLayout) convertView
					.findViewById(R.id.img_mainrel_layout);

			video_playicon = (ImageView) convertView.findViewById(R.id.my_video_play_icon);

			imgFacebook = (ImageView) convertView
					.findViewById(R.id.img_invite_fb);
			imgTwitter = (ImageView) convertView
					.findViewById(R.id.img_invite_tw);
			senderName = (TextView) convertView
					.findViewById(R.id.sender_name);
			senderName.setTypeface(mRegular);
			tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			layout_bubble = (LinearLayout) convertView
					.findViewById(R.id.layout_bubble);
			imgWall = (ImageView) convertView.findViewById(R.id.img_invite_wall);
			tv_add_caption = (TextView) convertView
					.findViewById(R.id.tv_add_caption);
			if (tv_add_caption!=null)
				tv_add_caption.setTypeface(mRegular);

                tv_loc_smallcaption = (TextView) convertView
                        .findViewById(R.id.tv_loc_smallcaption);
                tv_loc_smallcaption.setTypeface(mRegular);


			iv_share_group = (ImageView) convertView
					.findViewById(R.id.iv_share_group);
			iv_statusimg = (ImageView) convertView
					.findViewById(R.id.iv_statusimg);
			view_client = convertView.findViewById(R.id.view_client);
			ll_replylayout = (LinearLayout) convertView
					.findViewById(R.id.ll_replylayout);
			tv_reply_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			tv_reply_username.setTypeface(mRegular);
			tv_reply_msg = (TextView) convertView
					.findViewById(R.id.tv_user_msg);
			tv_reply_msg.setTypeface(mRegular);
			iv_reply_img = (ImageView) convertView.findViewById(R.id.iv_pic);
			iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);

			tv_priority=(TextView)convertView.findViewById(R.id.tv_priority);
			tv_priority.setTypeface(mRegular);

			tv_edited=(TextView)convertView.findViewById(R.id.tv_edited);
			tv_edited.setTypeface(mRegular);

			prority_view=convertView.findViewById(R.id.prority_view);
			// The share icon is hidden either way: INVISIBLE keeps its space in the layout, GONE
			// removes it.
			if (fb.equalsIgnoreCase("false") && enableWall == false)
				iv_share_group.setVisibility(View.INVISIBLE);
			else
				iv_share_group.setVisibility(View.GONE);
		}
	}

	@Override
	public ChatData getChatData() {
		return cChatData;
	}

	/**
	 * Builds a local file path for sharing. GIF media uses Media/Gif/Sent for sent and gifimages
	 * for received; IMAGE uses Media/Images/Sent and Media/Images. A message that already contains
	 * the directory is returned as is; otherwise received "x.gif" with root "/r" becomes
	 * "/r/gifimages/x.gif". Callers must pass one of those two media types; for any other, both
	 * directory names stay null and contains throws NullPointerException.
	 */
	private String getImagePath(String msg, String mediaType, boolean isCompose,
			Context context) {
		String sentDir = null, receiveDir = null;
		if (mediaType.equals(MediaType.GIF_IMAGES.toString())) {
			sentDir = "Media/Gif/Sent";
			receiveDir = "gifimages";
		} else if (mediaType.equals(MediaType.IMAGE.toString())) {
			sentDir = "Media/Images/Sent";
			receiveDir = "Media/Images";
		}
		String filepath;
		// The root comes from the "uandmedirectorypath" preference, not from
		// MethodHelper.getRootPath as in setData.
		String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);
		if (isCompose) {

			if (msg.contains(sentDir)) {
				filepath = msg;
			} else {
				filepath = rootpath + "/" + sentDir + "/"
						+ msg;
			}
		} else {
			if (msg.contains(receiveDir)) {
				filepath = msg;
			} else {
				filepath = rootpath + "/" + receiveDir + "/"
						+ msg;
			}
		}
		return filepath;
	}

	private void displayPic(String profilePic, ImageView ivProfilePic,
			String name, TextView index, boolean isShowPic) {
		// With no picture URL, the fixed string "2" goes in place of a URL; both calls draw a
		// 200×200 circle with the name's letters in the index view.
		if (profilePic != null && profilePic.length() > 0) {
			UandMeApplication.displayimageCircleWithLetters(profilePic,
					ivProfilePic, 200, 200, index, name, 2, isShowPic);
		} else {
			UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic,
					200, 200, index, name, 2, isShowPic);
		}
	}

	/**
	 * Plays a GIF message in the internal player. Only GIF media does anything. A message
	 * containing "/mounted/" or "gifimages" is used as a path as is; anything else is joined to
	 * root/gifimages. A "/mounted/" path whose file is missing shows a toast asking to download
	 * first instead of opening the player.
	 */
	public void sendDataonClick(final ChatData mChatData,
			final String contactProfilePIc) {

		// Static flags on the chat screen and Util are set before the activity starts, so they
		// take effect whether or not the launch succeeds.
		ChatScreenActivity.IMPLICIT_INTENT = 101;
		ChatScreenActivity.isMinimized = false;
		boolean equalsIgnoreCase = mChatData.getMediaType().equalsIgnoreCase(MediaType.GIF_IMAGES.toString());

		try {
			if (equalsIgnoreCase) {
				String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", context);
				String filepath = "";
				if (mChatData.getMessage().contains("/mounted/")) {
					filepath = mChatData.getMessage();
				} else {
					if (mChatData.getMessage().contains("gifimages")) {
						filepath = mChatData.getMessage();
					} else {
						filepath = rootpath + "/gifimages/" + mChatData.getMessage();
					}
				}

				MethodHelper.displayLogmsg("video path to play", "Video Url====="+ mChatData.getMessage());
				if (filepath != null && filepath.contains("/mounted/") && new File(filepath).exists() == false)
					Util.showToast(context,Util.getStringResourceByName(context, R.string.attach_not_avail_download));
				else {
					String filepath1 = "";
					if (filepath != null && (filepath.startsWith("https://") || filepath.startsWith("http://")))
						filepath1 = filepath;
					else
						filepath1 = filepath;
					Util.ENABLE_PATTERN = true;
					Intent tostart = new Intent(context,VideoPlayInternal.class);
					tostart.putExtra("path", filepath1);

					context.startActivity(tostart);
				}
			}
		} catch (ActivityNotFoundException e) {
			Util.showToast(context, Util.getStringResourceByName(context, R.string.Noapp));
			e.printStackTrace();
		}
	}

	/**
	 * Checks if the app has permission to read and write device storage. If the
	 * app does not have permission then the user will be prompted to grant
	 * permissions and true is returned.
	 */
	private boolean requestGallery(Context mContext) {
		boolean requested = false;
		if (mContext != null && parent != null) {
			if (ContextCompat.checkSelfPermission(mContext,
					"android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED
					|| ContextCompat
							.checkSelfPermission(mContext,
									"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {

				if (ActivityCompat.shouldShowRequestPermissionRationale(parent,
						"android.permission.READ_EXTERNAL_STORAGE")) {
					parent.requestPermissions(PERMISSIONS_GALLERY,
							REQUEST_GALLERY_PERMISSION);
				} else {
					parent.requestPermissions(PERMISSIONS_GALLERY,
							REQUEST_GALLERY_PERMISSION);
				}
				requested = true;
			}
		}
		return requested;
	}

	/**
	 * Fills the reply strip from the reply fields of mChatData. The sender is "You" when the reply
	 * number matches the master number, else the stored contact name, else the raw number. Any
	 * exception, such as a null message for a document reply, is caught, leaving the strip partly
	 * filled.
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
				if (uandMeId != null && masterNumber != null
						&& uandMeId.equals(masterNumber)) {
					isCompose = true;
				}
				String mRootpath = MethodHelper.getRootPath(context);
				if (isCompose) {
					holder.tv_reply_username.setText("You");
				} else {
					String name = dbHelper.getContactName(uandMeId);
					if (name != null) {
						holder.tv_reply_username.setText("" + name);
					} else {
						holder.tv_reply_username.setText(uandMeId);
					}
				}

				if (mesg != null) {
					// Newlines become <br> because the text goes through Html.fromHtml, which
					// would otherwise fold them into spaces.
					if (mesg.contains("\n"))
						mesg = mesg.replace("\n", "<br>");
					String searchString=ChatScreenActivity.searchString;
                    // With an active chat search the text is set through Util.setTextBg with the
                    // search string; without one it is set as HTML.
                    if (searchString!=null && !TextUtils.isEmpty(searchString)){

						// The "image&:&text" form is only split when the marker is not at the
						// start, so a message beginning with "&:&" is shown as plain text.
						if (mesg.contains("&:&") && mesg.startsWith("&:&")==false) {
							String funk =mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
							Util.setTextBg(context,holder.tv_reply_msg,finalmsg,searchString);

						}else
							Util.setTextBg(context,holder.tv_reply_msg,mesg,searchString);
					}else{
						if (mesg.contains("&:&") && mesg.startsWith("&:&")==false) {
							String funk =mesg.split("&:&")[0];
							String finalmsg = mesg.split("&:&", -1)[1];
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context.getApplicationContext()).load(funk).into(holder.iv_thumb);
							holder.tv_reply_msg.setText(Html.fromHtml(finalmsg));
						}else
							holder.tv_reply_msg.setText(Html.fromHtml(mesg));
					}

				}
				if (mediaType != null) {
					// Image and GIF replies show a type icon and, when the local file exists in
					// the sent or received folder picked by isCompose, a centre-cropped thumbnail
					// with "Image" or "GIF" as the text.
					if (mediaType.equalsIgnoreCase(MediaType.IMAGE.toString())) {
						holder.iv_thumb.setImageResource(R.drawable.camera1);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						String filepath;
						if (isCompose)
							filepath = mRootpath + "/Media/Images/Sent/" + mesg;
						else
							filepath = mRootpath + "/Media/Images/" + mesg;

						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Image");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context).load(new File(filepath))
									.asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType
							.equalsIgnoreCase(MediaType.GIF_IMAGES.toString())) {
						holder.iv_thumb.setImageResource(R.drawable.gif_icon);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						String filepath;
						if (isCompose)
							filepath = mRootpath + "/Media/Gif/Sent/" + mesg;
						else
							filepath = mRootpath + "/gifimages/" + mesg;

						if (filepath != null && new File(filepath).exists()) {
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("GIF");
							holder.iv_thumb.setVisibility(View.VISIBLE);
							Glide.with(context).load(new File(filepath))
									.asBitmap().centerCrop()
									.into(holder.iv_reply_img);
						}
					} else if (mediaType
							.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
						// Voice and audio replies show the converted size in brackets; the bracket
						// part is dropped only when convertSize returns null.
						String size = null;
						size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Voice message "
								+ (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb
								.setImageResource(R.drawable.audio_symbol);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.AUDIO
							.toString())) {
						String size = null;
						size = MethodHelper.convertSize(mChatData
								.getReplyMediaSize());
						holder.tv_reply_msg.setText("Audio "
								+ (size != null ? "(" + size + ")" : ""));
						holder.iv_thumb
								.setImageResource(R.drawable.audio_symbol);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType.equalsIgnoreCase(MediaType.DOC
							.toString())) {
						// A document name is the text after the last underscore with its extension
						// removed: "123_report.pdf" becomes "report". A name without an underscore
						// is kept whole, since lastIndexOf returns −1 and the substring starts at
						// 0.
						String fileName = mesg.substring(
								mesg.lastIndexOf("_") + 1, mesg.length());
						if (fileName.contains("."))
							fileName = fileName.substring(0,
									fileName.lastIndexOf("."));
						holder.tv_reply_msg.setText(fileName);
						holder.iv_thumb
								.setImageResource(R.drawable.attachments_documents);
						holder.iv_thumb.setVisibility(View.VISIBLE);
					} else if (mediaType
							.equalsIgnoreCase(MediaType.LOCATION.toString())) {
						try {
							// A location reply holds JSON with a "locationobject" carrying "lati"
							// and "longi"; they are placed in a 140×130 static map image URL
							// loaded into the thumbnail. Missing keys throw JSONException, which
							// is caught and leaves the text unchanged.
							JSONObject obj = new JSONObject(mesg);
							String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
									+ obj.getJSONObject("locationobject")
											.getString("lati")
									+ ","
									+ obj.getJSONObject("locationobject")
											.getString("longi");
							if (url != null) {
								holder.iv_reply_img.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context, url,
										holder.iv_reply_img, false, false, 200,
										200, null);
							}
							holder.iv_thumb
									.setImageResource(R.drawable.chat_loclist);
							holder.iv_thumb.setVisibility(View.VISIBLE);
							holder.tv_reply_msg.setText("Location");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else if (mediaType.equalsIgnoreCase(MediaType.STICKER
							.toString())) {
						holder.tv_reply_msg.setText("Sticker");

						String url = mChatData.getReplyMediaPath();
						if (url != null && !TextUtils.isEmpty(url)) {
							String imageUrl1;
							// Sticker paths not starting with "http" are taken as relative to the
							// app server address.
							if (url.startsWith("http"))
								imageUrl1 = url;
							else
								imageUrl1 = UandMeApplication.server + url;
							holder.iv_reply_img.setVisibility(View.VISIBLE);
							Glide.with(context).load(imageUrl1).asBitmap()
									.into(holder.iv_reply_img);
						}

					} else if (mediaType.equalsIgnoreCase(MediaType.VCARD
							.toString())) {
						holder.tv_reply_msg.setText("Contact");
						holder.iv_thumb.setImageResource(R.drawable.user);
						holder.iv_thumb.setVisibility(View.VISIBLE);
						// The vCard text is imported through the helper only to read the contact's
						// name for the label.
						VcfContact.DataContact dc = dbHelper.doImport(mesg,
								true, context);
						if (dc != null && dc.getName() != null) {
							holder.tv_reply_msg.setText("Contact: "
									+ dc.getName());
						}
					}
				}

				// Tapping the strip asks the chat screen, by broadcast, to scroll to the quoted
				// message, but only if that message is still in the database.
				holder.ll_replylayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ChatScreenActivity.isActionModeOpened) {
							long replyChatId = mChatData.getReplyChatId();

							if (dbHelper.isChatExistsByChatId(replyChatId)) {
                                Util.broadcastScrolltoPosition(context,replyChatId);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so it holds no row reference; it reaches the context and database through the shared
	 * static fields. It sends the chosen client option to the server and records the choice
	 * locally once the call succeeds.
	 */
	static class UpdateBroadcastAsyncTask extends
			AsyncTask<Boolean, String, Boolean> {
		ChatData chatData;
		String optionStr;
		String optionsClicked;

		UpdateBroadcastAsyncTask(ChatData chatdata, String option,
				String optionClicked) {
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
			// Send the chosen broadcast option to the server
			try {
				// The server gets the message's MQTT id, the user's number and IMEI and the chosen
				// option text; any non-empty reply counts as success.
				JSONObject user = new JSONObject();
				user.put("MessageId", chatData.getMqttMessageId());
				user.put("MobileNo", MethodHelper.getMasterContact(context));
				user.put("Option", optionStr);
				user.put("ImeiNo", MethodHelper.getIMEI(context));
				String result = MethodHelper.getServiceResponse_ClientMsgs(
						user, "UpdateBroadcastOption");
				if (result != null && !TextUtils.isEmpty(result)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the call; on failure the database keeps its old option,
			// even though the click handler has already changed the in-memory ChatData.
			if (result)
			dbHelper.updateChatOptions(chatData.getId(), optionStr,
					optionsClicked);
		}
	}

	/**
	 * Inner class, so it calls the row's postOnWall off the UI thread and then shows a success or
	 * failure toast on the UI thread.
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
				// The context is static and may not be set, so each toast is guarded.
				if (context != null) {
					Util.showToast(context, Util.getStringResourceByName(
							context, R.string.successfully_posted_post));
				}
			} else {
				if (context != null) {
					Util.showToast(context, Util.getStringResourceByName(
							context, R.string.unabletopost));
				}
			}
		}
	}
}

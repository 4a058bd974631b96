package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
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
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.fragment.UserPostsActivity;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.FacebookLogin;
import com.galsano.letchat.socialhub.LinkedInAuthentication;
import com.galsano.letchat.socialhub.SocialLoginCheck;
import com.galsano.letchat.socialhub.SocialShareIntentService;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.socialhub.TumblrLogin;
import com.galsano.letchat.socialhub.TwitterLogin;
import com.galsano.letchat.twitter.TwitterActivity;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.util.List;
import org.json.JSONObject;

/**
 * Screen that lists the user's deal posts as wall rows. Each row can be liked, disliked, commented
 * on, opened, and shared to social networks. It is the receiver of share-status callbacks, the
 * list's item-click and scroll listener, and the pull-to-refresh listener.
 */
public class MyDeals extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener, StatusReceiver.Receiver, AbsListView.OnScrollListener {

	private Context mContext;
	private UandMeDbHelper dbHelper;
	private Typeface mRegular;
	private ProgressBar progressBar;
	private TextView tvDesc;
	private boolean isBlocked;
	private AppAlertDialog appAlert;
	private StatusReceiver mReceiver;
	/**
	 * Flags for which share networks are enabled. They decide which share icons and popup items
	 * appear in every row.
	 */
	boolean showFb, showTwitter, showPlus, ShowLinkdin, ShowTumblr;
	// Quick action object
	QuickAction quickAction1;
	/**
	 * Screen size in pixels. The adapter uses it to size video thumbnails on tablets.
	 */
	int height, width;
	private boolean isTablet;
	private MyWall mMyWall;
	private int mPosition;

	/**
	 * Binds MyWall posts to rows of view_official_wall_listitem. It uses a ViewHolder, and every
	 * click handler is attached again on each bind.
	 */
	private class MyWallAdapter extends ArrayAdapter<MyWall> {

		private List<MyWall> myWallList;
		private Context context;

		/**
		 * Holds the last URL opened from an unfurl tap. It is shared by all rows.
		 */
		String urlString = null;

		public MyWallAdapter(Context context, List<MyWall> myWallList) {
			super(context, R.layout.view_official_wall_listitem, myWallList);
			this.context = context;
			this.myWallList = myWallList;
		}

		/**
		 * Builds or recycles a row and binds the post at this position. Every handler is a new
		 * closure over this row's post and position, so a recycled row never acts on its previous
		 * post.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			// A new row is inflated only when no recycled view is offered. The ViewHolder is
			// stored as its tag so later calls can skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_official_wall_listitem, null);

				holder.ivProfilePic = (ImageView) convertView
						.findViewById(R.id.iv_profile_pic);
				holder.tv_index = (TextView) convertView
						.findViewById(R.id.tv_index);
				holder.tv_index.setTypeface(mRegular);
				holder.ivMyWallImage = (ImageView) convertView
						.findViewById(R.id.iv_my_wall_image);
				holder.ivMyWallImageLocation = (ImageView) convertView
						.findViewById(R.id.iv_my_wall_image_loc);
				holder.ivLikes = (ImageView) convertView
						.findViewById(R.id.iv_likes);
				holder.ivDislikes = (ImageView) convertView
						.findViewById(R.id.iv_dis_likes);
				holder.ivComments = (ImageView) convertView
						.findViewById(R.id.iv_comments);

				holder.tvWallUsername = (TextView) convertView
						.findViewById(R.id.tv_wall_username);

				holder.progressBar_wall = (ProgressBar) convertView
						.findViewById(R.id.progressBar_wall);

				holder.tvWallUsername.setTypeface(mRegular);
				holder.tvDesc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				holder.tvDesc.setTypeface(mRegular);
				holder.tvLikesCount = (TextView) convertView
						.findViewById(R.id.tv_likes_count);
				holder.tvLikesCount.setTypeface(mRegular);
				holder.tvDisLikesCount = (TextView) convertView
						.findViewById(R.id.tv_dislikes_count);
				holder.tvDisLikesCount.setTypeface(mRegular);
				holder.tvCommentsCount = (TextView) convertView
						.findViewById(R.id.tv_comments_count);
				holder.tvCommentsCount.setTypeface(mRegular);
				holder.parent_layout = (LinearLayout) convertView
						.findViewById(R.id.parent_layout);
				holder.tvPostTime = (TextView) convertView
						.findViewById(R.id.tv_posttime);
				holder.tvPostTime.setTypeface(mRegular);
				holder.layoutLikes = (LinearLayout) convertView
						.findViewById(R.id.layout_likes);

				holder.layoutDislikes = (LinearLayout) convertView
						.findViewById(R.id.layout_dis_likes);
				holder.layoutComments = (LinearLayout) convertView
						.findViewById(R.id.layout_comments);
				holder.ivPlay = (ImageView) convertView
						.findViewById(R.id.iv_play);
				holder.tvLocName = (TextView) convertView
						.findViewById(R.id.tv_loc_name);
				holder.tvLocName.setTypeface(mRegular);
				holder.ivMore = (ImageView) convertView
						.findViewById(R.id.iv_more);
				holder.facebook_normal = (ImageView) convertView
						.findViewById(R.id.iv_facebook);
				holder.twitter_normal = (ImageView) convertView
						.findViewById(R.id.iv_twitter);
				holder.googleplus_normal = (ImageView) convertView
						.findViewById(R.id.iv_googleplus);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				holder.layoutWallImage = (LinearLayout) convertView
						.findViewById(R.id.iv_my_wall_image_layout);

				holder.iv_more_socialhub = (ImageView) convertView
						.findViewById(R.id.iv_more_socialhub);

				holder.iv_tumblr = (ImageView) convertView
						.findViewById(R.id.iv_tumblr);

				holder.iv_linkedin = (ImageView) convertView
						.findViewById(R.id.iv_linkedin);

				holder.ll_mydeal_post = (LinearLayout) convertView
						.findViewById(R.id.ll_mydeal_post);

				holder.unfurlLayout = (LinearLayout) convertView
						.findViewById(R.id.unfurlLayout);

				holder.img_linkImg = (ImageView) convertView
						.findViewById(R.id.chat_link_img);
				holder.img_thumbnail = (ImageView) convertView
						.findViewById(R.id.img_thumbnail);
				holder.txt_link_title = (TextView) convertView
						.findViewById(R.id.chat_link_title);
				holder.txt_link_title.setTypeface(mRegular);
				holder.txt_link_description = (TextView) convertView
						.findViewById(R.id.chat_link_description);
				holder.txt_link_description.setTypeface(mRegular);
				holder.txt_domain_link = (TextView) convertView
						.findViewById(R.id.chat_link_url);
				holder.txt_domain_link.setTypeface(mRegular, Typeface.BOLD);
				holder.viewBtn = (TextView) convertView
						.findViewById(R.id.view_btn);
				holder.viewBtn.setTypeface(mRegular);
				holder.view_link = (TextView) convertView
						.findViewById(R.id.view_link);
				holder.view_link.setTypeface(mRegular);
				holder.iv_my_wall_image_video = (ImageView) convertView.findViewById(R.id.iv_my_wall_image_video);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Rows are recycled, so every optional view is reset to its default state before this
			// post is bound. Without the reset, images, play buttons or location names from an
			// earlier post would show through.
			holder.parent_layout.setVisibility(View.VISIBLE);
			holder.layoutWallImage.setVisibility(View.GONE);
			holder.ivMore.setVisibility(View.GONE);
			holder.ivMyWallImage.setVisibility(View.GONE);
			holder.ivMyWallImageLocation.setVisibility(View.GONE);
			holder.tvLocName.setVisibility(View.GONE);
			holder.iv_my_wall_image_video.setVisibility(View.GONE);
			if (showFb)
				holder.facebook_normal.setVisibility(View.VISIBLE);
			else
				holder.facebook_normal.setVisibility(View.GONE);

			// The "more" share button is shown when at least one of the networks in its popup is
			// enabled. Facebook has its own icon.
			if (showTwitter || showPlus || ShowLinkdin || ShowTumblr)
				holder.iv_more_socialhub.setVisibility(View.VISIBLE);
			else
				holder.iv_more_socialhub.setVisibility(View.GONE);
			holder.twitter_normal.setVisibility(View.GONE);
			holder.googleplus_normal.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);

			// An empty or null list leaves the row with only the reset visibility and no click
			// handlers.
			if (myWallList != null && myWallList.size() > 0) {
				final MyWall myWall = myWallList.get(position);
				if (myWall != null) {

					holder.tvLocName.setVisibility(View.GONE);

					final String description = myWall.getDescription();
					if (description != null
							&& !TextUtils.isEmpty(description)) {
						if (description.length() >= 200) {
							// Html.fromHtml treats raw newlines as spaces, so they are turned into
							// <br> to keep the line breaks.
							String mdescription = description.replaceAll("\n",
									"<br>");
							holder.tvDesc.setText(Html.fromHtml(mdescription));

							// Descriptions of 200 or more characters are cut to 199 characters.
							// The full HTML text set just above is replaced by this shortened
							// span. Tapping the span swaps the full text back in.
							Spannable span = Spannable.Factory.getInstance()
									.newSpannable(
											description.substring(0, 199)
													+ "..Continue Reading");
							final ViewHolder holder1 = holder;
							ClickableSpan webClickSpan = new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									holder1.tvDesc.setText(Html
											.fromHtml(mdescription));
								}
							};

							// The shortened text is the first 199 characters plus "..Continue
							// Reading", 217 characters in all. Indexes 199 and 200 are the two
							// dots, so the clickable span runs from 201 to 217 and covers only
							// "Continue Reading".
							span.setSpan(webClickSpan, 201, span.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.tvDesc.setText(span);
							// A ClickableSpan gets no taps unless the TextView has
							// LinkMovementMethod set.
							holder.tvDesc
									.setMovementMethod(LinkMovementMethod
											.getInstance());

						} else {
							// A description that is the literal text "null", in any case, is shown
							// as empty.
							if (description.equalsIgnoreCase("null")) {
								holder.tvDesc.setText("");
							} else {
								holder.tvDesc
										.setText(Html.fromHtml(description));
							}

						}

						holder.tvDesc.setVisibility(View.VISIBLE);
					} else {
						holder.tvDesc.setVisibility(View.GONE);
					}
					// isLoc marks file types that must skip the generic image loader below.
					// isProfile, isStatus and isLocation choose the text appended after the user
					// name.
					boolean isLoc = false;
					boolean isProfile = false;
					boolean isStatus = false;
					boolean isLocation = false;

					String fileType = myWall.getFileType();
					String thumbnailImageUrl = myWall.getImageUrl();

					holder.ivPlay.setVisibility(View.GONE);
					if (fileType != null && !TextUtils.isEmpty(fileType)) {
						if (fileType.equalsIgnoreCase(MediaType.PROFILE_PIC
								.toString())) {
							// profile
							isProfile = true;
						} else if (fileType.equalsIgnoreCase(MediaType.STATUS
								.toString())) {
							// status
							isLoc = true;
							isStatus = true;
						} else if (fileType.equalsIgnoreCase("video")
								|| fileType
										.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
												.toString())) {

							isLoc = true;
							holder.ivPlay.setVisibility(View.VISIBLE);

							// For videos the thumbnail field replaces the image URL as the picture
							// shown in the row.
							thumbnailImageUrl = myWall.getThumbnail();

							holder.progressBar.setVisibility(View.VISIBLE);
							holder.iv_my_wall_image_video.setVisibility(View.VISIBLE);
								if (isTablet) {
									// This uses the activity's screen width and height fields. A
									// screen within about 1300x800 in either orientation gets a
									// 600 px video thumbnail, and a larger one gets 1000 px.
									// Phones keep the layout's width.
									if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
										holder.iv_my_wall_image_video.getLayoutParams().width = 600;
									else
										holder.iv_my_wall_image_video.getLayoutParams().width = 1000;
								}
								UandMeApplication.displayimage_wall(context,
										thumbnailImageUrl,
										holder.iv_my_wall_image_video, false,
										false, 400, 200, holder.progressBar);

						} else if (fileType.equalsIgnoreCase("location")) {
							isLoc = true;
							// location
							isLocation = true;

							String latitude = myWall.getLatitude();
							String longitude = myWall.getLongitude();
							// The static map URL replaces the image URL only when both coordinates
							// are non-null. Otherwise the post's own image URL is loaded into the
							// location view.
							if (latitude != null && longitude != null)
								thumbnailImageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
										+ latitude + "," + longitude;
							holder.ivMyWallImage.setVisibility(View.GONE);
							holder.ivMyWallImageLocation
									.setVisibility(View.VISIBLE);
							holder.ivMyWallImage
									.setImageResource(R.drawable.icon_map);
							try {
								holder.ivMyWallImageLocation
										.setVisibility(View.VISIBLE);
								UandMeApplication.displayimage(context,
										thumbnailImageUrl,
										holder.ivMyWallImageLocation, false,
										false, 400, 400, null);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						} else if (fileType.equalsIgnoreCase("sticker")) {
							// sticker
							isLoc = true;
							holder.ivMyWallImage.setVisibility(View.VISIBLE);
							holder.layoutWallImage.setVisibility(View.VISIBLE);
							UandMeApplication.displayimage(context,
									thumbnailImageUrl, holder.ivMyWallImage,
									false, false, 400, 400, null);
						}

						try {
							// Only posts with no isLoc flag reach the generic image loader. These
							// are profile pictures and any other file type, such as "image".
							// Status, video, location and sticker posts have already been handled
							// or have no image.
							if (!isLoc && thumbnailImageUrl != null &&
									!TextUtils.isEmpty(thumbnailImageUrl)) {
								holder.ivMyWallImage
										.setVisibility(View.VISIBLE);
								holder.layoutWallImage
										.setVisibility(View.VISIBLE);
								final DisplayMetrics displayMetrics = getResources()
										.getDisplayMetrics();

								// A row that has just been inflated has not been measured yet, so
								// this can be 0. The 0 case is replaced below by a fixed tablet
								// width or by the screen width.
								final int mTargetWidth = convertView
										.getMeasuredWidth();

								holder.progressBar.setVisibility(View.VISIBLE);
								final ViewHolder holder1 = holder;
								Glide.with(MyDeals.this)
										.load(thumbnailImageUrl).asBitmap()
										.diskCacheStrategy(DiskCacheStrategy.ALL)
										.listener(
												new RequestListener<String, Bitmap>() {
													@Override
													public boolean onException(
															Exception e,
															String model,
															Target<Bitmap> target,
															boolean isFirstResource) {
														if (holder1.progressBar != null)
															holder1.progressBar
																	.setVisibility(View.GONE);
														// Returning false lets Glide carry on with its
														// normal failure handling for the target once the
														// spinner is hidden.
														return false;
													}

													@Override
													public boolean onResourceReady(
															final Bitmap resource,
															String model,
															Target<Bitmap> target,
															boolean isFromMemoryCache,
															boolean isFirstResource) {
														if (holder1.progressBar != null)
															holder1.progressBar
																	.setVisibility(View.GONE);

														// Calling run() instead of start() executes the body
														// on the calling thread, which is the Glide callback
														// thread. No new thread is started, so the views
														// below are touched on that same thread.
														new Thread(
																new Runnable() {

																	@Override
																	public void run() {
																		try {

																		// These width and height are the bitmap's
																		// dimensions. They hide the activity fields of the
																		// same names, which hold the screen size.
																		int width = resource
																				.getWidth();
																		int height = resource
																				.getHeight();

																		int targetWidth = mTargetWidth;
																		if (isTablet) {
																			if (mTargetWidth == 0) {
																				// On tablets the target width is 600 when the bitmap
																				// fits within about 1300x800 in either orientation,
																				// and 1000 otherwise. For example, a 1200x700 image
																				// gets 600, and a 1600x900 image gets 1000.
																				if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
																					targetWidth = 600;
																				else
																					targetWidth = 1000;
																			}
																		} else {
																			if (mTargetWidth == 0) {
																				targetWidth = displayMetrics.widthPixels;
																			}
																		}

																		// The height keeps the source aspect ratio. For
																		// example, an 800x600 bitmap scaled to a 1080 target
																		// width gives 1080 * 0.75 = 810.
																		double aspectRatio = (double) height
																				/ (double) width;
																		int targetHeight = (int) (targetWidth * aspectRatio);

																		Bitmap result = Bitmap
																				.createScaledBitmap(
																						resource,
																						targetWidth,
																						targetHeight,
																						false);

																		holder1.ivMyWallImage.setImageBitmap(result);
																		// The wrapper is sized to the scaled bitmap so the
																		// row height follows the image. Any exception here
																		// is swallowed, which leaves the image as it was.
																		holder1.layoutWallImage
																				.setLayoutParams(new FrameLayout.LayoutParams(
																						targetWidth,
																						targetHeight));

																	} catch (Exception e) {
																	}
																	}
																}).run();

														// Returning true tells Glide the listener has
														// handled the result. Glide then does not set the
														// bitmap on ivMyWallImage itself, and only the
														// scaled copy set above is shown.
														return true;
													}
												}).into(holder.ivMyWallImage);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// Adding bold style to username
					// start

					if (myWall.isMyPost()) {
						// A user's own posts show the master contact name. When that is empty they
						// show the "me" string resource instead.
						String me = MethodHelper
								.getMasterContactName(context);
						if (me == null || TextUtils.isEmpty(me)) {
							me = Util.getStringResourceByName(mContext,
									R.string.me);
						}

						// The name is bold across its whole length. Text appended afterwards, such
						// as "changed status", stays in the regular style.
						SpannableString ss1 = new SpannableString(me);
						ss1.setSpan(new StyleSpan(Typeface.BOLD), 0,
								ss1.length(), 0);
						holder.tvWallUsername.setText(ss1);

						if (isProfile) {
							me = " changed profile picture";
							holder.tvWallUsername.append(me);
						} else if (isStatus) {
							me = " changed status";
							holder.tvWallUsername.append(me);
						} else if (isLocation) {
							String locationName = " " + myWall.getLocName();
							if (locationName != null
									&& !TextUtils.isEmpty(locationName.trim())) {
								// Only the part before the first ';' is shown as the place name.
								// Because of the leading space added above, that part starts with
								// a space.
								String[] locations = locationName.split(";");
								holder.tvWallUsername.append(" " + "at".toString());
								holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
							}

						}

					} else {
						String userName = myWall.getUserName();
						if (userName != null
								&& !TextUtils.isEmpty(userName)) {
							SpannableString ss1 = new SpannableString(userName);
							ss1.setSpan(new StyleSpan(Typeface.BOLD), 0,
									ss1.length(), 0);
							holder.tvWallUsername.setText(ss1);

							if (isProfile) {
								userName = " changed profile picture";
								holder.tvWallUsername.append(userName);
							} else if (isStatus) {
								userName = " changed status";
								holder.tvWallUsername.append(userName);
							} else if (isLocation) {
								String locationName = " " + myWall.getLocName();
								if (locationName != null
										&& !TextUtils.isEmpty(locationName.trim())) {
									String[] locations = locationName.split(";");
									holder.tvWallUsername.append(" " + "at".toString());
									holder.tvWallUsername.append(MethodHelper.setUserNameStyle(locations[0]));
								}

							}
						}
					}
					// Adding bold style to username
					// end

					String profilePic = myWall.getProfilePic();

					String createdDate = myWall.getCreatedDate();

					if (createdDate != null
							&& !TextUtils.isEmpty(createdDate)) {
						String cDate = DateUtil
								.parseDateFormat(createdDate);
						String dateString = createdDate;
						if (cDate != null
								&& !TextUtils.isEmpty(cDate)) {
							dateString = cDate;
						}
						// The parsed date is preferred, with the raw string as the fallback.
						// Anything from the first 'T' on is then dropped, so an ISO-style
						// timestamp shows only its date part.
						if (dateString.contains("T")) {
							int end = dateString.indexOf("T");
							dateString = dateString.substring(0, end);
						}
						holder.tvPostTime.setText(dateString + "");
					}

					// The profile picture is loaded with the row's index text and spinner, so it
					// can show a fallback while loading.
					displayPic(profilePic, holder.ivProfilePic,
							holder.tv_index, myWall, holder.progressBar_wall,
							position);

					// isLiked is 1 for liked and 0 for disliked. Any other value means neither,
					// and both controls are cleared.
					int isLiked = myWall.getIsLiked();
					if (isLiked == 1) {// positive
						holder.ivLikes.setSelected(true);
						holder.ivDislikes.setSelected(false);
						holder.tvLikesCount.setSelected(true);
						holder.tvDisLikesCount.setSelected(false);
					} else if (isLiked == 0) {

						holder.ivLikes.setSelected(false);
						holder.ivDislikes.setSelected(true);

						holder.tvDisLikesCount.setSelected(true);
						holder.tvLikesCount.setSelected(false);
					} else {
						holder.ivLikes.setSelected(false);
						holder.ivDislikes.setSelected(false);
						holder.tvLikesCount.setSelected(false);
						holder.tvDisLikesCount.setSelected(false);
					}

					// Comment icons are highlighted only when the post has at least one comment.
					int commentsCount = myWall.getCommentsCount();
					if (commentsCount > 0) {
						holder.tvCommentsCount.setSelected(true);
						holder.ivComments.setSelected(true);
					} else {
						holder.tvCommentsCount.setSelected(false);
						holder.ivComments.setSelected(false);
					}
					holder.tvCommentsCount.setText(commentsCount + "");

					int likesCount = myWall.getLikeCount();
					holder.tvLikesCount.setText(likesCount + "");

					int dislikesCount = myWall.getDislikeCount();
					holder.tvDisLikesCount.setText(dislikesCount + "");

					boolean isFb = myWall.isFb();
					holder.facebook_normal.setSelected(isFb);

					boolean isTwitter = myWall.isTwitter();
					holder.twitter_normal.setSelected(isTwitter);

					boolean isGoogle = myWall.isGoogle();
					holder.googleplus_normal.setSelected(isGoogle);

					boolean isTumblr = myWall.isTumblr();
					holder.iv_tumblr.setSelected(isTumblr);

					boolean isLink = myWall.isLn();
					holder.iv_linkedin.setSelected(isLink);
					String isUnfurled = myWall.getIsUnful();
					String unfurlString = myWall.getUnfurlContent();
					String actionUrl = myWall.getActionUrl();
					// Unfurl data is used only when the flag is the string "true", in any case.
					// Then unfurlString is parsed as a JSON object.
					if (isUnfurled != null
							&& isUnfurled.equalsIgnoreCase("true")) {

						try {
							holder.unfurlLayout.setVisibility(View.VISIBLE);

							JSONObject jsonObject = new JSONObject(
									unfurlString);

							// An Author that is empty or the literal "null" is left out, and the
							// title then shows Title alone. Otherwise it shows "Title | Author".
							if (jsonObject.has("Author")) {
								if (!TextUtils.isEmpty(jsonObject
										.getString("Author"))) {
									if (jsonObject.getString("Author")
											.equalsIgnoreCase("null")) {
										holder.txt_link_title
												.setText(jsonObject
														.getString("Title"));
									} else {
										holder.txt_link_title
												.setText(jsonObject
														.getString("Title")
														+ " | "
														+ jsonObject
																.getString("Author"));
									}
								} else {
									holder.txt_link_title.setText(jsonObject
											.getString("Title"));

								}
							} else {
								holder.txt_link_title.setText(jsonObject
										.getString("Title"));
							}

							// A Description that is empty or the literal "null" is shown as blank
							// text. getString throws if a key is absent. The exception is caught
							// below and swallowed, so the remaining fields keep their earlier
							// values.
							if (!TextUtils.isEmpty(jsonObject
									.getString("Description"))) {
								if (jsonObject.getString("Description")
										.equalsIgnoreCase("null")) {
									holder.txt_link_description.setText("");
								} else {
									holder.txt_link_description
											.setText(jsonObject
													.getString("Description"));
								}
							} else {
								holder.txt_link_description.setText("");
							}

							// The link line shows the unfurled Title, not the URL.
							holder.txt_domain_link.setText(jsonObject
									.getString("Title"));

							// The icon and preview image fall back to the jpg_png drawable when
							// they fail to load.
							Glide.with(mContext)
									.load(jsonObject.getString("Icon"))
									.error(R.drawable.jpg_png)
									.into(holder.img_linkImg);

							Glide.with(mContext)
									.load(jsonObject.getString("Image"))
									.error(R.drawable.jpg_png)
									.into(holder.img_thumbnail);

						} catch (Exception e) {
						}

					}

					else if (actionUrl != null && !TextUtils.isEmpty(actionUrl)) {
						// With no unfurl data but a non-empty action URL, only the URL line is
						// shown. The title, description and images are hidden.
						holder.unfurlLayout.setVisibility(View.VISIBLE);
						holder.txt_link_description.setVisibility(View.GONE);
						holder.txt_link_title.setVisibility(View.GONE);
						holder.txt_domain_link.setText(actionUrl);
						holder.img_linkImg.setVisibility(View.GONE);
						holder.img_thumbnail.setVisibility(View.GONE);

					}

					else {
						holder.unfurlLayout.setVisibility(View.GONE);
					}

					holder.unfurlLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							urlString = myWall.getActionUrl();

							if (urlString.startsWith("http://")
									|| urlString.startsWith("Http://")
									|| urlString.startsWith("https://")
									|| urlString.startsWith("Https://")) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(urlString));
								startActivity(i);
							} else if (urlString.startsWith("www") || urlString.startsWith("WWW")) {
								urlString = "https://" + myWall.getActionUrl();
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(urlString));
								startActivity(i);
							}

						}
					});

					String actionType = myWall.getActionType();

					// Only the four known action types, matched in any case, show the button, with
					// a fixed label. Any other value hides it.
					if (actionType == null
							&& TextUtils.isEmpty(actionType)) {

						holder.viewBtn.setVisibility(View.GONE);

					} else {
						if (actionType.equalsIgnoreCase("Install")) {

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

					}

					holder.viewBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								Intent i = new Intent(Intent.ACTION_VIEW);
								String str = myWall.getActionUrl();
								if (!str.contains("http://")
										&& !str.contains("https://")) {

									if (str.contains("www.")) {
										if (str.contains("http://")
												|| str.contains("https://")) {
										} else {
											str = str.replace("www.",
													"http://");
										}
									} else {
										str = "http://" + str;
									}

								}
								i.setData(Uri.parse(str));
								startActivity(i);
							} catch (ActivityNotFoundException anfe) {
								anfe.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					/**
					 * OnClick events
					 */

					holder.layoutComments
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									startDetailsActivity(myWall, position);
								}
							});

					holder.layoutLikes
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									int isLiked = myWall.getIsLiked();
									// A like request is sent only when the post is not already
									// liked. It needs a network connection, and without one an
									// alert is shown instead.
									if (isLiked != 1) {
										if (Util.isNetworkAvailable(mContext))
											startPostAsyncTask(myWall,
													position, true, "like");
										else
											appAlert.show(Util
													.getStringResourceByName(
															mContext,
															R.string.nointernet));
									}
								}
							});

					// YouTube posts play from the image URL. Remote videos play from the image URL
					// too. Local files play from the thumbnail field.
					holder.ivPlay.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (fileType != null
									&& fileType
											.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
													.toString())) {
								String videoUriString = myWall.getImageUrl();
								playYouTube(videoUriString);
							} else if (!myWall.isLocalFile()) {
								String videoUriString = myWall.getImageUrl();
								playVideo(videoUriString);

							} else {

								String videoUriString = myWall.getThumbnail();// thumbnail
																				// for
																				// localfile

								playVideo(videoUriString);

							}

						}

					});

					holder.facebook_normal
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									if (SocialLoginCheck
											.isFBLoggedInAlready(getApplicationContext())) {

										// Facebook sharing picks the payload by file type. YouTube
										// posts send the image URL as a YouTube item. Videos are
										// sent only when they have a URL. Other posts send their
										// image, or a text status when there is no image.
										if (fileType
												.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
														.toString())) {

											Intent in = new Intent(context,
													SocialShareIntentService.class);
											in.putExtra("imgpath",
													myWall.getImageUrl());
											in.putExtra("data",
													myWall.getDescription());
											in.putExtra("receiver", mReceiver);
											in.putExtra("wallid", myWall);
											in.putExtra("position", position);
											in.putExtra("filetype",
													MediaType.VIDEO_YOUTUBE
															.toString());
											in.putExtra("cloudname", "Facebook");
											startService(in);

										}

										if (fileType
												.equalsIgnoreCase("video")) {

											Intent in = new Intent(
													context,
													SocialShareIntentService.class);
											if (myWall.getImageUrl() != null
													&& myWall.getImageUrl()
															.length() > 0) {
												in.putExtra("imgpath",
														myWall.getImageUrl());
												in.putExtra("data",
														myWall.getDescription());
												in.putExtra("receiver",
														mReceiver);
												in.putExtra("wallid",
														myWall);
												in.putExtra("position",
														position);
												in.putExtra("filetype",
														"video");
												in.putExtra("cloudname",
														"Facebook");
												startService(in);
											}
										} else {

											String wallImage = myWall
													.getImageUrl();
											String tvDesc = myWall
													.getDescription();

											Intent in = new Intent(context,
													SocialShareIntentService.class);

											if (wallImage != null
													&& wallImage.length() > 0) {
												in.putExtra("imgpath",
														wallImage);
												in.putExtra("data", tvDesc);
												in.putExtra("wallid", myWall);
												in.putExtra("position",
														position);
												in.putExtra("receiver",
														mReceiver);
												in.putExtra("filetype",
														"image");
												in.putExtra("cloudname",
														"Facebook");
												startService(in);
											} else {

												// A text-only share sets "status" and sends no
												// "imgpath". The service gets the receiver so it can
												// report the result back to this screen.
												in.putExtra("status", true);
												in.putExtra("data", tvDesc);
												in.putExtra("wallid", myWall);
												in.putExtra("receiver",
														mReceiver);
												in.putExtra("position",
														position);
												in.putExtra("filetype", "text");
												in.putExtra("cloudname",
														"Facebook");
												startService(in);

											}

										}

									} else {
										// When not logged in, a toast is shown, the Facebook login
										// screen is opened, and this screen is closed.
										Util.showToast(
												mContext,
												Util.getStringResourceByName(
														mContext,
														R.string.fb_not_loggedin));
										startActivity(new Intent(
												getApplicationContext(),
												FacebookLogin.class));
										MyDeals.this.finish();
									}

								}
							});

					holder.twitter_normal
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									String wallImage = myWall.getImageUrl();
									String tvDesc = myWall.getDescription();

									String latitude = myWall.getLatitude();
									String longitude = myWall.getLongitude();
									if (latitude != null && longitude != null
											&& latitude.length() > 0
											&& longitude.length() > 0) {
										// For posts with both coordinates, the tweet image becomes
										// a 100x100 static map at zoom 15 instead of the post
										// image.
										wallImage = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=100x100&sensor=false&maptype=roadmap&markers=color:red|"
												+ latitude + "," + longitude;
									}

									// The image path is stored in the "MyPref" preferences before
									// TwitterActivity starts, as well as deciding the extras
									// below.
									SharedPreferences mSharedPreferences = context
											.getSharedPreferences(
													"MyPref",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor se = mSharedPreferences
											.edit();
									se.putString("imgpath", wallImage);
									se.apply();
									Intent in = new Intent(context,
											TwitterActivity.class);

									// The "update" extra is false when an image or map is attached
									// and true for a text-only tweet. Only the text-only case also
									// sets "invite" to false.
									if (wallImage != null
											&& wallImage.length() > 0) {

										in.putExtra("update", false);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);

									} else {

										in.putExtra("update", true);
										in.putExtra("invite", false);
										in.putExtra("data", tvDesc);
										in.putExtra("wallid", myWall);
										in.putExtra("position", position);

									}

									// Request codes 333 (Twitter) and 444 (Google +) identify
									// which share returned in the activity result.
									startActivityForResult(in, 333);
								}

							});

					holder.googleplus_normal
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									mMyWall = myWall;
									mPosition = position;

									String wallImage = myWall.getImageUrl();
									String tvDesc = myWall.getDescription();

									try {

										PlusShare.Builder builder = new PlusShare.Builder(
												MyDeals.this);

										if (wallImage != null
												&& wallImage.length() > 0) {

											// The image is fetched from its URL and passed on as a
											// content Uri, so Google + receives a stream rather
											// than a link.
											Bitmap bitmap = getBitmapFromURL(wallImage);
											Uri yourUri = getImageUri(context,
													bitmap);
											builder.setType(
													"image/*, text/plain")
													.setText(tvDesc)
													.addStream(yourUri);
										} else {
											builder.setType("text/plain")
													.setText(tvDesc);
										}

										startActivityForResult(
												builder.getIntent(), 444);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

					holder.ivMyWallImage
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Tapping a location image opens the map with "lat,lng" and
									// the place name, or an empty name. Image and profile-picture
									// posts open the zoom screen.
									if (fileType
											.equalsIgnoreCase("location")) {

										String latitude = myWall.getLatitude();
										String longitude = myWall
												.getLongitude();
										if (latitude != null
												&& !TextUtils.isEmpty(latitude)
												&& longitude != null
												&& !TextUtils
														.isEmpty(longitude)) {
											String latlng = latitude + ","
													+ longitude;
											if (latlng.trim().length() > 1) {
												String locationName = myWall
														.getLocName();
												if (locationName == null) {
													locationName = "";
												}
												Intent intent = new Intent(
														context,
														MapActivity.class);
												intent.putExtra("latlng",
														latlng);
												intent.putExtra("contactname",
														"Location");
												intent.putExtra("lname",
														locationName);
												context.startActivity(intent);
											}
										}
									} else if (fileType
											.equalsIgnoreCase("image")
											|| fileType
													.equalsIgnoreCase(MediaType.PROFILE_PIC
															.toString())) {
										String wallImage = myWall.getImageUrl();
										if (wallImage != null) {
											Intent intent = new Intent(
													mContext,
													ProfilePicZoomActivity.class);
											intent.putExtra("pic", wallImage);
											intent.putExtra("number",
													myWall.getMobileNo());
											intent.putExtra("wallId",
													myWall.getMyWallId());
											startActivity(intent);
										}
									}

								}
							});

					holder.ivMore.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String number = myWall.getMobileNo();
							// The blocked state is read from the database when the menu is tapped,
							// so a block made elsewhere takes effect without rebinding the row.
							boolean isBlocked = dbHelper
									.isWallContactBlocked(number);
							showAlertForHide(myWall.getMyWallId(), position,
									myWall.isMyPost(), myWall, isBlocked);
						}
					});

					// Define new actions

					ActionItem twitter = null;
					// A network the post was already shared to gets its coloured drawable.
					// Otherwise it gets the selector drawable. Only the networks enabled by the
					// show flags are added to the popup below.
					if (isTwitter) {
						twitter = new ActionItem(1, "Twitter",
								getResources().getDrawable(
										R.drawable.twitter_blue_wall));
					} else {
						twitter = new ActionItem(
								1,
								"Twitter",
								getResources().getDrawable(
										R.drawable.selector_twitt));
					}

					ActionItem googleplus = null;
					if (isGoogle) {
						googleplus = new ActionItem(2, "Google +",
								getResources().getDrawable(
										R.drawable.googleplus_red_wall));
					} else {
						googleplus = new ActionItem(2, "Google +",
								getResources().getDrawable(
										R.drawable.selector_googplus));
					}

					ActionItem linkedin = null;
					if (isLink) {
						linkedin = new ActionItem(11, "Linkedin",
								getResources().getDrawable(
										R.drawable.linkedin_blue_wall));
					} else {
						linkedin = new ActionItem(11, "Linkedin", getResources()
								.getDrawable(R.drawable.selector_link));
					}

					ActionItem tumblr = null;
					if (isTumblr) {
						tumblr = new ActionItem(12, "Tumblr", getResources()
								.getDrawable(R.drawable.tumb_blue));
					} else {
						tumblr = new ActionItem(12, "Tumblr", getResources()
								.getDrawable(R.drawable.selector_tumbler));
					}

					// create QuickAction
					quickAction1 = new QuickAction(MyDeals.this, 0);

					// add action items into QuickAction
					if (showTwitter)
						quickAction1.addActionItem(twitter);
					if (showPlus)
						quickAction1.addActionItem(googleplus);
					if (ShowTumblr)
						quickAction1.addActionItem(tumblr);
					if (ShowLinkdin)
						quickAction1.addActionItem(linkedin);
					// Set listener for action item clicked
					quickAction1
							.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
								@Override
								public void onItemClick(QuickAction source,
										int pos, int actionId) {
									// Action ids are 1 Twitter, 2 Google +, 11 Linkedin and 12
									// Tumblr. They must match the ids given to the ActionItems
									// above, or a tap falls through every branch and does nothing.
									quickAction1.getActionItem(pos);

									if (actionId == 1) {
										if (SocialLoginCheck
												.isTwitterLoggedInAlready(getApplicationContext())) {

											try {
												if (mMyWall != null) {
													String fileType = mMyWall
															.getFileType();
													if (fileType
															.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
																	.toString())) {

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);
														in.putExtra(
																"imgpath",
																mMyWall.getImageUrl());
														in.putExtra(
																"data",
																mMyWall.getDescription());
														in.putExtra(
																"receiver",
																mReceiver);
														in.putExtra(
																"wallid",
																mMyWall);
														in.putExtra(
																"position",
																position);
														in.putExtra(
																"filetype",
																MediaType.VIDEO_YOUTUBE
																		.toString());
														in.putExtra(
																"cloudname",
																"Twitter");
														startService(in);

													}
													if (fileType
															.equalsIgnoreCase("video")) {

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);
														if (mMyWall
																.getImageUrl() != null
																&& mMyWall
																		.getImageUrl()
																		.length() > 0) {
															in.putExtra(
																	"imgpath",
																	mMyWall.getImageUrl());
															in.putExtra(
																	"data",
																	mMyWall.getDescription());
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"filetype",
																	"video");
															in.putExtra(
																	"cloudname",
																	"Twitter");
															startService(in);
														}
													} else if (fileType
															.equalsIgnoreCase("image")) {

														String wallImage = mMyWall
																.getImageUrl();
														String tvDesc = mMyWall
																.getDescription();

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);

														if (wallImage != null
																&& wallImage
																		.length() > 0) {
															in.putExtra(
																	"imgpath",
																	wallImage);
															in.putExtra(
																	"data",
																	tvDesc);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"filetype",
																	"image");
															in.putExtra(
																	"cloudname",
																	"Twitter");
															startService(in);
														}
													} else {

														String tvDesc = mMyWall
																.getDescription();
														// A text-only tweet must be at most 140 characters.
														// Longer text shows the length warning and is not
														// sent.
														if (tvDesc.length() <= 140) {
															Intent in = new Intent(
																	context,
																	SocialShareIntentService.class);

															in.putExtra(
																	"status",
																	true);
															in.putExtra(
																	"data",
																	tvDesc);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"filetype",
																	"text");
															in.putExtra(
																	"cloudname",
																	"Twitter");
															startService(in);
														} else {
															Util.showToast(
																	mContext,
																	Util.getStringResourceByName(
																			mContext,
																			R.string.twitter_message_length));
														}

													}
												} else {
													Util.showToast(
															mContext,
															Util.getStringResourceByName(
																	mContext,
																	R.string.tw_not_loggedin));
													startActivity(new Intent(
															getApplicationContext(),
															TwitterLogin.class));
													// When there is no selected post, this branch shows
													// the not-logged-in toast, opens the login screen,
													// and closes this screen.
													MyDeals.this.finish();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										} else {
											Util.showToast(
													mContext,
													Util.getStringResourceByName(
															mContext,
															R.string.tw_not_loggedin));
											startActivity(new Intent(
													getApplicationContext(),
													TwitterLogin.class));
											MyDeals.this.finish();

										}

									} else if (actionId == 2) {
										try {
											if (mMyWall != null) {

												String fileType = mMyWall
														.getFileType();

												// Google + sharing rejects videos before doing
												// anything else. Without the app installed, a
												// confirmation dialog is shown instead of the share
												// intent.
												if (fileType != null
														&& fileType
																.equalsIgnoreCase("video")) {
													Util.showToast(mContext,
															"Video sharing will not support.");
													return;
												}

												String wallImage = mMyWall
														.getImageUrl();
												String tvDesc = mMyWall
														.getDescription();

												if (isGooglePlusInstalled()) {// present

													PlusShare.Builder builder = new PlusShare.Builder(
															mContext);

													if (wallImage != null
															&& wallImage
																	.length() > 0) {

														Bitmap bitmap = getBitmapFromURL(wallImage);
														Uri yourUri = getImageUri(
																context, bitmap);
														builder.setType(
																"image/*, text/plain")
																.setText(tvDesc)
																.addStream(
																		yourUri);
													} else {
														builder.setType(
																"text/plain")
																.setText(tvDesc);
													}
													startActivityForResult(
															builder.getIntent(),
															444);
												} else {
													showConfirmationDialog();
												}

											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									else if (actionId == 12) {

										if (SocialLoginCheck
												.isTumblrLoggedInAlready(getApplicationContext())) {

											try {
												if (mMyWall != null) {
													String fileType = mMyWall
															.getFileType();
													if (fileType
															.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
																	.toString())) {

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);
														in.putExtra(
																"imgpath",
																mMyWall.getImageUrl());
														in.putExtra(
																"data",
																mMyWall.getDescription());
														in.putExtra(
																"receiver",
																mReceiver);
														in.putExtra(
																"wallid",
																mMyWall);
														in.putExtra(
																"position",
																position);
														in.putExtra(
																"filetype",
																MediaType.VIDEO_YOUTUBE
																		.toString());
														in.putExtra(
																"cloudname",
																"Tumblr");
														startService(in);

													}
													if (fileType
															.equalsIgnoreCase("video")) {

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);
														if (mMyWall
																.getImageUrl() != null
																&& mMyWall
																		.getImageUrl()
																		.length() > 0) {
															in.putExtra(
																	"imgpath",
																	mMyWall.getImageUrl());
															in.putExtra(
																	"data",
																	mMyWall.getDescription());
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"filetype",
																	"video");
															in.putExtra(
																	"cloudname",
																	"Tumblr");
															startService(in);
														}
													} else if (fileType
															.equalsIgnoreCase("image")) {

														String wallImage = mMyWall
																.getImageUrl();
														String tvDesc = mMyWall
																.getDescription();

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);

														if (wallImage != null
																&& wallImage
																		.length() > 0) {
															in.putExtra(
																	"imgpath",
																	wallImage);
															in.putExtra(
																	"data",
																	tvDesc);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"filetype",
																	"image");
															in.putExtra(
																	"cloudname",
																	"Tumblr");
															startService(in);
														}
													} else {

														String tvDesc = mMyWall
																.getDescription();
														Intent in = new Intent(
																context,
																SocialShareIntentService.class);

														in.putExtra("status",
																true);
														in.putExtra("data",
																tvDesc);
														in.putExtra("wallid",
																mMyWall);
														in.putExtra(
																"receiver",
																mReceiver);
														in.putExtra("position",
																position);
														in.putExtra("filetype",
																"text");
														in.putExtra(
																"cloudname",
																"Tumblr");
														startService(in);

													}
												} else {
													Util.showToast(
															mContext,
															Util.getStringResourceByName(
																	mContext,
																	R.string.tumblr_not_loggedin));
													startActivity(new Intent(
															getApplicationContext(),
															TumblrLogin.class));
													MyDeals.this.finish();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										} else {
											Util.showToast(
													mContext,
													Util.getStringResourceByName(
															mContext,
															R.string.tumblr_not_loggedin));
											startActivity(new Intent(
													getApplicationContext(),
													TumblrLogin.class));
											MyDeals.this.finish();

										}

									}

									else if (actionId == 11) {
										if (SocialLoginCheck
												.isLinkedInLoggedInAlready(getApplicationContext())) {

											try {
												if (mMyWall != null) {

													// LinkedIn also rejects videos. Other posts are
													// shared as an image when there is an image URL, and
													// as text otherwise.
													if (mMyWall
															.getFileType()
															.equalsIgnoreCase(
																	"video")) {

														toast("Linkedin doesn't supports,video sharing");

													} else {

														String wallImage = mMyWall
																.getImageUrl();
														String tvDesc = mMyWall
																.getDescription();

														Intent in = new Intent(
																context,
																SocialShareIntentService.class);

														if (wallImage != null
																&& wallImage
																		.length() > 0) {
															in.putExtra(
																	"imgpath",
																	wallImage);
															in.putExtra(
																	"data",
																	tvDesc);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"filetype",
																	"image");
															in.putExtra(
																	"cloudname",
																	"Linkedin");
															startService(in);
														} else {
															in.putExtra(
																	"status",
																	true);
															in.putExtra(
																	"data",
																	tvDesc);
															in.putExtra(
																	"wallid",
																	mMyWall);
															in.putExtra(
																	"receiver",
																	mReceiver);
															in.putExtra(
																	"position",
																	position);
															in.putExtra(
																	"filetype",
																	"text");
															in.putExtra(
																	"cloudname",
																	"Linkedin");
															startService(in);
														}

													}
												} else {
													Util.showToast(
															mContext,
															Util.getStringResourceByName(
																	mContext,
																	R.string.ln_not_loggedin));
													startActivity(new Intent(
															getApplicationContext(),
															LinkedInAuthentication.class));
													MyDeals.this.finish();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										} else {
											Util.showToast(
													mContext,
													Util.getStringResourceByName(
															mContext,
															R.string.ln_not_loggedin));
											startActivity(new Intent(
													getApplicationContext(),
													LinkedInAuthentication.class));
											MyDeals.this.finish();

										}

									}

								}
							});

					quickAction1
							.setOnDismissListener(new QuickAction.OnDismissListener() {
								@Override
								public void onDismiss() {
								}
							});

					// quickAction1 is one field shared by every row. getView overwrites it for
					// each bound row, and this click builds a fresh one again. The popup shown is
					// always the one built here. Its handlers read mMyWall, not the row's captured
					// myWall, so mMyWall must be set before show() is called.
					holder.iv_more_socialhub
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Define new actions

									ActionItem twitter = null;
									if (isTwitter) {
										twitter = new ActionItem(
												1,
												"Twitter",
												getResources()
														.getDrawable(
																R.drawable.twitter_blue_wall));
									} else {
										twitter = new ActionItem(
												1,
												"Twitter",
												getResources()
														.getDrawable(
																R.drawable.selector_twitt));
									}

									ActionItem googleplus = null;
									if (isGoogle) {
										googleplus = new ActionItem(
												2,
												"Google +",
												getResources()
														.getDrawable(
																R.drawable.googleplus_red_wall));
									} else {
										googleplus = new ActionItem(
												2,
												"Google +",
												getResources()
														.getDrawable(
																R.drawable.selector_googplus));
									}

									ActionItem linkedin = null;
									if (isLink) {
										linkedin = new ActionItem(
												11,
												"Linkedin",
												getResources()
														.getDrawable(
																R.drawable.linkedin_blue_wall));
									} else {
										linkedin = new ActionItem(
												11,
												"Linkedin",
												getResources()
														.getDrawable(
																R.drawable.selector_link));
									}

									ActionItem tumblr = null;
									if (isTumblr) {
										tumblr = new ActionItem(
												12,
												"Tumblr",
												getResources()
														.getDrawable(
																R.drawable.tumb_blue));
									} else {
										tumblr = new ActionItem(
												12,
												"Tumblr",
												getResources()
														.getDrawable(
																R.drawable.selector_tumbler));
									}

									// create QuickAction
									quickAction1 = new QuickAction(MyDeals.this,
											0);

									// add action items into QuickAction
									if (showTwitter)
										quickAction1.addActionItem(twitter);
									if (showPlus)
										quickAction1.addActionItem(googleplus);
									if (ShowTumblr)
										quickAction1.addActionItem(tumblr);
									if (ShowLinkdin)
										quickAction1.addActionItem(linkedin);
									// Set listener for action item clicked
									quickAction1
											.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
												@Override
												public void onItemClick(
														QuickAction source,
														int pos, int actionId) {
													quickAction1
															.getActionItem(pos);

													if (actionId == 1) {
														if (SocialLoginCheck
																.isTwitterLoggedInAlready(getApplicationContext())) {

															try {
																if (mMyWall != null) {
																	String fileType = mMyWall
																			.getFileType();
																	if (fileType
																			.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
																					.toString())) {

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);
																		in.putExtra(
																				"imgpath",
																				mMyWall.getImageUrl());
																		in.putExtra(
																				"data",
																				mMyWall.getDescription());
																		in.putExtra(
																				"receiver",
																				mReceiver);
																		in.putExtra(
																				"wallid",
																				mMyWall);
																		in.putExtra(
																				"position",
																				position);
																		in.putExtra(
																				"filetype",
																				MediaType.VIDEO_YOUTUBE
																						.toString());
																		in.putExtra(
																				"cloudname",
																				"Twitter");
																		startService(in);

																	}
																	if (fileType
																			.equalsIgnoreCase("video")) {

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);
																		if (mMyWall
																				.getImageUrl() != null
																				&& mMyWall
																						.getImageUrl()
																						.length() > 0) {
																			in.putExtra(
																					"imgpath",
																					mMyWall.getImageUrl());
																			in.putExtra(
																					"data",
																					mMyWall.getDescription());
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"filetype",
																					"video");
																			in.putExtra(
																					"cloudname",
																					"Twitter");
																			startService(in);
																		}
																	} else if (fileType
																			.equalsIgnoreCase("image")) {

																		String wallImage = mMyWall
																				.getImageUrl();
																		String tvDesc = mMyWall
																				.getDescription();

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);

																		if (wallImage != null
																				&& wallImage
																						.length() > 0) {
																			in.putExtra(
																					"imgpath",
																					wallImage);
																			in.putExtra(
																					"data",
																					tvDesc);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"filetype",
																					"image");
																			in.putExtra(
																					"cloudname",
																					"Twitter");
																			startService(in);
																		}
																	} else {

																		String tvDesc = mMyWall
																				.getDescription();
																		if (tvDesc
																				.length() <= 140) {
																			Intent in = new Intent(
																					context,
																					SocialShareIntentService.class);

																			in.putExtra(
																					"status",
																					true);
																			in.putExtra(
																					"data",
																					tvDesc);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"filetype",
																					"text");
																			in.putExtra(
																					"cloudname",
																					"Twitter");
																			startService(in);
																		} else {
																			Util.showToast(
																					mContext,
																					Util.getStringResourceByName(
																							mContext,
																							R.string.twitter_message_length));
																		}

																	}
																} else {
																	Util.showToast(
																			mContext,
																			Util.getStringResourceByName(
																					mContext,
																					R.string.tw_not_loggedin));
																	startActivity(new Intent(
																			getApplicationContext(),
																			TwitterLogin.class));
																	MyDeals.this.finish();
																}
															} catch (Exception e) {
																e.printStackTrace();
															}

														} else {
															Util.showToast(
																	mContext,
																	Util.getStringResourceByName(
																			mContext,
																			R.string.tw_not_loggedin));
															startActivity(new Intent(
																	getApplicationContext(),
																	TwitterLogin.class));
															MyDeals.this.finish();

														}

													} else if (actionId == 2) {
														try {
															if (mMyWall != null) {

																String fileType = mMyWall
																		.getFileType();

																if (fileType != null
																		&& fileType
																				.equalsIgnoreCase("video")) {
																	Util.showToast(
																			mContext,
																			"Video sharing will not support.");
																	return;
																}

																String wallImage = mMyWall
																		.getImageUrl();
																String tvDesc = mMyWall
																		.getDescription();

																if (isGooglePlusInstalled()) {// present

																	PlusShare.Builder builder = new PlusShare.Builder(
																			mContext);

																	if (wallImage != null
																			&& wallImage
																					.length() > 0) {

																		Bitmap bitmap = getBitmapFromURL(wallImage);
																		Uri yourUri = getImageUri(
																				context,
																				bitmap);
																		builder.setType(
																				"image/*, text/plain")
																				.setText(
																						tvDesc)
																				.addStream(
																						yourUri);
																	} else {
																		builder.setType(
																				"text/plain")
																				.setText(
																						tvDesc);
																	}
																	startActivityForResult(
																			builder.getIntent(),
																			444);
																} else {
																	showConfirmationDialog();
																}

															}
														} catch (Exception e) {
															e.printStackTrace();
														}

													}

													else if (actionId == 12) {

														if (SocialLoginCheck
																.isTumblrLoggedInAlready(getApplicationContext())) {

															try {
																if (mMyWall != null) {
																	String fileType = mMyWall
																			.getFileType();
																	if (fileType
																			.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
																					.toString())) {

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);
																		in.putExtra(
																				"imgpath",
																				mMyWall.getImageUrl());
																		in.putExtra(
																				"data",
																				mMyWall.getDescription());
																		in.putExtra(
																				"receiver",
																				mReceiver);
																		in.putExtra(
																				"wallid",
																				mMyWall);
																		in.putExtra(
																				"position",
																				position);
																		in.putExtra(
																				"filetype",
																				MediaType.VIDEO_YOUTUBE
																						.toString());
																		in.putExtra(
																				"cloudname",
																				"Tumblr");
																		startService(in);

																	}
																	if (fileType
																			.equalsIgnoreCase("video")) {

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);
																		if (mMyWall
																				.getImageUrl() != null
																				&& mMyWall
																						.getImageUrl()
																						.length() > 0) {
																			in.putExtra(
																					"imgpath",
																					mMyWall.getImageUrl());
																			in.putExtra(
																					"data",
																					mMyWall.getDescription());
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"filetype",
																					"video");
																			in.putExtra(
																					"cloudname",
																					"Tumblr");
																			startService(in);
																		}
																	} else if (fileType
																			.equalsIgnoreCase("image")) {

																		String wallImage = mMyWall
																				.getImageUrl();
																		String tvDesc = mMyWall
																				.getDescription();

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);

																		if (wallImage != null
																				&& wallImage
																						.length() > 0) {
																			in.putExtra(
																					"imgpath",
																					wallImage);
																			in.putExtra(
																					"data",
																					tvDesc);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"filetype",
																					"image");
																			in.putExtra(
																					"cloudname",
																					"Tumblr");
																			startService(in);
																		}
																	} else {

																		String tvDesc = mMyWall
																				.getDescription();
																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);

																		in.putExtra(
																				"status",
																				true);
																		in.putExtra(
																				"data",
																				tvDesc);
																		in.putExtra(
																				"wallid",
																				mMyWall);
																		in.putExtra(
																				"receiver",
																				mReceiver);
																		in.putExtra(
																				"position",
																				position);
																		in.putExtra(
																				"filetype",
																				"text");
																		in.putExtra(
																				"cloudname",
																				"Tumblr");
																		startService(in);

																	}
																} else {
																	Util.showToast(
																			mContext,
																			Util.getStringResourceByName(
																					mContext,
																					R.string.tumblr_not_loggedin));
																	startActivity(new Intent(
																			getApplicationContext(),
																			TumblrLogin.class));
																	MyDeals.this.finish();
																}
															} catch (Exception e) {
																e.printStackTrace();
															}

														} else {
															Util.showToast(
																	mContext,
																	Util.getStringResourceByName(
																			mContext,
																			R.string.tumblr_not_loggedin));
															startActivity(new Intent(
																	getApplicationContext(),
																	TumblrLogin.class));
															MyDeals.this.finish();

														}

													}

													else if (actionId == 11) {
														if (SocialLoginCheck
																.isLinkedInLoggedInAlready(getApplicationContext())) {

															try {
																if (mMyWall != null) {

																	if (mMyWall
																			.getFileType()
																			.equalsIgnoreCase(
																					"video")) {

																		toast("Linkedin doesn't supports,video sharing");

																	} else {

																		String wallImage = mMyWall
																				.getImageUrl();
																		String tvDesc = mMyWall
																				.getDescription();

																		Intent in = new Intent(
																				context,
																				SocialShareIntentService.class);

																		if (wallImage != null
																				&& wallImage
																						.length() > 0) {
																			in.putExtra(
																					"imgpath",
																					wallImage);
																			in.putExtra(
																					"data",
																					tvDesc);
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"filetype",
																					"image");
																			in.putExtra(
																					"cloudname",
																					"Linkedin");
																			startService(in);
																		} else {
																			in.putExtra(
																					"status",
																					true);

																			// When the description is empty, the text-only
																			// LinkedIn share sends the action URL instead.
																			if (!TextUtils
																					.isEmpty(tvDesc)) {
																				in.putExtra(
																						"data",
																						tvDesc);
																			} else {
																				in.putExtra(
																						"data",
																						myWall.getActionUrl());
																			}
																			in.putExtra(
																					"wallid",
																					mMyWall);
																			in.putExtra(
																					"receiver",
																					mReceiver);
																			in.putExtra(
																					"position",
																					position);
																			in.putExtra(
																					"filetype",
																					"text");
																			in.putExtra(
																					"cloudname",
																					"Linkedin");
																			startService(in);
																		}

																	}
																} else {
																	Util.showToast(
																			mContext,
																			Util.getStringResourceByName(
																					mContext,
																					R.string.ln_not_loggedin));
																	startActivity(new Intent(
																			getApplicationContext(),
																			LinkedInAuthentication.class));
																	MyDeals.this.finish();
																}
															} catch (Exception e) {
																e.printStackTrace();
															}

														} else {
															Util.showToast(
																	mContext,
																	Util.getStringResourceByName(
																			mContext,
																			R.string.ln_not_loggedin));
															startActivity(new Intent(
																	getApplicationContext(),
																	LinkedInAuthentication.class));
															MyDeals.this.finish();

														}

													}

												}
											});

									// These assignments must stay ahead of show(v). The item
									// handlers above look at mMyWall and mPosition only when an
									// item is picked, and by then they need to point at the row
									// whose button was tapped.
									mMyWall = myWallList.get(position);
									mPosition = position;
									quickAction1.show(v);

								}
							});
					holder.layoutDislikes
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									int isLiked = myWall.getIsLiked();
									// A dislike request is sent only when the post is not already
									// disliked. It is the mirror of the like handler.
									if (isLiked != 0) {
										if (Util.isNetworkAvailable(mContext))
											startPostAsyncTask(myWall,
													position, false, "unlike");
										else
											appAlert.show(Util
													.getStringResourceByName(
															mContext,
															R.string.nointernet));
									}
								}
							});

				}

				holder.ll_mydeal_post.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String mobileNo = myWall.getMobileNo();
						Intent intent = new Intent(mContext,
								UserPostsActivity.class);

						// A mobile number of "0" marks an official account. It is opened by user
						// id with isoffical set to true. Every other post is opened by its mobile
						// number.
						if (mobileNo != null && mobileNo.equalsIgnoreCase("0")) {
							intent.putExtra("number", myWall.getUserId());
							intent.putExtra("isoffical", true);
						} else {
							intent.putExtra("number", mobileNo);
							intent.putExtra("isoffical", false);
						}

						intent.putExtra("pic", myWall.getProfilePic());
						intent.putExtra("name", myWall.getUserName());
						// The "ismydeals" extra tells the user-posts screen it was opened from
						// this deals list.
						intent.putExtra("ismydeals", "isMyDeal");
						startActivity(intent);
					}
				});

			}

			return convertView;
		}

	}

}

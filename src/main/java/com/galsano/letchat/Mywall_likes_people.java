/*
 * Shows one wall post with the list of people who liked it. onCreate reads the liked-by list and
 * the post from the intent extras and fills the header. The media preview depends on the file
 * type: an image, a video or YouTube thumbnail with a play button, or a static map for a location.
 * The header also shows the HTML description, a link preview built from unfurl JSON or from a bare
 * action URL, and a status image. The liked-by rows are bound by the inner ArrayAdapter, which
 * checks each liker against the contact database to decide whether their picture may be shown.
 */
package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.customviews.ExpandableHeightListView;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Mywall_likes_people extends BaseActivity implements OnClickListener{
	private final static String DATE_PATTERN_MMM_dd_yyyy = "MMM dd, yyyy; HH:mm:ss";

	private Context mContext;
	private LinearLayout ll_home;
	private ExpandableHeightListView likes;
	private List<MyWall> likesList;
	private String image;
	private ImageView iv_my_wall_image;
	private FrameLayout frameLayout;
	private ImageView iv_play, iv_img_status;
	private TextView tv_loc_name;
	private TextView tv_people_like, tv_mesg;
	private MyWall myWall;
	private MyWallLikesAdapter adapter;
	private Typeface mRegular;
	private LinearLayout unfurlLayout;
	private ImageView img_linkImg;
	private ImageView img_thumbnail;
	ProgressBar progressBar1;
	TextView url_link, txt_link_title, txt_link_description, txt_domain_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		// Must be set before initviews, which applies this typeface to the text views it looks up.
		mRegular = Util.getBold(mContext);
		initviews();

		Bundle bundle = getIntent().getExtras();
		// Callers must always pass this extra, because its size() is checked later without a null
		// guard.
		likesList = getIntent().getParcelableArrayListExtra("likesList");
		image = getIntent().getExtras().getString("wallimage");

		if (bundle.containsKey("mywall")) {
			myWall = bundle.getParcelable("mywall");
		}
		// Everything in the header depends on the post; without a "mywall" extra only the likes
		// list is filled.
		if (myWall != null) {

			String fileType = myWall.getFileType();
			boolean isVideo = false;
			boolean isYoutube = false;

			if (fileType != null && !TextUtils.isEmpty(fileType)) {
				// A plain video keeps the layout's play icon, while a YouTube post swaps in the
				// YouTube drawable; both crop to fill the frame.
				if (fileType.equalsIgnoreCase("video")) {
					iv_my_wall_image.setScaleType(ScaleType.CENTER_CROP);
					isVideo = true;
					iv_play.setVisibility(View.VISIBLE);
				} else if (fileType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE
						.toString())) {
					iv_my_wall_image.setScaleType(ScaleType.CENTER_CROP);
					isYoutube = true;
					iv_play.setImageResource(R.drawable.youtube_new);
					iv_play.setVisibility(View.VISIBLE);
				}
			}

			// For video and YouTube posts the thumbnail replaces the media URL for the preview.
			// The play button still opens getImageUrl.
			image = myWall.getImageUrl();

			if (isVideo || isYoutube) {
				image = myWall.getThumbnail();
			}

			if (fileType != null && fileType.equalsIgnoreCase("image")) {
				iv_my_wall_image.setScaleType(ScaleType.FIT_START);
			}

			String description = myWall.getDescription();
			if (description != null && !TextUtils.isEmpty(description)) {
				// The displayed text follows the "&:&" separator
				if (description.contains("&:&")) {
					// A limit of -1 keeps trailing empty parts, so "a&:&" still has index 1. The
					// "" + Spanned concatenation keeps only plain text, so "x&:&<b>hi</b>"
					// displays an unstyled "hi".
					String[] splitVals = description.split("&:&", -1);
					String funkdescrip = splitVals[1];
					tv_mesg.setText("" + Html.fromHtml(funkdescrip));
				} else {
					tv_mesg.setText("" + Html.fromHtml(description));
				}
				tv_mesg.setVisibility(View.VISIBLE);
			} else {
				tv_mesg.setVisibility(View.GONE);
			}

			// A location map is built only when the post has no image URL. The coordinates are
			// appended to the markers parameter as "latitude,longitude".
			if (image != null && !TextUtils.isEmpty(image)) {

				iv_my_wall_image.setVisibility(View.VISIBLE);
				frameLayout.setVisibility(View.VISIBLE);
				UandMeApplication.displayimage_wall(mContext, image,
						iv_my_wall_image, false, false, 800, 800, null);

			} else if (fileType != null && fileType.equalsIgnoreCase("location")) {

				iv_my_wall_image.setScaleType(ScaleType.CENTER_CROP);

				String latitude = myWall.getLatitude();
				String longitude = myWall.getLongitude();

				if (latitude != null && longitude != null) {

					iv_my_wall_image.setVisibility(View.VISIBLE);
					frameLayout.setVisibility(View.VISIBLE);
					image = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
							+ latitude + "," + longitude;
					UandMeApplication.displayimage(mContext, image,
							iv_my_wall_image, true, false, 130, 130, null);

					String locationName = myWall.getLocName();
					// The name label is made visible only when a name exists; otherwise it keeps
					// the visibility the layout gives it.
					if (locationName != null) {
						tv_loc_name.setVisibility(View.VISIBLE);
						tv_loc_name.setText("" + locationName);
					}
				}
			}

			String actionUrl = myWall.getActionUrl();
			if (TextUtils.isEmpty(myWall.getIsUnful())
					|| myWall.getIsUnful() != null) {

				String isUnfurl = myWall.getIsUnful();
				// Only an unfurl flag equal to "true" in any case parses the JSON preview. Any
				// other value falls back to the plain action-URL preview.
				if ("true".equalsIgnoreCase(isUnfurl)) {

					// getString throws when a key is missing. The catch then skips every remaining
					// field, leaving the layout visible with only the fields set so far.
					try {
						unfurlLayout.setVisibility(View.VISIBLE);
						JSONObject jsonObject = new JSONObject(
								myWall.getUnfurlContent());

						// The title is "Title | Author" only when Author is present, non-empty and
						// not the literal text "null". For example Title "News" with Author "X"
						// gives "News | X"; otherwise Title alone is shown.
						if (jsonObject.has("Author")) {
							if (!TextUtils.isEmpty(jsonObject
									.getString("Author"))) {
								if (jsonObject.getString("Author")
										.equalsIgnoreCase("null")) {
									txt_link_title.setText(jsonObject
											.getString("Title"));
								} else {
									txt_link_title.setText(jsonObject
											.getString("Title")
											+ " | "
											+ jsonObject.getString("Author"));
								}
							} else {
								txt_link_title.setText(jsonObject
										.getString("Title"));
							}
						} else {
							txt_link_title.setText(jsonObject
									.getString("Title"));
						}

						if (!TextUtils.isEmpty(jsonObject
								.getString("Description"))) {
							// The server may send the word "null" as text; it is blanked just like
							// an empty description.
							if (jsonObject.getString("Description")
									.equalsIgnoreCase("null")) {
								txt_link_description.setText("");
							} else {
								txt_link_description.setText(jsonObject
										.getString("Description"));
							}
						} else {
							txt_link_description.setText("");
						}

						url_link.setText(jsonObject.getString("URL"));
						// The domain line is filled with the Title value, not with a host taken
						// from the URL.
						txt_domain_link.setText(jsonObject.getString("Title"));

						// Each image falls back to the jpg_png drawable if Glide cannot load it.
						Glide.with(mContext)
								.load(jsonObject.getString("Icon"))
								.error(R.drawable.jpg_png).into(img_linkImg);

						Glide.with(mContext)
								.load(jsonObject.getString("Image"))
								.error(R.drawable.jpg_png).into(img_thumbnail);

					} catch (Exception e) {

					}
				} else {
					// Without an unfurl preview, only the raw action URL is shown; the title,
					// description and both images are hidden.
					if (actionUrl != null && !TextUtils.isEmpty(actionUrl)) {

						unfurlLayout.setVisibility(View.VISIBLE);
						txt_link_description.setVisibility(View.GONE);
						txt_link_title.setVisibility(View.GONE);
						txt_domain_link.setText("" + actionUrl);
						img_linkImg.setVisibility(View.GONE);
						img_thumbnail.setVisibility(View.GONE);
					} else {
						unfurlLayout.setVisibility(View.GONE);
					}
				}
			}
			// The status image path is relative and is joined to UandMeApplication.server.
			// progressBar1 is handed to the loader.
			if (myWall.getStatusUrl() != null
					&& !TextUtils.isEmpty(myWall.getStatusUrl())) {
				iv_img_status.setVisibility(View.VISIBLE);
				progressBar1.setVisibility(View.GONE);
				// Only a null image hides the main preview; an empty string leaves it as it was.
				if (image == null)
					iv_my_wall_image.setVisibility(View.GONE);
				UandMeApplication.displayimage(mContext, UandMeApplication.server+ myWall.getStatusUrl(), iv_img_status, false, false, 400, 400, progressBar1);
			} else {
				iv_img_status.setVisibility(View.GONE);
			}
		}
		// An empty list leaves the list view without an adapter, so no rows are drawn.
		if (likesList.size() > 0) {
			adapter = new MyWallLikesAdapter(Mywall_likes_people.this, 0,
					likesList);
			likes.setAdapter(adapter);
		}

		iv_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playVideo(myWall.getImageUrl());
			}
		});
	}

	private void playVideo(final String videoUriString) {

		ProfilePicZoomActivity.isFromProfilePicZoom = true;
		if (videoUriString != null) {
			try {
				Uri videoUri = Uri.parse(videoUriString);
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(videoUri, "video/*");
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up every view used by onCreate and the adapter. ll_home is the only view given this
	 * activity's click handler.
	 */
	private void initviews() {
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		likes = (ExpandableHeightListView) findViewById(R.id.likes);
		likes.setExpanded(true);
		iv_my_wall_image = (ImageView) findViewById(R.id.iv_my_wall_image);
		ll_home.setOnClickListener(this);

		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		iv_play = (ImageView) findViewById(R.id.iv_play);

		tv_loc_name = (TextView) findViewById(R.id.tv_loc_name);
		tv_loc_name.setTypeface(mRegular);

		tv_people_like = (TextView) findViewById(R.id.tv_people_like);
		tv_people_like.setTypeface(mRegular);
		tv_mesg = (TextView) findViewById(R.id.tv_mesg);
		tv_mesg.setTypeface(mRegular);
		iv_img_status = (ImageView) findViewById(R.id.iv_img_status);
		iv_img_status.setVisibility(View.GONE);

		progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		
		unfurlLayout = (LinearLayout) findViewById(R.id.unfurlLayout);
		img_linkImg = (ImageView) findViewById(R.id.chat_link_img);
		img_thumbnail = (ImageView) findViewById(R.id.img_thumbnail);
		txt_link_title = (TextView) findViewById(R.id.chat_link_title);
		txt_link_title.setTypeface(mRegular);
		txt_link_description = (TextView) findViewById(R.id.chat_link_description);
		txt_link_description.setTypeface(mRegular);
		txt_domain_link = (TextView) findViewById(R.id.chat_link_url);
		txt_domain_link.setTypeface(mRegular, Typeface.BOLD);
		url_link = (TextView) findViewById(R.id.chat_main_link_url);
		url_link.setTypeface(mRegular);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.mywall_likes;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home:
			finish();
			// Plays the slide-out animation in place of the default close transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (likes != null) {
			likes.removeAllViewsInLayout();
		}
		ll_home = null;
		iv_my_wall_image = null;
		frameLayout = null;
		iv_play = null;
		iv_play = null;
		iv_img_status = null;
		tv_loc_name = null;
		tv_mesg = null;
		iv_play = null;

		iv_img_status = null;
		tv_loc_name = null;
		tv_mesg = null;
		iv_play = null;
	}

	/**
	 * Binds one row per liker; a null list is replaced by an empty one so getCount returns 0. The
	 * resource id passed to super is unused because getView inflates its own layout.
	 */
	private class MyWallLikesAdapter extends ArrayAdapter<MyWall> {
		private Context mContext;
		private List<MyWall> myWallList;

		public MyWallLikesAdapter(Context context, int resource,
				List<MyWall> objects) {
			super(context, resource, objects);
			if (objects == null) {
				myWallList = new ArrayList<MyWall>();
			} else {
				myWallList = objects;
			}
			mContext = context;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// New rows are inflated and their child views cached in a ViewHolder with the typeface
			// applied once. Recycled rows reuse the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = LayoutInflater.from(mContext);
				convertView = layoutInflater.inflate(R.layout.view_mywall_likes, null);

				holder.ivUserPic = (ImageView) convertView
						.findViewById(R.id.iv_user_pic);
				holder.tvmUsername = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.tvmUsername.setTypeface(mRegular);
				holder.tvIndex = (TextView) convertView
						.findViewById(R.id.tv_index);
				holder.tvIndex.setTypeface(mRegular);
				holder.tvMinutesAgo = (TextView) convertView
						.findViewById(R.id.tv_minutes_ago);
				holder.tvMinutesAgo.setTypeface(mRegular);
				holder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progressBar2);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyWall wall = myWallList.get(position);
			// The contact stored under the liker's number may forbid showing their picture. A
			// showProfilePic value of "false", in any case, hides it, while a missing contact or a
			// null setting shows it.
			ContactData contactData = UandMeApplication.getDBInstance(
					UandMeApplication.mInstance).getContactByNumber(
							wall.getUsernumber());

			boolean isShowPic = true;
			if (contactData != null) {
				if (contactData.getShowProfilePic() != null) {
					if (contactData.getShowProfilePic().equalsIgnoreCase(
							"false")) {
						isShowPic = false;
					}
				}
			}

			if (wall != null) {

				String userName = wall.getUserName();
				// When the name is empty the text is left untouched, so a recycled row keeps the
				// name it showed before.
				if (userName != null && !TextUtils.isEmpty(userName)) {
					holder.tvmUsername.setText("" + userName);
				}
				String profilePic = wall.getProfilePic();
				// Both branches call the same loader; only a non-empty picture URL hides
				// progressBar2 first.
				if(profilePic!= null && !TextUtils.isEmpty(profilePic)){
					holder.progressBar2.setVisibility(View.GONE);
					UandMeApplication.displayimageCircleWithLetters(profilePic,
							holder.ivUserPic, 200, 200, holder.tvIndex, wall
									.getUserName(), position, isShowPic);
				}
				else{
					UandMeApplication.displayimageCircleWithLetters(profilePic,
							holder.ivUserPic, 200, 200, holder.tvIndex, wall
									.getUserName(), position, isShowPic);
				}

				// The parsed format is used when DateUtil returns non-empty text; otherwise the
				// raw value is kept. Everything from the first "T" on is then cut, so an ISO-style
				// "dateTtime" value keeps only its date part.
				String dateString = wall.getCreatedDate();
				if (dateString != null) {
					String formattedDate = DateUtil.parseDateFormat(dateString);
					if (formattedDate != null
							&& !TextUtils.isEmpty(formattedDate)) {
						dateString = formattedDate;
					}
					if (dateString.contains("T")) {
						int end = dateString.indexOf("T");
						dateString = dateString.substring(0, end);
					}
					holder.tvMinutesAgo.setText("" + dateString);
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView ivUserPic;
		private TextView tvmUsername, tvIndex, tvMinutesAgo;
		private ProgressBar progressBar2;
	}
}

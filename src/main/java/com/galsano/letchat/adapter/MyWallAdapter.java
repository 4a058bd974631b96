/*
 * Binds a list of wall posts to list rows, reusing each inflated row through a ViewHolder kept in
 * the row's tag. getView first resets the media image, location label and social icons to
 * defaults, because a recycled row may still show another post's state. It then fills in the
 * description as HTML, a media image chosen by the post's file type, the author, the post date,
 * the counts and the selected state of each social icon. displayPic reads the profile picture
 * value either as a URL to load or as an index into UandMeApplication.drawableArray.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.utils.DateUtil;

import java.util.List;

public class MyWallAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so getCount and getItem read the caller's list as it is at
	 * that moment.
	 */
	private List<MyWall> myWallList;
	private Context context;

	public MyWallAdapter(Context context, List<MyWall> myWallList) {
		this.context = context;
		this.myWallList = myWallList;
	}

	@Override
	public int getCount() {
		return myWallList.size();
	}

	@Override
	public Object getItem(int position) {
		return myWallList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when items are inserted or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row looks up its child views; a recycled row gets them back from
		// its tag and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_mywall_listitem, null);
			holder.ivProfilePic = (ImageView) convertView.findViewById(R.id.iv_profile_pic);
			holder.ivMyWallImage = (ImageView) convertView.findViewById(R.id.iv_my_wall_image);
			holder.tvWallUsername = (TextView) convertView.findViewById(R.id.tv_wall_username);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tvLikesCount = (TextView) convertView.findViewById(R.id.tv_likes_count);
			holder.tvDisLikesCount = (TextView) convertView.findViewById(R.id.tv_dislikes_count);
			holder.tvCommentsCount = (TextView) convertView.findViewById(R.id.tv_comments_count);
			holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
			holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
			holder.tvLocName = (TextView) convertView.findViewById(R.id.tv_loc_name);
			holder.facebook_normal = (ImageView) convertView.findViewById(R.id.iv_facebook);
			holder.twitter_normal = (ImageView) convertView.findViewById(R.id.iv_twitter);
			holder.googleplus_normal = (ImageView) convertView.findViewById(R.id.iv_googleplus);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
        
		// These defaults are what a post with no file type ends up showing.
		holder.ivMyWallImage.setVisibility(View.GONE);
		holder.tvLocName.setVisibility(View.GONE);
		holder.facebook_normal.setVisibility(View.VISIBLE);
		holder.twitter_normal.setVisibility(View.VISIBLE);
		holder.googleplus_normal.setVisibility(View.VISIBLE);
		if(myWallList != null && myWallList.size() > 0) {
			MyWall myWall = myWallList.get(position);
			if(myWall != null) {
				holder.ivMyWallImage.setVisibility(View.GONE);
				holder.tvLocName.setVisibility(View.GONE);
				String description = myWall.getDescription();
				// An empty description hides the text view so it takes no space in the row.
				if(description != null && !TextUtils.isEmpty(description)) {
					holder.tvDesc.setText(Html.fromHtml(description));
					holder.tvDesc.setVisibility(View.VISIBLE);
				} else {
					holder.tvDesc.setVisibility(View.GONE);
				}
				// Location posts show a fixed map icon instead of loading a remote image, so the
				// load below is skipped for them.
				boolean isLoc = false;
				String fileType = myWall.getFileType();
				String thumbnailImageUrl = myWall.getImageUrl();
				holder.ivPlay.setVisibility(View.GONE);
				// The scale type is reset on every bind because sticker rows switch it to
				// FIT_CENTER and that row may be reused.
				holder.ivMyWallImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Matching ignores case, so a type of "VIDEO" shows the play overlay and loads the
				// thumbnail URL instead of the image URL. A type that matches no branch still
				// shows the image URL with CENTER_CROP.
				if (fileType != null && !TextUtils.isEmpty(fileType)) {
					if (fileType.equalsIgnoreCase("video")) {
						holder.ivPlay.setVisibility(View.VISIBLE);
						thumbnailImageUrl = myWall.getThumbnail();
					} else if (fileType.equalsIgnoreCase("location")) {
						isLoc = true;
						String locationName = myWall.getLocName();
						if(locationName != null && !TextUtils.isEmpty(locationName)) {
							holder.tvLocName.setVisibility(View.VISIBLE);
							holder.tvLocName.setText("" + locationName);
						} 
						holder.ivMyWallImage.setVisibility(View.VISIBLE);
						holder.ivMyWallImage.setImageResource(R.drawable.icon_map);
					} else if (fileType.equalsIgnoreCase("sticker")) {
						// Stickers are fitted whole inside the view rather than cropped.
						holder.ivMyWallImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
					if(!isLoc) {
						holder.ivMyWallImage.setVisibility(View.VISIBLE);
						UandMeApplication.displayimage(context, thumbnailImageUrl, holder.ivMyWallImage, false, false, 130, 130, null);
					}
				}
				
				// The user's own posts are labelled "Me", whatever user name is stored.
				if(myWall.isMyPost()) {
					holder.tvWallUsername.setText("Me");
				} else {
					String userName = myWall.getUserName();
					if(userName != null && !TextUtils.isEmpty(userName)) {
						holder.tvWallUsername.setText("" + userName);
					} else {
						holder.tvWallUsername.setText("");
					}
				}
				
				String profilePic = myWall.getProfilePic();
				String dateString = myWall.getCreatedDate();
				// A non-empty result from DateUtil.parseDateFormat replaces the raw string,
				// otherwise the raw string is kept. In both cases everything from the first "T" on
				// is dropped, so an ISO-style timestamp keeps only its date part.
				if(dateString != null && !TextUtils.isEmpty(dateString)) {
					String formattedDate = DateUtil.parseDateFormat(dateString);
					if(formattedDate != null && !TextUtils.isEmpty(formattedDate)) {
						dateString = formattedDate;
					}
					if(dateString.contains("T")) {
						int end = dateString.indexOf("T");
						dateString = dateString.substring(0, end);
					}
					holder.tvPostTime.setText("" + dateString);
				} else {
					holder.tvPostTime.setText("");
				}
				displayPic(profilePic, holder.ivProfilePic);
				
				int commentsCount = myWall.getCommentsCount();
				holder.tvCommentsCount.setText("" + commentsCount);

				int likesCount = myWall.getLikeCount();
				holder.tvLikesCount.setText("" + likesCount);

				int dislikesCount = myWall.getDislikeCount();
				holder.tvDisLikesCount.setText("" + dislikesCount);

				// The icons stay visible in every row, and their selected state shows whether the
				// post has that flag.
				boolean isFb=myWall.isFb();
				holder.facebook_normal.setSelected(isFb);

				boolean isTwitter=myWall.isTwitter();
				holder.twitter_normal.setSelected(isTwitter);

				boolean isGoogle=myWall.isGoogle();
				holder.googleplus_normal.setSelected(isGoogle);

			}
		}

		return convertView;
	}

	private static class ViewHolder {
		private ImageView ivProfilePic, ivMyWallImage, ivPlay, facebook_normal, twitter_normal,googleplus_normal;
		private TextView tvWallUsername, tvDesc, tvLikesCount, tvDisLikesCount, tvCommentsCount, tvPostTime, tvLocName;
	}

	/**
	 * An empty value shows the default entry at index 0 and an http or https value is loaded from
	 * the network. Any other value is parsed as an index, so "3" shows drawableArray[3].
	 */
	private void displayPic(String profilePic, ImageView ivProfilePic) {
		if(profilePic == null || TextUtils.isEmpty(profilePic)) { 
			ivProfilePic.setImageResource(UandMeApplication.drawableArray[0]);
		} else {
			if(profilePic.startsWith("http://") || profilePic.startsWith("https://")) {
				UandMeApplication.displayimage(context, profilePic, ivProfilePic, true, false, 130, 130, null);
			} else {
				// The default is set first, so a non-numeric or out-of-range value still leaves a
				// picture showing. The exceptions below are only logged.
				ivProfilePic.setImageResource(UandMeApplication.drawableArray[0]);
				try {
					int mPos = Integer.parseInt(profilePic);
					ivProfilePic.setImageResource(UandMeApplication.drawableArray[mPos]);
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

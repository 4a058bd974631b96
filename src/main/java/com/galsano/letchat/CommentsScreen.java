/*
 * Lists the comments on an item, passed in as four parallel comma-separated strings in the
 * launching intent's extras. onCreate trims a trailing comma from each string, splits the strings,
 * and pairs entries with the same index into CommentsData objects for the nested adapter. Each row
 * shows the writer's name, the text, a picture or letter avatar, and a date that is reformatted
 * when it looks like a timestamp. If any of the four strings is missing, the screen stays empty
 * and no adapter is attached.
 */
package com.galsano.letchat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.letchat.model.CommentsData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentsScreen extends BaseActivity {

	private Bundle extras;
	CommentsData commentData;
	private Typeface mRegular;
	private Context mContext;
	private CommentsAdapter adapter;
	private RecyclerView listView;
	private ArrayList<CommentsData> totalComments = new ArrayList<CommentsData>();
	String commentDescription,commentUsername,commentDate,commentProfilePic;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before the custom action bar, whose title uses it; the adapter's view holders use
		// the same field.
		mRegular = Util.getBold(this);
		setCustomActionBar();
		setActionBarTitleHide(true); // set toolbar title hide here
		mContext = this;
		listView = (RecyclerView) findViewById(R.id.list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		listView.setLayoutManager(layoutManager);
		listView.setHasFixedSize(false);

		mRegular = Util.getBold(mContext);

		extras = getIntent().getExtras();
		if (extras != null) {
			// The four extras are read only when a comment entry is present, and each of them may
			// still be null.
			if (extras.containsKey("comment")) {


				commentDescription = extras.getString("comment");
				commentUsername  = extras.getString("comment_username");
				commentDate = extras.getString("comment_date");
                commentProfilePic = extras.getString("comment_profile_pic");

			}
		}


		if (commentDescription == null || commentUsername == null || commentDate == null || commentProfilePic == null) {
			return;
		}

		// The comment fields arrive as comma-separated lists, one entry per comment
		String cmtDesc = RemoveLastString(commentDescription);
		String cmtUserName = RemoveLastString(commentUsername);
		String cmtDate = RemoveLastString(commentDate);
        String cmtPic = RemoveLastString(commentProfilePic);

		// A limit of -1 keeps empty entries, so "x,,y" yields three values and positions stay
		// aligned; user names are split without it, which drops trailing empty names.
		String[] comment_Desc = cmtDesc.split(",", -1);
		String[] comment_UserName = cmtUserName.split(",");
		String[] comment_Date = cmtDate.split(",", -1);
		String[] comment_Pic = cmtPic.split(",", -1);

		// The loop runs once per user name, up to the length of the shortest list. Each of the other
		// three lists should have at least that many entries. For example, "ann,bob" needs two dates, two pictures and two texts.
		for (int i = 0; i < Math.min(comment_UserName.length, Math.min(comment_Date.length, Math.min(comment_Pic.length, comment_Desc.length))); i++) {

			CommentsData commentData = new CommentsData();
			commentData.setT_commentUsername(comment_UserName[i]);
			commentData.setT_commentDate(comment_Date[i]);
            commentData.setT_comment_ProfilePic(comment_Pic[i]);
			commentData.setT_comment(comment_Desc[i]);
			totalComments.add(commentData);
		}

		// An adapter is attached only when at least one comment was built.
		if (totalComments.size() > 0) {
			adapter = new CommentsAdapter(mContext, totalComments);
			listView.setAdapter(adapter);

		}

	}

	/**
	 * Removes a single trailing comma, so that the split yields no extra empty last entry: "a,b,"
	 * becomes "a,b" and "a,b,," becomes "a,b,". Null and empty input are returned unchanged.
	 */
	public static String RemoveLastString(String str) {
		return (str != null && str.length() > 0 && str.charAt(str.length() - 1) == ',') ? str.substring(0,
				str.length() - 1)
				: str;
	}

	/**
	 * Binds the parsed comments to rows. It keeps the list passed in rather than a copy, and it
	 * inflates and styles rows with the outer activity's context and typeface.
	 */
	public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

		private List<CommentsData> tasksData = new ArrayList<>();
		private Context context;

		public CommentsAdapter(Context context, ArrayList<CommentsData> tasksData) {
			this.tasksData = tasksData;
			this.context = context;
		}

		@Override
		public int getItemCount() { return tasksData.size(); }

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			CommentsData data = tasksData.get(position);
			if (data != null) {
				holder.txt_comment_username.setText(data.getT_commentUsername());
				holder.txt_comment_date.setText(data.getT_commentDate());
				holder.cmt_msg.setText(data.getT_comment());

                // The literal text null marks a comment without a picture, which gets a letter
                // avatar built from the user name; any other value is appended to
                // UandMeApplication.server to form the image address.
                if(data.getT_comment_ProfilePic().equalsIgnoreCase("null"))
                {
                    UandMeApplication.displayimageCircleWithLetters("",holder.comments_user_img,200,200,holder.comment_tv_index,data.getT_commentUsername(),0,true);
                }
                else {
                    UandMeApplication.displayimageCircleWithLetters(UandMeApplication.server + data.getT_comment_ProfilePic(), holder.comments_user_img, 200, 200, holder.comment_tv_index, data.getT_commentUsername(), 0, true);
                }

				try
				{
					// Dates containing a T are parsed as GMT timestamps and reformatted for the
					// chat list; any other text, or a parse failure, is shown as it came.
					if(data.getT_commentDate().contains("T")) {
                        holder.txt_comment_date.setText(DateUtil.getChatListDateString(DateUtil.getDateFromGMTString(data.getT_commentDate())));
                    }
					else
						holder.txt_comment_date.setText(data.getT_commentDate());
				}
				catch (Exception e)
				{
					holder.txt_comment_date.setText(data.getT_commentDate());
				}
			}

		}

		@Override
		public CommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View convertView;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_taskcomments, null);
			CommentsAdapter.ViewHolder holder = new CommentsAdapter.ViewHolder(convertView);
			return holder;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			TextView txt_comment_username, txt_comment_date, comment_tv_index;
			EmojiconTextView cmt_msg;
			ImageView comments_user_img;

			public ViewHolder(View view) {

				// Looks up each child view once and applies the shared typeface to the three text
				// views.
				super(view);
				txt_comment_username = (TextView) view.findViewById(R.id.cmt_user_name);
				txt_comment_date = (TextView) view.findViewById(R.id.cmt_time);
				cmt_msg = (EmojiconTextView) view.findViewById(R.id.cmt_msg);
				comment_tv_index = (TextView) view.findViewById(R.id.tv_index);
                comments_user_img = (ImageView) view.findViewById(R.id.iv_chatoverview_user_pic);

				txt_comment_username.setTypeface(mRegular);
				txt_comment_date.setTypeface(mRegular);
				cmt_msg.setTypeface(mRegular);
			}
		}
	}


	@Override
	protected int getLayoutResource() {
		return R.layout.comments_list;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setCustomActionBar() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(view);

		TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		titleTv.setText("Comments");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.clearGlide(getApplicationContext());
	}
}

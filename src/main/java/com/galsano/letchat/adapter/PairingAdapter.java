/*
 * Renders one chat-screen row that shows bonus, wallet or incentive data. It picks one of three
 * layouts: a wallet table, an incentives strip, or a plain HTML text block. getView inflates or
 * reuses the row view, caches its child views in a ViewHolder, then calls setData. setData parses
 * the row's link URL as JSON when one is present and otherwise shows the bonus HTML. The
 * constructor stores the context, database helper and typeface in static fields, so each new
 * instance replaces them for every row and for displayPic. equals and hashCode compare rows by
 * chat data and profile picture.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.PDFViewerActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatScreenRowType;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PairingAdapter implements Row {
	private LayoutInflater layoutInflater;
	private ChatData chatData;
	private ViewHolder holder;
	private String profilePic;
	/**
	 * Static, so every constructor call replaces it for all instances.
	 */
	static UandMeDbHelper dbHelper;
	private static Typeface mRegular;
	private static  Map<Long, String> dateMap = new HashMap<Long, String>();
	/**
	 * Held statically and read by the static displayPic, which relies on a constructor having set
	 * it first.
	 */
	private static Context context;
	public PairingAdapter(LayoutInflater layoutInflater, ChatData chatData,String profilePic,Context context)  {

		this.profilePic = profilePic;
		this.chatData = chatData;
		this.layoutInflater = layoutInflater;
		// Stores the application context, so the long-lived static field refers to the application
		// rather than to the caller's context.
		this.context=context.getApplicationContext();
		dbHelper = UandMeApplication.getDBInstance(context);
		// Must be set before getView creates a ViewHolder, because the ViewHolder constructor
		// applies this typeface to its text views.
		mRegular = Util.getAvenirMedium(context);

	}

	/**
	 * Shows either the remote icon or a tinted circle with the author's initials. Initials are the
	 * first letters of the first two space-separated words, so "john smith" gives "JS". A single
	 * word such as "alice" has no s[1], so the catch falls back to "A". An empty name throws again
	 * inside the catch and leaves the method.
	 */
	public static void displayPic(ImageView ivUserPic, String iconUrl, TextView txt, String authorName) {


		GradientDrawable bgShape = (GradientDrawable)ivUserPic.getBackground();

		String[] s = authorName.split(" ");


		String text;

		try {
			text =  String.valueOf(s[0].charAt(0)) +  String.valueOf(s[1].charAt(0));
			text = text.toUpperCase();


		}catch (Exception e){
			text =  String.valueOf(authorName.charAt(0));
			text = text.toUpperCase();
		}

		// A non-empty iconUrl is loaded as a 130 by 130 circular image, and txt is not touched on
		// this branch.
		if (iconUrl.length()> 0) {
			UandMeApplication.displayimageCircle(context, iconUrl, ivUserPic,true,false,130,130,null);
		}
		else
		{
			int mPos;

			try {
				mPos = Integer.parseInt(iconUrl);
				bgShape.setColor(Color.parseColor(Util.colors[mPos]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				bgShape.setColor(Color.parseColor(Util.colors[0]));

			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				bgShape.setColor(Color.parseColor(Util.colors[0]));
			} catch(Exception e) {
				e.printStackTrace();
				bgShape.setColor(Color.parseColor(Util.colors[0]));

			}

			bgShape.setColor(Color.parseColor(Util.colors[0]));


			ivUserPic.setBackgroundDrawable(bgShape);


			// Initials are shown only when no icon URL was given.
			txt.setText(text);
			txt.setVisibility(View.VISIBLE);

		}


	}


	/**
	 * Inflates the row layout only when there is no view to recycle. A recycled view carries its
	 * ViewHolder as a tag, so the child lookups run once per view.
	 */
	@Override
	public View getView(View convertView, int position) {
		boolean isgroup = false;
		if (convertView == null) {

			String chatType = chatData.getChatType();
			ViewGroup viewGroup;
			// Group and channel chat types mark the row as a group row.
			if (chatType != null && (chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
					|| chatType != null && (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))) {
				viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.activity_pairingbonus, null);
				isgroup = true;
			} else {
				viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.activity_pairingbonus, null);
				isgroup = false;
			}
			holder = new ViewHolder(viewGroup);
			// The tag is what lets a recycled convertView return this holder in the else branch.
			viewGroup.setTag(holder);
			convertView = viewGroup;

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, new or recycled, so any visibility one branch of setData
		// changes must be set again by the other branches.
		holder.setData(profilePic, chatData,convertView.getContext(),isgroup);
		return convertView;
	}

	@Override
	public int getViewType() {
		
		// The enum ordinal is the view-type id, so reordering ChatScreenRowType changes the value
		// returned here.
		return ChatScreenRowType.PAIRING.ordinal();
	}


	/**
	 * Caches the row's child views so findViewById runs once per inflated view.
	 */
	private static class ViewHolder {
		private TextView tv_pairingbonus,community_title,tv_total,credited,txt,
		community_pts,tv_msg_time, tv_bonus_name,register_title,redeem_title, incentive_pts,redeem_pts,
		bonus_title,tv_user_name,register_pts,date_incentives,bonus_pts,
		tv_bonus_wallet,tv_register_wallet,tv_redeem_wallet,tv_community_fund,tv_add_message,tv_letchat_incentives,credited_incentives;
		private View iv_divider;
		private ImageView img,img_inc;
		private LinearLayout ll_inc,ll_header,tv_layout;
		private RelativeLayout ll_credit;
		private TextView date;
		private TextView tv_letchat_incentive;
		private TableLayout rl_table;

		/**
		 * Looks up every child by id and applies the shared static typeface. A missing id in the
		 * layout yields null, and the setTypeface calls then throw.
		 */
		public ViewHolder(View itemRoot) {

			tv_pairingbonus = (TextView) itemRoot.findViewById(R.id.tv_pairingbonus);
			community_title = (TextView) itemRoot.findViewById(R.id.community_title);
			tv_total = (TextView) itemRoot.findViewById(R.id.total);
			credited =  (TextView) itemRoot.findViewById(R.id.credited);
			txt= (TextView) itemRoot.findViewById(R.id.txt);
			community_pts = (TextView) itemRoot.findViewById(R.id.community_pts);
			tv_msg_time = (TextView) itemRoot.findViewById(R.id.tv_msg_time);
			tv_bonus_name = (TextView) itemRoot.findViewById(R.id.bonus_name);
			register_title = (TextView) itemRoot.findViewById(R.id.register_title);
			redeem_title = (TextView) itemRoot.findViewById(R.id.redeem_title);
			incentive_pts =  (TextView) itemRoot.findViewById(R.id.incentive_pts);
			redeem_pts = (TextView) itemRoot.findViewById(R.id.redeem_pts);
			ll_inc= (LinearLayout) itemRoot.findViewById(R.id.ll_inc);
			bonus_title = (TextView) itemRoot.findViewById(R.id.bonus_title);
			tv_user_name = (TextView) itemRoot.findViewById(R.id.user_name);
			register_pts = (TextView) itemRoot.findViewById(R.id.register_pts);
			date_incentives = (TextView) itemRoot.findViewById(R.id.date_incentives);
			bonus_pts = (TextView) itemRoot.findViewById(R.id.bonus_pts);
			tv_bonus_wallet = (TextView) itemRoot.findViewById(R.id.bonus_wallet);
			tv_register_wallet = (TextView) itemRoot.findViewById(R.id.register_wallet);
			tv_redeem_wallet = (TextView) itemRoot.findViewById(R.id.redeem_wallet);
			tv_community_fund = (TextView) itemRoot.findViewById(R.id.community_fund);
			tv_add_message  = (TextView) itemRoot.findViewById(R.id.add_message);
			tv_letchat_incentives  = (TextView) itemRoot.findViewById(R.id.tv_letchat_incentives);
			rl_table  = (TableLayout) itemRoot.findViewById(R.id.table);
			credited_incentives = (TextView) itemRoot.findViewById(R.id.credited_incentives);
			iv_divider = itemRoot.findViewById(R.id.iv_divider);
			date = (TextView) itemRoot.findViewById(R.id.date);
			tv_layout = (LinearLayout) itemRoot.findViewById(R.id.tv_layout);
			ll_header =  (LinearLayout) itemRoot.findViewById(R.id.ll_header);
			tv_letchat_incentive =  (TextView) itemRoot.findViewById(R.id.tv_letchat_incentive);

			img = (ImageView) itemRoot.findViewById(R.id.img);
			img_inc = (ImageView) itemRoot.findViewById(R.id.img_inc);
			ll_credit = (RelativeLayout) itemRoot.findViewById(R.id.ll_credit);

			tv_pairingbonus.setTypeface(mRegular);
			tv_total.setTypeface(mRegular);
			tv_bonus_name.setTypeface(mRegular,Typeface.BOLD);
			tv_user_name.setTypeface(mRegular);
			tv_bonus_wallet.setTypeface(mRegular);
			tv_register_wallet.setTypeface(mRegular);
			tv_redeem_wallet.setTypeface(mRegular);
			tv_community_fund.setTypeface(mRegular);
			bonus_title.setTypeface(mRegular);
			bonus_pts.setTypeface(mRegular);
			register_title.setTypeface(mRegular);
			register_pts.setTypeface(mRegular);
			redeem_title.setTypeface(mRegular);
			redeem_pts.setTypeface(mRegular);
			community_title.setTypeface(mRegular);
			community_pts.setTypeface(mRegular);
			tv_add_message.setTypeface(mRegular);
			date.setTypeface(mRegular);
			credited.setTypeface(mRegular);
			tv_msg_time.setTypeface(mRegular);
			tv_letchat_incentive.setTypeface(mRegular);
			tv_letchat_incentives.setTypeface(mRegular,Typeface.BOLD);
			date_incentives.setTypeface(mRegular);
			credited_incentives.setTypeface(mRegular);
			incentive_pts.setTypeface(mRegular);
			txt.setTypeface(mRegular);

		}

		/**
		 * Chooses one of three layouts. JSON in the link URL gives an incentives strip when the
		 * payment type is Incentives, or a wallet table otherwise. Without JSON, the bonus HTML
		 * text block is shown. Any exception, including a missing JSON key, is printed and leaves
		 * the row partly bound.
		 */
		public void setData(String channelMember, final ChatData data, final Context context,final boolean isgroup) {

			try {
				if (data != null) {
					// Hidden first; only the named-package branch shows it again.
					txt.setVisibility(View.GONE);
					String jsondata =data.getLinkUrl();
					
					// An empty value and the literal string "null" both count as no JSON.
					if(jsondata!=null && !TextUtils.isEmpty(jsondata) && !jsondata.equalsIgnoreCase("null")) {  //for Message

						// Optional fields start empty so the branch tests below can tell which
						// keys were present.
						String  created_user_name ="",user_name ="",company_wallet="",total,bonus_name,add_message="",package_type="",package_value="",name="";

						iv_divider.setVisibility(View.VISIBLE);
						tv_layout.setVisibility(View.GONE);
						JSONObject obj = new JSONObject(jsondata);
						// These seven keys are required: getString throws JSONException if any is
						// missing, and the outer catch swallows it.
						total = obj.getString("total");
						bonus_name = obj.getString("bonus_name");
						user_name = obj.getString("user_name");
						String bonus_wallet = obj.getString("bonus_wallet");
						String  register_wallet = obj.getString("register_wallet");
						String redeem_wallet = obj.getString("redeem_wallet");
						String  community_fund = obj.getString("community_fund");
						// Restores views that the named-package branch may have hidden on a
						// recycled row.
						bonus_pts.setVisibility(View.VISIBLE);
						register_pts.setVisibility(View.VISIBLE);
						redeem_pts.setVisibility(View.VISIBLE);
						community_pts.setVisibility(View.VISIBLE);
						bonus_title.setText("Bonus Wallet");
						register_title.setText("Register Wallet");
						redeem_title.setText("Redeem Wallet");
						community_title.setText("Community Fund");
						txt.setVisibility(View.GONE);
						ll_header.setVisibility(View.VISIBLE);
						tv_total.setVisibility(View.VISIBLE);

						// The presence of created_user_name selects the package fields, and each
						// of them then becomes required.
						if(obj.has("created_user_name")) {
							name = obj.getString("name");
							created_user_name = obj.getString("created_user_name");
							package_type = obj.getString("package_type");
							package_value = obj.getString("package_value");
							// required field; throws if missing
							obj.getString("user_message");
						}

						// add_message brings company_wallet with it. When both groups are present,
						// a non-empty add_message wins in the branch below.
						if(obj.has("add_message")) {
							add_message = obj.getString("add_message");
							company_wallet = obj.getString("company_wallet");
						}

						// A null payment type throws here and is swallowed by the outer catch.
						if(data.getPaymentType().equalsIgnoreCase("Incentives")) {
							ll_inc.setVisibility(View.VISIBLE); rl_table.setVisibility(View.GONE); ll_credit.setVisibility(View.GONE);
							tv_letchat_incentive.setText(user_name); tv_letchat_incentives.setText(bonus_name);
							date_incentives.setText(""+ DateUtil.getCallDate(data.getDate()));
							incentive_pts.setText(total);
							Glide.with(context).load(data.getIconUrl()).into(img_inc);
							img.setVisibility(View.GONE);  iv_divider.setVisibility(View.GONE);
						}
						else{
							img.setVisibility(View.VISIBLE); ll_inc.setVisibility(View.GONE);rl_table.setVisibility(View.VISIBLE);  ll_credit.setVisibility(View.VISIBLE);
							tv_total.setText(total+" Pts");  tv_user_name.setText(user_name);

							// With add_message set, the table reads Company Wallet, Register
							// Wallet, Bonus Wallet and hides the community row, and the footer
							// says "Debited on".
							if(!TextUtils.isEmpty(add_message)) {
								tv_bonus_wallet.setText(company_wallet); redeem_title.setVisibility(View.VISIBLE);
								redeem_title.setText("Bonus Wallet"); tv_redeem_wallet.setVisibility(View.VISIBLE);
								redeem_pts.setVisibility(View.VISIBLE); community_title.setVisibility(View.GONE);
								tv_community_fund.setVisibility(View.GONE); community_pts.setVisibility(View.GONE);
								tv_add_message.setText(Html.fromHtml(add_message));tv_add_message.setVisibility(View.VISIBLE);
								credited.setText("Debited on");bonus_title.setText("Company Wallet");
								tv_register_wallet.setText(register_wallet);tv_redeem_wallet.setText(bonus_wallet);
							}
							else if(!TextUtils.isEmpty(name)) {
								bonus_title.setText("Name");bonus_pts.setVisibility(View.GONE);
								register_title.setText("User name");register_pts.setVisibility(View.GONE);
								redeem_title.setText("Package type");redeem_pts.setVisibility(View.GONE);
								community_title.setText("Package value");community_pts.setVisibility(View.GONE);
								community_title.setVisibility(View.VISIBLE); tv_community_fund.setVisibility(View.VISIBLE);
								tv_bonus_wallet.setText(name); tv_register_wallet.setText(created_user_name);
								tv_redeem_wallet.setText(package_type);tv_community_fund.setText(package_value);
								credited.setText("Created on");tv_add_message.setVisibility(View.GONE);
								txt.setVisibility(View.VISIBLE); txt.setText(data.getAuthor());ll_header.setVisibility(View.GONE);
								tv_total.setVisibility(View.GONE);
							}
							else {
								tv_bonus_wallet.setText(bonus_wallet); tv_redeem_wallet.setText(redeem_wallet);
								tv_community_fund.setText(community_fund); redeem_title.setVisibility(View.VISIBLE);
								tv_redeem_wallet.setVisibility(View.VISIBLE); redeem_pts.setVisibility(View.VISIBLE);
								community_title.setVisibility(View.VISIBLE); tv_community_fund.setVisibility(View.VISIBLE);
								community_pts.setVisibility(View.VISIBLE); tv_add_message.setVisibility(View.GONE);
								credited.setText("Credited on");bonus_title.setText("Bonus Wallet");
								tv_register_wallet.setText(register_wallet);
							}
							tv_bonus_name.setText(bonus_name);
						}

					}
					else {        //For Html
						// If the HTML message is empty, the text layout is shown with no text.
						String mesg1 = data.getBonusHtmlMesg();
						// Both branches set the same visibilities and differ only in the text
						// placed in tv_pairingbonus.
						if(mesg1 != null && !TextUtils.isEmpty(mesg1)) {

							img.setVisibility(View.VISIBLE);
							tv_pairingbonus.setText(Html.fromHtml(mesg1));
							iv_divider.setVisibility(View.GONE);
							rl_table.setVisibility(View.GONE);
							ll_credit.setVisibility(View.GONE);
							tv_layout.setVisibility(View.VISIBLE);
							ll_inc.setVisibility(View.GONE);
							tv_msg_time.setText(DateUtil.getChatScreenTimeString(data.getDate()));
						}
						else {
							img.setVisibility(View.VISIBLE);
							tv_pairingbonus.setText("");
							iv_divider.setVisibility(View.GONE);
							rl_table.setVisibility(View.GONE);
							ll_credit.setVisibility(View.GONE);
							tv_layout.setVisibility(View.VISIBLE);
							ll_inc.setVisibility(View.GONE);
							tv_msg_time.setText(DateUtil.getChatScreenTimeString(data.getDate()));
						}

					}



					// Tapping the text opens the PDF viewer only when the base thumb is neither
					// empty nor "null". The listener is replaced on each bind.
					tv_pairingbonus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								String filepath = data.getBaseThumb();
								if(filepath != null && !TextUtils.isEmpty(filepath) && !filepath.equalsIgnoreCase("null")){
									Intent in = new Intent(context, PDFViewerActivity.class);
									in.putExtra("filepath", data.getBaseThumb());
									context.startActivity(in);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// Loaded for every layout; on incentives rows the image is hidden but the load
					// still runs.
					Glide.with(context).load(data.getIconUrl()).into(img);
					date.setText(""+ DateUtil.getCallDate(data.getDate()));

				}
			}catch (Exception e){e.printStackTrace();}

		}
	}
	/**
	 * Combines the same two fields that equals compares, using the usual 31 multiplier, so equal
	 * rows hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chatData == null) ? 0 : chatData.hashCode());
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
		PairingAdapter other = (PairingAdapter) obj;
		if (chatData == null) {
			if (other.chatData != null)
				return false;
		} else if (!chatData.equals(other.chatData))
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

		return chatData;
	}
}

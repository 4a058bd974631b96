/*
 * Shows the user's contacts in a RecyclerView, with favorites first and then the other contacts,
 * each group led by a header row when no search string is given. The constructor builds the single
 * flat list that getItemCount and onBindViewHolder read. Binding recognises header rows by their
 * names, draws a divider where the first letter changes, and loads the profile and status
 * pictures. Tapping a contact row either sends a broadcast or starts AppmainTabpager, depending on
 * Util.getDevice, and then finishes the hosting Activity.
 */
package com.galsano.letchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ContactsListAdapter extends
        RecyclerView.Adapter<ContactsListAdapter.ViewHolder> {
	/**
	 * Set when a contact row is tapped: the contact's id from the database and the currently
	 * stored selected chat id, compared to decide whether that stored id is cleared.
	 */
	String toUandMeId;
	String selectedContact;
	boolean index;
	int count=0;
	boolean index1;
	int count1=0;
    private List<ContactData> uandMecontactList = new ArrayList<ContactData>();
    private List<ContactData> favoritesList = new ArrayList<ContactData>();
    /**
     * Flattened rows in display order: [Favorites header], favorites, [U&Me Friends header],
     * contacts. For example, 2 favorites and 3 contacts with no search give 7 rows.
     */
    private List<ContactData> toatlList = new ArrayList<ContactData>();
    private Context context;
    private Typeface mRegular;
    boolean issearch;
    private String searchString;
    /**
     * Action of the broadcast sent when a contact is tapped and Util.getDevice returns true.
     */
    public String BROADCAST = "com.galsano.letchat.Appmainfragment";

    /**
     * Headers are added only when searchString is null, so a search, even with an empty string,
     * yields contacts alone. An empty or null source list adds neither its header nor its rows.
     */
    public ContactsListAdapter(Context context,
    		List<ContactData> uandMecontactList,List<ContactData> favoritesList,boolean issearch,String searchString) {
        super();
        this.context = context;
        mRegular = Util.getBold(context);
        this.uandMecontactList = uandMecontactList;
        this.favoritesList = favoritesList;
        this.issearch = issearch;
        this.searchString = searchString;
        
        if(favoritesList!=null && favoritesList.size()>0){
        	if(searchString==null){
        		// Header rows carry only a name, so their number is null and tapping them does
        		// nothing.
        		ContactData conDataFav = new ContactData("Favorites", null, null, null);
        		toatlList.add(conDataFav);
        	}
        	toatlList.addAll(favoritesList);
        }
        if(uandMecontactList!=null && uandMecontactList.size()>0){
        	if(searchString==null){
        		ContactData conData = new ContactData("U&Me Friends", null, null, null);
            	toatlList.add(conData);
        	}
        	toatlList.addAll(uandMecontactList);
        }
    }

    @Override
    public int getItemCount() {
        return toatlList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
    	ContactData contactData = toatlList.get(position);
        if (contactData != null) {
            String profilePic =  contactData.getProfilePic();
            // When the contact has switched its profile picture off, the row position as text is
            // passed in place of the picture path.
            if(contactData.getShowProfilePic()!=null && contactData.getShowProfilePic().equalsIgnoreCase("off")){
            	displayPic(""+position, holder.ivProfilePic, true, holder.progressBar2, contactData.getNumber(),contactData.getName(),holder.index,position,true);
            } else {
            	displayPic(profilePic, holder.ivProfilePic, true, holder.progressBar2,contactData.getNumber(),contactData.getName(),holder.index,position,true);
            }
            
            // The divider shows only when the first letter differs from the row above and neither
            // row is a header. For example, "Anna" then "Bob" shows it, "Anna" then "Alex" hides
            // it, and the first row after a header hides it. Row 0 never shows it.
            if(position!=0){
            	String previousName = toatlList.get(position - 1).getName();
                if (!(previousName.charAt(0)==contactData.getName().charAt(0) || previousName.equals("Favorites") || previousName.equals("U&Me Friends") || contactData.getName().equals("U&Me Friends"))) {
                	holder.headerline.setVisibility(View.VISIBLE);
                } else {
                	holder.headerline.setVisibility(View.INVISIBLE);
                }
            }else{
            	holder.headerline.setVisibility(View.INVISIBLE);
            }
        }
        holder.username.setTypeface(mRegular);
        holder.usernumber.setTypeface(mRegular);
        holder.userstatus.setTypeface(mRegular);
        holder.session.setTypeface(mRegular);
        holder.session_count.setTypeface(mRegular);
        holder.index.setTypeface(mRegular);
        
        if(contactData!=null){
        	// In search mode only the name's highlighting is set; headers are absent, so the
        	// session views are not touched. A non-null but empty search string falls through to
        	// the normal branch.
        	if(searchString != null && !TextUtils.isEmpty(searchString)){
        		String name = contactData.getName();
        		Util.setTextColor(context, holder.username, name, searchString);
        	}
        	else{
        		if(contactData.getName().equals("Favorites")){
        			holder.session.setVisibility(View.VISIBLE);
        			holder.session.setText("Favorites");
        			holder.session_count.setVisibility(View.VISIBLE);
        			// Counts come from the source lists, so the header shows the number of
        			// contacts without counting itself.
        			holder.session_count.setText(""+favoritesList.size());
        			holder.parent.setVisibility(View.GONE);
        		}else if(contactData.getName().equals("U&Me Friends")){
        			holder.session.setVisibility(View.VISIBLE);
        			holder.session.setText("Contacts");
        			holder.session_count.setVisibility(View.VISIBLE);
        			holder.session_count.setText(""+uandMecontactList.size());
        			holder.parent.setVisibility(View.GONE);
        		}else{
        			holder.session.setVisibility(View.GONE);
        			holder.session_count.setVisibility(View.GONE);
        			holder.parent.setVisibility(View.VISIBLE);
        			holder.username.setText(contactData.getName());
        		}
        		
        	}
        }
        
        String contactStatusPic = contactData.getStatusPic_Path(); 
        // The status picture is fetched from the server base plus the relative path. The listener
        // hides the image on a load failure; returning false in both callbacks leaves Glide's
        // default handling in place.
        if(contactStatusPic != null && !TextUtils.isEmpty(contactStatusPic)){
        	holder.status_img.setVisibility(View.VISIBLE);
        	Glide.with(context.getApplicationContext())
			.load(UandMeApplication.server + contactStatusPic)
			.asBitmap()
			.listener(new RequestListener<String, Bitmap>() {
				@Override
				public boolean onException(Exception e, String model,
						Target<Bitmap> target,
						boolean isFirstResource) {
					holder.status_img.setVisibility(View.GONE);
					return false;
				}
				@Override
				public boolean onResourceReady(Bitmap resource,
						String model,
						Target<Bitmap> target,
						boolean isFromMemoryCache,
						boolean isFirstResource) {
					return false;
				}
			})
			.into(holder.status_img);
        }else{
        	holder.status_img.setVisibility(View.GONE);
        }
        
		// A contact who has hidden their status loses both the status text and the picture.
		// Without a status message, the app's default status string is shown and the picture is
		// hidden.
		if (contactData.getShowUserstatus()!=null && contactData.getShowUserstatus().equalsIgnoreCase("off")) {
			holder.usernumber.setVisibility(View.GONE);
			holder.status_img.setVisibility(View.GONE);
		}
		else if (contactData.getStatusMessage() != null && contactData.getStatusMessage().length() > 0) {
			holder.usernumber.setVisibility(View.VISIBLE);
			holder.usernumber.setText(contactData.getStatusMessage());
		}
		else {
			holder.status_img.setVisibility(View.GONE);
			holder.usernumber.setVisibility(View.VISIBLE);
			holder.usernumber.setText(Util.getStringResourceByName(context,R.string.app_status));
		}
		
        // These buttons are always hidden in this list.
        holder.invite.setVisibility(View.GONE);
        holder.addFavourite.setVisibility(View.GONE);
        
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches pass the same name, number, empty picture and single-chat type,
				// and both cast context to Activity, so the adapter must be created with an
				// Activity. position is the one captured when the row was bound.
				if(Util.getDevice(context)){
		    		if(toatlList.get(position).getNumber()!=null){
		    			
		    			selectedContact = Util.getSelectedChatId(context);
		    			toUandMeId = UandMeApplication.getDBInstance(context).getContactUandmeId(toatlList.get(position).getNumber());
		    			
		    			// clear the stored selected chat when a different contact is opened
		    			if(!toUandMeId.equals(selectedContact))
		    				Util.saveSelectedChatId("selectedchatid","",context);
		    			
		    			Intent intent = new Intent(BROADCAST);
                        Bundle bundleObject = new Bundle();
                        bundleObject.putString("contactName", toatlList.get(position).getName());
                        bundleObject.putString("contactNumber", toatlList.get(position).getNumber());
                        bundleObject.putString("contactProfilePic","");
                        bundleObject.putString("chatType",ChatType.CHAT_SINGLE.toString());
                        intent.putExtras(bundleObject);
                        context.sendBroadcast(intent);
                        ((Activity) context).finish();
		    		}
		    	}else{
		    		if(toatlList.get(position).getNumber()!=null){
		    			Intent i1= new Intent(context,AppmainTabpager.class);
		    			i1.putExtra("contactName", toatlList.get(position).getName());
		    			i1.putExtra("contactNumber", toatlList.get(position).getNumber());
		    			i1.putExtra("contactProfilePic","");
		    			i1.putExtra("chatType",ChatType.CHAT_SINGLE.toString());
		    			context.startActivity(i1);
		    			((Activity) context).finish();
		    		}
		    	}
			}
		});
    }
    /**
     * Forwards the picture path, the target view, the index view, the name, the position and
     * showPic to UandMeApplication.displayimageCircleWithLetters. isShowPic, the progress bar and
     * sdcardPath are not used.
     */
    private void displayPic(String profilePic, ImageView ivProfilePic, boolean isShowPic,ProgressBar progressbar,String sdcardPath,String string, TextView index,int position,boolean showPic) {
    	
    	UandMeApplication.displayimageCircleWithLetters(profilePic,ivProfilePic,200,200,index,string,position,showPic);
	}
 
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.activity_new_chat_list_item, null);
        ViewHolder rowHolder = new ViewHolder(convertView);
        return rowHolder;
    }
	
	/**
	 * Caches the row's child views once per inflated row so binding avoids repeated findViewById
	 * lookups.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public View headerline;
		public View line;
		public ImageView call_new;
		public ImageView ivProfilePic;
		public TextView alphaindex;
		public TextView index;
		public TextView username;
		public TextView usernumber;
		public TextView userstatus;
		public ProgressBar progressBar2;
		public Button invite;
		public LinearLayout layout;
		public Button addFavourite;
		public Button makeFamily;
		public Button makeCoworker;
		public CheckBox select_chkbox;
		public LinearLayout parent_layout;
		public LinearLayout parent;
		public TextView session;
		public TextView session_count;
		public ImageView status_img;
		public ViewHolder(View row) {
			super(row);
			alphaindex = (TextView) row.findViewById(R.id.alphaindex);
			username = (TextView) row.findViewById(R.id.username);
			usernumber = (TextView) row.findViewById(R.id.usernumber);
			index = (TextView) row.findViewById(R.id.tv_index);
			userstatus = (TextView) row.findViewById(R.id.status);
			ivProfilePic = (ImageView) row
					.findViewById(R.id.iv_user_img);
			call_new = (ImageView) row.findViewById(R.id.call_new);
			invite = (Button) row.findViewById(R.id.invite);
			line = row.findViewById(R.id.line);
			headerline = row.findViewById(R.id.dividerlines);
			addFavourite = (Button) row.findViewById(R.id.addFavourite);
			makeFamily = (Button) row.findViewById(R.id.makeFamily);
			makeCoworker = (Button) row.findViewById(R.id.makecoworker);
			progressBar2=(ProgressBar)row.findViewById(R.id.progressBar2);
			layout = (LinearLayout)row.findViewById(R.id.linear_layout);
			select_chkbox = (CheckBox)row.findViewById(R.id.iv_chat_itemcheckbox);
			parent_layout = (LinearLayout) row.findViewById(R.id.parent_layout);
			parent = (LinearLayout)row.findViewById(R.id.parent);
			session = (TextView) row.findViewById(R.id.session);
			session_count = (TextView)row.findViewById(R.id.session_count);
			status_img = (ImageView) row.findViewById(R.id.status_img);
		}
	}
}

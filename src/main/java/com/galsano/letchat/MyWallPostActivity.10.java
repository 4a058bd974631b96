package com.galsano.letchat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.services.PostStatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds three contact-picking adapters whose checkboxes feed a shared selectedContacts list plus
 * one list per group.
 */
public class MyWallPostActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, CustomModelGetStickerPosition.OnCustomStateStickerPositionListener,Constants,SharedKeys, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener,  StatusReceiver.Receiver, PostStatusReceiver.PostReceiver {
	  private Typeface mRegular;
	private CheckBox cbCloseFrnds;
	private CheckBox cbPrivate;
	private TextView tvFrnds ;
	private LinearLayout layout;
	private List<ContactData> contactDatas;
	/**
	 * These arrays are indexed by adapter position and start with length 0. They must be sized to
	 * their list before a row is bound with its master box unchecked, or before a row is clicked;
	 * otherwise indexing throws ArrayIndexOutOfBoundsException.
	 */
	boolean[] itemChecked = new boolean[0];
	boolean[] itemfavChecked = new boolean[0];
	boolean[] itemcowoChecked = new boolean[0];
	private List<ContactData> selectedContacts;
	private List<ContactData> friendsselectedContacts;
	private List<ContactData> favfrndsselectedContacts;
	private CheckBox cb_coworkers;
	private List<ContactData> coworkselectedContacts;


	/**
	 * Cached row views, stored in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder
	{
		TextView username;
		TextView tv_index;
		TextView userstatus;
		ImageView ivProfilePic;
		CheckBox checkBox;
		ProgressBar progressBar2;

	}

	/**
	 * Friends list rows. Each checkbox click updates itemChecked, selectedContacts and
	 * friendsselectedContacts, then syncs the cbPrivate master box.
	 */
	private class MContactListAdapter extends BaseAdapter{

		private Context context;
		private List<ContactData> contactList;
		private String from;
		ContactData contactData;

		public MContactListAdapter(Context context,List<ContactData> contactList,String from)
		{
			this.context=context;
			// A null list is replaced with an empty one, so getCount returns 0 instead of
			// throwing.
			this.contactList=contactList==null?new ArrayList<ContactData>():contactList;
			this.from = from;
		}

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int pos) {
			return contactList.get(pos);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the id, so ids are not stable if the list is reordered.
			return arg0;
		}

		@Override
		public View getView(final int pos, View row, ViewGroup arg2) {

			final ViewHolder holder;
			if (row == null) {
				holder = new ViewHolder();
				row = LayoutInflater.from(context).inflate(R.layout.item_mywall_friends, null);

				holder.username = (TextView) row.findViewById(R.id.tv_user_name);
				holder.username.setTypeface(mRegular);
				holder.tv_index = (TextView) row.findViewById(R.id.tv_index);
				holder.tv_index.setTypeface(mRegular);
				holder.userstatus = (TextView) row.findViewById(R.id.tv_user_number);
				holder.userstatus.setTypeface(mRegular);
				holder.ivProfilePic = (ImageView) row.findViewById(R.id.iv_user_img);
				holder.checkBox = (CheckBox) row.findViewById(R.id.checkbox);
				// A new row starts checked. It keeps that state only when itemChecked is null at
				// bind time.
				holder.checkBox.setChecked(true);
				holder.progressBar2 = (ProgressBar) row.findViewById(R.id.progressBar2);					

				row.setTag(holder);
			} else {
				holder = (ViewHolder)row.getTag();
			}
			if (contactList!=null){
				contactData =contactList.get(pos);
				if(contactData!=null)
				{
					displayPic(contactData, holder.ivProfilePic,
							holder.progressBar2, holder.tv_index);
					holder.username.setText(contactData.getName());
					if (contactData.getLastSeen()!= null &&contactData.getLastSeen().length()>0 ){
						holder.userstatus.setVisibility(View.VISIBLE);
						MethodHelper.displayLastseen(contactData.getLastSeen(), holder.userstatus);
					}else
					{
						holder.userstatus.setVisibility(View.GONE);
						holder.userstatus.setText("");
					}
					if(itemChecked!=null){
						// Rows are recycled, so the box state is set again on every bind. While
						// the master box is checked, every row shows as checked whatever its array
						// entry holds.
						if(cbPrivate.isChecked()){
							holder.checkBox.setChecked(true);	
						}else if(!cbPrivate.isChecked()){
							if (itemChecked[pos])
								holder.checkBox.setChecked(true);
							else
								holder.checkBox.setChecked(false);
						}
						
					}
					holder.checkBox.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							// The adapter-wide contactData field is overwritten by every later
							// getView call, so the click handler reads the item again by its own
							// position before toggling it.
							contactData=(ContactData) contactList.get(pos);
							boolean checked=contactData.isSelected();
							// The toggle follows the model's isSelected flag, not the box's new
							// state. itemChecked[pos] and the flag always move together here, so
							// the array must hold at least getCount() entries before any row is
							// clicked.
							if(checked==true)
							{
								itemChecked[pos] = false;
								contactData.setSelected(false);
							}
							else
							{
								itemChecked[pos] = true;
								contactData.setSelected(true);
							}
							// The CheckBox has already toggled itself on click. Setting it from
							// the array keeps the visible state equal to the model even if the two
							// had drifted apart.
							if(itemChecked!=null){
								if (itemChecked[pos])
									holder.checkBox.setChecked(true);
								else
									holder.checkBox.setChecked(false);								
							}
							// The shared list and the friends list are created together only when
							// selectedContacts is null. If another adapter created
							// selectedContacts first, friendsselectedContacts must already exist.
							if(selectedContacts==null){
								selectedContacts = new ArrayList<ContactData>();
								friendsselectedContacts = new ArrayList<ContactData>();								
							}
							// add does not check for duplicates. Each click alternates between add
							// and remove for one contact, which keeps at most one copy in each
							// list.
							if (contactData.isSelected()) {
								selectedContacts.add(contactData);
								friendsselectedContacts.add(contactData);
							}
							else{
								if(selectedContacts.contains(contactData))
									selectedContacts.remove(contactData);								
							}
							if (!contactData.isSelected()) {
								friendsselectedContacts.remove(contactData);
							}
							// Both branches give the same result, so the master box follows only
							// the counts. For example, with 5 contacts and all 5 selected it is
							// checked; unchecking one leaves 4 of 5, and it is cleared. This
							// compares against the activity's contactDatas, not this adapter's
							// list.
							if(friendsselectedContacts.size() == contactDatas.size() && tvFrnds.getText().toString().equalsIgnoreCase("Friends")){
								cbPrivate.setChecked(true);
							}else if(friendsselectedContacts.size() == contactDatas.size() && !tvFrnds.getText().toString().equalsIgnoreCase("Friends")){
								cbPrivate.setChecked(true);
							}else{
								cbPrivate.setChecked(false);
							}
						}
					});
				}
			}
			return row;
		}
	}

	/**
	 * Coworker rows. Click handling and state sync are active only when from is "coworkers", using
	 * itemcowoChecked and cb_coworkers.
	 */
	private class ContactcoworkersListAdapter extends BaseAdapter{

		private Context context;
		private List<ContactData> contactList;
		private String from;
		ContactData contactData;

		public ContactcoworkersListAdapter(Context context,List<ContactData> contactList,String from)
		{
			this.context=context;
			// A null list is replaced with an empty one, so getCount returns 0 instead of
			// throwing.
			this.contactList=contactList==null?new ArrayList<ContactData>():contactList;
			this.from = from;
		}

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int pos) {
			return contactList.get(pos);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int pos, View row, ViewGroup arg2) {

			final ViewHolder holder;
			if (row == null) {
				holder = new ViewHolder();
				row = LayoutInflater.from(context).inflate(R.layout.item_mywall_friends, null);

				holder.username = (TextView) row.findViewById(R.id.tv_user_name);
				holder.username.setTypeface(mRegular);
				holder.tv_index = (TextView) row.findViewById(R.id.tv_index);
				holder.tv_index.setTypeface(mRegular);
				holder.userstatus = (TextView) row.findViewById(R.id.tv_user_number);
				holder.userstatus.setTypeface(mRegular);
				holder.ivProfilePic = (ImageView) row.findViewById(R.id.iv_user_img);
				holder.checkBox = (CheckBox) row.findViewById(R.id.checkbox);
				holder.checkBox.setPadding(0, 0, 7, 0);
				holder.progressBar2 = (ProgressBar) row.findViewById(R.id.progressBar2);					

				row.setTag(holder);
			} else {
				holder = (ViewHolder)row.getTag();
			}
			if (contactList!=null){
				contactData =contactList.get(pos);
				if(contactData!=null)
				{
					displayPic(contactData, holder.ivProfilePic,
							holder.progressBar2, holder.tv_index);
					holder.username.setText(contactData.getName());
					if (contactData.getLastSeen()!= null &&contactData.getLastSeen().length()>0 ){
						holder.userstatus.setVisibility(View.VISIBLE);
						MethodHelper.displayLastseen(contactData.getLastSeen(), holder.userstatus);
					}else
					{
						holder.userstatus.setVisibility(View.GONE);
						holder.userstatus.setText("");
					}
					// from must be non-null, since equalsIgnoreCase is called on it. For any other
					// value the box state is left as the recycled row had it, and clicks change
					// nothing.
					if(from.equalsIgnoreCase("coworkers")){
						if(itemcowoChecked!=null){							
							if(cb_coworkers.isChecked()){
								holder.checkBox.setChecked(true);	
							}else if(!cb_coworkers.isChecked()){
								if (itemcowoChecked[pos])
									holder.checkBox.setChecked(true);
								else
									holder.checkBox.setChecked(false);
							}

						}
						// This runs after the block above and overrides it, so a coworker row's
						// box always ends up showing the contact's isSelected flag.
						if(contactData.isSelected()){
							holder.checkBox.setChecked(true);
						}else{
							holder.checkBox.setChecked(false);
						}
					}
					holder.checkBox.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							contactData=(ContactData) contactList.get(pos);
							if(from.equalsIgnoreCase("coworkers")){
								boolean checked=contactData.isSelected();
								if(checked != true)
								{
									itemcowoChecked[pos] = true;
									contactData.setSelected(true);
								}
								else
								{
									itemcowoChecked[pos] = false;
									contactData.setSelected(false);
								}
								if(itemcowoChecked!=null){
									if (itemcowoChecked[pos])
										holder.checkBox.setChecked(true);
									else
										holder.checkBox.setChecked(false);								
								}
								if(selectedContacts==null){
									selectedContacts = new ArrayList<ContactData>();
									coworkselectedContacts = new ArrayList<ContactData>();								
								}
								if (contactData.isSelected()) {
									selectedContacts.add(contactData);
									coworkselectedContacts.add(contactData);
								}
								else{
									if(selectedContacts.contains(contactData))
										selectedContacts.remove(contactData);								
								}
								if (!contactData.isSelected()) {
									coworkselectedContacts.remove(contactData);
								}
								// The master coworkers box is checked only when every row of this
								// adapter's list is in coworkselectedContacts.
								if(coworkselectedContacts.size() == contactList.size() && tvFrnds.getText().toString().equalsIgnoreCase("Friends")){
									cb_coworkers.setChecked(true);
								}else if(coworkselectedContacts.size() == contactList.size() && !tvFrnds.getText().toString().equalsIgnoreCase("Friends")){
									cb_coworkers.setChecked(true);
								}else{
									cb_coworkers.setChecked(false);
								}
							}
						}
					});
				}
			}
			return row;
		}
	}

	/**
	 * Close-friend rows. Click handling and state sync are active only when from is "closeFrnds",
	 * using itemfavChecked and cbCloseFrnds.
	 */
	private  class ContactfavListAdapter extends BaseAdapter{

		private Context context;
		private List<ContactData> contactList;
		private String from;
		ContactData contactData;

		public ContactfavListAdapter(Context context,List<ContactData> contactList,String from)
		{
			this.context=context;
			// A null list is replaced with an empty one, so getCount returns 0 instead of
			// throwing.
			this.contactList=contactList==null?new ArrayList<ContactData>():contactList;
			this.from = from;
		}

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int pos) {
			return contactList.get(pos);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int pos, View row, ViewGroup arg2) {

			final ViewHolder holder;
			if (row == null) {
				holder = new ViewHolder();
				row = LayoutInflater.from(context).inflate(R.layout.item_mywall_friends, null);

				holder.username = (TextView) row.findViewById(R.id.tv_user_name);
				holder.username.setTypeface(mRegular);
				holder.tv_index = (TextView) row.findViewById(R.id.tv_index);
				holder.tv_index.setTypeface(mRegular);
				holder.userstatus = (TextView) row.findViewById(R.id.tv_user_number);
				holder.userstatus.setTypeface(mRegular);
				holder.ivProfilePic = (ImageView) row.findViewById(R.id.iv_user_img);
				holder.checkBox = (CheckBox) row.findViewById(R.id.checkbox);
				holder.checkBox.setPadding(0, 0, 7, 0);
				holder.progressBar2 = (ProgressBar) row.findViewById(R.id.progressBar2);					

				row.setTag(holder);
			} else {
				holder = (ViewHolder)row.getTag();
			}
			if (contactList!=null){
				contactData =contactList.get(pos);
				if(contactData!=null)
				{
					displayPic(contactData, holder.ivProfilePic,
							holder.progressBar2, holder.tv_index);
					holder.username.setText(contactData.getName());
					if (contactData.getLastSeen()!= null &&contactData.getLastSeen().length()>0 ){
						holder.userstatus.setVisibility(View.VISIBLE);
						MethodHelper.displayLastseen(contactData.getLastSeen(), holder.userstatus);
					}else
					{
						holder.userstatus.setVisibility(View.GONE);
						holder.userstatus.setText("");
					}
					if(from.equalsIgnoreCase("closeFrnds")){
						if(itemfavChecked!=null){							
							if(cbCloseFrnds.isChecked()){
								holder.checkBox.setChecked(true);	
							}else if(!cbCloseFrnds.isChecked()){
								if (itemfavChecked[pos])
									holder.checkBox.setChecked(true);
								else
									holder.checkBox.setChecked(false);
							}

						}
						// This runs after the block above and overrides it, so a close-friend
						// row's box always ends up showing the contact's isSelected flag.
						if(contactData.isSelected()){
							holder.checkBox.setChecked(true);
						}else{
							holder.checkBox.setChecked(false);
						}
					}
					holder.checkBox.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							contactData=(ContactData) contactList.get(pos);
							if(from.equalsIgnoreCase("closeFrnds")){
								boolean checked=contactData.isSelected();
								if(checked != true)
								{
									itemfavChecked[pos] = true;
									contactData.setSelected(true);
								}
								else
								{
									itemfavChecked[pos] = false;
									contactData.setSelected(false);
								}
								if(itemfavChecked!=null){
									if (itemfavChecked[pos])
										holder.checkBox.setChecked(true);
									else
										holder.checkBox.setChecked(false);								
								}
								if(selectedContacts==null){
									selectedContacts = new ArrayList<ContactData>();
									favfrndsselectedContacts = new ArrayList<ContactData>();								
								}
								if (contactData.isSelected()) {
									selectedContacts.add(contactData);
									favfrndsselectedContacts.add(contactData);
								}
								else{
									if(selectedContacts.contains(contactData))
										selectedContacts.remove(contactData);								
								}
								if (!contactData.isSelected()) {
									favfrndsselectedContacts.remove(contactData);
								}
								// The master close-friends box is checked only when every row of
								// this adapter's list is in favfrndsselectedContacts.
								if(favfrndsselectedContacts.size() == contactList.size() && tvFrnds.getText().toString().equalsIgnoreCase("Friends")){
									cbCloseFrnds.setChecked(true);
								}else if(favfrndsselectedContacts.size() == contactList.size() && !tvFrnds.getText().toString().equalsIgnoreCase("Friends")){
									cbCloseFrnds.setChecked(true);
								}else{
									cbCloseFrnds.setChecked(false);	
								}
							}
						}
					});
				}
			}
			return row;
		}
	}

}

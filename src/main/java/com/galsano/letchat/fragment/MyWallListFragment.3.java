package com.galsano.letchat.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.R;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.dialog.ActionItem;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Util;

/**
 * Fragment for a wall list that builds a per-post popup menu of actions. One class handles clicks,
 * item clicks, pull-to-refresh, list scroll and status-receiver callbacks.
 */
public class MyWallListFragment extends Fragment implements
		View.OnClickListener,  AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener,StatusReceiver.Receiver {

	/**
	 * Display name used for the user's own posts. When it is null or empty, the localized "me"
	 * string is used instead.
	 */
	private String masterName;

	/**
	 * Holds only the most recently built popup. Each showAlertForHide call replaces it with a new
	 * QuickAction, so earlier menus are no longer referenced here.
	 */
	QuickAction quickAction;
		
	private Context mContext;
	/**
	 * Used for the no-internet message on forward and hide. It must be set before any of those
	 * items can be tapped offline.
	 */
	private AppAlertDialog appAlert;
			
	/**
	 * Builds and shows the action popup for one wall post, anchored to imgView. Action ids are
	 * fixed across every menu: 1 home, 2 forward, 3 share, 4 hide, 5 delete, 7 block, 8 unblock.
	 * Each listener dispatches on these ids, so an id added here must also be handled in the
	 * matching listener. The menu is chosen in this order: isForDelete first, then isBlocked, then
	 * the default. So a post that is both deletable and blocked gets the delete menu with no
	 * unblock entry. myWall is dereferenced immediately and must not be null.
	 */
	private void showAlertForHide(final long wallId,final int position, boolean isForDelete, final MyWall myWall,boolean isBlocked, final boolean isOfficial, String mediatype, boolean isImage, ImageView imgView)
	{
		final boolean isSaveToDevice=false;
		String name =null;
		// Own posts use masterName, or the localized "me" string when masterName is empty. Other
		// posts use the author's user name, and name stays null when that name is absent.
		if(myWall.isMyPost()){
			if (masterName != null && !TextUtils.isEmpty(masterName)) {
				name = masterName;
			} else {
				name = Util.getStringResourceByName(mContext, R.string.me);
			}
		}else {
			if (myWall.getUserName() != null) {
				// Concatenating with "" gives a String whatever getUserName returns.
				name = "" + myWall.getUserName();
			}
		}
		
		// Deletable posts get delete (id 5) as the last item and never block or unblock.
		if(isForDelete){
			if(isSaveToDevice){
				final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
				final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
				final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
				final ActionItem deleteItem       = new ActionItem(5,	Util.getStringResourceByName(mContext, R.string.sdelete) , getResources().getDrawable(R.drawable.menu_mywall_delete));
				quickAction = new QuickAction(mContext, 0);
				quickAction.addActionItem( homeItem );
				quickAction.addActionItem( forwardItem );  
				quickAction.addActionItem( hideItem );
				quickAction.addActionItem( deleteItem );

				//setup the action item click listener
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,int actionId)
					{
						if (actionId == 1) {
							startWallActivity(myWall);

						}else if (actionId == 2) {

							if (Util.isNetworkAvailable(mContext)) {
								Intent intent = new Intent(mContext, ForwardTabPager.class);
								// putExtra with a MyWall only compiles if MyWall is Serializable
								// or Parcelable. ForwardTabPager reads the post back under the
								// "mywall" key.
								intent.putExtra("mywall", myWall);
								startActivity(intent);
							}else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						}else if (actionId == 4) {

							if (Util.isNetworkAvailable(mContext)) {

								startHideAsyncTask(wallId,"post",position,myWall);
							} else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}

						}else if (actionId == 5) {
							if(isForDelete){
								// The id is passed as a String, so a wallId of 42 becomes "42".
								// Delete is not gated on network availability, unlike forward,
								// share and hide.
								startDeleteAsyncTask(""+wallId,position,myWall);
							}
						}
					}
				});
				quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
					@Override
					public void onDismiss() 
					{
					}
				});
			}else{
				// Image posts are the only ones that offer both forward and share. Share downloads
				// the file before sharing it, instead of sending text.
				if(isImage){
					final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home) ,getResources().getDrawable(R.drawable.menu_mywall_home));
					final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
					final ActionItem shareItem      = new ActionItem(3,	Util.getStringResourceByName(mContext, R.string.sharet) , getResources().getDrawable(R.drawable.menu_mywall_share));
					final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
					final ActionItem deleteItem       = new ActionItem(5,	Util.getStringResourceByName(mContext, R.string.sdelete) , getResources().getDrawable(R.drawable.menu_mywall_delete));
					quickAction = new QuickAction(mContext, 0);
					quickAction.addActionItem( homeItem );
					quickAction.addActionItem( forwardItem );  
					quickAction.addActionItem( shareItem );
					quickAction.addActionItem( hideItem );
					quickAction.addActionItem( deleteItem );

					//setup the action item click listener
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction quickAction, int pos,int actionId)
						{
							if (actionId == 1) {
								startWallActivity(myWall);
							}else if (actionId == 2) {
								if (Util.isNetworkAvailable(mContext)) {
									Intent intent = new Intent(mContext, ForwardTabPager.class);
									intent.putExtra("mywall", myWall);
									startActivity(intent);
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}

							}else if (actionId == 3) {
								if (isImage) {
									if (Util.isNetworkAvailable(mContext)) {
										// The download is started on every tap, with no check for
										// one already running for the same post.
										new DownloadFiletoShare(myWall).execute();
									} else {
										// A share attempted offline shows a toast. Forward and
										// hide show the appAlert dialog instead.
										Util.showToast(mContext, Util
												.getStringResourceByName(
														mContext,
														R.string.nointernetconnection));
									}
								}
							}else if (actionId == 4) {
								if (Util.isNetworkAvailable(mContext)) {
									startHideAsyncTask(wallId,"post",position,myWall);
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}

							}else if (actionId == 5) {
								if(isForDelete){
									startDeleteAsyncTask(""+wallId,position,myWall);
								}
							}
						}
					});
					quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
						@Override
						public void onDismiss() 
						{
						}
					});
				}else{
					// Link posts offer share but no forward. Share sends text through
					// sendSharedText instead of downloading a file. The media type match ignores
					// case. A null mediatype falls through to the generic branch.
					if(mediatype!=null && mediatype.equalsIgnoreCase(MediaType.URL_CONTENT.toString())){
						final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem shareItem      = new ActionItem(3,	Util.getStringResourceByName(mContext, R.string.sharet) , getResources().getDrawable(R.drawable.menu_mywall_share));
						final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem deleteItem       = new ActionItem(5,	Util.getStringResourceByName(mContext, R.string.sdelete) , getResources().getDrawable(R.drawable.menu_mywall_delete));
						quickAction = new QuickAction(mContext, 0);
						quickAction.addActionItem( homeItem );
						quickAction.addActionItem( shareItem );
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( deleteItem );
						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos,int actionId)
							{
								if (actionId == 1) {
									startWallActivity(myWall);
								}else if (actionId == 3) {
									if (Util.isNetworkAvailable(mContext)) {
										sendSharedText(myWall);
									}else {
										Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
									}
								}else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}

								}else if (actionId == 5) {
									if(isForDelete){
										startDeleteAsyncTask(""+wallId,position,myWall);
									}
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{
							}
						});
					}else{
						final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
						final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem deleteItem       = new ActionItem(5,	Util.getStringResourceByName(mContext, R.string.sdelete) , getResources().getDrawable(R.drawable.menu_mywall_delete));
						// The forward decision uses the post's own file type, not the mediatype
						// parameter.
						final String mediaTypeCase =myWall.getFileType();
						quickAction = new QuickAction(mContext, 0);
						quickAction.addActionItem( homeItem );
						// Forward is added only when the file type is known and is not video. A
						// null file type hides forward as well. The id 2 case in the listener can
						// only be reached when the item was added.
						if(mediaTypeCase!=null && !mediaTypeCase.equalsIgnoreCase(MediaType.VIDEO.toString())){
							quickAction.addActionItem( forwardItem );  
						}
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( deleteItem );

						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos,int actionId)
							{
								if (actionId == 1) {
									startWallActivity(myWall);
								}else if (actionId == 2) {
									if (Util.isNetworkAvailable(mContext)) {
										Intent intent = new Intent(mContext, ForwardTabPager.class);
										intent.putExtra("mywall", myWall);
										// Only this forward path adds "isFrom" = "wall". The other
										// forward paths send just the post.
										intent.putExtra("isFrom", "wall");
										startActivity(intent);
									}else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 5) {
									if(isForDelete){
										startDeleteAsyncTask(""+wallId,position,myWall);
									}
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{
							}
						});
					}
				}
			}
		}
		else if(isBlocked){
			if(isSaveToDevice){
				final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
				final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
				final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
				final ActionItem unblockItem       = new ActionItem(8,	Util.getStringResourceByName(mContext, R.string.unblock) , getResources().getDrawable(R.drawable.menu_mywall_unblock));
				quickAction = new QuickAction(mContext, 0);
				quickAction.addActionItem( homeItem );
				quickAction.addActionItem( forwardItem );  
				quickAction.addActionItem( hideItem );
				quickAction.addActionItem( unblockItem );

				//setup the action item click listener
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,int actionId)
					{
						if (actionId == 1) {
							startWallActivity(myWall);

						}else if (actionId == 2) {

							if (Util.isNetworkAvailable(mContext)) {
								Intent intent = new Intent(mContext, ForwardTabPager.class);
								intent.putExtra("mywall", myWall);
								startActivity(intent);
							}else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						}else if (actionId == 4) {

							if (Util.isNetworkAvailable(mContext)) {
								startHideAsyncTask(wallId,"post",position,myWall);
							} else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						}
					}
				});
				quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
					@Override
					public void onDismiss() 
					{
					}
				});
			}else{
				// This is the same image menu as the delete case, except the last item is unblock.
				if(isImage){
					final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home) ,getResources().getDrawable(R.drawable.menu_mywall_home));
					final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
					final ActionItem shareItem      = new ActionItem(3,	Util.getStringResourceByName(mContext, R.string.sharet) , getResources().getDrawable(R.drawable.menu_mywall_share));
					final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
					final ActionItem unblockItem       = new ActionItem(8,	Util.getStringResourceByName(mContext, R.string.unblock) , getResources().getDrawable(R.drawable.menu_mywall_unblock));
					quickAction = new QuickAction(mContext, 0);
					quickAction.addActionItem( homeItem );
					quickAction.addActionItem( forwardItem );  
					quickAction.addActionItem( shareItem );
					quickAction.addActionItem( hideItem );
					quickAction.addActionItem( unblockItem );

					//setup the action item click listener
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction quickAction, int pos,int actionId)
						{
							if (actionId == 1) {
								startWallActivity(myWall);

							} else if (actionId == 2) {

								if (Util.isNetworkAvailable(mContext)) {
									Intent intent = new Intent(mContext, ForwardTabPager.class);
									intent.putExtra("mywall", myWall);
									startActivity(intent);
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}

							} else if (actionId == 3) {
								if (Util.isNetworkAvailable(mContext)) {
									new DownloadFiletoShare(myWall).execute();
								} else {
									Util.showToast(mContext, Util
											.getStringResourceByName(
													mContext,
													R.string.nointernetconnection));
								}

							} else if (actionId == 4) {

								if (Util.isNetworkAvailable(mContext)) {
									startHideAsyncTask(wallId,"post",position,myWall);
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}

							}else if (actionId == 8) {
								// Block and unblock are not gated on network availability, unlike
								// forward, share and hide.
								startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
							}
						}
					});
					quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
						@Override
						public void onDismiss() 
						{
						}
					});
				}else{
					// Link posts in the blocked state: share sends text, and there is no forward.
					if(mediatype!=null && mediatype.equalsIgnoreCase(MediaType.URL_CONTENT.toString())){
						final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem shareItem      = new ActionItem(3,	Util.getStringResourceByName(mContext, R.string.sharet) , getResources().getDrawable(R.drawable.menu_mywall_share));
						final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem unblockItem       = new ActionItem(8,	Util.getStringResourceByName(mContext, R.string.unblock) , getResources().getDrawable(R.drawable.menu_mywall_unblock));
						quickAction = new QuickAction(mContext, 0);
						quickAction.addActionItem( homeItem );
						quickAction.addActionItem( shareItem );
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( unblockItem );

						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos,int actionId)
							{
								if (actionId == 1) {

									startWallActivity(myWall);

								} else if (actionId == 3) {
									if (Util.isNetworkAvailable(mContext)) {
										sendSharedText(myWall);
									} else {
										Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
									}
								} else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 8) {
									startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{
							}
						});
					}else{
						final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem forwardItem    = new ActionItem(2,Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
						final ActionItem hideItem       = new ActionItem(4,Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem unblockItem       = new ActionItem(8,Util.getStringResourceByName(mContext, R.string.unblock) , getResources().getDrawable(R.drawable.menu_mywall_unblock));
						// Same forward rule as the delete case: non-null, non-video file types
						// only.
						final String mediaTypeCase =myWall.getFileType();
						quickAction = new QuickAction(mContext, 0);
						quickAction.addActionItem( homeItem );
						if(mediaTypeCase!=null && !mediaTypeCase.equalsIgnoreCase(MediaType.VIDEO.toString())){
							quickAction.addActionItem( forwardItem );  
						}
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( unblockItem );

						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos, int actionId)
							{
								if (actionId == 1) {
									startWallActivity(myWall);
								}else if (actionId == 2) {
									if (Util.isNetworkAvailable(mContext)) {
										Intent intent = new Intent(mContext, ForwardTabPager.class);
										intent.putExtra("mywall", myWall);
										startActivity(intent);
									}else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 8) {
									startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{
							}
						});
					}
				}
			}
		}else{
			if(isSaveToDevice){
				final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
				final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
				final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
				final ActionItem blockItem       = new ActionItem(7,	Util.getStringResourceByName(mContext, R.string.block) , getResources().getDrawable(R.drawable.menu_mywall_block));
				quickAction = new QuickAction(mContext, 0);
				quickAction.addActionItem( homeItem );
				quickAction.addActionItem( forwardItem );  
				quickAction.addActionItem( hideItem );
				quickAction.addActionItem( blockItem );

				//setup the action item click listener
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,int actionId)
					{
						if (actionId == 1) {
							startWallActivity(myWall);
						}else if (actionId == 2) {
							if (Util.isNetworkAvailable(mContext)) {
								Intent intent = new Intent(mContext,ForwardTabPager.class);
								intent.putExtra("mywall", myWall);
								startActivity(intent);
							}else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						}else if (actionId == 4) {
							if (Util.isNetworkAvailable(mContext)) {
								startHideAsyncTask(wallId,"post",position,myWall);
							} else {
								appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
							}
						}else if (actionId == 7) {
							startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
						}
					}
				});
				quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
					@Override
					public void onDismiss() 
					{
					}
				});
			}else{
				// Image posts get forward and share, and share downloads the file first.
				if(isImage){
					final ActionItem homeItem = new ActionItem(1,Util.getStringResourceByName(mContext, R.string.home) ,getResources().getDrawable(R.drawable.menu_mywall_home));
					final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
					final ActionItem shareItem      = new ActionItem(3,	Util.getStringResourceByName(mContext, R.string.sharet) , getResources().getDrawable(R.drawable.menu_mywall_share));
					final ActionItem hideItem       = new ActionItem(4,	Util.getStringResourceByName(mContext, R.string.hide) , getResources().getDrawable(R.drawable.menu_mywall_hide));
					final ActionItem blockItem       = new ActionItem(7,	Util.getStringResourceByName(mContext, R.string.block) , getResources().getDrawable(R.drawable.menu_mywall_block));
					quickAction = new QuickAction(mContext, 0);
					quickAction.addActionItem( homeItem );
					quickAction.addActionItem( forwardItem );  
					quickAction.addActionItem( shareItem );
					quickAction.addActionItem( hideItem );
					quickAction.addActionItem( blockItem );

					//setup the action item click listener
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction quickAction, int pos,int actionId)
						{
							if (actionId == 1) {
								startWallActivity(myWall);
							}else if (actionId == 2) {
								if (Util.isNetworkAvailable(mContext)) {
									if (myWall != null) {
										Intent intent = new Intent(mContext,ForwardTabPager.class);
										intent.putExtra("mywall",	myWall);
										startActivity(intent);
									}
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}

							}else if (actionId == 3) {
								if (Util.isNetworkAvailable(mContext)) {
									new DownloadFiletoShare(myWall).execute();
								} else {
									Util.showToast(mContext, Util
											.getStringResourceByName(
													mContext,
													R.string.nointernetconnection));
								}
							}else if (actionId == 4) {

								if (Util.isNetworkAvailable(mContext)) {
									startHideAsyncTask(wallId,"post",position,myWall);
								} else {
									appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
								}
							}else if (actionId == 7) {
								startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
							}
						}
					});
					quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
						@Override
						public void onDismiss() 
						{
						}
					});
				}else{
					// && binds tighter than ||. The condition therefore reads (isUnful equals
					// "true", ignoring case) OR (mediatype is URL content). Either one selects the
					// text-share menu without forward. An isUnful value of null counts as false.
					if(myWall.getIsUnful()!=null && myWall.getIsUnful().equalsIgnoreCase("true")||(mediatype!=null && mediatype.equalsIgnoreCase(MediaType.URL_CONTENT.toString()))){
						final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem shareItem = new ActionItem(3, Util.getStringResourceByName(mContext, R.string.sharet),getResources().getDrawable(R.drawable.menu_mywall_share));
						final ActionItem hideItem = new ActionItem(4,Util.getStringResourceByName(mContext, R.string.hide),getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem blockItem       = new ActionItem(7,	Util.getStringResourceByName(mContext, R.string.block) , getResources().getDrawable(R.drawable.menu_mywall_block));
						quickAction = new QuickAction(mContext, 0);
						quickAction.addActionItem( homeItem );
						quickAction.addActionItem( shareItem );
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( blockItem );
						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos,int actionId)
							{
								if (actionId == 1) {
									startWallActivity(myWall);

								}else if (actionId == 3) {
									if (Util.isNetworkAvailable(mContext)) {
										sendSharedText(myWall);
									} else {
										Util.showToast(mContext, Util.getStringResourceByName(mContext, R.string.nointernetconnection));
									}
								}else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 7) {
									startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{
							}
						});
					}
					else{
						final ActionItem homeItem = new ActionItem(1,	Util.getStringResourceByName(mContext, R.string.home),getResources().getDrawable(R.drawable.menu_mywall_home));
						final ActionItem forwardItem    = new ActionItem(2,	Util.getStringResourceByName(mContext, R.string.forward) , getResources().getDrawable(R.drawable.menu_mywall_forward));
						final ActionItem hideItem = new ActionItem(4,Util.getStringResourceByName(mContext, R.string.hide),getResources().getDrawable(R.drawable.menu_mywall_hide));
						final ActionItem blockItem       = new ActionItem(7,	Util.getStringResourceByName(mContext, R.string.block) , getResources().getDrawable(R.drawable.menu_mywall_block));
						// The forward item depends on the file type, as in the delete and blocked
						// cases.
						final String mediaTypeCase =myWall.getFileType();
						quickAction = new QuickAction(mContext, 0);
						quickAction.addActionItem( homeItem );
						if(mediaTypeCase!=null && !mediaTypeCase.equalsIgnoreCase(MediaType.VIDEO.toString())){
							quickAction.addActionItem( forwardItem );  
						}
						quickAction.addActionItem( hideItem );
						quickAction.addActionItem( blockItem );

						//setup the action item click listener
						quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction, int pos,int actionId)
							{
								if (actionId == 1) {
									startWallActivity(myWall);
								}else if(actionId == 2){
									if (Util.isNetworkAvailable(mContext)) {
										Intent intent = new Intent(mContext,ForwardTabPager.class);
										intent.putExtra("mywall", myWall);
										startActivity(intent);
									}else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 4) {
									if (Util.isNetworkAvailable(mContext)) {
										startHideAsyncTask(wallId,"post",position,myWall);
									} else {
										appAlert.show(Util.getStringResourceByName(mContext, R.string.nointernet));
									}
								}else if (actionId == 7) {
									startBlockAsyncTask(""+wallId,position,myWall,isBlocked,isOfficial);
								}
							}
						});
						quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {        
							@Override
							public void onDismiss() 
							{

							}
						});
					}
				}
			}
		}
		// Every branch above assigns quickAction, so this always shows the menu just built for
		// this post. The popup is positioned relative to imgView.
		quickAction.show(imgView);

	}

}

package com.galsano.letchat;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogCallback;
import com.galsano.letchat.dialog.UandMeDialog;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.util.ArrayList;
import java.util.List;

public class MyDeals extends ActionBarActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshListView.OnRefreshListener,StatusReceiver.Receiver,AbsListView.OnScrollListener{
	private boolean isAdded,hasNewPosts,isScrolled;
	private int visibleItemCount,totalItemCount,firstVisibleItem;
	private long wallId;
	private MyWallAdapter adapter;
	
	private ProgressBar progressBar;
	private List<MyWall> myWalls;
	
	private Context mContext;
	
	
	private boolean isBlocked;
	private AppAlertDialog appAlert;
	
	
	private String totalUsers;

	private UandMeDbHelper dbHelper;
	private MyWallDBAsyncTask myWallDBAsyncTask;
	
	private ImageView tvNewPosts;
	
	private TextView tvUsersCount;
	private MyWall mMyWall;
	
	

	
	/**
	 * 0 means no pending open, 1 opens the post picture and 2 opens the action url once the post
	 * task finishes.
	 */
	private int clickFlag;
	
	
	
	private void updteRewardPoints(String token,String mcloud) {
		// The device IMEI and the master contact are sent along with the token for the given
		// network and type.
		MethodHelper.updatePointsTask(MethodHelper.getIMEI(this),MethodHelper.getMasterContact(this),token,"false");
		toast("Published  on  "+mcloud+"  Rewardpoints Added successfully");
		
	}
	
	@Override
	public  void onReceiveResult(int resultCode,
			Bundle resultData) {
		String mclodname=resultData.getString("cloudname");
		String mFileType=resultData.getString("filetype");
		// Result code 1 means the post was shared to the named network. Result code 2 carries an
		// "errormessage" that is shown as a toast. Any other code is ignored.
		switch (resultCode) {
		case 1:
			try{
				if(mclodname.equalsIgnoreCase("Facebook")){
					MyWall mywall=resultData.getParcelable("wallid");
					int position=resultData.getInt("position",-1);
					// The replacement only happens when the sender supplied both the post and its
					// list position. -1 is the default for a missing position.
					if(position!=-1&& mywall!=null&&myWalls!=null){
						mywall.setFb(true);
						// The updated copy replaces the row at the same index so the row can show
						// the new shared flag after the refresh.
						myWalls.set(position, mywall);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						
						
						// The share is recorded for this post id and network, and then reward
						// points are requested according to the file type.
						startSocialShare(""+mywall.getMyWallId(), "facebook");
						if(mFileType!=null && mFileType.equalsIgnoreCase("status") ||  mFileType.equalsIgnoreCase("text"))
						updteRewardPoints("FB_STATUS_UPDATE", mclodname);
						if((mFileType!=null && mFileType.equalsIgnoreCase("image")) || (mFileType.equalsIgnoreCase("profilepic")) || (mFileType.equalsIgnoreCase("video")))
						updteRewardPoints("SHARE_MEDIA_FACEBOOK", mclodname);
					}
					
				}else if(mclodname.equalsIgnoreCase("Twitter")){
					MyWall mywall=resultData.getParcelable("wallid");
					int position=resultData.getInt("position",-1);
					if(position!=-1&& mywall!=null&&myWalls!=null){
						mywall.setTwitter(true);
						myWalls.set(position, mywall);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						startSocialShare(""+mywall.getMyWallId(), "twitter");
						if(mFileType!=null && mFileType.equalsIgnoreCase("status") ||  mFileType.equalsIgnoreCase("text"))
							updteRewardPoints("TWIT_STATUS_UPDATE", mclodname);
						        if((mFileType!=null && mFileType.equalsIgnoreCase("image")) || (mFileType.equalsIgnoreCase("profilepic")) || (mFileType.equalsIgnoreCase("video")))
							       updteRewardPoints("SHARE_MEDIA_TWITTER", mclodname);
						
					
					}
				}else if(mclodname.equalsIgnoreCase("Linkedin")){
					MyWall mywall=resultData.getParcelable("wallid");
					int position=resultData.getInt("position",-1);
					if(position!=-1&& mywall!=null&&myWalls!=null){
						mywall.setLn(true);
						myWalls.set(position, mywall);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						startSocialShare(""+mywall.getMyWallId(), "linkedin");
						if(mFileType!=null && mFileType.equalsIgnoreCase("status") ||  mFileType.equalsIgnoreCase("text"))
							updteRewardPoints("LINKEDIN_STATUS_UPDATE", mclodname);
						        if((mFileType!=null && mFileType.equalsIgnoreCase("image")) || (mFileType.equalsIgnoreCase("profilepic")) || (mFileType.equalsIgnoreCase("video")))
							       updteRewardPoints("SHARE_MEDIA_LINKEDIN", mclodname);
					}
				}else if(mclodname.equalsIgnoreCase("Tumblr")){
					MyWall mywall=resultData.getParcelable("wallid");
					int position=resultData.getInt("position",-1);
					if(position!=-1&& mywall!=null&&myWalls!=null){
						mywall.setTumblr(true);
						myWalls.set(position, mywall);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						startSocialShare(""+mywall.getMyWallId(), "tumblr");
						if(mFileType!=null && mFileType.equalsIgnoreCase("status") ||  mFileType.equalsIgnoreCase("text"))
							updteRewardPoints("TUMBLR_STATUS_UPDATE", mclodname);
						        if((mFileType!=null && mFileType.equalsIgnoreCase("image")) || (mFileType.equalsIgnoreCase("profilepic")) || (mFileType.equalsIgnoreCase("video")))
							       updteRewardPoints("SHARE_MEDIA_TUMBLR", mclodname);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			break;
			
		case 2:
			if(mclodname.equalsIgnoreCase("Twitter")){
				String errormessage=resultData.getString("errormessage");
				toast(errormessage);
			}
			if(mclodname.equalsIgnoreCase("facebook")){
				String errormessage=resultData.getString("errormessage");
			    toast(errormessage);
			}
			if(mclodname.equalsIgnoreCase("Linkedin")){
				String errormessage=resultData.getString("errormessage");
				 toast(errormessage);
			}
			if(mclodname.equalsIgnoreCase("Tumblr")){
				String errormessage=resultData.getString("errormessage");
				toast(errormessage);
			}

			break;
		default:
			break;
		}
	}
	
	
	
	
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The positions are cached here because onScrollStateChanged does not receive them.
		this.firstVisibleItem=firstVisibleItem;
		this.visibleItemCount=visibleItemCount;
		this.totalItemCount=totalItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Scrolling back to the top while the new-posts marker is showing clears the marker
			// and reloads the list from the local database.
			if(firstVisibleItem==0&&tvNewPosts!=null&&tvNewPosts.getVisibility()==View.VISIBLE){
				tvNewPosts.setVisibility(View.GONE);
				hasNewPosts=false;
				startDBAsyncTask("");
			}else if(totalItemCount>20&&(firstVisibleItem+visibleItemCount==totalItemCount)&&!isScrolled){
				// reached the end of the list: load older posts after the last one
				isScrolled=true;
				if(myWalls.size()>0){
					MyWall mMyWall=myWalls.get(myWalls.size()-1); 
					// An id of -1 gives no anchor for older posts, so the guard is released and a
					// later scroll can try again.
					if(mMyWall!=null&&mMyWall.getMyWallId()!=-1){
						// The id of the last loaded post is the anchor that the next page of older
						// posts is requested after.
						wallId=mMyWall.getMyWallId();
					    startAsyncTask(true);
					}else {
						isScrolled=false;
					}
				}else {
					isScrolled=false;
				}
				
			}
		}
	}
	
	private void startDBAsyncTask(String result){
		// An AsyncTask can be executed only once, so a finished task is dropped and a new one
		// built; a task that is still running is left alone and no second load starts.
		if(myWallDBAsyncTask!=null&&myWallDBAsyncTask.getStatus()==AsyncTask.Status.FINISHED){
			myWallDBAsyncTask.cancel(true);
			myWallDBAsyncTask=null;
		}
		if(myWallDBAsyncTask==null)
			myWallDBAsyncTask=new MyWallDBAsyncTask(result);
		if(myWallDBAsyncTask!=null&&myWallDBAsyncTask.getStatus()!=AsyncTask.Status.RUNNING)
			myWallDBAsyncTask.execute(new Boolean[]{false});
	}
	
	private void stopDBAsyncTask(){
		if(myWallDBAsyncTask!=null){
			// cancel(true) may interrupt a running load. Clearing the reference lets the next
			// start build a fresh task.
			myWallDBAsyncTask.cancel(true);
			myWallDBAsyncTask=null;
		}
	}
	
	private boolean isGooglePlusInstalled(){
		boolean installed=false;
		try{
			// getApplicationInfo throws NameNotFoundException when the package is absent, which
			// leaves installed false.
			getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
			installed=true;
		}catch(PackageManager.NameNotFoundException e){
			// not installed
		}
		return installed;
	}
	
	private void showConfirmationDialog(){
		new UandMeDialog(mContext, null,
				Util.getStringResourceByName(mContext, R.string.googleplus1),
				Util.getStringResourceByName(mContext, R.string.yes),
				Util.getStringResourceByName(mContext, R.string.no), new DialogCallback() {
			@Override
			public void onSuccess() {
				// Yes opens the Play Store listing for the app; No does nothing.
				startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));
			}
			@Override
			public void onFailure() {
			}
		}).show();
	}
	
	@TargetApi(11)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params){
		// From API 11 tasks run on the thread pool, so several can run in parallel. Below that,
		// execute() is used.
		if(Build.VERSION.SDK_INT>=11)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			task.execute(params);
	}
	
	class MyWallDBAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		public MyWallDBAsyncTask(String result) {
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			// myWalls is replaced from a background thread. The list is rebound to the adapter
			// only in onPostExecute on the UI thread.
			myWalls=dbHelper.getMyWallList();
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			progressBar.setVisibility(View.GONE);
			refreshAdapter(myWalls, false);
		}
	}
	
	class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private String mwallId,socialNw;
		
		public MyWallSocialAsyncTask(String wallId,String socialNw) {
			this.mwallId=wallId;
			this.socialNw=socialNw;
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendSocialNwReq(mwallId,socialNw);
		}
	}
	
	class MyWallAddAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private String mwallId;
		private int position;
		private boolean misBlocked;
		private MyWall mMyWall;
		
		
		public MyWallAddAsyncTask(String wallId,int position,MyWall myWall,boolean isBlocked) {
			this.mwallId=wallId;
			this.position=position;
			this.mMyWall=myWall;
			this.misBlocked=isBlocked;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("adding...");
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendAddReq(mwallId, position,mMyWall,misBlocked);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result){
				isAdded=true;
				// The user count is shown only when the server returned a non-empty value.
				if(totalUsers!=null&&!TextUtils.isEmpty(totalUsers))
					tvUsersCount.setText(totalUsers+" "+"Users");
				invalidateOptionsMenu();
			}
		}
	}
	class MyWallBlockAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private String mwallId;
		private int position;
		private boolean misBlocked;
		private MyWall mMyWall;
		
		
		public MyWallBlockAsyncTask(String wallId,int position,MyWall myWall,boolean isBlocked) {
			this.mwallId=wallId;
			this.position=position;
			this.mMyWall=myWall;
			this.misBlocked=isBlocked;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// misBlocked is the state before the request, so it picks the wording for the opposite
			// action.
			if(misBlocked)
				showProgress(Util.getStringResourceByName(MyDeals.this, R.string.unblock_wall));
			else
				showProgress(Util.getStringResourceByName(MyDeals.this, R.string.block_wall));
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendBlockReq(mwallId, position,mMyWall,misBlocked);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result){
				// The screen's blocked state flips only on success, and the menu is rebuilt to
				// show the other action.
				isBlocked=!isBlocked;
				invalidateOptionsMenu();
			}else{
				if(misBlocked)
					appAlert.show(Util.getStringResourceByName(mContext,
							R.string.unabletounblock));
				else
					appAlert.show(Util.getStringResourceByName(mContext,
							R.string.unabletoblock));
			}
		}
	}
	
	 
	class MyWallHideAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private long mwallId;
		private String hideType;
		private int position;
		private MyWall mMyWall;
		
		public MyWallHideAsyncTask(long wallId,String hideType,int position,MyWall myWall) {
			this.mwallId=wallId;
			this.hideType=hideType;
			this.position=position;
			this.mMyWall=myWall;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(mContext,R.string.hiding_inmywall));
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendHideReq(mwallId,hideType,position,mMyWall);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result){
				// On success the adapter is notified; the row change itself is made inside
				// sendHideReq or sendDeleteReq.
				notifyAdapter();
			}else{
				appAlert.show(Util.getStringResourceByName(mContext,
						R.string.unabletohidepost));
			}
		}
	}
	
	class MyWallDeleteAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private String mwallId;
		private int position;
		private MyWall mMyWall;
		
		public MyWallDeleteAsyncTask(String wallId,int position,MyWall myWall) {
			this.mwallId=wallId;
			this.position=position;
			this.mMyWall=myWall;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(Util.getStringResourceByName(MyDeals.this,R.string.deleting_chat));
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendDeleteReq(mwallId, position,mMyWall);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgress();
			if(result){
				notifyAdapter();
			}else{
				appAlert.show(Util.getStringResourceByName(mContext,
						R.string.unabletodelpost));
			}
		}
	}
	
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private MyWall myWall;
		private int position;
		private boolean isLiked;
		private String likeType;
		private ProgressDialog dialog;
		
		public MyWallPostAsyncTask(MyWall myWall,int position,boolean isLiked,String likeType) {
			this.myWall=myWall;
			this.position=position;
			this.isLiked=isLiked;
			this.likeType=likeType;
			dialog=new ProgressDialog(MyDeals.this);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is shown only for clickFlag 2, the action-url open, and it is
			// dismissed only in that case.
			if(clickFlag==2){
				dialog.setMessage("please wait.");
				dialog.show();
			}
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return postOnTimeline(myWall,position,isLiked,likeType);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(clickFlag==2&&dialog.isShowing())
				dialog.dismiss();
			// clickFlag 1: open the picture, clickFlag 2: open the action url
			if(clickFlag==1){
				// clickFlag is reset before the activity is launched so that a later task
				// completion does not open it again.
				clickFlag=0;
				Intent intent=new Intent(mContext, ProfilePicZoomActivity.class);
				intent.putExtra("pic", myWall.getImageUrl());
				intent.putExtra("number", myWall.getMobileNo());
				intent.putExtra("wallId", myWall.getMyWallId());
				startActivity(intent);
			}
			if(clickFlag==2){
				clickFlag=0;
				Intent i1=new Intent("android.intent.action.VIEW");
				String str=myWall.getActionUrl().toLowerCase();
				if(!str.contains("http://")&&!str.contains("https://")){
					if(str.contains("www.")){
						if(!str.contains("http://")&&!str.contains("https://"))
							str=str.replace("www.", "http://");
					}else{
						str="http://"+str;
					}
				}
				i1.setData(Uri.parse(str));
				startActivity(i1);
			}
		}
	}
	
	private static class ViewHolder{
		private ImageView ivLikes,ivDislikes,ivComments,ivProfilePic,ivMore,facebook_normal,twitter_normal,googleplus_normal,iv_my_wall_image_video,img_linkImg,img_thumbnail,iv_linkedin,iv_tumblr,iv_more_socialhub,ivMyWallImage,ivMyWallImageLocation,ivPlay;
		private TextView tvDesc,tvPostTime,tvLikesCount,tvDisLikesCount,tvCommentsCount,tvLocName,tvWallUsername,tv_index;
		private LinearLayout ll_mydeal_post,layoutLikes,layoutDislikes,layoutComments,parent_layout,layout_views,layoutWallImage;
		TextView txt_link_title, txt_link_description, txt_domain_link,viewBtn,view_link;
		private LinearLayout unfurlLayout;
		private ProgressBar progressBar,progressBar_wall;
	}
	
	
	private class MyWallAdapter extends ArrayAdapter<MyWall>{

		private List<MyWall> myWallList;
		private Context context;
		String urlString=null;
		public MyWallAdapter (Context context, int resource, List<MyWall> objects) {
			super(context, resource, objects);
			
			// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
			this.myWallList = objects == null ? new ArrayList<MyWall>() : objects;
			
			this.context = context;
			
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

			// The row id is the position, so ids are not stable after the list is reloaded or
			// reordered.
			return position;
		}

	}
}

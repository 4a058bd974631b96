package com.galsano.letchat;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Util;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MyDeals extends ActionBarActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
		StatusReceiver.Receiver, AbsListView.OnScrollListener {
	
	private PullToRefreshListView listView;
	private UandMeDbHelper dbHelper;
	private MyWallAdapter adapter;
	private List<MyWall> myWalls;
	private List<MyWall> scrollList;
	private ProgressBar progressBar, progressBar2;
	private Context mContext;
	private boolean isScrolled, onscrolling;
	
	class MyWallScrollAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private boolean isScrolling;
		
		public MyWallScrollAsyncTask(boolean isScroll){
			isScrolling = isScroll;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
			
			// Scroll loads show only the second progress bar and close any dialog that is still
			// open.
			if(isScrolling) {
				dismissProgress();
				if(progressBar2 != null)
					progressBar2.setVisibility(View.VISIBLE);
			} else {
				// No dialog is shown while a scroll is in progress.
				if(!onscrolling)
					showProgress(Util.getStringResourceByName(mContext,	R.string.loading));
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// A fresh list per run keeps items from an earlier run from being appended again in
			// onPostExecute.
			scrollList = new ArrayList<MyWall>();
			return getMyWallList(isScrolling);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// Indicators are hidden before the result is checked, so they close even when loading
			// fails.
			dismissProgress();
			if(progressBar2 != null)
				progressBar2.setVisibility(View.GONE);
			
			if(result) {
				if(scrollList != null && scrollList.size() > 0) {
					myWalls.addAll(scrollList);
					if(listView != null)
		        		listView.onRefreshComplete();
					
					// While scrolling, the appended list is replaced by a full reload from the
					// database before the adapter is refreshed.
					if(onscrolling) {
						myWalls = dbHelper.getMyWallAccountList();
						if(myWalls != null && myWalls.size() > 0)
							refreshAdapter(myWalls, false);
					} else {
						if(adapter != null)
							adapter.notifyDataSetChanged();
						else
							refreshAdapter(myWalls, false);
					}
					
				} else {
					if(myWalls != null && myWalls.size() > 0) {
						if(listView != null)
			        		listView.onRefreshComplete();
					} else {
						// Nothing loaded yet: fall back to the locally stored list
						if(onscrolling && listView != null)
			        		listView.onRefreshComplete();
						myWalls = dbHelper.getMyWallAccountList();
						if(myWalls != null && myWalls.size() > 0)
							refreshAdapter(myWalls, false);
					}
				}
			} else {
				// On failure the list is left as it was and only the refresh indicator stops.
				if(listView != null)
	        		listView.onRefreshComplete();
			}
			
			// Cleared on every outcome, including failure, so a later scroll can start another
			// load.
			isScrolled = false;
		}
	}

	class MyWallAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		private boolean isShowLoading, isScrolling;
		
		public MyWallAsyncTask(boolean isShowLoading, boolean isScroll){
			this.isShowLoading = isShowLoading;
			this.isScrolling = isScroll;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A false isShowLoading shows the blocking dialog. A true one uses the inline progress
			// bar instead and leaves the dialog closed.
			if(!isShowLoading){
				showProgress(Util.getStringResourceByName(MyDeals.this,	R.string.loadingone));
				if(progressBar != null)
					progressBar.setVisibility(View.GONE);
			}  else {
				dismissProgress();
				if(progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return getMyWallList(isScrolling);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			dismissProgress();
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
			
			myWalls = dbHelper.getMyWallAccountList();
			refreshAdapter(myWalls, isShowLoading);
		}
	}

}

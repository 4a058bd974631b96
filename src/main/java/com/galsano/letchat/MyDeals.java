package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.galsano.letchat.customviews.PullToRefreshListView;
import com.galsano.letchat.customviews.QuickAction;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.model.OfficialAccountsItem;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MyDeals extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, StatusReceiver.Receiver, AbsListView.OnScrollListener {
	
	private Context mContext;
	private PullToRefreshListView listView;
	private boolean isTablet;
	private Typeface mRegular;
	private MyWallAdapter adapter;
	private List<MyWall> myWalls;
	private String masterName;
	private final int REQ_SELECT_PHOTO = 1;
	private final int REQ_START_SHARE = 2;
	private MyWall mMyWall = null;
	private int mPosition = -1;
	private AppAlertDialog appAlert;
	public static InputStream is = null;
	private TransparentProgressDialog dialog;

	private MyWallAsyncTask myWallAsyncTask;
	private MyWallDBAsyncTask myWallDBAsyncTask;
    private MyWallPostAsyncTask myWallPostAsyncTask;
    private MyWallAddAsyncTask myWallAddAsyncTask;
    private MyWallBlockAsyncTask blockAsyncTask;
    private MyWallDeleteAsyncTask deleteAsyncTask;
    private MyWallHideAsyncTask hideAsyncTask;
    private MyWallScrollAsyncTask myWallScrollAsyncTask;
	private MyWallSocialAsyncTask myWallSocialAsyncTask;
	private Toolbar toolbar;
	private boolean isRefresh = false,isScrolled = false,onscrolling = false;
	private UandMeDbHelper dbHelper;
	private long wallId = 0;
	private LinearLayout emptyTv;
	private TextView tvDesc;
	private TextView tvPostsCount;
	private StatusReceiver mReceiver;
	private boolean  hasNewPosts = false,isBlocked, isAdded;
	private ImageView  tvNewPosts,background_img;
	private ProgressBar progressBar,progressBar2;
	private String totalUsers=null;
	private TextView tvUsersCount;
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	private List<MyWall> scrollList;

	int width, height;
	boolean showTwitter, showFb, ShowLinkdin, showPlus,ShowTumblr;
	private final int ID_TWITTER = 1;
	private final int ID_GOOGLEPLUS = 2;
	private final int ID_LINKEDIN = 11;
	private final int ID_TUMBLR = 12;
	QuickAction quickAction1;
	private int clickFlag = 0;
	private String Token = "";
	int adWidth = 320;
	
	public MyDeals() {
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officialaccount_mywall);
		
		mContext = this;
		Configuration configuration = getResources().getConfiguration();
		 adWidth = configuration.screenWidthDp;
		 isTablet = Util.getDevice(mContext);
		mRegular = Util.getBold(mContext);
		
		MethodHelper.getDimensions(this);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		masterName = MethodHelper.getMasterContactName(mContext);
		isRefresh = false;
		isScrolled = false;
		showTwitter = MethodHelper.getTwitter(mContext).equalsIgnoreCase("true");
		showFb = MethodHelper.getFacebook(mContext).equalsIgnoreCase("true");
		ShowLinkdin = MethodHelper.getLinkdin(mContext).equalsIgnoreCase("true");
		showPlus = MethodHelper.getGplus(mContext).equalsIgnoreCase("true");
		ShowTumblr = MethodHelper.getTumblr(mContext).equalsIgnoreCase("true");
		initview();
		// Registering Refresh BroadCastReceiver
		UandMeApplication.mInstance.registerReceiver(refreshMywallreceiver,new IntentFilter("com.galsano.letchat.fragment.refreshmywalllist"));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(officialAcReceiver, new IntentFilter("com.galsano.letchat.OfficialAccounts"));
		mReceiver = new StatusReceiver(new Handler());
		mReceiver.setReceiver(this);
		myWalls = new ArrayList<MyWall>();
		scrollList = new ArrayList<MyWall>();
		appAlert = new AppAlertDialog(mContext);
		dbHelper=UandMeApplication.getDBInstance(mContext);
		Token = dbHelper.getAccessToken();
		OfficialAccountsItem mOfficialAccountsItem=dbHelper.getOfficialAcDeals();
		if (mOfficialAccountsItem != null) {
			isBlocked=mOfficialAccountsItem.isBlock();
			isAdded=mOfficialAccountsItem.isAdded();
			String users=mOfficialAccountsItem.getTotalUsers();
			if (users != null && !TextUtils.isEmpty(users)) {
				totalUsers = users;
				tvUsersCount.setText(users+" Users");
			}
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setShowHideAnimationEnabled(true);
		getSupportActionBar().setTitle("");
		setCustomActionBar();

		myWalls = dbHelper.getMyWallAccountList();
		if (myWalls != null && myWalls.size() > 0) {
			refreshAdapter(myWalls, false);
			dbHelper.updateDealWallAsRead();
		} else {
			if (Util.isNetworkAvailable(mContext)) {
				startAsyncTask(false);
			} else {
				appAlert.show("No Internet Connection.\nPlease try again");
			}
		}
		
		if ( myWalls != null && myWalls.size() < 5) {
			if(Util.isNetworkAvailable(mContext)) {
				startAsyncTask(false);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	// BroadCast Receiver for Refreshing MyWall list
	BroadcastReceiver refreshMywallreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null) {
					if (intent.hasExtra("deleted")) {
						MyWall wall = (MyWall) intent.getExtras().getParcelable("deleted");
						if (myWalls != null && wall != null) {
							if (myWalls.contains(wall)) {
								myWalls.remove(wall);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}

					} else if (intent.hasExtra("isMyPost")) {
						boolean isMyPost = intent.getBooleanExtra("isMyPost",false);
						if (!isMyPost) {
							hasNewPosts = true;
							if (tvNewPosts != null) {
								if (!intent.hasExtra("isDeal")) {
									tvNewPosts.setVisibility(View.VISIBLE);
								}
							} else {
								MyWall wall = (MyWall) intent.getExtras().getParcelable("wall");
								if (wall != null) {
									if (myWalls == null) {
										myWalls = new ArrayList<MyWall>();
									}
									if (myWalls != null && wall != null) {
										if (myWalls.contains(wall)) {
											int pos = myWalls.indexOf(wall);
											if (pos != -1) {
												myWalls.set(pos, wall);
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												}
											}
										} else {
											String path = wall.getMobileNo();
											if (path.equalsIgnoreCase("0")) {
												myWalls.add(0, wall);
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												} else {
													refreshAdapter(myWalls,false);
												}
											}
										}
									}
								}
							}
						} else {
							MyWall wall = (MyWall) intent.getExtras().getParcelable("wall");
							if (myWalls == null) {
								myWalls = new ArrayList<MyWall>();
							}
							if (myWalls != null && wall != null) {
								if (myWalls.contains(wall)) {
									int pos = myWalls.indexOf(wall);
									if (pos != -1) {
										myWalls.set(pos, wall);
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
									}
								} else {
									myWalls.add(0, wall);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									} else {
										refreshAdapter(myWalls, false);
									}
								}
							}
						}
					} else if (intent.hasExtra("refresh")) {
						MyWall wall = (MyWall) intent.getExtras().getParcelable("refresh");
						if (myWalls != null && wall != null) {
							if (myWalls.contains(wall)) {
								int pos = myWalls.indexOf(wall);
								if (pos != -1) {
									myWalls.set(pos, wall);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				} else {
					if (tvNewPosts != null) {
						tvNewPosts.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// BroadCast Receiver for Official Account refresh
	BroadcastReceiver officialAcReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null && intent.hasExtra("item")) {
					OfficialAccountsItem officialAccountsItem = (OfficialAccountsItem) intent.getSerializableExtra("item");
					if (officialAccountsItem != null) {
						String type = intent.getStringExtra("type");
						if (type != null && !TextUtils.isEmpty(type)) {
							if (type.equalsIgnoreCase("officialAccLogo")) {
								// IF OfficialAccounts Logo change refreshing
								// MyWall List from database
								myWalls = dbHelper.getMyWallAccountList();
								refreshAdapter(myWalls, false);
							} else if (type.equalsIgnoreCase("officialAccCoverPageLogo")) {
								// IF OfficialAcount Background (CoverPage)
								// change
								String coverPicPath = officialAccountsItem.getCoverPicPath();
								if (coverPicPath != null && !TextUtils.isEmpty(coverPicPath)) {
									UandMeApplication.displayimage(mContext, coverPicPath, background_img,false, false, 180, 180, null);

								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initview() {
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		isBlocked = false;
		hasNewPosts = false;

		listView = (PullToRefreshListView) findViewById(R.id.lv_mywall);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);

		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_offical_wall, null);
		background_img = (ImageView) v.findViewById(R.id.background_img);
		tvUsersCount = (TextView) v.findViewById(R.id.user_number);
		tvPostsCount = (TextView) v.findViewById(R.id.user_posts);
		listView.addHeaderView(v);
		tvDesc = (TextView) v.findViewById(R.id.description_for_official_wall);
		tvDesc.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		emptyTv = (LinearLayout) findViewById(R.id.layout_empty);
		emptyTv.setVisibility(View.VISIBLE);
		tvNewPosts = (ImageView) findViewById(R.id.tv_newposts);
		findViewById(R.id.textView).setVisibility(View.GONE);
		findViewById(R.id.iv_write_posts).setVisibility(View.GONE);
		findViewById(R.id.new_write_posts).setVisibility(View.GONE);
		findViewById(R.id.ll_chat_speaker).setVisibility(View.GONE);
		tvNewPosts.setOnClickListener(this);
		if (hasNewPosts) {
			tvNewPosts.setVisibility(View.VISIBLE);
		}
	}

	private void displayPic(String profilePic, ImageView ivProfilePic,	TextView tv_index, MyWall myWall,ProgressBar progressBar_wall, int pos) {
		try {
			UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic,200, 200, tv_index, myWall.getUserName(), pos,true);
		} catch (Exception e) {
			e.printStackTrace();
			ivProfilePic.setImageResource(UandMeApplication.drawableArray[0]);
		}
	}

	@Override
	public void onRefresh() {
		if (Util.isNetworkAvailable(mContext)) {
			tvNewPosts.setVisibility(View.GONE);
			onscrolling = true;
			startAsyncTask(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.home:
			finish();
			break;
			
		case R.id.tv_newposts:
			showNewPosts();
			break;
			
		case R.id.iv_write_posts:
			Intent intent = new Intent(mContext, MyWallPostActivity.class);
			startActivityForResult(intent, 1002);
			break;

		default:
			break;
		}
	}

	public boolean getMyWallList(boolean isScroll) {
		if (!isBlocked) {
			try {
				JSONObject user = new JSONObject();
				user.put("ClientCode", "LETCHAT");
				user.put("ImeiNo", MethodHelper.getIMEI(mContext));
				user.put("MobileNo", MethodHelper.getMasterContact(mContext));
				user.put("WallId", wallId);
				String result = MethodHelper.getServiceResponse_ClientMsgs(user,"GetMyDeals");
				if (result != null && !TextUtils.isEmpty(result)) {
					return parseJsonResponse(result, false, isScroll);
				} else {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private void stopScrollAsyncTask() {
		if (myWallScrollAsyncTask != null) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}
	}

	private void startAsyncTask(boolean isScrolling) {
		if (myWallScrollAsyncTask != null && myWallScrollAsyncTask.getStatus() ==
				 AsyncTask.Status.FINISHED) {
			myWallScrollAsyncTask.cancel(true);
			myWallScrollAsyncTask = null;
		}
		if (myWallScrollAsyncTask == null) {
			myWallScrollAsyncTask = new MyWallScrollAsyncTask(isScrolling);
		}
		if (myWallScrollAsyncTask != null && myWallScrollAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallScrollAsyncTask.execute(false);
		}
	}

	private void refreshAdapter(List<MyWall> myWalls, boolean isShowLoading) {
		try {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if (progressBar2 != null) {
				progressBar2.setVisibility(View.GONE);
			}
			if (myWalls != null && myWalls.size() > 0) {
				emptyTv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				tvPostsCount.setText(myWalls.size()+" Posts");
				adapter = new MyWallAdapter(mContext, 0, myWalls);
				listView.setAdapter(adapter);
				this.myWalls = myWalls;
				if (isShowLoading) {
					listView.onRefreshComplete();
				}
			} else {
				emptyTv.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Util.showToast(mContext,
						Util.getStringResourceByName(mContext, R.string.nopostsfound));
				finish();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getApplicationContext().sendBroadcast(new Intent("slide_mywallnewmsg"));
	}
	
	private void playVideo(String videoUriString) {
		if (videoUriString != null) {
			try {
				Uri videoUri = Uri.parse(videoUriString);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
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

	private void startAsyncTask(boolean isShowLoading, boolean isScrolling) {
		if (myWallAsyncTask != null && myWallAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallAsyncTask.cancel(true);
			myWallAsyncTask = null;
		}
		if (myWallAsyncTask == null) {
			myWallAsyncTask = new MyWallAsyncTask(isShowLoading, isScrolling);
		}
		if (myWallAsyncTask != null	&& myWallAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			 myWallAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,false);
		}
	}

	class MyWallDBAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		public MyWallDBAsyncTask(String result) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			myWalls = dbHelper.getMyWallList();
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

	class MyWallSocialAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		private String mwallId;
		private String socialNw;

		public MyWallSocialAsyncTask(String mwallId, String socialNw) {
			this.mwallId = mwallId;
			this.socialNw = socialNw;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendSocialNwReq(mwallId, socialNw);
		}
	}
	
}

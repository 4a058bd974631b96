/*
 * Lists the user's login sessions fetched from a remote service and lets the user end one session
 * or all of them. onCreate sets the typeface and runs init, which binds the views and fills in the
 * app version, device brand and model, and IP address with country. init also starts the
 * AllSessions fetch when a network is available. AllSessions, TerminateOneSessions and
 * TerminateAllSessions are AsyncTasks that build a JSON request in the background, pass it with a
 * method name to MethodHelper.getServiceResponse_ClientMsgs, and handle the reply on the UI
 * thread. All three share the progressDialog and obj fields, replacing the dialog before each
 * request and dismissing it afterwards. A successful terminate shows a toast and finishes the
 * activity.
 */
package com.galsano.letchat.user.settings;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.customviews.ExpandableHeightListView;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.ActivesessionData;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveSession extends BaseActivity {
	
	private TextView version_name,device_name,model_number;
	private LinearLayout terminate_allsessions,ll_noactive_sessions;
 	private TransparentProgressDialog progressDialog;
 	/**
 	 * Holds the request body built by whichever task last ran doInBackground; each task assigns a
 	 * fresh object rather than reusing the previous one.
 	 */
 	public JSONObject obj;
 	private TextView tv_activesessions,tv_cuurent_session;
 	private TextView tv_teminatesession_decs,tv_teminatesession,actv_online;
 	private ActivesessionAdapter adapter;
 	/**
 	 * Holds the sessions parsed from the AllSessions reply. Entries are only ever appended, and
 	 * the adapter is given this same list object.
 	 */
 	private List<ActivesessionData> sessionlist = new ArrayList<ActivesessionData>();
 	private ExpandableHeightListView session_list;
 	View session_view;
 	private Typeface mRegular;
 	/**
 	 * Used to report a missing network when init decides whether to start the first fetch.
 	 */
 	private AppAlertDialog appAlertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mRegular = Util.getBold(this);
		
		init();
		setCustomActionBar();
		setActionBarTitleHide(true);
		
		// The dialog_forward layout serves as a yes/no prompt. Cancel only dismisses it; ok
		// dismisses it and then starts TerminateAllSessions on the thread-pool executor with no
		// parameters.
		terminate_allsessions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Dialog dialog = new Dialog(ActiveSession.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_forward);
				dialog.show();
				
				TextView user_name = (TextView) dialog.findViewById(R.id.user_name);
				user_name.setTypeface(mRegular);
				
				TextView cancel_forward = (TextView) dialog.findViewById(R.id.cancel_forward);
				TextView ok_forward = (TextView) dialog.findViewById(R.id.ok_forward);
				
				user_name.setText(Util.getStringResourceByName(ActiveSession.this,R.string.terminate_allsessions)+" ?");
					
				cancel_forward.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				ok_forward.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new TerminateAllSessions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
			}
		});
	}
	
 	/**
 	 * Installs an inflated title view as the action bar and sets its text to the localized active
 	 * sessions string. It uses mRegular, so it must run after onCreate assigns it.
 	 */
 	private void setCustomActionBar(){
 		View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar,null);
 		setActionBarView(view);
 		TextView titleTv  = (TextView)view.findViewById(R.id.customActionBarTitle);
 		titleTv.setTypeface(mRegular);
 		titleTv.setText(Util.getStringResourceByName(ActiveSession.this,R.string.active_sessions));
	}
	
 	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home only finishes this activity; no drawer is touched here.
				finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Binds every view first, because the AllSessions task started below writes to them in
	 * onPostExecute. The progress dialog created here is dismissed and replaced in
	 * AllSessions.onPreExecute before the request runs.
	 */
	private void init() {
		
		version_name = (TextView) findViewById(R.id.version_name);
		version_name.setTypeface(mRegular, Typeface.BOLD);
		
		device_name  = (TextView) findViewById(R.id.device_name);
		device_name.setTypeface(mRegular);
		
		model_number = (TextView) findViewById(R.id.model_number);
		model_number.setTypeface(mRegular);
		
		terminate_allsessions = (LinearLayout) findViewById(R.id.terminate_allsessions);
		session_list = (ExpandableHeightListView)findViewById(R.id.session_list);
		session_list.setExpanded(true);
		
		ll_noactive_sessions = (LinearLayout)findViewById(R.id.ll_noactive_sessions);
		
		tv_activesessions = (TextView)findViewById(R.id.tv_activesessions);
		tv_activesessions.setTypeface(mRegular);
		
		tv_cuurent_session = (TextView)findViewById(R.id.tv_cuurent_session);
		tv_cuurent_session.setTypeface(mRegular);
		
		tv_teminatesession_decs = (TextView)findViewById(R.id.tv_teminatesession_decs);
		tv_teminatesession_decs.setTypeface(mRegular);
		
		tv_teminatesession = (TextView)findViewById(R.id.tv_teminatesession);
		tv_teminatesession.setTypeface(mRegular);
		
		actv_online = (TextView)findViewById(R.id.actv_online);
		actv_online.setTypeface(mRegular);
		
		session_view = findViewById(R.id.session_view);
		
		new LinearLayoutManager(this);
		
		progressDialog = new TransparentProgressDialog(this, Util.getStringResourceByName(this,R.string.loading));
		appAlertDialog = new AppAlertDialog(this);
		
		// Without a network, no fetch starts: sessionlist stays empty, no adapter is set, and only
		// the alert is shown.
		if(Util.isNetworkAvailable(this))
			 new AllSessions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
	     	appAlertDialog.show(Util.getStringResourceByName(this,R.string.nointernet));
		
		// If the versionName lookup throws NameNotFoundException, control jumps to the catch.
		// Every later line in this block is then skipped, so the device and IP text are also left
		// unset.
		try{
 			PackageManager manager = this.getPackageManager();
 			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
 			String appVersion = info.versionName;
 			
 			version_name.setText(Util.getStringResourceByName(this,R.string.version_sessions)+" "+appVersion);
 			
 			// The device line is brand, a space, then model; for example, BRAND "b" and MODEL "m"
 			// show "b m".
 			String str_mode = android.os.Build.MODEL;
 		    String str_manufacture = android.os.Build.BRAND;
 		    device_name.setText(str_manufacture+" "+str_mode);
 		    
 		    String countryCode = MethodHelper.getCountryShortName(this);
 			device_name.setText(str_manufacture+" "+str_mode);
 		    
 			// The model_number view ends up reading "<ip> - <country short name>", with the flag
 			// passed to getDeviceIPAddress as given.
 			String ip_address = MethodHelper.getDeviceIPAddress(true);
 			model_number.setText(ip_address+" - "+countryCode);
 		}
 		catch (PackageManager.NameNotFoundException e) {
 			e.printStackTrace();
 		}
	}
	
	/**
	 * Pausing dismisses any progress dialog and nulls the field. A task that finishes later sees
	 * null and skips its own dismiss, while the task's next onPreExecute creates a fresh dialog.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog != null) {
       		if(progressDialog.isShowing()){
       			 progressDialog.dismiss();
       		}	
       		progressDialog = null;
       	}
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.active_session;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the references to views held by this activity once it is destroyed.
		version_name = null;
		device_name = null;
		model_number = null;
		tv_activesessions = null;
		terminate_allsessions = null;
		ll_noactive_sessions = null;
		session_view = null;
	}
	
	/**
	 * Ends one session. params[0] is the IP address, params[1] the browser and params[2] the OS,
	 * which is the order the adapter passes them. The request also carries the master contact
	 * number and IMEI and is sent as UpdateLoginSession.
	 */
	private class TerminateOneSessions extends AsyncTask<String, Void, String> {
		 
		/**
		 * Dismisses and replaces any existing dialog so only one spinner shows.
		 * setCancelable(false) keeps the new one up until onPostExecute or onPause removes it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressDialog != null){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
			progressDialog = new TransparentProgressDialog(ActiveSession.this, Util.getStringResourceByName(ActiveSession.this,R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// Stays empty if building or sending the request throws, and onPostExecute ignores an
			// empty result.
			String response = "";
			try {
				obj = new JSONObject();
				obj.put("IPAddress", params[0]);
				obj.put("MobileNo", MethodHelper.getMasterContact(ActiveSession.this));
				obj.put("Browser", params[1]);
				obj.put("ImeiNo", MethodHelper.getIMEI(ActiveSession.this));
				obj.put("OS", params[2]);
				
				response = MethodHelper.getServiceResponse_ClientMsgs(obj, "UpdateLoginSession");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			MethodHelper.displayLogmsg("Result=========", "Result======" + result);
			
			if (progressDialog != null) {
     			if(progressDialog.isShowing()){
     				 progressDialog.dismiss();
     			}	
     			progressDialog = null;
			}
			
			// Only a JSON reply whose lowercase "status" key equals "success", ignoring case,
			// leads to the toast and finish. Any other status leaves the screen unchanged, and
			// unparseable text just prints a stack trace.
			if (result != null && !TextUtils.isEmpty(result)) {
				try{
					JSONObject jsa = new JSONObject(result);
					if(jsa.has("status") && jsa.getString("status").equalsIgnoreCase("success")){
						Toast.makeText(ActiveSession.this,"Session Removed",Toast.LENGTH_LONG).show();
						finish();
					}
          	   }catch (Exception e) {
          		   e.printStackTrace();
          	   }
            }
        }
   }
	
	/**
	 * Follows the same dialog and reply flow as TerminateOneSessions but takes no params. It
	 * identifies the user by contact number, master country code and IMEI and sends the request as
	 * TerminateAllsessions.
	 */
	private class TerminateAllSessions extends AsyncTask<String, Void, String> {
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressDialog != null){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
			progressDialog = new TransparentProgressDialog(ActiveSession.this, Util.getStringResourceByName(ActiveSession.this,R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				obj = new JSONObject();
				// Keys are camelCase here, while UpdateLoginSession uses capitalized keys, so keys
				// must be taken per method and not copied between tasks.
				obj.put("mobileNo", MethodHelper.getMasterContact(ActiveSession.this));
				obj.put("countryCode", MethodHelper.getMasterCountryCode(ActiveSession.this));
				obj.put("imeiNo", MethodHelper.getIMEI(ActiveSession.this));
				
				response = MethodHelper.getServiceResponse_ClientMsgs(obj, "TerminateAllsessions");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
     			if(progressDialog.isShowing()){
     				 progressDialog.dismiss();
     			}	
     			progressDialog = null;
			}
			
			if (result != null && !TextUtils.isEmpty(result)) {
				try{
					JSONObject jsa = new JSONObject(result);
					// Checks the reply the same way as the single terminate: lowercase "status"
					// key, compared to "success" ignoring case.
					if(jsa.has("status") && jsa.getString("status").equalsIgnoreCase("success")){
						Toast.makeText(ActiveSession.this, "All Sessions Removed",Toast.LENGTH_LONG).show();
						finish();
					}
          	   }catch (Exception e) {
          		   e.printStackTrace();
          	   }
            }
        }
   }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	    } else {
	        asyncTask.execute(params);
	    }
	}
	
	/**
	 * Fetches the session list as GetLoginSessions, using the master country code, contact number
	 * and a fixed client code.
	 */
	private class AllSessions extends AsyncTask<String, Void, String> {
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressDialog != null){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
			progressDialog = new TransparentProgressDialog(ActiveSession.this, Util.getStringResourceByName(ActiveSession.this,R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// Stays empty if the request fails; onPostExecute then skips parsing and the list
			// stays empty.
			String response = "";
			try {
				obj = new JSONObject();
				obj.put("countryCode", MethodHelper.getMasterCountryCode(ActiveSession.this));
				obj.put("mobileNo", MethodHelper.getMasterContact(ActiveSession.this));
				obj.put("ClientCode", "LETCHAT");
				
				response = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetLoginSessions");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			MethodHelper.displayLogmsg("Result=========", "Result======" + result);
			
			if (progressDialog != null) {
     			if(progressDialog.isShowing()){
     				 progressDialog.dismiss();
     			}	
     			progressDialog = null;
			}
			
			// This reply uses a capitalized "Status" key compared case-sensitively, unlike the
			// terminate tasks. "success" fills the list. "No list" hides the divider view, list,
			// terminate-all row and header, and shows the empty panel. Any other value changes
			// nothing.
			if (result != null && !TextUtils.isEmpty(result)) {
				try{
					JSONObject jsa = new JSONObject(result);
					if(jsa.has("Status")){
						String status = jsa.getString("Status");
						if(status.equals("success")){
						// Each session object must have all ten keys, because getString throws on
						// a missing one. That jumps to the catch, leaving the items already added
						// in sessionlist but no adapter set.
						JSONArray sessionsArray = jsa.getJSONArray("Sessions");
							for(int i=0;i<sessionsArray.length();i++){
								JSONObject sessionsobject = sessionsArray.getJSONObject(i);
								ActivesessionData item = new ActivesessionData();
								String Browser = sessionsobject.getString("Browser");
	                            String Browser_Version = sessionsobject.getString("Browser_Version");
	                            String IPAddress = sessionsobject.getString("IPAddress");
	                            String IsActive = sessionsobject.getString("IsActive");
	                            String Location = sessionsobject.getString("Location");
	                            String Login_Datetime = sessionsobject.getString("Login_Datetime");
	                            String Login_Mode = sessionsobject.getString("Login_Mode");
	                            String MobileNo = sessionsobject.getString("MobileNo");
	                            String OS = sessionsobject.getString("OS");
	                            String Version = sessionsobject.getString("Version");
	                            

	                            item.setBrowser(Browser);
	                            item.setBrowser_Version(Browser_Version);
	                            item.setIPAddress(IPAddress);
	                            item.setIsActive(IsActive);
	                            item.setLocation(Location);
	                            item.setLogin_Datetime(Login_Datetime);
	                            item.setMobileNo(MobileNo);
	                            item.setOS(OS);
	                            item.setVersion(Version);
	                            item.setLogin_Mode(Login_Mode);
	                            sessionlist.add(item);
							}
							// A new adapter is built around the shared sessionlist each time a
							// success reply is parsed.
							adapter = new ActivesessionAdapter(ActiveSession.this, sessionlist);
	          	            session_list.setAdapter(adapter);
						  }
						else if (status.equals("No list")){
							session_view.setVisibility(View.GONE);
							ll_noactive_sessions.setVisibility(View.VISIBLE);
							session_list.setVisibility(View.GONE);
							terminate_allsessions.setVisibility(View.GONE);
							tv_activesessions.setVisibility(View.GONE);
						}
					}
          	   }catch (Exception e) {
          		   e.printStackTrace();
          	   }
            }
        }
   }
	
 	/**
 	 * Renders one row per session. It keeps the list reference passed to its constructor, so
 	 * getCount and getItem read the caller's list directly.
 	 */
 	public class ActivesessionAdapter extends BaseAdapter {
	 	
		private Context context;
		private List<ActivesessionData> sessionData = new ArrayList<ActivesessionData>();
		LayoutInflater li;
		
	
	 	public ActivesessionAdapter(Context context, List<ActivesessionData> sessionData) {
			super();
			this.sessionData = sessionData;
			this.context = context;
		}
		
		 @Override
		 public int getCount(){
		     return sessionData.size();
		 }
		 
		 @Override
		 public Object getItem(int position){
		     return sessionData.get(position);
		 }
		
		 @Override
		 public long getItemId(int position){
		     return position;
		 }
		 
		 /**
		  * Inflates a row only when no recycled view is given. It stores the ViewHolder as the
		  * row's tag, and on reuse the tag returns the same child views without new lookups.
		  */
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent){
		     ViewHolder holder;
		     
		     final ActivesessionData data = sessionData.get(position);
		     if(convertView == null){
		                holder = new ViewHolder();
		                convertView = LayoutInflater.from(context).inflate(R.layout.activesession_item, null);
		                
		                holder.browser_version = (TextView) convertView.findViewById(R.id.browser_version); 
		                holder.browser_version.setTypeface(mRegular,Typeface.BOLD);
		                
		                holder.browser_name = (TextView) convertView.findViewById(R.id.browser_name); 
		                holder.browser_name.setTypeface(mRegular);
		                
		                holder.ipaddress = (TextView) convertView.findViewById(R.id.ipaddress);
		                holder.ipaddress.setTypeface(mRegular);
		                
		                holder.line = convertView.findViewById(R.id.line);
		                
		                holder.date = (TextView) convertView.findViewById(R.id.date);
				        holder.date.setTypeface(mRegular);
				        
				        holder.main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);
				        
				        convertView.setTag(holder);
		                }
		                else{
		                	holder =(ViewHolder)convertView.getTag();
		                }
		     // Hides the divider line on the first row only, so lines appear between rows; with
		     // three rows, rows 1 and 2 show a line.
		     if(position == 0){
		    	 holder.line.setVisibility(View.GONE);
		     } else {
		    	 holder.line.setVisibility(View.VISIBLE);
		     }
		     if(data!=null){
		    	 // The browser_version view shows Login_Mode. The date text is
		    	 // DateUtil.getActiveSessionDate applied to Login_Datetime.
		    	 holder.browser_version.setText(data.getLogin_Mode());
		    	 holder.ipaddress.setText(data.getIPAddress()+" - "+data.getLocation());
		    	 holder.browser_name.setText(data.getBrowser()+","+data.getOS());
		    	 String logindate_String =DateUtil.getActiveSessionDate((data.getLogin_Datetime()));
		    	 holder.date.setText(logindate_String);
		     }
		     // A new listener is attached on every bind, so a recycled row acts on the session
		     // captured as data for its current position.
		     holder.main_layout.setOnClickListener(new View.OnClickListener() {
		      	
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_forward);
					dialog.show();
					
					TextView user_name = (TextView) dialog.findViewById(R.id.user_name);
					user_name.setTypeface(mRegular);
					
					TextView cancel_forward = (TextView) dialog.findViewById(R.id.cancel_forward);
					TextView ok_forward = (TextView) dialog.findViewById(R.id.ok_forward);
					
					user_name.setText(Util.getStringResourceByName(context,R.string.terminate_session)+" ?");
						
					cancel_forward.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					ok_forward.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Passes IP, browser and OS in the order TerminateOneSessions reads
							// params 0, 1 and 2. This call uses plain execute rather than the
							// thread-pool executor used by the other tasks.
							new TerminateOneSessions().execute(data.getIPAddress(),data.getBrowser(),data.getOS());
						}
					});
				}
			});
		return convertView;
		 }
	 }
	
    /**
     * Caches the child views of one inflated row. It is static because it uses no state from the
     * activity.
     */
    private static class ViewHolder {
 	 	 TextView browser_version,browser_name,ipaddress,date;
 	 	 LinearLayout main_layout;
 	 	 View line;
    }
}

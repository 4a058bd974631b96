/*
 * Shows a list of nearby places, each row with a name, a distance in metres or kilometres, an
 * address and one category icon shared by all rows. Tapping a row's more icon opens a share
 * dialog. The first choice builds a location MyWall and hands it to ForwardTabPager. The second
 * posts the place to the wall service on a background thread through MyWallPostAsyncTask. The
 * dialog field holds the progress dialog that showProgress and dismissProgress manage, and
 * myWallPostAsyncTask keeps the post task so startAsyncTask can decide whether to replace it or
 * skip the request.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.ForwardTabPager;
import com.galsano.letchat.R;
import com.galsano.letchat.attachments.AroundPlaces;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.DialogListCallback;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.dialog.UandMeListDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.MyWall;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adapter for loading List of places
 */
public class AroundMePlacesAdapter extends BaseAdapter{
	Context context;
	ArrayList<AroundPlaces> list;
	int icon_resourceId;
    private TransparentProgressDialog dialog;
    /**
     * Formats kilometre distances with at most one decimal and no trailing zero, so 1500 becomes
     * "1.5" and 2000 becomes "2".
     */
    DecimalFormat df = new DecimalFormat("#.#");
    private MyWallPostAsyncTask myWallPostAsyncTask;
    /**
     * Indexed by icon_resourceId, so that value must lie from 0 to 12 for these 13 entries or
     * getView throws.
     */
    int[] icons = {R.drawable.hospital_green,
			R.drawable.pharmacy_green, R.drawable.bank_green,
			R.drawable.cofee_green, R.drawable.shoping_mall_green, 
			R.drawable.nightlife_green,
			R.drawable.cinema_green, R.drawable.salon_green,
			R.drawable.hotel_green, R.drawable.sights_green, 
			R.drawable.railway_green, R.drawable.cabs_green,
			R.drawable.food_cir};
    private Typeface mRegular;
    
	public AroundMePlacesAdapter(Context context, int icon_resourceId, ArrayList<AroundPlaces> data) {

		// A null list is replaced by an empty one so getCount returns 0 instead of throwing.
		if (null == data) {
			data = new ArrayList<AroundPlaces>();
		}
		
		this.context = context;
		this.icon_resourceId = icon_resourceId;
		this.list = data;
		// appAlert is created here and used by both share choices to report a missing network.
		appAlert = new AppAlertDialog(context);
		this.mRegular = Util.getBold(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final AroundPlaces place = list.get(position);
		// Rows are inflated and their views looked up only once; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView  = LayoutInflater.from(context).inflate(R.layout.item_places,parent,false);
			holder.name = (TextView)convertView.findViewById(R.id.item_place_placename);
			holder.name.setTypeface(mRegular);
			holder.distance = (TextView)convertView.findViewById(R.id.item_place_distance);
			holder.distance.setTypeface(mRegular);
			holder.desc = (TextView)convertView.findViewById(R.id.item_place_desc);
			holder.desc.setTypeface(mRegular);
			holder.icon = (ImageView)convertView.findViewById(R.id.item_place_icon);
			holder.ivMore = (ImageView)convertView.findViewById(R.id.iv_more);
			holder.ivMore.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		if (place != null) {
			holder.name.setText(place.getName());
			// Distances above 1000 are shown in kilometres. For example, 2345 becomes 2345/1000 =
			// 2.345, formatted as "2.3 Km", while exactly 1000 stays "1000 m". The cast to double
			// keeps the division from truncating.
			if (place.getDistance() > 1000) {
				holder.distance.setText(df.format((double)place.getDistance()/1000)+" Km");
			}else {
				holder.distance.setText(String.valueOf(place.getDistance())+" m");
			}
			holder.desc.setText(place.getAddress());
			holder.icon.setImageResource(icons[icon_resourceId]);
			// The listener is set on every bind, not only on inflation, so a recycled row shares
			// the place it now shows rather than the one it held before.
			holder.ivMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlert(context, place);
				}
			});
		}
		return convertView;
	}
	
	private static class ViewHolder {
		TextView name, distance, desc;
		ImageView icon, ivMore;
	}
	
	
	protected void showAlert(final Context context, final AroundPlaces place) {
		String[] Sharelist = null;
		context.getResources().getStringArray(R.array.tabsshare);
		boolean enableWall = true;
		
		if (place != null) {
			
			if(enableWall){
				Sharelist = context.getResources().getStringArray(R.array.tabsshare);
			}else {
				Sharelist = context.getResources().getStringArray(R.array.tabssharewithoutwall);
			}
			String title = Util.getStringResourceByName(context, R.string.social_Share);
			// Choice 0 forwards the place as a location post and choice 1 posts it to the wall;
			// other indices do nothing. Both check the network first and show the no-internet
			// alert otherwise.
			UandMeListDialog dialog = new UandMeListDialog(context, title, null, Sharelist, new DialogListCallback() {

				@Override
				public void onSuccess(int whichItem) {
					switch (whichItem) {
					case 0:
						if (Util.isNetworkAvailable(context)) {
								// The current time in milliseconds becomes the post's string id,
								// and latitude and longitude are passed as strings. The text is
								// the place name and address on two lines.
								MyWall myWall = new MyWall(111, "" + System.currentTimeMillis(), place.getName(), "", "0", 
										MethodHelper.getMasterContactName(context), MethodHelper.getMasterContact(context), 
										MethodHelper.getIMEI(context), MethodHelper.getMasterProfilePicUrl(context), "", "", 
										MediaType.LOCATION.toString(), 0, 0, 0, true, false, "0", "", "" + place.getLat(), 
										"" + place.getLng(), false, place.getName() + ". \n" + place.getAddress(), false, 0, 
										false, "", "", "", "", "", "", 0, 0, 0);
								Intent n = new Intent(context, ForwardTabPager.class);
								n.putExtra("mywall", myWall);
								context.startActivity(n);
						} else {
							appAlert.show(Util.getStringResourceByName(context, R.string.nointernet));
						}
						break;
					case 1:
						if (Util.isNetworkAvailable(context)) {
							startAsyncTask(context, place);
						} else {
							appAlert.show(Util.getStringResourceByName(context, R.string.nointernet));
						}
						break;
					}
				}
			});
			dialog.show();
		}
	}
	
	private AppAlertDialog appAlert;
	/**
	 * Runs on the background thread of MyWallPostAsyncTask, so it must not touch views. Returns
	 * true only when the service answers with a non-empty body whose Status equals "success",
	 * ignoring case. An empty or different answer, or any exception while building, sending or
	 * parsing, gives false.
	 */
	public boolean postOnWall(Context mContext, AroundPlaces place){
		if (place != null) {
			String description = place.getName().toString().trim();
			String latitude = "" + place.getLat();
			String longitude = "" + place.getLng();
			
			String locName = place.getName();
			String locAdderss = place.getAddress();
			
			if (description == null)
				description = "";
			String imeiNo = MethodHelper.getIMEI(mContext);
			String mobileNo = MethodHelper.getMasterContact(mContext);
			
			try {
				JSONObject user = new JSONObject();
				user.put("IMEINo"			, imeiNo);
				user.put("MobileNo"			, mobileNo);
				user.put("Description"		, description);
				user.put("FileUrl"			, "");
				user.put("StatusPath"		, "");
				user.put("StatusType"		, "");
				user.put("PostType"			, "private");
				user.put("FriendsList"		, "");
				
				user.put("Latitude"			, latitude);
				user.put("Longitude"		, longitude);
				user.put("LocationName"		, locName);
				user.put("LocationAddress"	, locAdderss);
				
				user.put("FileType"			, MediaType.LOCATION.toString());
				user.put("IsUnfurlUrl"		, false);
				user.put("UnfurlContent"	, "");
				
				// Blocking network call; "PostMywall" selects the service operation.
				String strResponse =MethodHelper.getServiceResponse_ClientMsgs(user, "PostMywall");
				if (strResponse != null && !TextUtils.isEmpty(strResponse)) {
					JSONObject jsonResponse = new JSONObject(strResponse);
					if (jsonResponse.getString("Status").equalsIgnoreCase("success"))
						return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		return false;
	}	

	private void showProgress(Context context, String message){
		// Any earlier dialog is closed first, so the field refers to at most one progress dialog.
		dismissProgress();
		dialog = new TransparentProgressDialog(context, message);
		dialog.show();
	}
	private void dismissProgress(){
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
			// Clearing the field makes a second call do nothing, which matters because both
			// showProgress and onPostExecute call this.
			dialog = null;
		}
	}
	
	/**
	 * Shows progress before the post, runs postOnWall off the main thread, then shows a toast with
	 * the outcome and closes the progress dialog. The Boolean argument passed to execute is not
	 * read.
	 */
	class MyWallPostAsyncTask extends AsyncTask<Boolean, String, Boolean>{
		private Context context;
		private AroundPlaces places;
		public MyWallPostAsyncTask(Context context, AroundPlaces place) {
			this.context = context;
			this.places = place;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(context, Util.getStringResourceByName(context, R.string.please_wait));
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return postOnWall(context, places);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Boolean.TRUE.equals also treats a null result as failure.
			if (Boolean.TRUE.equals(result))
				Toast.makeText(context, "Shared Successfully", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "Sharing failed", Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}
	private void startAsyncTask(Context context, AroundPlaces place){
		// An AsyncTask can execute only once, so a finished task is discarded and a fresh one is
		// made for this place.
		if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			myWallPostAsyncTask.cancel(true);
			myWallPostAsyncTask = null;
		}
		if (myWallPostAsyncTask == null) {
			myWallPostAsyncTask = new MyWallPostAsyncTask(context, place);
		}
		// If a task is still running, nothing new starts and this tap's place is not posted; the
		// running task keeps the place it was created with.
		if (myWallPostAsyncTask != null && myWallPostAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			myWallPostAsyncTask.execute(false);
		}
	}
}

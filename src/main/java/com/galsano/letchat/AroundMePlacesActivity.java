/*
 * Shows venues near the user's stored location for the category picked on the launching screen.
 * onCreate reads the stored "lat,lng" string and the "name" and "pos" extras, builds a Foursquare
 * venue search URL, and starts GetLocations. The task fetches venues off the main thread and fills
 * in missing street addresses by reverse geocoding each venue. It copies the venues into the
 * shared places list, and onPostExecute sorts that list by distance and hands it to the list
 * adapter. Tapping a row opens directions to that venue, and onPause dismisses the progress dialog
 * that the task shares with the activity.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.adapter.AroundMePlacesAdapter;
import com.galsano.letchat.attachments.AroundPlaces;
import com.galsano.letchat.attachments.GooglePlaces;
import com.galsano.letchat.attachments.Place;
import com.galsano.letchat.attachments.PlaceData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AroundMePlacesActivity extends BaseActivity {

	/**
	 * Holds the "pos" extra: it picks the URL branch in onCreate (9, 5, 10, 11 or any other value)
	 * and is passed on to the adapter.
	 */
	int icon;
	String name;
	GooglePlaces googlePlaces;
	Calendar calendar=Calendar.getInstance();
	@SuppressLint("SimpleDateFormat") 
	SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
	ProgressDialog dialog;
	ListView placesListView;
	Intent intent;
	/**
	 * Filled in doInBackground and sorted in onPostExecute; call(pos) indexes it by list row,
	 * which works because the adapter receives this same sorted list.
	 */
	ArrayList<AroundPlaces> places = new ArrayList<AroundPlaces>();

	String URL_AIRPORT = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v20141106&categoryId=4bf58dd8d48988d1ed931735&v=20140806&ll=";
	String URL_TAXI = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v20141106&categoryId=4bf58dd8d48988d130951735,4bf58dd8d48988d1ef941735&v=20140806&ll=";
	String URL_RAIL = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v20141106&categoryId=4bf58dd8d48988d129951735&v=20140806&ll=";
	/**
	 * Field initializers run in declaration order, so calendar and sdf already exist when this
	 * line runs.
	 */
	String URL_TAIL = "&v=" + sdf.format(Long.valueOf(calendar.getTimeInMillis()));
	
	/**
	 * Base search URL; branch 5 and the default branch append URL_TAIL, the coordinates and a 3000
	 * radius to it.
	 */
	String URL ="https://api.foursquare.com/v2/venues/search?client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET";
	String URL_TOURISTS ="https://api.foursquare.com/v2/venues/search?client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v20141106&categoryId=4deefb944765f83613cdba6e&v=20140806&ll=";
	String Location,ll,position,type;
	/**
	 * Static result of the last search, written by the background task and read again by its
	 * second loop.
	 */
	public static PlaceData data;
	private LinearLayout ll_parent;
	private Typeface mRegular;
	/**
	 * Locations is the stored "lat,lng" string; latlng holds its two halves.
	 */
	String Locations,latlng[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=getIntent();

		mRegular= Util.getBold(this);
		setCustomActionBar();
		setActionBarTitleHide(true);
		ll_parent=(LinearLayout)findViewById(R.id.ll_parent);
		if(Util.isLocationEnabled(this)){
 
			// Locations stays null when location is off, so the search below is skipped and the
			// no-location toast appears.
			Locations = MethodHelper.getLatLngFromPrefs(AroundMePlacesActivity.this,0);
		}else{
			Util.showLocationPopup(this, false);
		}
		if(Locations!=null){
			latlng = Locations.split(",");
		}
		Bundle extras=getIntent().getExtras();
		if (extras!=null){
			if(extras.containsKey("name"))	{
				position=extras.getString("name");
			}
		}

		// "Food" searches the literal query "food"; any other name uses the place_type array entry
		// at index pos, so pos 3 gives the fourth entry.
		if(position.equals("Food")){
			type="food";
		}else{
			type=getResources().getStringArray(R.array.place_type)[intent.getIntExtra("pos",0)];
		}
		icon=intent.getIntExtra("pos",0);
		if(icon==0){
			ll_parent.setVisibility(View.GONE);
		}else{
			ll_parent.setVisibility(View.GONE);
		}
		// The search runs only when a location is stored and its latitude is not zero; otherwise
		// the no-location toast is shown.
		if (latlng!=null && Double.valueOf(latlng[0].toString())!=0){
			// Branches 9, 10 and 11 add the coordinates straight after a fixed category's ll=.
			// Branch 5 adds a category with a 3000 radius, and every other value sends type as a
			// free-text query.
			if(icon==9){
				URL=URL_TOURISTS+Locations;
			}else if(icon==5){
				URL = URL+URL_TAIL+"&ll="+Locations+"&radius=3000&categoryId=4bf58dd8d48988d11b941735";
			}else if(icon==10){
				URL=URL_RAIL+Locations;
			}else if(icon==11){
				URL=URL_TAXI+Locations;
			}else{
				URL = URL+URL_TAIL+"&ll="+Locations+"&radius=3000&query="+type;
			}


			// The type argument is passed, but doInBackground reads the URL field instead.
			new GetLocations().execute(type);
		}else{
			Toast.makeText(AroundMePlacesActivity.this,Util.getStringResourceByName(this,R.string.nolocation) , Toast.LENGTH_SHORT).show();

		}
		
		placesListView = (ListView)findViewById(R.id.list_place);

		// arg2 is the tapped row, which call() uses as an index into places.
		placesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Maps needs the network, so without it an alert is shown instead.
				if(Util.isNetworkAvailable(AroundMePlacesActivity.this)){
					 call(arg2);
				}else{
					
					AroundMePlacesActivity.AppAlertDialog dialog=new AroundMePlacesActivity.AppAlertDialog(AroundMePlacesActivity.this);
					dialog.show(Util.getStringResourceByName(AroundMePlacesActivity.this,R.string.nointernet));
				}
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(placesListView!=null){
			placesListView.removeAllViewsInLayout();
		}
		ll_parent=null;
	}
	@Override
	protected void onPause() {
		// The dialog is dismissed here so it is not left showing when the activity pauses. Setting
		// the field to null makes onPostExecute skip its own dismiss.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog=null;
		super.onPause();
	}

	/**
	 * Runs the venue search and the geocoding on a worker thread, then fills the list on the UI
	 * thread.
	 */
	public class GetLocations extends AsyncTask<String, Void, Void>{
		
		
		String loc = null;
		String address;
		String result;
		String locationName;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			googlePlaces = new GooglePlaces();
			// Stored in the activity's field so that both onPause and onPostExecute can dismiss
			// it.
			dialog = ProgressDialog.show(AroundMePlacesActivity.this,null , Util.getStringResourceByName(AroundMePlacesActivity.this,R.string.loading));
		}

		@Override
		protected Void doInBackground(String... params) {

			// The result may be null or have no response; both loops below check for that before
			// reading venues.
			data = googlePlaces.getNameSearchDetails(URL);
			String location = null;
			if((data!=null) && (data.response!=null)){
				for(Place p: data.response.venues){
					// When both parts exist, the address becomes two lines, street then cross
					// street.
					if(p.location.address!=null && p.location.crossStreet!=null){
						String address = p.location.address +"\n"+ p.location.crossStreet;
						p.location.address=address;
					}else
					{
						// No street data from the venue: fall back to a reverse geocoded address
						Geocoder gcd1 = new Geocoder(AroundMePlacesActivity.this, Locale.getDefault());
						try {
							// Asks for up to 5 addresses and takes the first entry whose second
							// address line is not blank, together with that entry's locality. For
							// example, if entry 0's line is blank and entry 1's is not, entry 1 is
							// used.
							List<Address> addresses1 = gcd1.getFromLocation((p.location.lat),(p.location.lng), 5);
							// Reset for each venue, so the previous venue's line does not end this
							// venue's search early.
							location = null;
							int pos=0;
							while(pos<addresses1.size() && (location==null || location.trim().length() == 0)){
								location = addresses1.get(pos).getAddressLine(1);
								locationName =  addresses1.get(pos).getLocality();
								pos++;
							}
							if(location!=null){
								String address = location +" "+locationName ;
								p.location.address=address;
							}
							 
					    }catch (IOException e) {
					      // A failed lookup leaves that venue's address as the search returned it.
					      e.printStackTrace();
					      
					    }
					}
				}
			}

			Geocoder gcd = new Geocoder(AroundMePlacesActivity.this, Locale.getDefault());
			try {
				// Reverse geocodes the user's own coordinates and keeps the first non-blank
				// feature name in loc, along with the second address line of that same entry.
				List<Address> addresses = gcd.getFromLocation(Double.valueOf(latlng[0]), Double.valueOf(latlng[1]), 5);
				int pos=0;
				while(pos<addresses.size() && (loc==null || loc.trim().length() == 0)){
					loc = addresses.get(pos).getFeatureName();
					address = addresses.get(pos).getAddressLine(1);
					pos++;
				}
				for(int i=0; i<addresses.size();i++){

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if((data!=null) && (data.response!=null)){
				// Copies name, address, distance and coordinates of each venue into a new
				// AroundPlaces appended to the shared list.
				for(Place plc: data.response.venues){            
					AroundPlaces p= new AroundPlaces();
	                p.setName(plc.getName());
	                p.setAddress(plc.getLocation().getAddress());
	                p.setDistance(plc.getLocation().getDistance());
	                p.setLat(plc.getLocation().lat);
	                p.setLng(plc.getLocation().lng);
	                places.add(p);
				}
            }

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog!=null){
				dialog.dismiss();
			}
			
			// An empty list, whether from no venues, a failed search or a skipped search, shows
			// the no-places alert instead of setting an adapter.
			if(places.size()>0){
				// Sorts by ascending distance, so a venue at 120 comes before one at 450, and
				// equal distances compare as 0.
				Collections.sort(places, new Comparator<AroundPlaces>() {
	                 @Override
	                 public int compare(AroundPlaces o1, AroundPlaces o2) {
	                     return o1.getDistance()> o2.getDistance()?1:(o1.getDistance()< o2.getDistance()?-1:0);
	                 }
	         });

                placesListView.setAdapter(new AroundMePlacesAdapter(AroundMePlacesActivity.this, icon, places));
            }else{
            	AroundMePlacesActivity.AppAlertDialog dialog=new AroundMePlacesActivity.AppAlertDialog(AroundMePlacesActivity.this);
				dialog.show(Util.getStringResourceByName(AroundMePlacesActivity.this,R.string.noplaces));
            }
		}
	}

	/**
	 * Builds a maps URL from saddr (the stored "lat,lng" string) to daddr (the venue's lat,lng),
	 * aimed explicitly at the Google Maps activity. If starting it throws, for example because
	 * Maps is missing, the Play Store page for Maps opens instead.
	 */
	protected void call(int pos) {
		
	    try {
	         Intent intent = new Intent(
	           android.content.Intent.ACTION_VIEW, Uri
	             .parse("http://maps.google.com/maps?saddr="+Locations+"&daddr="+places.get(pos).getLat()+","+places.get(pos).getLng()));
	         intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
	         startActivity(intent);
	    } catch (Exception e) {
	    	Intent marketIntent = new Intent(
	          android.content.Intent.ACTION_VIEW, Uri
	            .parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps&hl=en"));
	    	startActivity(marketIntent);
	    }
	}
	/**
	 * Needs intent and mRegular, which is why onCreate assigns both before calling this; the title
	 * is the "name" extra.
	 */
	private void setCustomActionBar() {
		View v = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
		setActionBarView(v);
		TextView titleTv = (TextView) v.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		titleTv.setText(intent.getStringExtra("name"));
		ImageView profilePic=(ImageView)v.findViewById(R.id.iv_profile_pic);
		profilePic.setImageResource(R.drawable.top_log2x);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Alert with only a message and a close button; tapping outside the dialog does not close it.
	 */
	public class AppAlertDialog{
		Context context;
		public AppAlertDialog(Context context){
			this.context=context;
		}
		public void show(final String message){
			final Dialog dialog=new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.pop_app_alert);
			// Makes the dialog span the full screen width.
			dialog.getWindow().getAttributes().width=LayoutParams.MATCH_PARENT;
			dialog.setCanceledOnTouchOutside(false);
			// A fully transparent window, so only the layout's own background shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			// The button and message views belong to the content view set above, so they are
			// looked up through the dialog itself.
			TextView okBtn=(TextView) dialog.findViewById(R.id.confirmBtn);
			okBtn.setText(Util.getStringResourceByName(AroundMePlacesActivity.this,R.string.CloseAlertButtonCaption));
			TextView txt_alert_msg = (TextView) dialog.findViewById(R.id.txt_alert_msg);
			txt_alert_msg.setText(message);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

	}
	@Override
	protected int getLayoutResource() {
		return R.layout.acivity_places;
	}
}

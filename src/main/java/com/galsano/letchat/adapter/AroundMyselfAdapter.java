/*
 * Lists the nearby-place categories from the aroundme string array, each row with a name, an icon
 * and an arrow taken by position from parallel arrays. Tapping a row checks for a network and
 * enabled location, then opens AroundMePlacesActivity with the category name and position;
 * otherwise it shows a location popup or a no-internet alert. A second path, getPlaces, reads a
 * saved "lat,lng" pair, builds a place search URL for the category and runs PlacesTask, which
 * downloads on a background thread, parses the JSON into list and then opens the same activity.
 * getPlaces sets name, selectedPos and Locations before the task starts, and onPostExecute reads
 * them back, so they hold the last requested category. getResponse and getNameSearchDetails fetch
 * a URL with GET and map the body to PlaceData with Gson.
 */
package com.galsano.letchat.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galsano.letchat.AroundMePlacesActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.attachments.PlaceData;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.services.PlaceJSONParser;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Adapter for the Around me categories
 */
public class AroundMyselfAdapter extends BaseAdapter {
	Context context;
	protected String name;
	String[] names;
	private Typeface mRegular;
	private int selectedPos;
	/**
	 * arrows and icons hold 13 entries each and are indexed by row position, so the aroundme array
	 * must not have more entries than that.
	 */
	int[] arrows = { R.drawable.aroundme_hospitalarrow,   R.drawable.aroundme_hospitalarrow,  R.drawable.aroundme_hospitalarrow, 
					 R.drawable.aroundme_hospitalarrow,   R.drawable.aroundme_hospitalarrow,  R.drawable.aroundme_hospitalarrow, 
					 R.drawable.aroundme_hospitalarrow,   R.drawable.aroundme_hospitalarrow,  R.drawable.aroundme_hospitalarrow,
					 R.drawable.aroundme_hospitalarrow,   R.drawable.aroundme_hospitalarrow,  R.drawable.aroundme_hospitalarrow,
					 R.drawable.aroundme_hospitalarrow};
	
	int[] icons = { R.drawable.hospital, R.drawable.pharmacy, R.drawable.bank,
			R.drawable.cofee, R.drawable.shoping_mall, R.drawable.nightlife,
			R.drawable.cinema, R.drawable.salon, R.drawable.hotel, R.drawable.sights, R.drawable.railway, R.drawable.cabs,
			R.drawable.food };

	Calendar calendar = Calendar.getInstance();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	String URL = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
	public List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	Gson gson = new Gson();
	
	public AroundMyselfAdapter(Context ctx) {
		context = ctx;
		// The length of this array sets the row count.
		names = context.getResources().getStringArray(R.array.aroundme);
		mRegular = Util.getAvenirMedium(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows do not use getItem or getItemId; each row reads names[pos] directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null) {
			holder = new ViewHolder();
			view =  LayoutInflater.from(context).inflate(R.layout.item_aroundmyself,parent,false);
			holder.lay = (RelativeLayout) view.findViewById(R.id.item_aroundmyself_lay);
			holder.name = (TextView)view.findViewById(R.id.aroundme_text);
			holder.name.setTypeface(mRegular);
			holder.sub2 = (TextView)view.findViewById(R.id.aroundme_sub2);
			holder.sub3 = (TextView)view.findViewById(R.id.aroundme_sub3);
			holder.icon = (ImageView)view.findViewById(R.id.aroundme_icon);
			holder.imageView2 = (ImageView)view.findViewById(R.id.imageView2);
			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}
		holder.name.setText(names[pos]);
		holder.icon.setImageResource(icons[pos]);
		holder.imageView2.setImageResource(arrows[pos]);
		// Set on every bind so a recycled row opens the category now at its position.
		holder.lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Util.isNetworkAvailable(context)){
					if (Util.isLocationEnabled(context)) {
						Intent intent = new Intent(context, AroundMePlacesActivity.class);
						// This path passes the name and position; the getPlaces path passes
						// location, icon and name instead.
						intent.putExtra("name", names[pos]);
						intent.putExtra("pos", pos);
						context.startActivity(intent);
					}else {
						Util.showLocationPopupAroundme(context, true);
					}
				}else{
					AppAlertDialog dialog = new AppAlertDialog(context);
					dialog.show(Util.getStringResourceByName(context, R.string.nointernet));
				}
			}
		});
		return view;
	}
	
	public void showErrorLocaton(){
		// A title-less dialog stretched to full width with a transparent window background.
		// Touching outside does not close it; only the confirm button does.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_app_alert);
		dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
		TextView okBtn = (TextView) dialog.findViewById(R.id.confirmBtn);
		TextView txt_alert_msg = (TextView) dialog.findViewById(R.id.txt_alert_msg);
		txt_alert_msg.setText(Util.getStringResourceByName(context, R.string.nolocation));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Blocks on the network, so call it off the main thread. When getResponse returns null, Gson's
	 * fromJson also returns null.
	 */
	public PlaceData getNameSearchDetails(String URL) {
		String response = getResponse(URL);
		return gson.fromJson(response, PlaceData.class);
	}

	public String getResponse(String URL) {
		StringBuffer response = null;
		HttpURLConnection con = null;
		BufferedReader in = null;
		try {
			URL obj = new URL(URL);
			con = (HttpURLConnection) obj.openConnection();
			con.setRequestMethod("GET");
			// Sends the request; on an error status getInputStream then throws, the exception is
			// caught, and the method returns null.
			con.getResponseCode();
			in = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String inputLine;
			response = new StringBuffer();

			// Lines are joined without their line breaks, which does not affect JSON parsing.
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		// response stays null when the request failed before reading
		return response != null ? response.toString() : null;
	}

	String Locations;

	/**
	 * Expects "lat,lng" in prefs. Both values must be non-zero. Zero or
	 * unparsable values, or a missing comma, show the location error instead of searching.
	 */
	public void getPlaces(int pos) {
		try {
			Locations = MethodHelper.getLatLngFromPrefs(context, 0);
			String[] latlng = Locations.split(",");
			name = names[pos];
			selectedPos = pos;
			if(Double.valueOf(latlng[0]) != 0 && Double.valueOf(latlng[1]) != 0){
				// place_type is indexed by the same position as names, so both arrays must list
				// categories in the same order.
				String type = context.getResources().getStringArray(R.array.place_type)[pos];
				// For a saved value "10.5,20.25" this gives "location=10.5,20.25", and the search
				// covers a 5000 metre radius around that point.
				String _latlong = "location=" + latlng[0] + "," + latlng[1];
				String _types = "&types=" + type;

				// Building the url to the web service
				String url = "https://maps.googleapis.com/maps/api/place/search/json?"
						+ _latlong
						+ "&radius=5000"
						+ _types
						+ "&sensor=true&key=YOUR_API_KEY";
				// A new task is made on each call, since an AsyncTask instance can execute only
				// once.
				PlacesTask placesTask = new PlacesTask();
				// Invokes the "doInBackground()" method of the class PlaceTask
				placesTask.execute(url);
			}else {
				showErrorLocaton();
			}
		} catch (Exception e) {
			showErrorLocaton();
		}
	}
	
	// Fetches data from url passed
    private String downloadUrl(String strUrl) throws IOException{
        // Unlike getResponse, a failed request yields an empty string rather than null; only an
        // IOException from closing the stream reaches the caller.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb  = new StringBuffer();

            String line = "";
            while( ( line = br.readLine())  != null){
                    sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

	// Fetches all places from the web service after passing the url
	private class PlacesTask extends AsyncTask<String, Integer, String> {
		String data = null;
		TransparentProgressDialog dialog;
		@Override
		protected  void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is created on the main thread before the download and dismissed
			// in onPostExecute.
			dialog = new TransparentProgressDialog(context,
					Util.getStringResourceByName(context, R.string.loading));
			dialog.show();
		}

		@Override
		protected String doInBackground(String... web_service_url) {
			try {
				data = downloadUrl(web_service_url[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			 PlaceJSONParser placeJsonParser = new PlaceJSONParser(context);
			
	            try{

	            	// An empty or malformed result makes the JSONObject constructor throw. The
	            	// exception is caught, list keeps its previous contents, and the activity is
	            	// still opened.
	            	JSONObject jObject = new JSONObject(result);
	                // list is replaced rather than appended to, so it holds only the latest search
	                // results.
	                list = placeJsonParser.parse(jObject);

	            }catch(Exception e){
	                e.printStackTrace();
	            }
                dialog.dismiss();
                Intent intent = new Intent(context, AroundMePlacesActivity.class);
                intent.putExtra("location", Locations);
    			// selectedPos goes out as the "icon" extra, the same position used to pick the
    			// category icons.
    			intent.putExtra("icon", selectedPos);
    			intent.putExtra("name", name);
    			context.startActivity(intent);
	        }
	}

	private static class ViewHolder {
		TextView name, sub2, sub3;
		ImageView icon, imageView2;
		RelativeLayout lay;
	}
}

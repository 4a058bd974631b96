/*
 * Lets the user pick a location to share and returns it either as an activity result or by
 * starting MyWallPostActivity. A one-shot network location fix feeds LoadPlaces, which fetches
 * venues near the fix within a radius set by the seek bar and reverse-geocodes any missing
 * addresses. The action-bar search field runs GetLocations instead, which finds venues around a
 * typed place name. Both tasks run in the background and write into shared fields: mynearPlaces,
 * data, googlePlaces, currentPlace and the coordinates. SWITCH_LOCATIONS records which of the two
 * result sets the list shows, so the click handlers know which one to read. A name search uses
 * googlePlaces, which is created in LoadPlaces, so a nearby load has to run first.
 */
package com.galsano.letchat.attachments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.MyWallPostActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.adapter.PlacesAdapter;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GetLocationActivity extends BaseActivity implements OnClickListener, LocationListener {

	private MenuItem menu_search;
	private EditText ed_search;

	private LoadPlaces loadasync;
	private GoogleMap mMap;
	private SupportMapFragment mMapFragment;
	private LocationManager locationManager;
	/**
	 * Used only as a marker. LoadPlaces.onPreExecute assigns a fresh instance, and onPostExecute
	 * handles results only while it is non-null.
	 */
	private PlacesList nearPlaces;
	/**
	 * Device coordinates, which stay 0.0 until onLocationChanged runs. The pair (0, 0) is treated
	 * throughout as "no fix".
	 */
	private double latitude;
	private double longitude;
	/**
	 * Reset to an empty string inside every reverse-geocoding loop. It is sent as "locatinName"
	 * when the location label is tapped, and it names the synthetic current place in a name
	 * search.
	 */
	private String locationName;
	Boolean isInternetPresent = false;
	GooglePlaces googlePlaces;
	EditText searchLocation;

	/**
	 * Nearby venues from LoadPlaces. The list shows these while SWITCH_LOCATIONS is false.
	 */
	private PlaceData mynearPlaces;
	/**
	 * Venues from a name search. The list shows these while SWITCH_LOCATIONS is true, with the
	 * device's own place inserted at index 0.
	 */
	PlaceData data;

	private ListView lv;

	AppAlertDialog alert;
	PlacesAdapter adapter;

	ListAdapter adapter1;

	private ProgressBar loading_bar;

	private TextView loading_text;
	private Place currentPlace;

	private Button btn_send_curr_loc;

	private ImageView btn_update;
	/**
	 * True while the list shows data from GetLocations and false while it shows mynearPlaces from
	 * LoadPlaces. The item-click and done handlers branch on it to pick the source list.
	 */
	boolean SWITCH_LOCATIONS = false;

	String currentlocation;

	private Button done;
	private TextView titleTv;
	private Typeface mRegular;
	private LinearLayout loading_layout;
	private TextView tv_change_seek_pos;
	/**
	 * Name and address maps built by both tasks under KEY_NAME and KEY_ADDRESS. The size of
	 * placesListItems is the result count shown to the user.
	 */
	ArrayList<HashMap<String, String>> placesItems;
	ArrayList<HashMap<String, String>> placesListItems;
	/**
	 * Read by the done button as the selected row. It starts at 0 and is a different variable from
	 * the position parameter of the list click listener.
	 */
	int position;
	/**
	 * Today's date as eight digits (year, month, day). It is passed to each venue request as the v
	 * parameter.
	 */
	String todayDate;
	private SeekBar seekbar1;
	private TextView tv_location_name;

	public String KEY_NAME = "name";

	public String KEY_ADDRESS = "address";

	private TextView num_of_results;

	private boolean isFromMyWall = false;

	String mycurrentLocationName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The typeface must be loaded before setCustomActionBar, which applies it to the title
		// view.
		mRegular = Util.getBold(getApplication());

		setCustomActionBar();

		setActionBarTitleHide(true);

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		todayDate = sdf.format(new Date());

		placesItems = new ArrayList<HashMap<String, String>>();

		// Initialises the Maps library before Init builds markers and camera updates with
		// BitmapDescriptorFactory and CameraUpdateFactory.
		MapsInitializer.initialize(getApplicationContext());

		// Getting LocationManager object from System Service
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Without fine or coarse location permission the whole setup below is skipped. No updates
		// are requested, Init never runs and no listeners are attached.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Network provider updates with no minimum interval and a 10 m minimum distance.
			// onLocationChanged removes them after the first fix.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 10, this);

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.containsKey("contactnum")) {
					String no = extras.getString("contactnum");
					if (no != null) {
						UandMeApplication.getDBInstance(this)
								.getContactName(no);
					}
				}
				// Only the presence of the key matters, not its value. It makes every selection
				// start MyWallPostActivity instead of returning a result.
				if (extras.containsKey("isMyWall")) {
					isFromMyWall = true;
				}
			}

			try {
				// Check if Internet present
				isInternetPresent = Util.isNetworkAvailable(this);
				// Without a connection, the alert is built with dismiss=true, so pressing OK
				// closes the activity. The return also skips Init and every listener below.
				if (!isInternetPresent) {
					// Internet Connection is not present
					alert = new AppAlertDialog(GetLocationActivity.this, false,
							true);
					// Showing Alert Dialog
					alert.show(Util.getStringResourceByName(
							GetLocationActivity.this, R.string.nointernet));
					return;
				}

				// Init binds searchLocation, seekbar1, lv and tv_location_name, so it must run
				// before the listeners below are attached to them.
				Init();

			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			}

			LinearLayout back_home = (LinearLayout) findViewById(R.id.home);
			back_home.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					finish();
				}
			});

			searchLocation
					.setOnKeyListener(new android.view.View.OnKeyListener() {
						// Enter only hides the keyboard. Returning false lets the key event
						// continue to the field's normal handling.
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_ENTER) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										searchLocation.getWindowToken(), 0);
							}

							return false;
						}
					});
			seekbar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Maps progress to a search radius in metres. For example, progress 0 gives
					// 100 m and progress 50 gives 100 + 450 = 550 m. A new load starts only when
					// the touch ends, while onProgressChanged just updates the label.
					int radius = 100 + seekBar.getProgress() * 9;
					startAsyncTask(radius);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					int pos = 100 + progress * 9;
					tv_change_seek_pos.setText(pos + "m");
				}
			});

			lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int position,
						long id) {

					// The row index is looked up in whichever result set the list currently shows,
					// as recorded by SWITCH_LOCATIONS.
					if (SWITCH_LOCATIONS == true) {
						Intent returnIntent = null;
						if (isFromMyWall) {
							returnIntent = new Intent(GetLocationActivity.this,
									MyWallPostActivity.class);
						} else {
							returnIntent = new Intent();
						}

						// In name-search results, index 0 is the inserted current place. It
						// carries its display name in curLocationName rather than in name.
						if (position == 0) {
							returnIntent.putExtra("locatinName", data.response.venues
									.get(position).getCurLocationName());
						} else {
							returnIntent.putExtra("locatinName", data.response.venues
									.get(position).name);
						}

						Place place = data.response.venues.get(position);
						// Address and cross street are joined with nothing between them. If both
						// are null, the extra is an empty string.
						String displayaddress = "";
						if (place.location.address != null
								|| place.location.crossStreet != null) {

							if (place.location.address != null) {
								displayaddress += place.location.address;
							}

							if (place.location.crossStreet != null) {
								displayaddress += place.location.crossStreet;
							}
						}

						returnIntent.putExtra("locatinAddress", displayaddress);

						// Coordinates go out as strings here, while the location-label handler
						// puts raw doubles. A receiver has to read them with the matching type.
						returnIntent.putExtra("latitude",
								Double.toString(data.response.venues
										.get(position).location.lat));
						returnIntent.putExtra("longitude",
								Double.toString(data.response.venues
										.get(position).location.lng));
						// The "getloc" extra is added only on the MyWallPostActivity path.
						// Otherwise the intent is the activity result.
						if (isFromMyWall) {
							returnIntent.putExtra("getloc", "getloc");
							startActivity(returnIntent);
						} else {
							setResult(RESULT_OK, returnIntent);
						}
					} else {
						Intent returnIntent = null;
						if (isFromMyWall) {
							returnIntent = new Intent(GetLocationActivity.this,
									MyWallPostActivity.class);
						} else {
							returnIntent = new Intent();
						}

						String placeName = mynearPlaces.response.venues.get(
								position).name;
						String locationName = mynearPlaces.response.venues.get(
								position).name;

						Place place = mynearPlaces.response.venues
								.get(position);
						String displayAddress = "";
						if (place.location.address != null
								|| place.location.crossStreet != null) {

							if (place.location.address != null) {
								displayAddress += place.location.address;
							}

							if (place.location.crossStreet != null) {
								displayAddress += place.location.crossStreet;
							}
						}

						returnIntent.putExtra("locatinName", locationName);
						returnIntent.putExtra("locatinAddress", displayAddress);

						returnIntent.putExtra("latitude", Double
								.toString(mynearPlaces.response.venues.get(
										position).location.lat));
						returnIntent.putExtra("longitude", Double
								.toString(mynearPlaces.response.venues.get(
										position).location.lng));
						if (isFromMyWall) {
							returnIntent.putExtra("getloc", "getloc");
							startActivity(returnIntent);

						} else {
							setResult(RESULT_OK, returnIntent);
						}

					}
					// Runs on both branches, so the screen closes after any list selection.
					finish();
				}

			});

			tv_location_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					String currentLocationName = tv_location_name
							.getText().toString();
					// Only a non-blank label counts as a location. The label text becomes the
					// address, and locationName becomes the name.
					if (currentLocationName.trim().length() > 0) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("locatinName", locationName);
						returnIntent.putExtra("locatinAddress",
								currentLocationName);
						returnIntent.putExtra("latitude", latitude);
						returnIntent.putExtra("longitude", longitude);
						setResult(RESULT_OK, returnIntent);
						finish();
					} else {
						Toast.makeText(
								getApplicationContext(),
								Util.getStringResourceByName(
										GetLocationActivity.this,
										R.string.nolocation), Toast.LENGTH_SHORT)
								.show();
					}

				}
			});

		}
	}

	/**
	 * Binds the views and shows the current position on the map, if available.
	 * */
	private void Init() throws GooglePlayServicesNotAvailableException {

		// Both lists are recreated, replacing the placesItems created in onCreate. Every view is
		// looked up here before onCreate attaches listeners to it.
		placesListItems = new ArrayList<HashMap<String, String>>();
		placesItems = new ArrayList<HashMap<String, String>>();
		searchLocation = (EditText) findViewById(R.id.searchloc);
		searchLocation.setTypeface(mRegular);
		seekbar1 = (SeekBar) findViewById(R.id.seekBar1);
		tv_location_name = (TextView) findViewById(R.id.tv_location_name);
		tv_location_name.setTypeface(mRegular);
		tv_change_seek_pos = (TextView) findViewById(R.id.tv_changed_pointer);
		tv_change_seek_pos.setTypeface(mRegular);
		num_of_results = (TextView) findViewById(R.id.tv_num_of_results);
		num_of_results.setTypeface(mRegular);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		loading_layout.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.listview);
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		loading_text = (TextView) findViewById(R.id.tv_loading);
		loading_text.setTypeface(mRegular);
		btn_update = (ImageView) findViewById(R.id.done_btn);
		btn_update.setOnClickListener(this);
		btn_send_curr_loc = (Button) findViewById(R.id.btn_send_curr_loc);
		btn_send_curr_loc.setTypeface(mRegular);
		btn_send_curr_loc.setOnClickListener(this);

		searchLocation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				int len = 0;
				try {

					len = s.length();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				try {
					// Typing more than three characters (for example "cafe") switches the list
					// back to the nearby results. A null mynearPlaces ends in the empty catch,
					// which leaves the list unchanged.
					if (len > 3) {
						if (mynearPlaces.response.venues.size() > 0) {
							SWITCH_LOCATIONS = false;
							adapter1 = new PlacesAdapter(
									GetLocationActivity.this,
									mynearPlaces.response.venues);
							lv.setAdapter(adapter1);
						}
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Getting Google Map
		mMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// When no map is available, a no-maps alert is shown with dismiss=false, so the screen
		// stays open.
		mMap = mMapFragment.getMap();

		// Adding a marker in user current location.
		if (mMap != null) {

			// One branch catches a negative latitude and the other a positive one. A latitude of
			// exactly 0.0, which is the field's default, adds no marker or camera move. Each
			// marker is zoomed to level 14.
			if (Double.valueOf(latitude).toString().contains("-")) {
				MarkerOptions currentLocationMarker = new MarkerOptions();
				LatLng loc = new LatLng(latitude, longitude);
				currentLocationMarker.position(loc);
				currentLocationMarker
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.marker_location));
				CameraUpdate update = CameraUpdateFactory
						.newLatLngZoom(loc, 14);
				mMap.addMarker(currentLocationMarker);
				mMap.animateCamera(update);
			} else if (Double.valueOf(latitude) > 0) {
				MarkerOptions currentLocationMarker = new MarkerOptions();
				LatLng loc = new LatLng(latitude, longitude);
				currentLocationMarker.position(loc);
				currentLocationMarker
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.marker_location));
				CameraUpdate update = CameraUpdateFactory
						.newLatLngZoom(loc, 14);
				mMap.addMarker(currentLocationMarker);
				mMap.animateCamera(update);
			}

		} else {

			// Showing Alert Dialog
			alert = new AppAlertDialog(GetLocationActivity.this, false, false);
			alert.show(Util.getStringResourceByName(GetLocationActivity.this,
					R.string.nomaps));
		}

	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onLocationChanged(Location location) {

		try {

			// The fix is stored before anything else, so the catch below can fall back on the
			// stored value.
			MethodHelper.saveLocationInPrefs(GetLocationActivity.this, location);

			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat
							.checkSelfPermission(
									this,
									Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// Removing updates after the first fix means the nearby search runs once per
				// screen and does not rerun as the device moves.
				locationManager.removeUpdates(this);
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				if ((latitude == 0 && longitude == 0)
						|| (latitude == 0 && longitude == 0)) {
					alert = new AppAlertDialog(GetLocationActivity.this, false,
							false);
					alert.show(Util.getStringResourceByName(
							GetLocationActivity.this, R.string.nolocation));
				} else {
					// The first load always uses 100 m, which matches the lowest seek-bar value.
					startLoadAsyncTask(100);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			if ((latitude == 0 && longitude == 0)
					|| (latitude == 0 && longitude == 0)) {

				// If the live fix failed and the coordinates are still (0, 0), they are parsed
				// from the stored "lat,lng" string, taking index 0 as latitude and index 1 as
				// longitude.
				String[] mlatlng = MethodHelper.getLatLngFromPrefs(
						GetLocationActivity.this, 10).split(",");
				latitude = Double.valueOf(mlatlng[0]);
				longitude = Double.valueOf(mlatlng[1]);
			}

			if (latitude == 0 && longitude == 0) {
				alert = new AppAlertDialog(GetLocationActivity.this, false,
						false);
				// Showing Alert Dialog
				alert.show(Util.getStringResourceByName(
						GetLocationActivity.this, R.string.nolocation));
			} else {

				startLoadAsyncTask(100);

			}
		}

	}

	@Override
	public void onStatusChanged(String arg0, int status, Bundle arg2) {
	}

	/**
	 * A custom dialog that shows a message. When dismiss is true, OK also finishes the activity.
	 * When retry is true, a retry button is shown that restarts the nearby load.
	 */
	public class AppAlertDialog {

		Context context;
		boolean retry;
		boolean dismiss;

		public AppAlertDialog(Context activity, boolean retry, boolean dismiss) {
			this.context = activity;
			this.retry = retry;
			this.dismiss = dismiss;
		}

		public void show(String msg) {

			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.alert);
			dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();

			TextView okBtn = (TextView) dialog.findViewById(R.id.confirmBtn);
			// This local TextView hides the retry field, which is why the flag below is read as
			// this.retry.
			TextView retry = (TextView) dialog.findViewById(R.id.retry);
			TextView txt_alert_msg = (TextView) dialog
					.findViewById(R.id.txt_alert_msg);
			txt_alert_msg.setText(msg);
			okBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					if (dismiss) {
						finish();
					}
				}
			});

			if (this.retry) {
				retry.setVisibility(View.VISIBLE);
			}

			// The listener is always attached but acts only if the button is visible. Retry
			// reloads at 100 m when online. Otherwise it reuses the activity's alert field to show
			// the no-internet message again.
			retry.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (Util.isNetworkAvailable(GetLocationActivity.this)) {
						loading_layout.setVisibility(View.VISIBLE);
						startLoadAsyncTask(100);
					} else {
						alert.show(Util.getStringResourceByName(
								GetLocationActivity.this, R.string.nointernet));
					}
				}
			});

		}

	}

	/**
	 * Searches venues around a place typed in the action-bar field. It then puts the device's own
	 * location first and sorts the results by distance from it.
	 */
	public class GetLocations extends
			AsyncTask<Void, Void, Void> {

		ProgressDialog dialog;

		String address;

		String loc = null;

		String urlData;

		String result;

		String edText = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				placesItems.clear();

				dialog = ProgressDialog.show(GetLocationActivity.this, null, Util
						.getStringResourceByName(GetLocationActivity.this, R.string.Searching_Location));
				// The query is read here on the UI thread, because doInBackground must not touch
				// the EditText.
				edText = ed_search.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// The typed name is resolved to a coordinate string, which is passed directly as
				// the ll value of the venue search URL.
				result = googlePlaces.getLatLong(googlePlaces
						.getLocationInfo(edText));

				urlData = "https://api.foursquare.com/v2/venues/search?ll="
						+ result
						+ "&oauth_token=YOUR_FOURSQUARE_OAUTH_TOKEN&v="
						+ todayDate;

				data = googlePlaces.getNameSearchDetails(urlData);

				String location = null;
				if (data.response != null) {
					for (Place p : data.response.venues) {

						HashMap<String, String> map = new HashMap<String, String>();

						// A venue keeps its own address only when both address and cross street
						// are present. Otherwise the address comes from reverse geocoding its
						// coordinates.
						if (p.location.address != null
								&& p.location.crossStreet != null) {
							String address = p.location.address;

							map.put(KEY_ADDRESS, address);
							p.location.address = address;
						} else {

							Geocoder gcd = new Geocoder(
									GetLocationActivity.this,
									Locale.getDefault());
							try {
								List<Address> addresses = gcd
										.getFromLocation(p.location.lat,
												p.location.lng, 5);

								location = null;
								int pos = 0;
								// Takes the first non-blank second address line among up to five
								// geocoder results. If none is found, the address is stored as
								// null.
								while ((location == null || location.trim().length() == 0)
										& pos < addresses.size()) {

									location = addresses.get(pos).getAddressLine(1);

									locationName = "";

									pos++;
								}

								String address = location;

								map.put(KEY_ADDRESS, address);
								p.location.address = address;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						map.put(KEY_NAME, p.name);
						placesListItems.add(map);
					}
				}

				// Reverse-geocodes the device's own coordinates. loc takes the feature name and
				// address takes the second line of the same result, because both advance together.
				Geocoder gcd = new Geocoder(GetLocationActivity.this,
						Locale.getDefault());
				List<Address> addresses;

				addresses = gcd.getFromLocation(latitude, longitude, 5);

				int pos = 0;
				while ((loc == null || loc.trim().length() == 0)
						& pos < addresses.size()) {

					loc = addresses.get(pos).getFeatureName();
					address = addresses.get(pos).getAddressLine(1);

					pos++;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				dialog.dismiss();

                    SWITCH_LOCATIONS = true;
                    ArrayList<Place> items = data.response.venues;
                    // A synthetic entry for the device's position, with distance 0. Its name comes
                    // from locationName and its display name from the geocoded feature name.
                    Place p1 = new Place();
				p1.setName(locationName);
				p1.setCurLocationName(loc);
                    Place.Location l = new Place.Location();
                    l.setLat(latitude);
                    l.setLng(longitude);
                    l.setAddress(address);
                    l.setDistanceindouble(0d);
                    p1.setLocation(l);

                    // add current loc
                    items.add(0, p1);

				// After the insert, index 0 is the synthetic entry, so the check flag marks the
				// current location.
				data.response.venues.get(0).check = true;

                    Location locationA = new Location("A");
                    locationA.setLatitude(items.get(0).getLocation().getLat());
                    locationA.setLongitude(items.get(0).getLocation().getLng());
                    // Distances in metres are measured from index 0, which is the device's
                    // coordinates, to every other venue.
                    for (int j = 1; j < items.size(); j++) {
                        Location locationB = new Location("B");
                        locationB.setLatitude(items.get(j).getLocation().getLat());
                        locationB.setLongitude(items.get(j).getLocation().getLng());
                        items.get(j).getLocation().setDistanceindouble(getDistance(locationA, locationB));
                    }

                    // Ascending by distance. Collections.sort is stable, so the synthetic entry at
                    // 0 m stays first even if a venue also measures 0 m. This keeps index 0
                    // meaningful for the click handlers.
                    Collections.sort(items,new MySalaryComp());


                    adapter = new PlacesAdapter(GetLocationActivity.this, items);
                    // Set again just before the adapter changes, so list clicks read data rather
                    // than mynearPlaces.
                    SWITCH_LOCATIONS = true;

                    btn_update.setVisibility(View.GONE);
                    loading_layout.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);

				lv.setAdapter(adapter);
				
				if (ed_search != null) {
					Util.dismissKeyboard(GetLocationActivity.this, ed_search);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplicationContext());
		inflater.inflate(R.menu.action_search_loc, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared, so the search view's listeners are bound again and
		// the item is collapsed each time.
		menu_search = menu.findItem(R.id.action_search);
		inflateSearch(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	private void setCustomActionBar() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_custom_actionbar, null);
		setActionBarView(view);
		TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);
		titleTv.setText(Util.getStringResourceByName(GetLocationActivity.this,
				R.string.share_loc));
	}

	private void inflateSearch(Menu menu) {
		try {

			View view = menu.findItem(R.id.action_search)
					.getActionView();
			ed_search = (EditText) view.findViewById(R.id.ed_search);
			ed_search.setTypeface(mRegular);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.iv_clear_search);
			imageView.setOnClickListener(this);

			ed_search
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							try {
								// Only a non-empty query starts a search, and a new one does not
								// start while the nearby load is running. Any exception, including
								// one from a null loadasync, shows the same prompt toast.
								if (ed_search.getText().toString() != null
										&& !ed_search.getText().toString()
												.equals("")
										&& ed_search.getText().toString()
												.length() > 0) {

									if (loadasync.getStatus() != AsyncTask.Status.RUNNING) {

										if (Util
												.isNetworkAvailable(GetLocationActivity.this)) {
											new GetLocations().execute();
										} else {
											alert = new AppAlertDialog(
													GetLocationActivity.this,
													false, false);
											alert.show(Util
													.getStringResourceByName(
															GetLocationActivity.this,
															R.string.nointernet));
										}
									}
								} else {
									Toast.makeText(
											GetLocationActivity.this,
											Util.getStringResourceByName(
													GetLocationActivity.this,
													R.string.locationname),
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										GetLocationActivity.this,
										Util.getStringResourceByName(
												GetLocationActivity.this,
												R.string.locationname),
										Toast.LENGTH_LONG).show();
							}
							return false;
						}
					});

			menu_search = menu.findItem(R.id.action_search);
			menu_search.collapseActionView();

			// Both expanding and collapsing clear the field and attach textWatcher. Collapsing
			// also hides the keyboard, and expanding forces it open.
			MenuItemCompat.setOnActionExpandListener(menu_search,
					new MenuItemCompat.OnActionExpandListener() {
						@Override
						public boolean onMenuItemActionCollapse(MenuItem item) {

							if (ed_search != null) {
								ed_search.requestFocus();
								ed_search.setText("");
								ed_search.addTextChangedListener(textWatcher);
								Util.dismissKeyboard(GetLocationActivity.this,
										ed_search);

							}

							return true;
						}

						@Override
						public boolean onMenuItemActionExpand(MenuItem item) {
							ed_search.addTextChangedListener(textWatcher);

							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
									0);
							if (ed_search != null) {
								ed_search.requestFocus();
								ed_search.setText("");
							}

							return true;
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the loading layout before the load when online. Otherwise it shows a no-internet alert
	 * and leaves the screen open.
	 */
	private void startAsyncTask(int radius) {
		// Creating a new non-ui thread task to download json data
		if (Util.isNetworkAvailable(this)) {
			loading_layout.setVisibility(View.VISIBLE);
			startLoadAsyncTask(radius);
		} else {
			alert = new AppAlertDialog(GetLocationActivity.this, false, false);

			alert.show(Util.getStringResourceByName(GetLocationActivity.this,
					R.string.nointernet));

		}
	}

	/**
	 * Location.distanceTo gives the distance in metres. It is the value MySalaryComp sorts on.
	 */
	public double getDistance(Location a, Location b) {
		double distance = a.distanceTo(b);
		// its in meter
		return distance;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.home:
			finish();
			break;
		case R.id.done_btn:
			// Reads the same row data as a list click, but always at the position field. Unlike a
			// list click, it always returns a result and never starts MyWallPostActivity.
			if (SWITCH_LOCATIONS) {
				Intent returnIntent = null;
				returnIntent = new Intent();
				if (position == 0) {
					returnIntent.putExtra("locatinName", data.response.venues
							.get(position).getCurLocationName());
				} else {
					returnIntent.putExtra("locatinName", data.response.venues
							.get(position).name);
				}

				Place place = data.response.venues.get(position);
				String displayaddress = "";
				if (place.location.address != null
						|| place.location.crossStreet != null) {

					if (place.location.address != null) {
						displayaddress += place.location.address;
					}

					if (place.location.crossStreet != null) {
						displayaddress += place.location.crossStreet;
					}
				}

				returnIntent.putExtra("locatinAddress", displayaddress);

				returnIntent.putExtra("latitude",
						Double.toString(data.response.venues.get(position)
								.location.lat));
				returnIntent.putExtra("longitude",
						Double.toString(data.response.venues.get(position)
								.location.lng));
				setResult(RESULT_OK, returnIntent);
			} else {
				// Without nearby results, the switch exits without finishing, so the screen stays
				// open.
				if (mynearPlaces == null || mynearPlaces.response == null) {
					break;
				}
				Intent returnIntent = new Intent();
				String placeName = mynearPlaces.response.venues.get(position)
						.name;
				String locationName = mynearPlaces.response.venues.get(position)
						.name;

				Place place = mynearPlaces.response.venues.get(position);
				String displayaddress = "";
				if (place.location.address != null
						|| place.location.crossStreet != null) {

					if (place.location.address != null) {
						displayaddress += place.location.address;
					}

					if (place.location.crossStreet != null) {
						displayaddress += place.location.crossStreet;
					}
				}

				returnIntent.putExtra("locatinName", locationName);
				returnIntent.putExtra("locatinAddress", displayaddress);

				returnIntent.putExtra("latitude",
						Double.toString(mynearPlaces.response.venues
								.get(position).location.lat));
				returnIntent.putExtra("longitude",
						Double.toString(mynearPlaces.response.venues
								.get(position).location.lng));
				setResult(RESULT_OK, returnIntent);
			}
			finish();
			break;
		// Sends the current place built by LoadPlaces: the geocoded feature name, the second
		// address line and the geocoded coordinates. If no load has completed, the exception is
		// caught and the screen stays open.
		case R.id.btn_send_curr_loc:
			try {
				Intent returnIntent;
				if (isFromMyWall) {
					returnIntent = new Intent(this, MyWallPostActivity.class);
				} else {
					returnIntent = new Intent();
				}
				String placeName = mynearPlaces.response.venues.get(0)
						.getCurLocationName();

				Place place = currentPlace;
				String displayaddress = "";
				if (place.location.address != null
						|| place.location.crossStreet != null) {

					if (place.location.address != null) {
						displayaddress += place.location.address;
					}

					if (place.location.crossStreet != null) {
						displayaddress += place.location.crossStreet;
					}
				}

				returnIntent.putExtra("locatinName", mycurrentLocationName);
				returnIntent.putExtra("locatinAddress", currentlocation);

				returnIntent.putExtra("latitude",
						Double.toString(currentPlace.location.lat));
				returnIntent.putExtra("longitude",
						Double.toString(currentPlace.location.lng));
				if (isFromMyWall) {
					returnIntent.putExtra("getloc", "getloc");
					startActivity(returnIntent);
				} else {
					setResult(RESULT_OK, returnIntent);
				}

				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			searchLocation = null;
			if (lv != null) {
				lv.removeAllViewsInLayout();
			}
			tv_change_seek_pos = null;
			loading_text = null;
			done = null;
			titleTv = null;
			btn_send_curr_loc = null;
			// Stops location updates and cancels the loader, so neither calls back into a
			// destroyed activity.
			locationManager.removeUpdates(this);
			stopLoadTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_getlocation;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask,
			T... params) {
		// From Honeycomb on, the pool executor lets the task run in parallel. Older releases
		// already run execute() in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			asyncTask.execute(params);
		}
	}

	private void startLoadAsyncTask(int setSearchRadius) {

		// An AsyncTask instance can run only once, so a finished one is dropped and a new one is
		// created with the requested radius.
		if (loadasync != null
				&& loadasync.getStatus() == AsyncTask.Status.FINISHED) {
			loadasync.cancel(true);
			loadasync = null;
		}

		if (loadasync == null) {
			loadasync = new LoadPlaces(setSearchRadius);
		}

		// A running task is left alone. A slider change made during a load is therefore ignored,
		// and the running task keeps its original radius.
		if (loadasync != null && loadasync.getStatus() != AsyncTask.Status.RUNNING) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				loadasync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[0]);
			} else {
				loadasync.execute(new String[0]);
			}
		}
	}

	private void stopLoadTask() {

		if (loadasync != null) {
			loadasync.cancel(true);
			loadasync = null;
		}
	}

	/**
	 * Shared watcher added when the search item expands or collapses. Typing more than three
	 * characters shows the nearby venues again and clears SWITCH_LOCATIONS.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			int len = 0;
			try {

				len = s.length();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			try {
				if (len > 3) {
					if (mynearPlaces.response.venues.size() > 0) {
						SWITCH_LOCATIONS = false;
						adapter1 = new PlacesAdapter(GetLocationActivity.this,
								mynearPlaces.response.venues);
						lv.setAdapter(adapter1);
					}
				}
			} catch (Exception e) {
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Orders places by distanceindouble in ascending order, using Double.compare so fractional
	 * metres compare correctly.
	 */
	class MySalaryComp implements Comparator<Place> {
		@Override
		public int compare(Place e1, Place e2) {

			return Double.compare(e1.getLocation().getDistanceindouble(), e2.getLocation()
					.getDistanceindouble());
		}
	}

	/**
	 * Loads venues within radius metres of the device. It reverse-geocodes the device into
	 * currentPlace and the label text, fills in missing venue addresses, and then shows the venues
	 * sorted by distance.
	 */
	class LoadPlaces extends AsyncTask<String, String, String> {
		int status = 0;

		String loc = null;
		double radius = 100;

		LoadPlaces(double radius) {
			this.radius = radius;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Clearing first keeps the result count from adding up across reloads. The list is
			// hidden until onPostExecute fills it.
			placesListItems.clear();
			nearPlaces = new PlacesList();
			lv.setVisibility(View.GONE);

		}

		@Override
		protected String doInBackground(String... args) {

			googlePlaces = new GooglePlaces();
			try {
				// A null type is passed, so the request does not filter by venue type.
				String types = null;
				// Radius in meters
				mynearPlaces = googlePlaces.getsearchedPlaces(latitude,
						longitude, radius, types, todayDate);

				Geocoder gcd = new Geocoder(GetLocationActivity.this,
						Locale.getDefault());
				List<Address> addresses = gcd.getFromLocation(latitude,
						longitude, 5);
				double lat = 0.0;
				double lng = 0.0;
				int pos = 0;
				// Keeps the first geocoder result with a non-blank second address line. It fills
				// the label text, the send-current-location address, the feature name and the
				// coordinates used for currentPlace. With no results, the coordinates stay 0.0.
				while ((loc == null || loc.trim().length() == 0)
						& pos < addresses.size()) {

					loc = addresses.get(pos).getAddressLine(1);
					currentlocation = loc;

					mycurrentLocationName = addresses.get(pos).getFeatureName();
					locationName = "";

					lat = addresses.get(pos).getLatitude();
					lng = addresses.get(pos).getLongitude();
					pos++;
				}

				HashMap<String, String> myloc = new HashMap<String, String>();

				// This entry is added before any venue, so the count shown is one more than the
				// number of venues. For example, 10 venues show 11, and a failed request shows 1.
				myloc.put(KEY_NAME, "My Location");
				myloc.put(KEY_ADDRESS, loc);

				placesListItems.add(myloc);

				// The same synthetic place is rebuilt on every load. It is given one category with
				// an icon, so it carries the same fields as a fetched venue.
				Place p1 = new Place();
				p1.setName("Send your current location");
				p1.setCurLocationName(mycurrentLocationName);
				Place.Location l = new Place.Location();
				l.setLat(lat);
				l.setLng(lng);
				l.setDistanceindouble(0d);
				p1.setLocation(l);

				ArrayList<Place.Category> clist = new ArrayList<Place.Category>();
				Place.Category c = new Place.Category();
				Place.Icon icon = new Place.Icon();
				icon.setPrefix("");
				icon.setSuffix("");
				c.setIcon(icon);

				clist.add(c);

				p1.setCategory(clist);

				currentPlace = p1;

				// Check for all possible status
				if (mynearPlaces != null) {
					// status stays 0 when the fetch returned null, and onPostExecute then shows
					// the no-results text.
					status = mynearPlaces.meta.code;

					if (status == 200) {
						// Successfully got places details

						if (mynearPlaces.response != null) {
							// loop through each place
							int pos1 = 0;
							for (Place p : mynearPlaces.response.venues) {
								HashMap<String, String> map = new HashMap<String, String>();
								// This rule is stricter than the name search: both address and
								// cross street must be non-null and non-empty for the venue's own
								// address to be kept.
								if (p.location.address != null
										&& p.location.crossStreet != null
										&& p.location.address.length() > 0
										&& p.location.crossStreet.length() > 0) {
									String address = p.location.address;
									map.put(KEY_ADDRESS, address);
									p.location.address = address;
								} else {
									Geocoder gcd1 = new Geocoder(
											GetLocationActivity.this,
											Locale.getDefault());

									List<Address> addresses1 = gcd1
											.getFromLocation(p.location.lat,
													p.location.lng, 5);

									String venueLoc = null;
									pos1 = 0;
									while ((venueLoc == null || venueLoc.trim().length() == 0)
											& pos1 < addresses1.size()) {

										venueLoc = addresses1.get(pos1)
												.getAddressLine(1);
										locationName = "";

										pos1++;
									}

									String address = venueLoc;

									map.put(KEY_ADDRESS, address);
									p.location.address = address;
								}
								map.put(KEY_NAME, p.name);
								placesListItems.add(map);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Shows the loaded places, sorted by distance, or a no-results message.
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			SWITCH_LOCATIONS = false;
			tv_location_name.setText(loc);
			num_of_results.setText(Util.getStringResourceByName(
					GetLocationActivity.this, R.string.noofres) + " "
					+ placesListItems.size());
			// Results are handled only for a 200 status. Any other status hides the spinner and
			// shows the no-results text.
			if (nearPlaces != null) {
				if (status == 200) {
					ArrayList<Place> getplaces = mynearPlaces.response.venues;

					if (getplaces != null && getplaces.size() > 0) {

						lv.setVisibility(View.VISIBLE);
						loading_layout.setVisibility(View.GONE);



                            // Distances here are measured from the device's fix, not from the
                            // geocoded current place. This list has no synthetic entry, so every
                            // venue gets a distance.
                            Location locationA = new Location("A");
                            locationA.setLatitude(latitude);
                            locationA.setLongitude(longitude);
                            for (int i = 0; i < getplaces.size(); i++) {
                                Location locationB = new Location("B");
                                locationB.setLatitude(getplaces.get(i).getLocation().getLat());
                                locationB.setLongitude(getplaces.get(i).getLocation().getLng());
                                getplaces.get(i).getLocation().setDistanceindouble(getDistance(locationA, locationB));
                            }

                            Collections.sort(getplaces,new MySalaryComp());

                            adapter1 = new PlacesAdapter(GetLocationActivity.this,
                                    getplaces);

						lv.setAdapter(adapter1);
						btn_update.setVisibility(View.GONE);
						// The search field is made focusable and clickable here, after a
						// successful nearby load.
						ed_search.setFocusable(true);
						ed_search.setFocusableInTouchMode(true);
						ed_search.setEnabled(true);
						ed_search.setClickable(true);
						// Marks the nearest venue after sorting, since index 0 is then the closest
						// one.
						mynearPlaces.response.venues.get(0).check = true;
					} else {
						// An empty or missing venue list keeps the loading layout visible but
						// swaps the spinner for the no-results text.
						loading_bar.setVisibility(View.GONE);
						loading_text
								.setText(Util
										.getStringResourceByName(
												GetLocationActivity.this,
												R.string.noresults));
					}
				} else {
					loading_bar.setVisibility(View.GONE);
					loading_text.setText(Util.getStringResourceByName(
							GetLocationActivity.this, R.string.noresults));
				}
			}

		}

	}

}

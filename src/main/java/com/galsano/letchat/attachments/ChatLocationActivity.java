/*
 * Lets a chat user pick a location to send. The fragment centres a map on a stored position, loads
 * nearby venues on a background task and lists them by distance. A typed query runs a second task
 * that searches venues around the geocoded query text instead. SWITCH_LOCATIONS records whether
 * the list shows the search result data or the nearby result mynearPlaces, so the done button and
 * row clicks index the matching list. Each selection becomes a Bundle passed to the host's
 * GalleryCallback.sentData. Init assigns the views that the later listeners use, so it must run
 * first; without a network onCreateView returns early.
 */
package com.galsano.letchat.attachments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.utils.GalleryCallback;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A support Fragment that is also the click listener for the done button and the
 * send-current-location button, both registered in Init.
 */
public class ChatLocationActivity extends Fragment implements OnClickListener {

    /**
     * Set once in onCreateView from Util.isNetworkAvailable; later calls check the network again
     * instead of reading this field.
     */
    Boolean isInternetPresent = false;
    /**
     * True after a text search finishes (GetLocations.onPostExecute), false after a nearby load
     * finishes and when the search text watchers restore the nearby list. The done button and the
     * row click read it to decide whether a position indexes data or mynearPlaces.
     */
    boolean SWITCH_LOCATIONS = false;
    private GoogleMap mMap;
    EditText searchLocation;
    private SeekBar seekbar1;
    private Button done, btn_send_curr_loc;
    private TextView tv_change_seek_pos, tv_location_name, titleTv, num_of_results;
    GooglePlaces googlePlaces;
    /**
     * Centre of the nearby search and the point that nearby distances are measured from; a value
     * of 0 for both coordinates is treated as no stored position.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Only its non-null state is checked: LoadPlaces.onPreExecute replaces it, and
     * LoadPlaces.onPostExecute shows results only when it is set.
     */
    private PlacesList nearPlaces;
    /**
     * Nearby result written by LoadPlaces on its background thread and read afterwards by the
     * list, the watchers and the click handlers on the UI thread.
     */
    private PlaceData mynearPlaces;
    /**
     * Text search result from GetLocations; after the search its venue list gets an extra first
     * entry for the user's own position.
     */
    PlaceData data;
    /**
     * Name and address maps built by both background tasks; its size is shown as the number of
     * results.
     */
    ArrayList<HashMap<String, String>> placesListItems;
    AppAlertDialog alert;
    /**
     * Map keys used for every entry placed in placesListItems.
     */
    public String KEY_NAME = "name";
    public String KEY_ADDRESS = "address";
    private EditText ed_search;
    private Typeface mRegular;
    /**
     * The single LoadPlaces task; startLoadAsyncTask replaces it only once it has finished, and
     * stopLoadTask cancels it.
     */
    private LoadPlaces loadasync;
    private TextView loading_text;
    private ProgressBar loading_bar;
    private LinearLayout loading_layout, ll_search;
    private RecyclerView lv;
    private Toolbar toolbar;
    /**
     * Cleared at the start of each text search.
     */
    ArrayList<HashMap<String, String>> placesItems;
    /**
     * Both come from the first reverse-geocoded address of the user's position that has a
     * non-blank second address line; the send-current-location button sends them as name and
     * address.
     */
    String currentlocation, mycurrentLocationName;
    private MenuItem menu_search;
    /**
     * Eight-digit year-month-day string, sent as the v parameter of the venue search and passed to
     * the nearby search.
     */
    String todayDate;
    private ImageView btn_update;
    private PlaceDetails placeDetails;

    /**
     * Shared by both tasks and the row click: the geocoding loops reset it to an empty string, and
     * a nearby row click stores the tapped venue's name in it.
     */
    private String locationName;
    ChatLocationAdapter adapter, adapter1;
    /**
     * Synthetic Place built by LoadPlaces for the user's geocoded position; the
     * send-current-location button takes its coordinates.
     */
    private Place currentPlace;
    /**
     * Receives every selection Bundle this fragment produces.
     */
    private GalleryCallback galleryCallback;
    private SupportMapFragment mMapFragment;
    /**
     * Read by the done button to pick an entry; as an int field it starts at 0, which selects the
     * first entry of whichever list is active.
     */
    int position;
    /**
     * Set only when the arguments contain the "isMyWall" key, whatever that key's value.
     */
    private boolean isFromMyWall = false;


    /**
     * Casts the host to GalleryCallback; if the cast fails the exception is printed and the field
     * keeps its previous value.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        try {
            galleryCallback = (GalleryCallback) context;
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Kept so Init can look up views after onCreateView has inflated the layout.
     */
    private View rootView;

    /**
     * Builds the screen: hides the toolbar and shows the search row, reads the stored coordinates
     * and arguments, wires the search field, then either shows the no-network alert and returns
     * null or runs Init and starts the nearby load at radius 100 before adding the remaining
     * listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_location,
                container, false);

        mRegular = Util.getBold(getActivity());
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        ll_search = (LinearLayout) rootView.findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        ed_search = (EditText) rootView.findViewById(R.id.ed_search);

        // SimpleDateFormat with the default locale, so todayDate always has the form yyyyMMdd.
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        todayDate = df.format(new Date());
        placesItems = new ArrayList<HashMap<String, String>>();
        // Maps must be initialised before BitmapDescriptorFactory and camera updates are used in
        // Init.
        MapsInitializer.initialize(getActivity());
        // The stored value is a comma-separated pair; for example "12.5,77.25" splits into "12.5"
        // and "77.25", which Double.valueOf turns into latitude and longitude.
        String[] latlngPosition = MethodHelper.getLatLngFromPrefs(getActivity(), 0).split(",");
        latitude = Double.valueOf((latlngPosition[0] == null) ? "0" : latlngPosition[0]);
        longitude = Double.valueOf((latlngPosition[1] == null) ? "0" : latlngPosition[1]);

        // When the first stored pair parses to 0 and 0, the pair stored under index 10 is read the
        // same way instead.
        if (latitude == 0 && longitude == 0 || (latitude == 0) && longitude == 0) {
            String[] mLatlng = MethodHelper.getLatLngFromPrefs(getActivity(), 10).split(",");
            latitude = Double.valueOf((mLatlng[0] == null) ? "0" : mLatlng[0]);
            longitude = Double.valueOf((mLatlng[1] == null) ? "0" : mLatlng[1]);


        }

        // A "contactnum" argument triggers a contact-name lookup whose result is not kept;
        // "isMyWall" only has to be present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("contactnum")) {
                String toUserNum = bundle.getString("contactnum");
                if (toUserNum != null)
                    UandMeApplication.getDBInstance(getActivity()).getContactName(toUserNum);
            }

            if (bundle.containsKey("isMyWall")) {
                isFromMyWall = true;
            }
        }
        // Pressing the keyboard action starts a text search when the field is not empty, no nearby
        // load is running and the network is up; an empty field, or any exception here, shows the
        // location-name toast.
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (ed_search.getText().toString() != null && !ed_search.getText().toString().equals("") && ed_search.getText().toString().length() > 0) {

                        // While the nearby load runs the search is silently skipped; both tasks
                        // write placesListItems and locationName, so they are kept from running
                        // together this way.
                        if (loadasync.getStatus() != AsyncTask.Status.RUNNING) {
                            if (Util.isNetworkAvailable(getActivity())) {
                                GetLocations task = new GetLocations();
                                task.execute();
                            } else {
                                alert = new AppAlertDialog(getActivity(), false, false);
                                alert.show(Util.getStringResourceByName(getActivity(), R.string.nointernet));
                            }

                        }
                    } else {
                        Toast.makeText(getActivity(), Util.getStringResourceByName(getActivity(), R.string.locationname), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), Util.getStringResourceByName(getActivity(), R.string.locationname), Toast.LENGTH_LONG).show();
                }


                // Returning false leaves the editor action to the field's default handling as
                // well.
                return false;
            }
        });
        try {
            isInternetPresent = Util.isNetworkAvailable(getActivity());
            // The alert is created with its dismiss flag set; returning null gives the fragment no
            // view, so Init, the load and the listeners below never run.
            if (!isInternetPresent) {
                alert = new AppAlertDialog(getActivity(), false, true);
                alert.show(Util.getStringResourceByName(getActivity(), R.string.nointernet));
                return null;

            } else {
                // Init runs first because LoadPlaces.onPreExecute uses lv and placesListItems,
                // which Init creates. Init may already have started a load at radius 100;
                // startLoadAsyncTask then finds that task running and this second call does
                // nothing.
                Init();
                startLoadAsyncTask(100);
            }

        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        // Enter on the search-location field only hides the soft keyboard.
        searchLocation.setOnKeyListener(new OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The keyboard is hidden, and returning false still
                // lets the view handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchLocation.getWindowToken(), 0);


                }
                return false;
            }
        });
        // Radius in metres is progress * 9 + 100, so progress 0 gives 100 m and progress 10 gives
        // 190 m.
        seekbar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

                // Each seek step adds 9 metres to a 100 metre base radius
                int progress = seekBar.getProgress()*9 + 100;
                // A new load starts only when the previous LoadPlaces has finished; if it is still
                // running, startLoadAsyncTask keeps it and this radius is not used.
                startAsyncTask(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Updates the label live while dragging with the same formula, e.g. progress 50
                // shows "550m".
                int progress1 = progress * 9 + 100;
                tv_change_seek_pos.setText(progress1 + "m");

            }
        });


        // Tapping the location label sends the label text as the address together with the
        // fragment's latitude and longitude.
        tv_location_name.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {


                String address = tv_location_name.getText().toString();


                if (address != null) {
                    Bundle returnIntent = new Bundle();
                    // The receiver reads these keys as spelled here; unlike the other send paths,
                    // latitude and longitude are put as doubles rather than strings.
                    returnIntent.putString("locatinName", locationName);
                    returnIntent.putString("locatinAddress", address);

                    returnIntent.putDouble("latitude", latitude);
                    returnIntent.putDouble("longitude", longitude);
                    galleryCallback.sentData(returnIntent, null);
                } else {
                    Toast.makeText(getActivity(), Util.getStringResourceByName(getActivity(), R.string.nolocation), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    /**
     * Looks up the list, seek bar, labels and buttons, registers this fragment as their click
     * listener, adds the clear-text watcher, then gets the map, drops a marker at the stored
     * position and starts the nearby load.
     */
    private void Init() throws GooglePlayServicesNotAvailableException {
        placesListItems = new ArrayList<HashMap<String, String>>();
        placesItems = new ArrayList<HashMap<String, String>>();


        searchLocation = (EditText) rootView.findViewById(R.id.searchloc);
        searchLocation.setTypeface(mRegular);

        seekbar1 = (SeekBar) rootView.findViewById(R.id.seekBar1);

        tv_location_name = (TextView) rootView.findViewById(R.id.tv_location_name);

        tv_location_name.setTypeface(mRegular);
        tv_change_seek_pos = (TextView) rootView.findViewById(R.id.tv_changed_pointer);
        tv_change_seek_pos.setTypeface(mRegular);

        num_of_results = (TextView) rootView.findViewById(R.id.tv_num_of_results);
        num_of_results.setTypeface(mRegular);
        loading_layout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        lv = (RecyclerView) rootView.findViewById(R.id.listview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        lv.setLayoutManager(llm);
        lv.setHasFixedSize(false);

        loading_bar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        loading_text = (TextView) rootView.findViewById(R.id.tv_loading);
        loading_text.setTypeface(mRegular);
        btn_update = (ImageView) rootView.findViewById(R.id.done_btn);
        btn_update.setOnClickListener(this);
        btn_send_curr_loc = (Button) rootView.findViewById(R.id.btn_send_curr_loc);
        btn_send_curr_loc.setTypeface(mRegular);
        btn_send_curr_loc.setOnClickListener(this);
        // When the search field is emptied, the list switches back to the nearby venues and
        // SWITCH_LOCATIONS becomes false; any exception, such as no nearby result yet, is ignored.
        ed_search.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {


                int textLength;
                try {
                    textLength = s.length();

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    if (textLength == 0) {

                        if (mynearPlaces.response.venues.size() > 0) {
                            SWITCH_LOCATIONS = false;

                            adapter1 = new ChatLocationAdapter(getActivity(), mynearPlaces.response.venues);
                            lv.setAdapter(adapter1);


                        }

                    }

                } catch (Exception e) {
                }


            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });


        MapsInitializer.initialize(getActivity());
        mMapFragment = (SupportMapFragment)
                getChildFragmentManager().findFragmentById(R.id.map);

        // getMap returns the map synchronously or null; null leads to the no-maps alert instead of
        // a marker and load.
        mMap = mMapFragment.getMap();
        if (mMap != null) {

            // A minus sign in the text form means a negative latitude, e.g. -33.9 gives "-33.9";
            // negative and positive latitudes both get the marker at zoom 14 and a load at radius
            // 100, while exactly 0 falls to the last branch.
            if (Double.valueOf(latitude).toString().contains("-")) {
                MarkerOptions m = new MarkerOptions();
                LatLng l = new LatLng(latitude, longitude);

                m.position(l);
                m.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_location));

                CameraUpdate center = CameraUpdateFactory
                        .newLatLngZoom(
                                l, 14);

                mMap.addMarker(m);
                mMap.animateCamera(center);
                startAsyncTask(100);


            } else if (Double.valueOf(latitude) > 0) {
                MarkerOptions m = new MarkerOptions();
                LatLng l = new LatLng(latitude, longitude);

                m.position(l);
                m.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_location));

                CameraUpdate center = CameraUpdateFactory
                        .newLatLngZoom(
                                l, 14);

                mMap.addMarker(m);
                mMap.animateCamera(center);
                startAsyncTask(100);

            } else {

                // Re-reads the pair stored under index 10; here only a positive latitude leads to
                // a marker and load, and any other value shows the no-location alert.
                String[] mLatlng = MethodHelper.getLatLngFromPrefs(getActivity(), 10).split(",");
                latitude = Double.valueOf((mLatlng[0] == null) ? "0" : mLatlng[0]);
                longitude = Double.valueOf((mLatlng[1] == null) ? "0" : mLatlng[1]);
                if (Double.valueOf(latitude) > 0) {
                    MarkerOptions m = new MarkerOptions();
                    LatLng l = new LatLng(latitude, longitude);

                    m.position(l);
                    m.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.marker_location));

                    CameraUpdate center = CameraUpdateFactory
                            .newLatLngZoom(
                                    l, 14);

                    mMap.addMarker(m);
                    mMap.animateCamera(center);
                    startAsyncTask(100);
                } else {
                    alert = new AppAlertDialog(getActivity(), false, false);
                    alert.show(Util.getStringResourceByName(getActivity(), R.string.nolocation));
                }

            }

        } else {
            alert = new AppAlertDialog(getActivity(), false, false);
            alert.show(Util.getStringResourceByName(getActivity(), R.string.nomaps));
        }

    }

    /**
     * Returns the distance in metres given by Location.distanceTo, widened from float to double;
     * the local variable named latitude holds that distance.
     */
    public double getDistance(Location a, Location b) {

        double latitude = a.distanceTo(b);

        return latitude;
    }


    /**
     * No item is handled here; every id goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Points ed_search at the field inside the search menu item's action view, so later reads of
     * ed_search use that field, and gives it the same editor-action search as onCreateView.
     */
    private void inflateSearch(Menu menu) {
        // Getting the search field from the action view to set
        // the appropriate values
        View view = menu.findItem(R.id.action_search).getActionView();
        ed_search = (EditText) view.findViewById(R.id.ed_search);
        ed_search.setTypeface(mRegular);
        ImageView clearSearch = (ImageView) view.findViewById(R.id.iv_clear_search);
        clearSearch.setOnClickListener(this);

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (ed_search.getText().toString() != null && !ed_search.getText().toString().equals("") && ed_search.getText().toString().length() > 0) {

                        // Same rules as the listener in onCreateView: no search while the nearby
                        // load runs, the no-internet alert when offline, and the location-name
                        // toast for empty text or any exception.
                        if (loadasync.getStatus() != AsyncTask.Status.RUNNING) {
                            if (Util.isNetworkAvailable(getActivity())) {
                                GetLocations task = new GetLocations();
                                task.execute();
                            } else {
                                alert = new AppAlertDialog(getActivity(), false, false);
                                alert.show(Util.getStringResourceByName(getActivity(), R.string.nointernet));
                            }

                        }
                    } else {
                        Toast.makeText(getActivity(), Util.getStringResourceByName(getActivity(), R.string.locationname), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), Util.getStringResourceByName(getActivity(), R.string.locationname), Toast.LENGTH_LONG).show();
                }


                return false;
            }
        });

        // The item starts collapsed. Every expand and every collapse calls addTextChangedListener
        // again, and each call adds one more registration of the same watcher.
        menu_search = menu.findItem(R.id.action_search);
        menu_search.collapseActionView();
        MenuItemCompat.setOnActionExpandListener(menu_search, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                ed_search.addTextChangedListener(textWatcher);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard open while the search item is expanded.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


                if (ed_search != null) {
                    ed_search.requestFocus();
                    ed_search.setText("");
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (ed_search != null) {
                    ed_search.requestFocus();
                    ed_search.setText("");
                    ed_search.addTextChangedListener(textWatcher);
                    // Clears the text and closes the keyboard when the search item collapses.
                    Util.dismissKeyboard(getActivity(), ed_search);
                }
                return true;
            }

        });


    }

    /**
     * Restores the nearby list when the text grows beyond three characters, e.g. typing "cafe"
     * reaches length 4; exceptions such as a missing nearby result are ignored.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int textLength;


            try {
                textLength = s.length();

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {

                if (textLength > 3) {
                    if (mynearPlaces.response.venues.size() > 0) {
                        SWITCH_LOCATIONS = false;

                        adapter1 = new ChatLocationAdapter(getActivity(), mynearPlaces.response.venues);
                        lv.setAdapter(adapter1);


                    }

                }

            } catch (Exception e) {
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Shows the loading layout and starts a nearby load with the given radius when online;
     * otherwise shows the no-internet alert.
     */
    private void startAsyncTask(int progress) {


        if (Util.isNetworkAvailable(getActivity())) {
            loading_layout.setVisibility(View.VISIBLE);
            startLoadAsyncTask(progress);

        } else {
            alert = new AppAlertDialog(getActivity(), false, false);
            alert.show(Util.getStringResourceByName(getActivity(), R.string.nointernet));

        }
    }


    /**
     * Handles the done button and the send-current-location button; each sends a Bundle through
     * galleryCallback.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done_btn:
                // After a text search the entry at index 0 is the prepended own-position place, so
                // its geocoded feature name is sent instead of a venue name.
                if (SWITCH_LOCATIONS) {


                    Bundle returnIntent = new Bundle();
                    if (position == 0) {
                        returnIntent.putString("locatinName", data.response.venues.get(position).getCurLocationName());
                    } else
                        returnIntent.putString("locatinName", data.response.venues.get(position).name);


                    String address = "";
                    Place item = data.response.venues.get(position);
                    // Address and cross street are joined with no separator, e.g. "12 Main St" and
                    // "Park Ave" give "12 Main StPark Ave"; with neither, the address is an empty
                    // string.
                    if (item.location.address != null || item.location.crossStreet != null) {
                        if (item.location.address != null) {
                            address += item.location.address;
                        }

                        if (item.location.crossStreet != null) {
                            address += item.location.crossStreet;
                        }
                    }
                    returnIntent.putString("locatinAddress", address);

                    // These paths put the coordinates as strings, plus the fixed "location" entry.
                    returnIntent.putString("latitude", Double.toString(data.response.venues.get(position).location.lat));
                    returnIntent.putString("longitude", Double.toString(data.response.venues.get(position).location.lng));
                    returnIntent.putString("location", "location");
                    galleryCallback.sentData(returnIntent, null);
                } else {
                    // With no nearby result loaded, or an empty one, the button does nothing.
                    if (mynearPlaces == null || mynearPlaces.response == null || mynearPlaces.response.venues.isEmpty()) {
                        break;
                    }
                    Bundle returnIntent = new Bundle();


                    String name = mynearPlaces.response.venues.get(position).name;
                    String locationName = mynearPlaces.response.venues.get(position).name;

                    String address = "";
                    Place item = mynearPlaces.response.venues.get(position);
                    if (item.location.address != null || item.location.crossStreet != null) {
                        if (item.location.address != null) {
                            address += item.location.address;
                        }

                        if (item.location.crossStreet != null) {
                            address += item.location.crossStreet;
                        }
                    }

                    returnIntent.putString("locatinName", locationName);
                    returnIntent.putString("locatinAddress", address);

                    returnIntent.putString("latitude", Double.toString(mynearPlaces.response.venues.get(position).location.lat));
                    returnIntent.putString("longitude", Double.toString(mynearPlaces.response.venues.get(position).location.lng));
                    returnIntent.putString("location", "location");
                    galleryCallback.sentData(returnIntent, null);
                }


                break;

            case R.id.btn_send_curr_loc:
                // Sends the geocoded current position. If the nearby list is empty or missing,
                // get(0) throws and the catch means nothing is sent.
                try {

                    Bundle returnIntent = new Bundle();
                    String name = mynearPlaces.response.venues.get(0).getCurLocationName();

                    String address = "";
                    Place item = currentPlace;
                    if (item.location.address != null || item.location.crossStreet != null) {
                        if (item.location.address != null) {
                            address += item.location.address;
                        }

                        if (item.location.crossStreet != null) {
                            address += item.location.crossStreet;
                        }
                    }


                    // Name and address come from the reverse geocoding in LoadPlaces; the
                    // coordinates are those of the chosen Address, not the raw stored position.
                    returnIntent.putString("locatinName", mycurrentLocationName);
                    returnIntent.putString("locatinAddress", currentlocation);
                    returnIntent.putString("latitude", Double.toString(currentPlace.location.lat));
                    returnIntent.putString("longitude", Double.toString(currentPlace.location.lng));
                    returnIntent.putString("location", "location");
                    galleryCallback.sentData(returnIntent, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    /**
     * Cancels the nearby load and drops view references; any exception during cleanup is printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            searchLocation = null;
            if (lv != null) {
                lv.removeAllViewsInLayout();
            }

            tv_change_seek_pos = null;
            done = null;
            titleTv = null;
            btn_send_curr_loc = null;
            stopLoadTask();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Alert dialog with a custom layout; the retry flag shows a retry button that reloads nearby
     * places at radius 100.
     */
    public class AppAlertDialog {
        Context context;
        boolean retry, dismiss;

        public AppAlertDialog(Context applicationContext, boolean retry, boolean dismiss) {
            context = applicationContext;
            this.retry = retry;
            this.dismiss = dismiss;
        }

        public void show(String message) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert);
            // Width is set in the window attributes before show, so the dialog spans the screen
            // width.
            dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Only the buttons close it; touching outside does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            TextView okBtn = (TextView) dialog.findViewById(R.id.confirmBtn);
            TextView retry = (TextView) dialog.findViewById(R.id.retry);
            TextView txt_alert_msg = (TextView) dialog.findViewById(R.id.txt_alert_msg);
            txt_alert_msg.setText(message);
            okBtn.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    if (dismiss) {

                    } else {
                    }


                }
            });
            if (this.retry) {
                retry.setVisibility(View.VISIBLE);
            }
            // The retry listener is attached even when the button stays hidden.
            retry.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    if (Util.isNetworkAvailable(getActivity())) {
                        loading_layout.setVisibility(View.VISIBLE);
                        startLoadAsyncTask(100);

                    } else {
                        // When still offline, the message is shown through the fragment's alert
                        // field, i.e. whichever AppAlertDialog was stored there last.
                        alert.show(Util.getStringResourceByName(getActivity(), R.string.nointernet));
                    }


                }
            });
        }

    }

    /**
     * Text search: geocodes the query, searches venues around the result, fills missing addresses
     * by reverse geocoding, and reverse-geocodes the user's own position for the extra first
     * entry.
     */
    public class GetLocations extends AsyncTask<Void, Void, Void> {
        String result;
        ProgressDialog dialog;
        String urlData, loc = null, address;
        String edText = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                placesItems.clear();
                dialog = ProgressDialog.show(getActivity(), null,
                        Util.getStringResourceByName(getActivity(), R.string.Searching_Location));
                // The query text is read here on the UI thread so the background step only uses
                // the captured string.
                edText = ed_search.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // googlePlaces is created by LoadPlaces.doInBackground; before any nearby load it
                // is null, the call throws, and the catch leaves data unchanged.
                result = googlePlaces.getLatLong(googlePlaces.getLocationInfo(edText));
                // The geocoded result string is inserted as the ll parameter and todayDate as v.
                urlData = "https://api.foursquare.com/v2/venues/search?ll=" + result
                        + "&oauth_token=YOUR_FOURSQUARE_OAUTH_TOKEN&v=" + todayDate;
                data = googlePlaces.getNameSearchDetails(urlData);
                String location = null;
                if (data.response != null) {
                    for (Place item : data.response.venues) {
                        HashMap<String, String> map = new HashMap<String, String>();

                        // With both address and cross street present, only the address is kept;
                        // otherwise the venue's coordinates are reverse-geocoded (up to 5 results)
                        // and the first non-blank second address line becomes the address, or null
                        // if none has one.
                        if (item.location.address != null && item.location.crossStreet != null) {
                            String address = "";
                            address += item.location.address;
                            map.put(KEY_ADDRESS, address);
                            item.location.address = address;
                        } else {


                            Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
                            List<Address> addresses = null;
                            try {
                                addresses = gcd.getFromLocation(item.location.lat, item.location.lng, 5);
                                location = null;
                                int pos = 0;
                                // A single & evaluates both sides, which is harmless here because
                                // both are plain checks.
                                while ((location == null || location.trim().length() == 0) & pos < addresses.size()) {
                                    location = addresses.get(pos).getAddressLine(1);
                                    locationName = "";
                                    pos++;
                                }
                                String address = location;
                                map.put(KEY_ADDRESS, address);
                                item.location.address = address;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        map.put(KEY_NAME, item.name);

                        // adding HashMap to ArrayList
                        placesListItems.add(map);


                    }
                }
                Geocoder geocoder;

                List<Address> addresses;
                geocoder = new Geocoder(getActivity(), Locale.getDefault());


                // Reverse-geocodes the user's stored position for the prepended entry.
                addresses = geocoder.getFromLocation(latitude, longitude, 5);


                int pos = 0;
                // Takes the feature name as loc and the second address line as address from the
                // same Address, moving on while loc is blank.
                while (loc == null || (loc.trim().length() == 0 & pos < addresses.size())) {
                    loc = addresses.get(pos).getFeatureName();
                    address = addresses.get(pos).getAddressLine(1);
                    pos++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        /**
         * Prepends the own-position place, measures every venue from it, sorts by distance and
         * shows the result; any failure, such as a missing data response, is printed after the
         * progress dialog has been dismissed.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                dialog.dismiss();
                SWITCH_LOCATIONS = true;

                ArrayList<Place> items = data.response.venues;
                Place p = new Place();
                p.setName(locationName);
                p.setCurLocationName(loc);
                Place.Location l = new Place.Location();
                l.setLat(latitude);
                l.setLng(longitude);
                l.setAddress(address);
                l.setDistanceindouble(0f);
                p.setLocation(l);


                // items and data.response.venues are the same list, so the prepended place is also
                // index 0 of data for the click handlers.
                items.add(0, p);

                data.response.venues.get(0).check = true;
                Location locationA = new Location("A");

                locationA.setLatitude(items.get(0).getLocation().getLat());
                locationA.setLongitude(items.get(0).getLocation().getLng());

                // Starts at 1 because entry 0 is the reference point; its distance stays 0.
                for (int i = 1; i < items.size(); i++) {


                    Location locationB = new Location("B");

                    locationB.setLatitude(items.get(i).getLocation().getLat());
                    locationB.setLongitude(items.get(i).getLocation().getLng());


                    items.get(i).getLocation().setDistanceindouble(getDistance(locationA, locationB));
                }

                // Collections.sort is stable, so the own-position entry with distance 0 stays at
                // index 0, matching the position == 0 case in the click handlers; venues also at 0
                // m come after it.
                Collections.sort(items, new MySalaryComp());

                adapter = new ChatLocationAdapter(getActivity(), items);

                SWITCH_LOCATIONS = true;
                btn_update.setVisibility(View.GONE);
                loading_layout.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);

                lv.setAdapter(adapter);
                if (ed_search != null) {
                    Util.dismissKeyboard(getActivity(), ed_search);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Runs a task on the shared thread-pool executor on Honeycomb and later so tasks can run in
     * parallel, and with plain execute on older versions.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask,
                                            T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }


    /**
     * An AsyncTask can execute only once, so a finished task is replaced by a new one with the new
     * radius. A running task is kept and the new radius is dropped; the first call creates and
     * executes a task straight away.
     */
    private void startLoadAsyncTask(int radius) {

        if (loadasync != null
                && loadasync.getStatus() == AsyncTask.Status.FINISHED) {
            loadasync.cancel(true);
            loadasync = null;

        }
        if (loadasync == null)

            loadasync = new LoadPlaces(radius);

        if (loadasync != null
                && loadasync.getStatus() != AsyncTask.Status.RUNNING) {
            loadasync.execute();
        }
    }

    /**
     * cancel(true) may interrupt the background thread; a cancelled AsyncTask calls onCancelled
     * instead of onPostExecute, so the list is not updated afterwards.
     */
    private void stopLoadTask() {
        if (loadasync != null) {
            loadasync.cancel(true);
            loadasync = null;
        }
    }

    /**
     * Background Async Task to Load Google places
     */
    class LoadPlaces extends AsyncTask<String, String, String> {
        /**
         * status holds the response meta code, and only 200 fills the list; loc is the address
         * line shown on the location label.
         */
        int status = 0;
        String loc = null;
        double radius = 100;

        LoadPlaces(double radius) {

            this.radius = radius;

        }


        /**
         * Clears the list data and hides the list; the fresh nearPlaces object is what
         * onPostExecute later requires to be non-null.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            placesListItems.clear();
            nearPlaces = new PlacesList();

            lv.setVisibility(View.GONE);
        }

        /**
         * getting Places JSON
         */
        @Override
        protected String doInBackground(String... args) {
            // creating Places class object
            googlePlaces = new GooglePlaces();

            try {
                String types = null;

                // get nearest places
                mynearPlaces = googlePlaces.getsearchedPlaces(latitude, longitude, radius, types, todayDate);
                Geocoder geocoder;

                List<Address> addresses;
                geocoder = new Geocoder(getActivity(), Locale.getDefault());

                // Reverse-geocodes the user's position with up to 5 results.
                addresses = geocoder.getFromLocation(latitude, longitude, 5);

                double lat = 0.0;
                double lng = 0.0;
                int pos = 0;
                // Stops at the first Address with a non-blank second line; every pass overwrites
                // currentlocation, the feature name and lat/lng, so all come from that same
                // Address. For ["", "Market Rd"] the second is kept and pos ends at 2; with no
                // match lat and lng stay 0.0.
                while ((loc == null || loc.trim().length() == 0) && pos < addresses.size()) {
                    loc = addresses.get(pos).getAddressLine(1);
                    currentlocation = loc;
                    mycurrentLocationName = addresses.get(pos).getFeatureName();
                    locationName = "";
                    lat = addresses.get(pos).getLatitude();
                    lng = addresses.get(pos).getLongitude();
                    pos++;
                }


                // The "My Location" entry is added first, so the shown result count includes it.
                HashMap<String, String> myloc = new HashMap<String, String>();

                myloc.put(KEY_NAME, "My Location");
                myloc.put(KEY_ADDRESS, loc);
                placesListItems.add(myloc);
                // Builds currentPlace with an empty icon prefix and suffix, so the adapter's icon
                // URL for it is "bg_88" and Glide falls back to the placeholder if that fails to
                // load.
                Place p = new Place();
                p.setName("Send your current location");
                p.setCurLocationName(mycurrentLocationName);
                Place.Location l = new Place.Location();
                l.setLat(lat);
                l.setLng(lng);
                l.setDistanceindouble(0f);
                p.setLocation(l);

                ArrayList<Place.Category> clist = new ArrayList<Place.Category>();
                Place.Category c = new Place.Category();
                Place.Icon i = new Place.Icon();
                i.setPrefix("");
                i.setSuffix("");
                c.setIcon(i);
                clist.add(c);

                p.setCategory(clist);
                currentPlace = p;

                if (mynearPlaces != null) {
                    // Reading meta.code throws if meta is missing; the catch then leaves status at
                    // 0, which shows no results.
                    status = mynearPlaces.meta.code;


                    if (status == 200) {
                        // Successfully got places details
                        if (mynearPlaces.response != null) {
                            // Loop through each place

                            for (Place item : mynearPlaces.response.venues) {
                                HashMap<String, String> map = new HashMap<String, String>();

                                // Both address and cross street non-empty keeps only the address;
                                // otherwise the venue's own coordinates are reverse-geocoded and
                                // pos is reset for that search.
                                if (item.location.address != null && item.location.crossStreet != null && item.location.address.length() > 0 && item.location.crossStreet.length() > 0) {
                                    String address = "";
                                    address += item.location.address;

                                    map.put(KEY_ADDRESS, address);
                                    item.location.address = address;
                                } else {
                                    pos = 0;
                                    geocoder = new Geocoder(getActivity(), Locale.getDefault());

                                    addresses = geocoder.getFromLocation(item.location.lat, item.location.lng, 5);


                                    String address = null;
                                    while ((address == null || address.trim().length() == 0) && pos < addresses.size()) {
                                        address = addresses.get(pos).getAddressLine(1);
                                        locationName = "";
                                        pos++;
                                    }

                                    // Stays null when no Address has a non-blank second line; the
                                    // adapter then shows only the cross street, or the not-found
                                    // text if that is also null.
                                    map.put(KEY_ADDRESS, address);
                                    item.location.address = address;
                                }
                                map.put(KEY_NAME, item.name);

                                // adding HashMap to ArrayList
                                placesListItems.add(map);
                            }


                        }
                    }
                }
            } catch (Exception e) {
                // Network or geocoder failures are printed; fields keep whatever was set before
                // the failure.
                e.printStackTrace();
            }

            return null;
        }


        /**
         * Shows the nearby result: label, count, distances from the stored position, sorted list
         * and an enabled search field; a non-200 status or an empty venue list shows the
         * no-results text instead.
         */
        @Override
        protected void onPostExecute(String file_url) {

            SWITCH_LOCATIONS = false;

            tv_location_name.setText(loc);

            // The count is placesListItems.size(), e.g. 7 venues plus the "My Location" entry show
            // 8.
            num_of_results.setText(Util.getStringResourceByName(AppmainTabpager.parentActivity, R.string.noofres) + " " + placesListItems.size());

            if (nearPlaces != null) {

                if (status == 200) {

                    // Getting the Response list from Global object

                    ArrayList<Place> getplaces = mynearPlaces.response.venues;
                    if (getplaces != null && getplaces.size() > 0) {
                        lv.setVisibility(View.VISIBLE);
                        loading_layout.setVisibility(View.GONE);
                        // Distances in the nearby list are measured from the user's position.
                        Location locationA = new Location("A");

                        // Here distances are measured from the raw stored coordinates, not from
                        // the geocoded currentPlace.
                        locationA.setLatitude(latitude);
                        locationA.setLongitude(longitude);
                        for (int i = 0; i < getplaces.size(); i++) {


                            Location locationB = new Location("B");

                            locationB.setLatitude(getplaces.get(i).getLocation().getLat());
                            locationB.setLongitude(getplaces.get(i).getLocation().getLng());


                            getplaces.get(i).getLocation().setDistanceindouble(getDistance(locationA, locationB));
                        }
                        // Ascending distance order; row positions then index this sorted list,
                        // which is the same list object as mynearPlaces.response.venues.
                        Collections.sort(getplaces, new MySalaryComp());

                        adapter1 = new ChatLocationAdapter(AppmainTabpager.parentActivity, getplaces);
                        lv.setAdapter(adapter1);
                        btn_update.setVisibility(View.GONE);
                        ed_search.setFocusable(true);
                        ed_search.setFocusableInTouchMode(true);
                        ed_search.setEnabled(true);
                        ed_search.setClickable(true);
                        // Flagged after sorting, so the nearest venue is the one marked.
                        mynearPlaces.response.venues.get(0).check = true;
                    } else {
                        loading_bar.setVisibility(View.GONE);
                        loading_text.setText(Util.getStringResourceByName(AppmainTabpager.parentActivity, R.string.noresults));
                    }


                } else {
                    loading_bar.setVisibility(View.GONE);
                    loading_text.setText(Util.getStringResourceByName(AppmainTabpager.parentActivity, R.string.noresults));
                }

            }

        }
    }

    /**
     * Orders places by ascending distanceindouble; Double.compare keeps the order consistent even
     * for NaN.
     */
    class MySalaryComp implements Comparator<Place> {
        public int compare(Place e1, Place e2) {

            return Double.compare(e1.getLocation().getDistanceindouble(), e2.getLocation().getDistanceindouble());


        }
    }

    /**
     * Binds one row per Place with name, address, distance and category icon; a row tap builds the
     * same Bundle as the done button for that row's position.
     */
    public class ChatLocationAdapter extends RecyclerView.Adapter<ChatLocationAdapter.ViewHolder> {

        Context context;
        ArrayList<Place> places;
        /**
         * One slot per place, sized when the adapter is built; Boolean slots start as null.
         */
        Boolean check[];
        private Typeface mRegular;
        Location locationA = new Location("A");
        /**
         * One decimal at most, e.g. 1534 m gives "1.5 Km-" and 850 m gives "850 m-".
         */
        DecimalFormat df = new DecimalFormat("#.#");

        private ChatLocationAdapter(Context context, ArrayList<Place> arrayList) {
            this.context = context;
            mRegular = Util.getBold(context);

            this.places = arrayList;
            check = new Boolean[places.size()];

        }

        @Override
        public int getItemCount() {
            return places.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final Place place = places.get(position);
            mRegular = Util.getBold(context);
            holder.loccheck.setVisibility(View.GONE);

            holder.locname.setText(place.name);
            String address = "";
            // Address and cross street are joined with no separator; with neither, the not-found
            // string is shown.
            if (place.location.address != null || place.location.crossStreet != null) {
                if (place.location.address != null) {
                    address += place.location.address;
                }

                if (place.location.crossStreet != null) {
                    address += place.location.crossStreet;
                }
            } else {
                address = Util.getStringResourceByName(context, R.string.addnotfound);
            }

            holder.locaddress.setText(address);
            try {
                holder.ll_rel.setVisibility(View.VISIBLE);

                try {

                    // Only values above 1000 switch to kilometres, so exactly 1000 shows "1000
                    // m-".
                    if (place.location.distanceindouble > 1000) {
                        holder.locdistence.setText(df.format(place.location.distanceindouble / 1000) + " Km-");

                    } else {
                        holder.locdistence.setText(df.format(place.location.distanceindouble) + " m-");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback to the distance field when formatting distanceindouble throws.
                    if (place.location.distance > 1000) {
                        holder.locdistence.setText(df.format(place.location.distance / 1000.0) + " Km-");

                    } else {
                        holder.locdistence.setText(place.location.distance + " m-");

                    }
                }
                if (place.category != null) {
                    // The icon URL is prefix + "bg_88" + suffix of the first category; an empty
                    // category list makes get(0) throw, and the outer catch skips the rest of this
                    // block.
                    String prefix = place.category.get(0).getIcon().getPrefix() + "bg_88";
                    String suffix = place.category.get(0).getIcon().getSuffix();
                    Glide.with(context.getApplicationContext())
                            .load(prefix + suffix)
                            .placeholder(R.drawable.default_loc)
                            .into(holder.locicon);

                } else {
                    // Loading null shows only the placeholder.
                    Glide.with(context.getApplicationContext())
                            .load((String) null)
                            .placeholder(R.drawable.default_loc)
                            .into(holder.locicon);
                }
                holder.location_summary.setVisibility(View.GONE);


            } catch (Exception e) {
                e.printStackTrace();

            }

            holder.ll_rel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    // In search mode the row position indexes data, which is the adapter's own
                    // list, so index 0 is the own-position place; the address comes from the bound
                    // place.
                    if (SWITCH_LOCATIONS) {


                        Bundle returnIntent = new Bundle();
                        if (position == 0) {
                            returnIntent.putString("locatinName", data.response.venues.get(position).getCurLocationName());
                        } else
                            returnIntent.putString("locatinName", data.response.venues.get(position).name);


                        String address = "";
                        Place item = place;
                        if (item.location.address != null || item.location.crossStreet != null) {
                            if (item.location.address != null) {
                                address += item.location.address;
                            }

                            if (item.location.crossStreet != null) {
                                address += item.location.crossStreet;
                            }
                        }
                        returnIntent.putString("locatinAddress", address);

                        returnIntent.putString("latitude", Double.toString(data.response.venues.get(position).location.lat));
                        returnIntent.putString("longitude", Double.toString(data.response.venues.get(position).location.lng));
                        returnIntent.putString("location", "location");
                        galleryCallback.sentData(returnIntent, null);
                    } else {
                        Bundle returnIntent = new Bundle();


                        // In nearby mode the tapped venue's name also overwrites the shared
                        // locationName field.
                        locationName = mynearPlaces.response.venues.get(position).name;

                        String address = "";
                        Place item = mynearPlaces.response.venues.get(position);
                        if (item.location.address != null || item.location.crossStreet != null) {
                            if (item.location.address != null) {
                                address += item.location.address;
                            }

                            if (item.location.crossStreet != null) {
                                address += item.location.crossStreet;
                            }
                        }

                        returnIntent.putString("locatinName", locationName);
                        returnIntent.putString("locatinAddress", address);

                        returnIntent.putString("latitude", Double.toString(mynearPlaces.response.venues.get(position).location.lat));
                        returnIntent.putString("longitude", Double.toString(mynearPlaces.response.venues.get(position).location.lng));
                        returnIntent.putString("location", "location");
                        galleryCallback.sentData(returnIntent, null);
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the row root's layout parameters from the XML are not
            // applied.
            View convertView = LayoutInflater.from(getActivity()).inflate(

                    R.layout.location_item, null);
            ViewHolder viewHolder = new ViewHolder(convertView);

            return viewHolder;
        }

        /**
         * Caches the row's views and gives the text views the adapter's typeface, which the
         * constructor sets before any holder exists.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout ll_rel;
            TextView locname, locaddress, location_summary, locdistence;
            ImageView locicon, loccheck;

            public ViewHolder(View convertView) {
                super(convertView);
                ll_rel = (RelativeLayout) convertView.findViewById(R.id.ll_rel);
                locname = (TextView) convertView.findViewById(R.id.location_name);
                locname.setTypeface(mRegular);
                locaddress = (TextView) convertView.findViewById(R.id.location_address);
                locaddress.setTypeface(mRegular);
                loccheck = (ImageView) convertView.findViewById(R.id.check);
                locicon = (ImageView) convertView.findViewById(R.id.img_file);
                locdistence = (TextView) convertView.findViewById(R.id.location_distence);
                locdistence.setTypeface(mRegular);
                location_summary = (TextView) convertView.findViewById(R.id.location_summary);
            }
        }

    }


}

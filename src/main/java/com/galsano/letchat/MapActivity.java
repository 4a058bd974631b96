/*
 * Shows a contact's shared location on a map. onCreate reads a "lat,lng" string from the intent
 * extras, parses it, and gets the map from the layout's map fragment. It adds a marker whose title
 * comes from getPlaceName's reverse geocoding, then animates the camera there and opens the
 * marker's info window when the animation finishes. If the map is missing or any step throws, it
 * shows the no-maps message and closes.
 */
package com.galsano.letchat;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galsano.letchat.utils.Util;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapActivity extends FragmentActivity{
    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_map);
        
        Bundle bundle = getIntent().getExtras(); 
        String contactStr = bundle.getString("latlng");
        String contactname = bundle.getString("contactname");
        bundle.getString("lname");

        if(contactname != null && TextUtils.isEmpty(contactname)) {
        	contactname = "Unknown";
        }

        double latitude=0;
        double longitude=0;
        
        // Coordinates are set only when the string splits into exactly two parts, so "12.5,77.6"
        // gives latitude 12.5 and longitude 77.6; any other count leaves both at 0.
        String latlng[] = contactStr.split(",");
        if(latlng.length == 2){
        	latitude = Double.valueOf(latlng[0]);
        	longitude = Double.valueOf(latlng[1]);
        }
        
        
        if(map == null){
        	map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
        			R.id.location_map)).getMap();
        	// When the map is null, the toast is shown here, and map.addMarker below then throws a
        	// NullPointerException; the catch shows the message again and finishes the activity.
        	if(map == null){
        		Toast.makeText(this, Util.getStringResourceByName(this, R.string.nomaps), Toast.LENGTH_LONG).show();
        	}

        	try {
        			//Customizing marker on the map. Adding marker for person's location
        			final MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude,longitude)).title(getPlaceName(latitude, longitude));
        				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_location));

        			final Marker m = map.addMarker(marker);
        			CameraPosition cameraPosition = new CameraPosition.Builder()
        			.target(new LatLng(latitude,longitude))      
        			.zoom(14)     
        			.build();
	
        				// The 1500 ms animation zooms to level 14; the info window opens only in
        				// onFinish, so a cancelled animation leaves it closed.
        				map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
        						1500, new GoogleMap.CancelableCallback()  {
				
        						@Override
        						public void onFinish() {
        						    m.showInfoWindow();
        						}
				
        						@Override
        						public void onCancel() {
        							
        						}
        					});
	        				
        	}catch (NullPointerException e) {
        		e.printStackTrace();
        		Util.showToast(this, Util.getStringResourceByName(this, R.string.nomaps));
        		finish();
        	}catch(Exception e){
        		e.printStackTrace();
        		Util.showToast(this, Util.getStringResourceByName(this, R.string.nomaps));
        		finish();
        	}
        }
    
    }

    /**
     * Returns null when the geocoder finds no address, the address has no lines, or the lookup
     * throws IOException; the marker title is then null.
     */
    private String getPlaceName(double lat, double lon) {
    	String locationStr = null;
	    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
	    try {
	        List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
	        if (null != addresses && addresses.size() > 0) {
	            Address address = addresses.get(0);
	
	            StringBuilder sb = new StringBuilder();
	            // Joins up to the first three address lines with ", " and skips null ones, so "1
	            // Main St", null, "Springfield" becomes "1 Main St, Springfield".
	            for (int i = 0; i <= 2; i++) {
	                String line = address.getAddressLine(i);
	                if (line != null) {
	                    if (sb.length() > 0) sb.append(", ");
	                    sb.append(line);
	                }
	            }
	            locationStr = sb.length() > 0 ? sb.toString() : null;
	        }
	    } catch (IOException ex) {                
	
	    }
	    return locationStr;
	}
    

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Sets the static flag after the default back handling has run.
    	ProfilePicZoomActivity.isFromProfilePicZoom = true;
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	map = null;
    }


}

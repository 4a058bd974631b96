/*
 * Lists places one row each, with name, address, distance and a category icon. getView builds or
 * reuses a row, caching its views in a ViewHolder tag, then fills it from the Place at that
 * position. Distances are shown in metres up to 1000 and in kilometres above that, with at most
 * one decimal. getDistance formats the same way for a distance measured from locationA.
 */
package com.galsano.letchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.attachments.Place;
import com.galsano.letchat.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlacesAdapter extends BaseAdapter
{ 
      Context context;   
      ArrayList<Place> places;      
      Boolean[] checks;   
      private static class ViewHolder
      {
    	  RelativeLayout ll_rel;
          ImageView loccheck;
          ImageView locicon; 
          TextView locname;
          TextView locaddress;
          TextView locdistence;
          TextView location_summary;
      }
      
      public PlacesAdapter(Context context,ArrayList<Place> places)
      {
            this.context=context;
            this.places=places;
            checks=new Boolean[places.size()];
      }
      @Override
      public int getCount()
      {
            return places.size();
      }
      @Override
      public Object getItem(int position)
      {
            return null;
      }
      
      @Override
      public long getItemId(int position)
      {
            return 0;
      }

    private Typeface mRegular;

    Location locationA = new Location("A");
    /**
     * Prints at most one decimal and no trailing zero: 1.50 prints as "1.5" and 850.0 as "850".
     */
    DecimalFormat df = new DecimalFormat("#.#");
    /**
     * Above 1000 m the value is divided by 1000, so 1534.2 m gives "1.5 Km-". Exactly 1000 m stays
     * "1000 m-" because the test is strict.
     */
    public String getDistance(Location locationB)
    {	
    	// Returned unchanged only if formatting throws.
    	String  distenceinm="0";
    	
    	float	distenceinmeter=locationA.distanceTo(locationB);
    try{	
				if(distenceinmeter>1000.0)
					{
						distenceinm=""+df.format(distenceinmeter/1000.0) +" Km-";
					}	
					else
					{	
						distenceinm=""+df.format(distenceinmeter) +" m-";
					}		
			}
    catch(Exception e){}
    return distenceinm;
    
    }
      
      @SuppressWarnings("deprecation")
      @Override
      public View getView(final int position,View convertView,ViewGroup parent)
      {
            Place place = places.get(position);
            ViewHolder viewHolder;

              // Fetched on every call but applied only when a row is first inflated.
              mRegular = Util.getBold(context);
        	  
            if(convertView == null)
            {
                  viewHolder = new ViewHolder();
                  LayoutInflater li = LayoutInflater.from(context);
                  convertView = li.inflate(R.layout.location_item, null);
                
                  viewHolder.ll_rel = (RelativeLayout)convertView.findViewById(R.id.ll_rel);
                  viewHolder.locname = (TextView)convertView.findViewById(R.id.location_name);
                  viewHolder.locname.setTypeface(mRegular);
                  viewHolder.locaddress = (TextView)convertView.findViewById(R.id.location_address);
                  viewHolder.locaddress.setTypeface(mRegular);
                  viewHolder.loccheck = (ImageView)convertView.findViewById(R.id.check);
                  viewHolder.locicon = (ImageView)convertView.findViewById(R.id.img_file);
                  viewHolder.locdistence = (TextView)convertView.findViewById(R.id.location_distence);
                  viewHolder.locdistence.setTypeface(mRegular);
                  viewHolder.location_summary = (TextView)convertView.findViewById(R.id.location_summary);
                  convertView.setTag(viewHolder);
            }
            else
                  viewHolder = (ViewHolder)convertView.getTag();
            // The check mark is hidden on every bind, new or recycled.
            viewHolder.loccheck.setVisibility(View.GONE);
                 
            viewHolder.locname.setText(place.name);
                  String address = "";
                  // Address and cross street are appended in that order. When both are null, the
                  // localized not-found text is shown.
                  if(place.location.address == null && place.location.crossStreet == null)
                 	 address= Util.getStringResourceByName(context, R.string.addnotfound);
                  else
                  {
                	  if(place.location.address!=null)
                		  address =address + place.location.address;
                	  if(place.location.crossStreet!=null)
                		  address =address + place.location.crossStreet;
                  }
                  viewHolder.locaddress.setText(address);
            try{	viewHolder.ll_rel.setVisibility(View.VISIBLE);
            try{
            		// Uses distanceindouble first. If that throws, the catch falls back to the
            		// distance field, printing whole metres up to 1000 and dividing by 1000.0
            		// above that.
            		if(place.location.distanceindouble>1000.0)
            			viewHolder.locdistence.setText(""+df.format(place.location.distanceindouble/1000.0) +" Km-");
            		else	
            			viewHolder.locdistence.setText(""+df.format(place.location.distanceindouble) +" m-");

 	         	 
               }catch (Exception e) {
 	         		e.printStackTrace();
 	         		if(place.location.distance>1000)
                  {
                     viewHolder.locdistence.setText(""+df.format(place.location.distance/1000.0) +" Km-");
                  }
                 else   	 
                     viewHolder.locdistence.setText(place.location.distance +" m-"); 	 
                   }

 				String prifix;
 				if(place.category != null)
 				{
 					 // The icon URL is the first category's prefix, then the fixed "bg_88" part,
 					 // then its suffix. An empty category list throws, and the outer catch leaves
 					 // the summary unbound.
 					 prifix = place.category.get(0).getIcon().getPrefix()+"bg_88";
 					Glide.with(context.getApplicationContext())
                            .load(prifix+place.category.get(0).getIcon().getSuffix())
                            .placeholder(R.drawable.default_loc)
                            .into(viewHolder.locicon);
 				}
 				else
 				{
 					// A null model still binds the placeholder, replacing any icon left on a
 					// recycled row.
 					Glide.with(context.getApplicationContext())
                            .load((String) null)
                            .placeholder(R.drawable.default_loc)
                            .into(viewHolder.locicon);
 				}
 	         
 	          viewHolder.location_summary.setVisibility(View.GONE);
 	          
				
			} catch (Exception e) {
				e.printStackTrace();
			}
            return convertView;
      }
}

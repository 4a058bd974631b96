/*
 * Turns JSON event feeds into MyEventsItem lists. Four parsers each walk an events array, build
 * one item per usable entry and append it to the shared myEvents list, which getMyEvents also
 * returns; nothing shown clears that list, so calling several parsers on one instance merges their
 * results. getMyEventsData also refreshes the local event and invited-user tables and can attach a
 * distance from the user's saved position. For that it geocodes the place with
 * getInputStreamFromUrl and measures with distance. The two around-me parsers read a different
 * JSON layout and reformat its dates.
 */
package com.galsano.letchat.utils;

import android.content.Context;

import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.GooglePlaces;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.EventInvitedUsers;
import com.galsano.letchat.model.MyEventsItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsJSONData {
	/**
	 * Id of the entry being parsed in getMyEventsData; it is set at the top of each iteration and
	 * read later by the invited-user loop.
	 */
	String eventID;
	UandMeDbHelper dbHelper;
	ArrayList<MyEventsItem> myEvents = new ArrayList<>();
	
	public ArrayList<MyEventsItem> getMyEvents() {
		return myEvents;
	}

	/**
	 * Parses MYEVENTS_DESC.MYEVENTS_INFO and reads every field with getString, so a missing field
	 * before the database insert throws JSONException and aborts the call; items already appended
	 * stay in myEvents. When isdistance is true, each added item also gets coordinates and a
	 * distance.
	 */
	public ArrayList<MyEventsItem> getMyEventsData(JSONObject result,Context context,boolean isdistance) throws JSONException {
		
		JSONObject eventsDesc = result.getJSONObject("MYEVENTS_DESC");
		dbHelper = UandMeApplication.getDBInstance(context);
		dbHelper.deleteEventsByRemainder();    // delete the rows  the events remainder from the EVENT table.
		dbHelper.deleteTotalInvitedEvents();
		JSONArray eventsInfo = eventsDesc.getJSONArray("MYEVENTS_INFO");
		MyEventsItem item;
		
		for (int i = 0; i < eventsInfo.length(); i++) {
			item = new MyEventsItem();
			JSONObject jObj = eventsInfo.getJSONObject(i);
			item.setEvent_type("UandMe");
			
			item.setEventId(jObj.getString("EVENT_ID"));
		
			// eventID must be assigned before the invited-user loop, which links each user row to
			// it.
			eventID = jObj.getString("EVENT_ID");
			// An event whose id already has a stored row is skipped entirely and never reaches
			// myEvents.
			if(dbHelper.getTotalEventdataByeventId(eventID)==null){
				
			item.setEventName(jObj.getString("EVENT_TITLE"));
			item.setEventPicture(jObj.getString("EVENT_PIC_PATH"));
			item.setCreatedBy(jObj.getString("CREATOR_USERNAME"));
			item.setCreator_pic(jObj.getString("CREATOR_PROFILEPIC"));
			item.setInvited_contacts_count(jObj.getString("INVITED_CONTACTS_COUNT"));
			item.setEventDescription(jObj.getString("EVENT_DESCRIPTION"));
			item.setEventStartDateTime(jObj.getString("EVENT_START_DATE"));
			item.setEventEndDateTime(jObj.getString("EVENT_END_DATE"));
			item.setEventPlace(jObj.getString("EVENT_PLACE"));
			item.setCreatorIMEINO(jObj.getString("CREATOR_IMEINO"));
			item.setAcceptance_status(jObj.getString("ACCEPTANCE_STATUS"));
			item.setAccept_count(jObj.getString("ACCEPT_COUNT"));
			item.setMaybe_count(jObj.getString("MAYBE_COUNT"));
			item.setLocationrefid(jObj.getString("LOCATION_REF_ID"));
			item.setRemainder(jObj.getString("REMINDER"));
			item.setClientId(jObj.getString("CLIENT_ID"));
			item.setEventstatus(jObj.getString("EVENT_STATUS"));
			item.setInvitationId(jObj.getString("INVITATION_ID"));
			item.setSelfRemainder("false");
			
			JSONArray eventsInvitedUsers = eventsInfo.getJSONObject(i).getJSONArray("INVITED_USERS");
		
			try {
				// The item is stored before its invited users. Failures from here on are caught
				// below, and the item is still added to myEvents.
				dbHelper.insertTotalEventsData(item);
				// An empty INVITED_USERS array stores no user rows; instead the item is marked
				// with an empty invited-users string.
				if(eventsInvitedUsers.length() !=0){
				
				
				for (int j = 0; j < eventsInvitedUsers.length(); j++){
					JSONObject invitedjObj = eventsInvitedUsers.getJSONObject(j);
					EventInvitedUsers invitedItem = new EventInvitedUsers();
				invitedItem.setImeino(invitedjObj.getString("IMEI_NO"));
				// Uses the field set for this iteration, so every user row in this loop carries
				// the current event's id.
				invitedItem.setEventID(eventID);
				invitedItem.setUsername(invitedjObj.getString("USER_NAME"));
				invitedItem.setUserpic(invitedjObj.getString("PHOTO_PATH"));
				invitedItem.setMobileno(invitedjObj.getString("MOBILE_NO"));
				dbHelper.insertEventInvitedUsers(invitedItem);
				}
				
			} else 
				item.setInvitedUsers("");
				
				
				// The user's position is read from preferences as "lat,lng", and the event place
				// is geocoded. Any exception in this block, including a missing or malformed saved
				// position, switches to the Places lookup below.
				if(isdistance){
					double latitude=0;
					double longitude=0;
					String[] latlng;
					try{
						String latandlang = MethodHelper.getLatLngFromPrefs(context, 0);
						latlng = latandlang.split(",");
						latitude = Double.parseDouble(latlng[0]);
						longitude = Double.parseDouble(latlng[1]);
						// A null result makes the split throw and hands over to the Places lookup.
						String latlang = getInputStreamFromUrl(jObj.getString("EVENT_PLACE"));
						
						String[] eventslatlang=latlang.split(",");
						
						double eventlatitude = Double.parseDouble(eventslatlang[0]);
						double eventlongitude = Double.parseDouble(eventslatlang[1]);
						item.setEventlatitude(String.valueOf(eventslatlang[0]));
						item.setEventLongitude(String.valueOf(eventslatlang[1]));
						// distance returns whole kilometres, so an event less than 1 km away gets
						// "0".
						item.setEventDistance(String.valueOf(distance(latitude, longitude, eventlatitude, eventlongitude)));
					}catch(Exception e){
						e.printStackTrace();
						// fall back to the Places lookup when geocoding fails
						try{
							GooglePlaces gp = new GooglePlaces();
							JSONObject job=gp.getLocationInfo(jObj.getString("EVENT_PLACE").toString());
							String str=gp.getLatLong(job);
							String[] sarray;
							// Only a string containing a comma is split, with latitude first and
							// longitude second; for example "1.5,2.5" sets latitude 1.5 and
							// longitude 2.5.
							if(str.contains(",")){
								sarray=str.split(",");
								if(sarray.length>0){
									if(sarray[0].length()>0)
										item.setEventlatitude(sarray[0]);
									if(sarray.length>=1){
										if(sarray[1].length()>0)
											item.setEventLongitude(sarray[1]);}
									// If either part is not a number, parseDouble throws and e2
									// leaves the distance unset, while coordinates set just above
									// are kept.
									item.setEventDistance(String.valueOf(distance(latitude, longitude, Double.parseDouble(sarray[0]), Double.parseDouble(sarray[1]))));
								}
							}
						}catch(Exception e2){
							e2.printStackTrace();
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
				myEvents.add(item);
			}
		}
		
		return myEvents;
	}
	/**
	 * Builds items only for entries whose ACCEPTANCE_STATUS is ACCEPT or MAYBE, in any letter
	 * case, and skips other statuses. It touches no database and sets no distance. A missing key
	 * throws JSONException and stops parsing, but items added earlier remain in myEvents.
	 */
	public ArrayList<MyEventsItem> getJoinedEventsData(JSONObject result,Context context) throws JSONException {
		
		JSONArray eventsInfo = result.getJSONObject("MYEVENTS_DESC").getJSONArray("MYEVENTS_INFO");
		MyEventsItem item;
		
		for (int i = 0; i < eventsInfo.length(); i++) {
			item = new MyEventsItem();
			JSONObject jObj = eventsInfo.getJSONObject(i);
			
			if(jObj.getString("ACCEPTANCE_STATUS").equalsIgnoreCase("ACCEPT") || jObj.getString("ACCEPTANCE_STATUS").equalsIgnoreCase("MAYBE")){
			item.setEvent_type("UandMe");	
			item.setEventId(jObj.getString("EVENT_ID"));
			item.setEventName(jObj.getString("EVENT_TITLE"));
			item.setEventPicture(jObj.getString("EVENT_PIC_PATH"));
			item.setCreatedBy(jObj.getString("CREATOR_USERNAME"));
			item.setInvitedBy(jObj.getString("INVITED_USERNAME"));
			item.setInvited_contacts_count(jObj.getString("INVITED_CONTACTS_COUNT"));
			item.setEventDescription(jObj.getString("EVENT_DESCRIPTION"));
			item.setEventStartDateTime(jObj.getString("EVENT_START_DATE"));
			item.setEventEndDateTime(jObj.getString("EVENT_END_DATE"));
			item.setEventPlace(jObj.getString("EVENT_PLACE"));
			item.setCreatorIMEINO(jObj.getString("CREATOR_IMEINO"));
			item.setAcceptance_status(jObj.getString("ACCEPTANCE_STATUS"));
			item.setAccept_count(jObj.getString("ACCEPT_COUNT"));
			item.setMaybe_count(jObj.getString("MAYBE_COUNT"));
			
				myEvents.add(item);
			}
		}
		return myEvents;
	}
	
	

	/**
	 * Parses the around-me layout, an events array whose entries wrap their data in an event
	 * object; entries without one are skipped. Each field is checked with has, so missing keys are
	 * left unset. Items are typed arounMe and, unlike the joined variant, get a distance when the
	 * venue has coordinates.
	 */
	public ArrayList<MyEventsItem> getAroundmeMyEventsData(JSONObject result,Context context) throws JSONException {
		
		JSONArray eventsarray = result.getJSONArray("events");
		MyEventsItem item;
		
		for (int i = 0; i < eventsarray.length(); i++) {
			item = new MyEventsItem();
			JSONObject jObj = eventsarray.getJSONObject(i);
			item.setEvent_type("arounMe");
			
			
			if(jObj.has("event")){
				JSONObject jeventObj=jObj.getJSONObject("event");
				if(jeventObj.has("id")){
					
						item.setEventId(jeventObj.getString("id"));
				}
				 if(jeventObj.has("title")){
					 item.setEventName(jeventObj.getString("title"));
					}
				 if(jeventObj.has("logo")){
					 item.setEventPicture(jeventObj.getString("logo"));
				 }
				 if(jeventObj.has("organizer")){
					JSONObject jorgniserobject = jeventObj.getJSONObject("organizer");
					if(jorgniserobject.has("name"))
						item.setCreatedBy(jorgniserobject.getString("name"));
				 }
				 if(jeventObj.has("description")){
						item.setEventDescription(jeventObj.getString("description"));
						}
					if(jeventObj.has("start_date")){
						try {
							// Reads yyyy-MM-dd HH:mm:ss in the default zone and rewrites it as
							// dd/MM/yyyy, then HH:mm:ss with no separator, then a numeric offset
							// such as +0000. An unparseable value leaves the field unset.
							SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ", Locale.getDefault());
							SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							item.setEventStartDateTime(df1.format(df2.parse(jeventObj.getString("start_date"))));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if(jeventObj.has("end_date")){
						try {
							SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ", Locale.getDefault());
							SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// The start is parsed again here; if that throws, the end time is not
							// set either.
							if(jeventObj.has("start_date"))
								item.setEventStartDateTime(df1.format(df2.parse(jeventObj.getString("start_date"))));
							item.setEventEndDateTime(df1.format(df2.parse(jeventObj.getString("end_date"))));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if(jeventObj.has("venue")){
					JSONObject venueobject = jeventObj.getJSONObject("venue");
					String eventlocation = "";
					if(venueobject.has("name")){
						eventlocation += venueobject.getString("name")+" ";
					}
					if(venueobject.has("city")){
						eventlocation += venueobject.getString("city")+" ";
					}
					if(venueobject.has("country")){
						eventlocation += venueobject.getString("country")+".";
					}
					item.setEventPlace(eventlocation);
						// Coordinates are read only when longitude exists, and latitude is then
						// optional. The distance step still parses latitude, so a missing latitude
						// or a bad saved position throws there and the distance silently stays
						// unset.
						if(venueobject.has("longitude")){
						
						item.setEventLongitude(venueobject.getString("longitude"));
						if(venueobject.has("latitude")){
						item.setEventlatitude(venueobject.getString("latitude"));
					  }
						try{
							String latandlang = MethodHelper.getLatLngFromPrefs(context, 0);
							String[] latlng = latandlang.split(",");
							double latitude = Double.parseDouble(latlng[0]);
							double longitude = Double.parseDouble(latlng[1]);
							double eventlatitude = Double.parseDouble(venueobject.getString("latitude"));
							double eventlongitude = Double.parseDouble(venueobject.getString("longitude"));
							item.setEventDistance(String.valueOf(distance(latitude, longitude, eventlatitude, eventlongitude)));
						} catch(Exception e2){}
					}
					}
					if(jeventObj.has("tickets")){
						JSONArray ticketsarray = jeventObj.getJSONArray("tickets");
						JSONObject innerobject;
						// Each ticket overwrites the price, so the last ticket with display_price
						// wins. An entry without a ticket object throws JSONException out of the
						// whole method.
						for(int j=0;j<ticketsarray.length();j++){
							innerobject = ticketsarray.getJSONObject(j);
							JSONObject ticketobject = innerobject.getJSONObject("ticket");
							if(ticketobject.has("display_price")){
								String price =ticketobject.getString("display_price");
								item.setEventprice(price);
							}
						}
						
					}
					if(jeventObj.has("num_attendee_rows")){
						// A literal null, in any case, gives an accept count of "0". Otherwise the
						// value is truncated through float, so "12.7" becomes "12"; a non-numeric
						// value is kept as received.
						if(jeventObj.getString("num_attendee_rows")!=null && !jeventObj.getString("num_attendee_rows").equalsIgnoreCase("null")){
							String acceptcount =jeventObj.getString("num_attendee_rows");
						try{
							int count = Integer.valueOf((int) Float.parseFloat(acceptcount));  
						 acceptcount = String.valueOf(count);}catch(Exception e){}
						item.setAccept_count(acceptcount);
						} else 
							item.setAccept_count("0");
					}
					 myEvents.add(item);
			}
			
		}
		
		return myEvents;
	}
/**
 * Same parsing as getAroundmeMyEventsData but without the distance step, so items carry only the
 * venue coordinates.
 */
public ArrayList<MyEventsItem> getAroundmeJoinedEventsData(JSONObject result,Context context) throws JSONException {
		
		JSONArray eventsarray = result.getJSONArray("events");
		MyEventsItem item;
		
		for (int i = 0; i < eventsarray.length(); i++) {
			item = new MyEventsItem();
			JSONObject jObj = eventsarray.getJSONObject(i);
			item.setEvent_type("arounMe");
			
			
			if(jObj.has("event")){
				JSONObject jeventObj=jObj.getJSONObject("event");
				if(jeventObj.has("id")){
					
						item.setEventId(jeventObj.getString("id"));
				}
				 if(jeventObj.has("title")){
					 item.setEventName(jeventObj.getString("title"));
					}
				 if(jeventObj.has("logo")){
					 item.setEventPicture(jeventObj.getString("logo"));
				 }
				 if(jeventObj.has("organizer")){
					JSONObject jorgniserobject = jeventObj.getJSONObject("organizer");
					if(jorgniserobject.has("name"))
						item.setCreatedBy(jorgniserobject.getString("name"));
				 }
				 if(jeventObj.has("description")){
						item.setEventDescription(jeventObj.getString("description"));
						}
					if(jeventObj.has("start_date")){
						try {
							SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ", Locale.getDefault());
							SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							item.setEventStartDateTime(df1.format(df2.parse(jeventObj.getString("start_date"))));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if(jeventObj.has("end_date")){
						try {
							SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ", Locale.getDefault());
							SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							if(jeventObj.has("start_date"))
								item.setEventStartDateTime(df1.format(df2.parse(jeventObj.getString("start_date"))));
							item.setEventEndDateTime(df1.format(df2.parse(jeventObj.getString("end_date"))));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if(jeventObj.has("venue")){
					JSONObject venueobject = jeventObj.getJSONObject("venue");
					String eventlocation = "";
					if(venueobject.has("name")){
						eventlocation += venueobject.getString("name")+" ";
					}
					if(venueobject.has("city")){
						eventlocation += venueobject.getString("city")+" ";
					}
					if(venueobject.has("country")){
						eventlocation += venueobject.getString("country")+".";
					}
					item.setEventPlace(eventlocation);
						if(venueobject.has("longitude")){
						
						item.setEventLongitude(venueobject.getString("longitude"));
						if(venueobject.has("latitude")){
						item.setEventlatitude(venueobject.getString("latitude"));
					  }
					}
					}
					if(jeventObj.has("tickets")){
						JSONArray ticketsarray = jeventObj.getJSONArray("tickets");
						JSONObject innerobject;
						for(int j=0;j<ticketsarray.length();j++){
							innerobject = ticketsarray.getJSONObject(j);
							JSONObject ticketobject = innerobject.getJSONObject("ticket");
							if(ticketobject.has("display_price")){
								String price =ticketobject.getString("display_price");
								item.setEventprice(price);
							}
						}
						
					}
					if(jeventObj.has("num_attendee_rows")){
						if(jeventObj.getString("num_attendee_rows")!=null && !jeventObj.getString("num_attendee_rows").equalsIgnoreCase("null")){
							String acceptcount =jeventObj.getString("num_attendee_rows");
						try{
							int count = Integer.valueOf((int) Float.parseFloat(acceptcount));  
						 acceptcount = String.valueOf(count);}catch(Exception e){}
						item.setAccept_count(acceptcount);
						} else 
							item.setAccept_count("0");
					}
					 myEvents.add(item);
			}
			
		}
		
		return myEvents;
	}
	
	/**
	 * Great-circle distance in whole kilometres by the spherical law of cosines: the central angle
	 * in degrees times 60 nautical miles per degree, times 1.1515 miles per nautical mile, times
	 * 1.609344 km per mile. Example: two equator points 1 degree of longitude apart give an angle
	 * of 1, and 60 × 1.1515 × 1.609344 ≈ 111.19, cast to 111. Identical points give 0, even when
	 * rounding pushes the cosine just above 1, because acos then returns NaN and NaN casts to 0.
	 */
	public int distance(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		return (int) (dist * 60 * 1.1515 * 1.609344);
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}
	
	 /**
	  * Geocodes a free-text address and returns "lat,lng" of the first result. It returns null
	  * when the request, reading, decoding or JSON handling fails or there are no results.
	  */
	 public String  getInputStreamFromUrl(String location){
		 String latlang="0,0";
		 HttpClient httpclient = new DefaultHttpClient();
		 try {
			// The place is URL-encoded as UTF-8 so spaces and commas survive in the query, and the
			// URL then passes through GooglePlaces.redirect before the request.
			String url = GooglePlaces.redirect("http://maps.googleapis.com/maps/api/geocode/json?address="+URLEncoder.encode(location, "UTF-8")+"&sensor=true");

		    HttpResponse response = httpclient.execute(new HttpGet(url));
		    InputStream reader; 

		    try {
				reader = response.getEntity().getContent();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
				 return null;
			} catch (IOException e1) {
				e1.printStackTrace();
				 return null;
			}
			// The whole body is buffered in 16 KB chunks before decoding, since the JSON parser
			// needs the complete text.
			final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			final byte[] data = new byte[16384];
			long before = System.nanoTime();
			try{
				int nRead;
				while ((nRead = reader.read(data, 0, data.length)) != -1) {
					buffer.write(data, 0, nRead);
				}
				buffer.flush();
			}catch(IOException e){
				e.printStackTrace();
				  return null;
			}
			final byte[] downloadedData = buffer.toByteArray();
			long after = System.nanoTime();
			String result;
			try {
				result = new String(downloadedData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				  return null;
			}
		    JSONObject resultJSON=new JSONObject(result);
		    JSONArray resultarray = resultJSON.getJSONArray("results");
		    // Only the first result is used. An empty results array makes getJSONObject throw,
		    // which the outer catch turns into null.
		    JSONObject innerobj=resultarray.getJSONObject(0);
		    JSONObject geometryobj=innerobj.getJSONObject("geometry");
		    JSONObject locationobj=geometryobj.getJSONObject("location");
		    String latitude=locationobj.getString("lat");
		    String longitude=locationobj.getString("lng");
		    latlang=latitude+","+longitude;   
		 } catch (Exception e) {
		    e.printStackTrace();
		    return null;
		 } finally {
		    // A client is created for each call, and its connection manager is shut down on every
		    // exit path, including the early returns.
		    httpclient.getConnectionManager().shutdown();
		 }
		return latlang;
	 }

}

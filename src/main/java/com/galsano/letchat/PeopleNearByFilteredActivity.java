/*
 * Shows a filtered list of nearby people. An earlier screen has already fetched the first result
 * page and passes it in the launch Intent's extras, together with the filter values and location.
 * onCreate parses that JSON once into two lists. Nearby friends go into a horizontal strip through
 * NearFndAdapter, and other nearby users go into a three-column grid through NearByAdapter. When
 * the grid scrolls to its end, FilterList posts the same filters with the stored page number to
 * the GetPeopleNearbyFilter service and appends the returned users to the grid's list. Each
 * response supplies the next page number in filterPageno, and "0" stops further loads.
 */
package com.galsano.letchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.letchat.customviews.EndlessRecyclerOnScrollListener;
import com.galsano.letchat.customviews.RecyclerViewDivider;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.Nearbybean;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the left and right arrow panels that init registers, which
 * step the friend strip by one card.
 */
public class PeopleNearByFilteredActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private Typeface mRegular;
    private RecyclerView nearby_list, nearby_req_list, nearbyfriend_req_list;

    /**
     * Backs the grid. The same list object is handed to NearByAdapter, so FilterList can append to
     * it and call notifyDataSetChanged to extend the grid without building a new adapter.
     */
    private List<Nearbybean> totalNearbylist = new ArrayList<Nearbybean>();
    /**
     * Backs the friend strip. It is filled only while onCreate parses the initial result, so
     * paging never changes it.
     */
    private List<Nearbybean> nearbyfriendslist = new ArrayList<Nearbybean>();
    public NearByAdapter adapter;
    ContactData contactData;
    private UandMeDbHelper dbHelper;
    private TextView loc_name;
    private LinearLayout ll_nearby_req;
    private LinearLayout ll_nearby_req2;
    private LinearLayout ll_nearbyfriend_req;
    LayoutInflater layoutInflater;
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    GridLayoutManager layoutmanager;
    /**
     * Rotating placeholder counter that runs from 0 to 9 and is shared by every parse. It keeps
     * counting across pages: if three users on the first page lack a picture, the next such user
     * on a later page is stored as "3".
     */
    private int picPos;
    ProgressBar progressBar;
    public String BROADCAST = "com.galsano.letchat.Appmainfragment";
    /**
     * Request body for the paging call, rebuilt from scratch on each FilterList run.
     */
    private JSONObject obj;
    TextView count, count2;
    TextView tv_no_result;
    /**
     * Filter values and location copied from the extras. They are resent unchanged with every page
     * request, so later pages match the search that produced the first page.
     */
    private String filterAge, filterDistance, filterGender, latitude, longitude, location;
    private Bundle extras;
    /**
     * Page to request next, held as a string. It starts at "1" and is replaced by the PageNumber
     * of each response. "0" disables further loading, and "1" makes FilterList show a blocking
     * dialog instead of the inline progress bar.
     */
    private String filterPageno = "1";
    private String  countryShortName, countryFullName;
    String currentStreet;
    private ImageView iv_right_arrow;
    private ImageView iv_left_arrow;
    /**
     * Index of the first visible friend card, refreshed on each scroll of the friend strip to
     * decide whether the arrow panels show.
     */
    private int displayedposition =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        Util.nearbyInstance.add(this);
        mRegular = Util.getBold(mContext);
        // mRegular must be set before init runs, because init applies that typeface to the header
        // and count views.
        init();

        setCustomActionBar();
        setActionBarTitleHide(true);

        // Both sections start hidden. The parsing below makes them visible only if it finds
        // entries for them.
        ll_nearby_req.setVisibility(View.GONE);
        ll_nearbyfriend_req.setVisibility(View.GONE);

        // If the Intent carries no extras, the first getString below throws. The broad catch
        // absorbs that, and the screen stays empty apart from the scroll listeners attached
        // afterwards.
        extras = getIntent().getExtras();

        try {
            String result = extras.getString("result");
            filterAge = extras.getString("age");
            filterDistance = extras.getString("distance");
            filterGender = extras.getString("gender");
            latitude = extras.getString("latitude");
            longitude = extras.getString("longitude");
            currentStreet = extras.getString("street");
            countryShortName = extras.getString("countryshortname");
            countryFullName = extras.getString("countryFullName");
            location = extras.getString("Location");
            // A malformed result, or any missing key read with getString, throws into the catch
            // below. Parsing stops at that point, so any list already built stays as it was.
            JSONObject jsa = new JSONObject(result);
            if (jsa.has("Status")) {
                String status = jsa.getString("Status");
                // The page number is read before the status is checked, so a "No list" response
                // also updates it. If a response has Status but no PageNumber, getString throws
                // and nothing further is parsed.
                filterPageno = jsa.getString("PageNumber");
                if (status.equalsIgnoreCase("success")) {

                    if (jsa.has("NearbyFriends")) {
                        JSONArray nearbyfriends = jsa.getJSONArray("NearbyFriends");
                        // Each friend entry must contain all ten keys read here. One missing key
                        // aborts the whole loop through the catch.
                        for (int j = 0; j < nearbyfriends.length(); j++) {
                            JSONObject jObj = nearbyfriends.getJSONObject(j);
                            String Age = jObj.getString("Age");
                            String CountryCode = jObj.getString("CountryCode");
                            String Distance = jObj.getString("Distance");
                            String DistanceVal = jObj.getString("DistanceVal");
                            String Gender = jObj.getString("Gender");
                            String ImeiNo = jObj.getString("ImeiNo");
                            String Location = jObj.getString("Location");
                            String MobileNo = jObj.getString("MobileNo");
                            String ProfilePic = jObj.getString("ProfilePic");
                            String UserName = jObj.getString("UserName");
                            Nearbybean nearby = new Nearbybean();
                            nearby.setAge(Age);
                            nearby.setCountryCode(CountryCode);
                            nearby.setDistance(Distance);
                            nearby.setDistanceVal(DistanceVal);
                            nearby.setGender(Gender);
                            nearby.setImeiNo(ImeiNo);
                            nearby.setLocation(Location);
                            nearby.setMobileNo(MobileNo);

                            // With a picture path, the full URL is stored by prefixing the server
                            // address. Without one, the counter is stored as text, for example
                            // "4", which NearByAdapter later recognises as a placeholder because
                            // it lacks the server prefix.
                            if (ProfilePic != null && !TextUtils.isEmpty(ProfilePic))
                                nearby.setProfilePic(UandMeApplication.server + ProfilePic);
                            else {
                                nearby.setProfilePic("" + picPos);
                                picPos++;
                                // Wraps the counter so placeholders cycle through ten values, 0 to
                                // 9.
                                if (picPos >= 10) {
                                    picPos = 0;
                                }
                            }
                            nearby.setUserName(UserName);
                            nearbyfriendslist.add(nearby);
                        }

                        // The friend strip and its count show only when at least one friend was
                        // parsed. Otherwise the strip and both arrow images are hidden.
                        if (nearbyfriendslist.size() > 0) {
                            NearFndAdapter adapter = new NearFndAdapter(mContext, nearbyfriendslist);
                            nearbyfriend_req_list.setAdapter(adapter);
                            ll_nearbyfriend_req.setVisibility(View.VISIBLE);
                            count.setText("" + nearbyfriendslist.size());
                            ll_nearby_req.setVisibility(View.GONE);
                        } else {
                            ll_nearby_req.setVisibility(View.GONE);
                            ll_nearbyfriend_req.setVisibility(View.GONE);
                            iv_right_arrow.setVisibility(View.GONE);
                            iv_left_arrow.setVisibility(View.GONE);
                        }
                    }

                    if (jsa.has("NearbyUsers")) {
                        // Clears the grid list before filling it, so the initial parse begins from
                        // an empty grid.
                        totalNearbylist.clear();
                        JSONArray nearbyUsers = jsa.getJSONArray("NearbyUsers");

                        for (int j = 0; j < nearbyUsers.length(); j++) {
                            JSONObject jObj = nearbyUsers.getJSONObject(j);
                            String Age = jObj.getString("Age");
                            String CountryCode = jObj.getString("CountryCode");
                            String Distance = jObj.getString("Distance");
                            String DistanceVal = jObj.getString("DistanceVal");
                            String Gender = jObj.getString("Gender");
                            String ImeiNo = jObj.getString("ImeiNo");
                            String Location = jObj.getString("Location");
                            String MobileNo = jObj.getString("MobileNo");
                            // Unlike friend entries, user entries must also carry the two presence
                            // fields, or parsing stops here.
                            String PresenceLastseen = jObj.getString("PresenceLastseen");
                            String PresenceStatus = jObj.getString("PresenceStatus");
                            String ProfilePic = jObj.getString("ProfilePic");
                            String UserName = jObj.getString("UserName");
                            Nearbybean nearby = new Nearbybean();
                            nearby.setAge(Age);
                            nearby.setCountryCode(CountryCode);
                            nearby.setDistance(Distance);
                            nearby.setDistanceVal(DistanceVal);
                            nearby.setGender(Gender);
                            nearby.setImeiNo(ImeiNo);
                            nearby.setLocation(Location);
                            nearby.setMobileNo(MobileNo);
                            nearby.setPresenceLastseen(PresenceLastseen);
                            nearby.setPresenceStatus(PresenceStatus);
                            if (ProfilePic != null && !TextUtils.isEmpty(ProfilePic))
                                nearby.setProfilePic(UandMeApplication.server + ProfilePic);
                            else {
                                nearby.setProfilePic("" + picPos);
                                picPos++;
                                if (picPos >= 10) {
                                    picPos = 0;
                                }
                            }
                            nearby.setUserName(UserName);
                            totalNearbylist.add(nearby);
                        }

                        // The grid section and its count show only when users were returned. The
                        // location header below is set whenever the NearbyUsers key exists, even
                        // if its array is empty.
                        if (totalNearbylist.size() > 0) {
                            adapter = new NearByAdapter(mContext, totalNearbylist);
                            nearby_list.setAdapter(adapter);
                            count2.setText("" + totalNearbylist.size());
                            ll_nearby_req2.setVisibility(View.VISIBLE);
                        }
                        loc_name.setText("Active within " + countryFullName);
                        loc_name.setTypeface(mRegular);
                    }
                } else if (status.equalsIgnoreCase("No list") && totalNearbylist.size() == 0 && nearbyfriendslist.size() == 0) {
                    nearby_list.setVisibility(View.GONE);
                    tv_no_result.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is given the grid's own layout manager. The page counter passed to
        // onLoadMore is ignored, and the server-supplied filterPageno drives the request instead.
        nearby_list.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutmanager) {

            @Override
            public void onLoadMore(int current_page) {
                // "0" from the last response means no further pages, so no request is started.
                if (!filterPageno.equals("0")) {
                    new FilterList().execute();
                }
            }
        });

        // Shows the arrow panels only after the strip has scrolled past its first few cards.
        nearbyfriend_req_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager llm = (LinearLayoutManager) nearbyfriend_req_list.getLayoutManager();

                displayedposition = llm.findFirstVisibleItemPosition();

                // Example: if the first visible card is at index 3, both panels show; at index 0,
                // 1 or 2 both stay hidden.
                if (displayedposition > 2) {
                    ll_left.setVisibility(View.VISIBLE);
                    ll_right.setVisibility(View.VISIBLE);
                } else {
                    ll_left.setVisibility(View.GONE);
                    ll_right.setVisibility(View.GONE);
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Inflates the custom action bar view, installs it, and fills its title from a string resource
     * in the bold typeface.
     */
    private void setCustomActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);
        TextView titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        titleTv.setText(Util.getStringResourceByName(this, R.string.people_nearby));
    }


    /**
     * The home (up) button finishes the screen, and the item is still passed on to the superclass
     * handler.
     */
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

    /**
     * After the default back handling, closes the drawer held in AppmainTabpager's static field,
     * if that field is set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (AppmainTabpager.drawer !=null) {
            AppmainTabpager.drawer.closeDrawers();
        }
    }


    /**
     * Looks up every view the screen uses and sets up the layout managers. It must run before
     * onCreate touches any view field.
     */
    private void init() {

        nearby_list = (RecyclerView) findViewById(R.id.nearby_list);
        nearby_req_list = (RecyclerView) findViewById(R.id.nearby_req_list);
        nearbyfriend_req_list = (RecyclerView) findViewById(R.id.nearbyfriend_req_list);
        layoutInflater = LayoutInflater.from(mContext);

        // Three columns. This manager instance is also the one passed to the endless scroll
        // listener in onCreate.
        layoutmanager = new GridLayoutManager(mContext, 3);
        nearby_list.setLayoutManager(layoutmanager);
        nearby_list.setHasFixedSize(false);
        nearby_list.addItemDecoration(new RecyclerViewDivider(this));

        // Horizontal manager for nearby_req_list, which is configured here but never given an
        // adapter in this class.
        LinearLayoutManager HorzlayoutManager = new LinearLayoutManager(this);
        HorzlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        nearby_req_list.setLayoutManager(HorzlayoutManager);
        nearby_req_list.setHasFixedSize(false);
        dbHelper = UandMeApplication.getDBInstance(mContext);
        loc_name = (TextView) findViewById(R.id.loc_name);
        loc_name.setTypeface(mRegular);

        ll_nearby_req = (LinearLayout) findViewById(R.id.ll_nearby_req);

        ll_nearby_req2 = (LinearLayout) findViewById(R.id.ll_nearby_req2);
        ll_nearbyfriend_req = (LinearLayout) findViewById(R.id.ll_nearbyfriend_req);
        // Separate horizontal manager for the friend strip, because a layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager HorzlayoutfndManager = new LinearLayoutManager(this);
        HorzlayoutfndManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        nearbyfriend_req_list.setLayoutManager(HorzlayoutfndManager);
        nearbyfriend_req_list.setHasFixedSize(false);
        // Requests an initial scroll position of NON_VISIBLE_ITEMS. At this point no adapter has
        // been attached yet.
        nearbyfriend_req_list.scrollToPosition(NearFndAdapter.NON_VISIBLE_ITEMS);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        count = (TextView) findViewById(R.id.count);
        count.setTypeface(mRegular);

        count2 = (TextView) findViewById(R.id.count2);
        count2.setTypeface(mRegular);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(mRegular);

        // Both arrow panels route taps to this activity's onClick.
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_right.setOnClickListener(this);
        iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
        iv_left_arrow = (ImageView) findViewById(R.id.iv_left_arrow);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_peoplenearby_view;
    }

    /**
     * This is the adapter for "Nearby".
     */
    public class NearByAdapter extends RecyclerView.Adapter<NearByAdapter.ViewHolder> {

        /**
         * Holds the activity's list reference, not a copy, so items appended by FilterList appear
         * after notifyDataSetChanged.
         */
        private List<Nearbybean> nearbyData = new ArrayList<Nearbybean>();
        /**
         * Defaults to false. When true, a tap opens PeopleNearbyInvitation with the request id
         * instead of the profile screen.
         */
        boolean request;

        public NearByAdapter(Context mContext, List<Nearbybean> list) {

            this.nearbyData = list;

        }

        @Override
        public int getItemCount() {
            return nearbyData.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Looks up the item for this position. Every step below reads from this entry.
            final Nearbybean data = nearbyData.get(position);

            if (data != null) {
                holder.age.setText("Age " + data.getAge() + ", ");
                holder.tv_username.setText(data.getUserName());
                // The match is exact and case-sensitive. Only the string "Male" shows "M", and any
                // other value, "male" included, shows "F".
                if (data.getGender().equals("Male"))
                    holder.distance.setText("M");
                else
                    holder.distance.setText("F");

                // Placeholder entries hold only the counter digits, so they fail this
                // server-prefix test and get a gender-based drawable in place of a downloaded
                // image.
                if (!data.getProfilePic().contains(UandMeApplication.server)) {
                    if (data.getGender().equals("Male"))
                        holder.ivProfilePic.setImageResource(R.drawable.men);
                    else
                        holder.ivProfilePic.setImageResource(R.drawable.women);
                } else {

                    // Real pictures load through the application helper at 200 by 200, given the
                    // index view, the user name and the position.
                    UandMeApplication.displayimageCircleWithLetters(data.getProfilePic(),
                            holder.ivProfilePic,
                            200, 200, holder.index, data.getUserName(), position, true);

                }

            }
            // The listener is set on each bind, so a recycled holder opens the person now bound to
            // it rather than a previous one.
            holder.ll_nearby.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (request) {
                        Intent i = new Intent(PeopleNearByFilteredActivity.this, PeopleNearbyInvitation.class);
                        i.putExtra("reqid", data.getReqId());
                        startActivity(i);
                    } else {
                        Intent i = new Intent(PeopleNearByFilteredActivity.this, PeopleNearByRestaurents.class);
                        i.putExtra("name", data.getUserName());
                        i.putExtra("pic", data.getProfilePic());
                        i.putExtra("age", data.getAge());
                        i.putExtra("number", data.getMobileNo());
                        i.putExtra("gender", data.getGender());
                        i.putExtra("distance", data.getDistance());
                        // Marks the person as not a friend for the profile screen, and sends the
                        // distance text the grid shows only through the gender letter.
                        i.putExtra("isFriend", "false");
                        startActivity(i);

                    }

                }
            });
        }

        @Override
        public NearByAdapter.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType
        ) {

            // Inflated without a parent, so the item's root layout parameters are not taken from
            // the grid.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.nearby_item, null);
            return new ViewHolder(convertView);
        }

        /**
         * Finds the card's views once per holder and applies the bold typeface, so binding only
         * sets content.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView age, distance,tv_username,index;
            ImageView ivProfilePic;
            LinearLayout ll_nearby;

            public ViewHolder(View convertView) {
                super(convertView);
                age = (TextView) convertView.findViewById(R.id.tv_age);
                age.setTypeface(mRegular);
                ivProfilePic = (ImageView) convertView.findViewById(R.id.pic);
                index = (TextView)convertView.findViewById(R.id.tv_index);
                index.setTypeface(mRegular);
                distance = (TextView) convertView.findViewById(R.id.tv_distance);
                distance.setTypeface(mRegular);
                ll_nearby = (LinearLayout) convertView.findViewById(R.id.ll_nearby);
                tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                tv_username.setTypeface(mRegular);
            }
        }
    }


    /**
     * This is the adapter for "Nearby friends".
     */
    public class NearFndAdapter extends RecyclerView.Adapter<NearFndAdapter.ViewHolder> {

        /**
         * Like NearByAdapter, it keeps the caller's list reference.
         */
        private List<Nearbybean> nearbyData = new ArrayList<Nearbybean>();

        private Context context;
        /**
         * Compile-time constant that init uses as the friend strip's first scroll position.
         */
        public static final int NON_VISIBLE_ITEMS = 150;

        public NearFndAdapter(Context mContext, List<Nearbybean> list) {

            this.nearbyData = list;
            this.context = mContext;
        }

        @Override
        public int getItemCount() {
            return nearbyData.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            final Nearbybean data = nearbyData.get(position);
            if (data != null) {

                // Looks up the local contact with this mobile number on every bind, to read that
                // contact's profile-picture setting.
                ContactData contactData = dbHelper.getContactByNumber(data.getMobileNo());
                holder.age.setText("Age " + data.getAge());
                holder.tv_username.setText(data.getUserName());
                holder.distance.setText(data.getDistance());

                // If the contact has the picture setting "off" (any case), the position text is
                // passed in place of the picture URL, so the friend's photo is not loaded.
                if (contactData != null && contactData.getShowProfilePic() != null &&
                        contactData.getShowProfilePic().equalsIgnoreCase("off")) {
                    UandMeApplication.displayimageCircleWithLetters(
                            "" + position, holder.ivProfilePic, 200, 200, holder.index, data.getUserName(), position, true);

                } else {
                    UandMeApplication.displayimageCircleWithLetters(
                            data.getProfilePic(),
                            holder.ivProfilePic,
                            200, 200, holder.index, data.getUserName(), position, true);
                }

            }
            // Tapping a friend card opens the same profile screen as the grid, with isFriend set
            // to "true" and the device id added.
            holder.ll_nearby.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        Intent i = new Intent(PeopleNearByFilteredActivity.this, PeopleNearByRestaurents.class);
                        i.putExtra("name", data.getUserName());
                        i.putExtra("pic", data.getProfilePic());
                        i.putExtra("age", data.getAge());
                        i.putExtra("number", data.getMobileNo());
                        i.putExtra("gender", data.getGender());
                        i.putExtra("isFriend", "true");
                        i.putExtra("imei", data.getImeiNo());
                        i.putExtra("distance", data.getDistance());

                        startActivity(i);
                }
            });
        }

        @Override
        public NearFndAdapter.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType
        ) {

            // Friend cards use the request-item layout, inflated without a parent just as in the
            // grid adapter.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.nearby_request_item, null);
            return new ViewHolder(convertView);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView age, distance,tv_username, index;
            ImageView ivProfilePic;
            LinearLayout ll_nearby;

            public ViewHolder(View convertView) {
                super(convertView);
                age = (TextView) convertView.findViewById(R.id.tv_age);
                age.setTypeface(mRegular);
                ivProfilePic = (ImageView) convertView.findViewById(R.id.pic);
                index = (TextView)  convertView.findViewById(R.id.tv_index);
                index.setTypeface(mRegular);
                distance = (TextView) convertView.findViewById(R.id.tv_distance);
                distance.setTypeface(mRegular);
                // The distance view is hidden for every friend card, even though binding still
                // writes the distance text into it.
                distance.setVisibility(View.GONE);
                ll_nearby = (LinearLayout) convertView.findViewById(R.id.ll_nearby);
                tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                tv_username.setTypeface(mRegular);
            }
        }
    }

    /**
     * Fetches one further page of filtered users and appends it to the grid. Each instance
     * performs a single request, so the scroll listener creates a new instance for each page.
     */
    class FilterList extends AsyncTask<String, Void, String> {

        private TransparentProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new TransparentProgressDialog(mContext,
                    Util.getStringResourceByName(mContext, R.string.loading));
            progressDialog.setCancelable(false);
            // Page "1" shows a full blocking dialog. Later pages show only the inline progress
            // bar, leaving the grid visible.
            if (filterPageno.equals("1")) {
                progressDialog.show();
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays empty if building the request or the service call throws. onPostExecute then
            // skips parsing.
            String response = "";

            try {
                obj = new JSONObject();

                // Resends the original filter values and location unchanged, so the new page
                // continues the same search.
                obj.put("Age", filterAge);
                obj.put("Distance", filterDistance);
                obj.put("Gender", filterGender);
                obj.put("Lat", latitude);
                obj.put("Lng", longitude);
                obj.put("Location", location);
                obj.put("LocationSearchKey", "");
                // Sends the page number taken from the previous response.
                obj.put("PageNumber", filterPageno);
                // Identifies the requesting device and account using values from MethodHelper.
                obj.put("ImeiNo", MethodHelper.getIMEI(mContext));
                obj.put("CountryCode", MethodHelper.getMasterCountryCode(mContext));
                obj.put("CountryName", countryShortName);
                obj.put("MobileNo", MethodHelper.getMasterContact(mContext));
                // Blocking network call on the background thread. Its raw text is handed to
                // onPostExecute.
                response = MethodHelper.getServiceResponse_ClientMsgs(obj, "GetPeopleNearbyFilter");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Hides both the dialog and the inline bar, whichever one onPreExecute showed.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressBar.setVisibility(View.GONE);

            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsa = new JSONObject(result);
                    if (jsa.has("Status")) {
                        String status = jsa.getString("Status");
                        // Stores the next page number. Once this becomes "0", later onLoadMore
                        // calls stop starting requests.
                        filterPageno = jsa.getString("PageNumber");
                        if (status.equalsIgnoreCase("success")) {
                            // Appends the new users to the existing list without clearing it,
                            // unlike the initial parse in onCreate. Only the users list is read,
                            // so friends are not paged.
                            JSONArray nearbyUsers = jsa.getJSONArray("NearbyUsers");
                            for (int j = 0; j < nearbyUsers.length(); j++) {
                                JSONObject jObj = nearbyUsers.getJSONObject(j);
                                String Age = jObj.getString("Age");
                                String CountryCode = jObj.getString("CountryCode");
                                String Distance = jObj.getString("Distance");
                                String DistanceVal = jObj.getString("DistanceVal");
                                String Gender = jObj.getString("Gender");
                                String ImeiNo = jObj.getString("ImeiNo");
                                String Location = jObj.getString("Location");
                                String MobileNo = jObj.getString("MobileNo");
                                String ProfilePic = jObj.getString("ProfilePic");
                                String UserName = jObj.getString("UserName");
                                Nearbybean nearby = new Nearbybean();
                                nearby.setAge(Age);
                                nearby.setCountryCode(CountryCode);
                                nearby.setDistance(Distance);
                                nearby.setDistanceVal(DistanceVal);
                                nearby.setGender(Gender);
                                nearby.setImeiNo(ImeiNo);
                                nearby.setLocation(Location);
                                nearby.setMobileNo(MobileNo);
                                // Same placeholder rule as in onCreate. picPos continues from
                                // where the earlier parse left it.
                                if (ProfilePic != null && !TextUtils.isEmpty(ProfilePic))
                                    nearby.setProfilePic(UandMeApplication.server + ProfilePic);
                                else {
                                    nearby.setProfilePic("" + picPos);
                                    picPos++;
                                    if (picPos >= 10) {
                                        picPos = 0;
                                    }
                                }
                                nearby.setUserName(UserName);
                                totalNearbylist.add(nearby);
                            }
                            // Refreshes the grid from the shared list and updates the count header
                            // to the new total.
                            adapter.notifyDataSetChanged();
                            count2.setText("" + totalNearbylist.size());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the two arrow panels and a nearby-card id. Each arrow moves the friend strip by the
     * width of the first visible card.
     */
    @Override
    public void onClick(View v) {

        // The first attached child is the leftmost visible friend, and its width sets the scroll
        // step.
        View childView = nearbyfriend_req_list.getChildAt(0);

        switch (v.getId()) {
            case R.id.ll_right:
                // Scrolls one item width to the right. ll_left below scrolls one item width back.
                nearbyfriend_req_list.smoothScrollBy(childView.getWidth(), 0);
                break;
            case R.id.ll_left:
                // A negative offset scrolls the strip back to the left.
                nearbyfriend_req_list.smoothScrollBy(-childView.getWidth(), 0);
                break;

            // Opens the profile screen with no extras attached.
            case R.id.ll_nearby:

                Intent i = new Intent(PeopleNearByFilteredActivity.this, PeopleNearByRestaurents.class);
                startActivity(i);
                break;

            default:
                break;
        }
    }

    /**
     * Removes the child views from the three lists and clears the view references held in fields
     * once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nearby_list != null)
            nearby_list.removeAllViews();
        if (nearby_req_list != null)
            nearby_req_list.removeAllViews();
        if (nearbyfriend_req_list != null)
            nearbyfriend_req_list.removeAllViews();
        loc_name = null;
        ll_nearby_req = null;
        ll_nearbyfriend_req = null;
        ll_nearby_req2 = null;
        ll_left = null;
        ll_right = null;
        count = null;
        count2 = null;
        tv_no_result = null;
        iv_right_arrow = null;
        iv_left_arrow = null;
    }
}

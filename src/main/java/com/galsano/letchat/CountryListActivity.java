/*
 * Presents a searchable country picker and hands the chosen country back to the caller as an
 * activity result. onCreate loads the full list from a JSON file through Util, binds it to
 * CountriesAdapter and scrolls to the country whose id arrived in the "selectedcountry" extra.
 * Each change to the search box rebuilds the shown list by name prefix and sets a fresh adapter.
 * Tapping a row returns that row's full name, dial code, short name and id with RESULT_OK and
 * closes the screen.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.model.CountrySearchModel;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;

/***
 * Show Country List With Country Code
 */
public class CountryListActivity extends Activity implements AdapterView.OnItemClickListener {

    ListView countrylist;
    CountriesAdapter countriesadapter;
    /**
     * Full list read in onCreate; it stays unchanged while searching, so clearing the query can
     * show it again.
     */
    ArrayList<CountrySearchModel> countrieslist = new ArrayList<>();
    /**
     * Reused buffer for the filtered rows; it is cleared before each search rather than
     * reallocated, so the adapter built over it sees only the latest matches.
     */
    ArrayList<CountrySearchModel> searchcountrieslist = new ArrayList<>();
    EditText et_serch;
    ImageView iv_cleartext;
    /**
     * Country id passed in by the caller; it drives both the initial scroll and the row highlight.
     */
    String default_selectedcountry;
    private Typeface mRegular, mRegular1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.countrylist);
        mRegular = Util.getAvenirMedium(getApplicationContext());
        mRegular1 = Util.getAvenirRoman(getApplicationContext());

        countrylist = (ListView) findViewById(R.id.countrylist);
        et_serch = (EditText) findViewById(R.id.serchedittext);
        iv_cleartext = (ImageView) findViewById(R.id.ivserch);
        default_selectedcountry = getIntent().getStringExtra("selectedcountry");

        countrieslist = Util.readJsonFile(CountryListActivity.this);
        countriesadapter = new CountriesAdapter(countrieslist, CountryListActivity.this, default_selectedcountry);
        countrylist.setAdapter(countriesadapter);
        countrylist.setOnItemClickListener(this);

        // The id is treated as a 1-based row number: "5" scrolls to index 4. The extra must be a
        // numeric string for parseInt.
        int scrollvalue = Integer.parseInt(default_selectedcountry);
        countrylist.setSelection(scrollvalue - 1);


        et_serch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The length check uses the raw text while matching uses the trimmed text, so a
                // query of only spaces trims to "" and startsWith("") keeps every country.
                int textlength = et_serch.getText().length();
                if (textlength > 0) {
                    searchcountrieslist.clear();
                    for (int i = 0; i < countrieslist.size(); i++) {
                        // Case-insensitive prefix match on the full name: typing "ind" keeps names
                        // that start with "Ind" but not names that only contain it further in.
                        if (countrieslist.get(i).getCOUNTRY_FULLNAME().toLowerCase().startsWith(et_serch.getText().toString().toLowerCase().trim())) {
                            searchcountrieslist.add(countrieslist.get(i));
                        }
                    }
                    // A new adapter is set each time the text changes, so the list shows only this
                    // search's matches.
                    countrylist.setAdapter(new CountriesAdapter(searchcountrieslist, CountryListActivity.this, default_selectedcountry));
                } else {
                    // Empty query: show the full list again.
                    countrylist.setAdapter(new CountriesAdapter(countrieslist, CountryListActivity.this, default_selectedcountry));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        iv_cleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which restores the full
                // list.
                et_serch.setText("");
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads the row from the parent's current adapter, so the position maps to the right
        // country whether the full or the filtered list is showing.
        CountrySearchModel country = (CountrySearchModel) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("countryfullname", country.getCOUNTRY_FULLNAME());
        intent.putExtra("countrycode", country.getCOUNTRY_CODE());
        intent.putExtra("countryshortname", country.getCOUNTRY_SHORTNAME());
        intent.putExtra("countryid", country.getCOUNTRY_ID());
        // RESULT_OK tells the caller a country was picked; leaving with Back gives the default
        // cancelled result instead.
        setResult(RESULT_OK, intent);
        finish();
    }

    /***
     *Country List Adapter
     */
    public class CountriesAdapter extends BaseAdapter {

        /**
         * Backing list, held by reference: the activity's full list or its shared search buffer.
         */
        ArrayList<CountrySearchModel> mList = new ArrayList<>();
        Context mContext;
        LayoutInflater mInflater;
        String defstring;
        /**
         * Holder for the row currently being bound; it is reassigned on each getView call.
         */
        ViewHolder holder;

        CountriesAdapter(ArrayList<CountrySearchModel> countries, Context c, String default_selectedcountry) {
            mList = countries;
            mContext = c;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            defstring = default_selectedcountry;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions within this adapter's list, so one country gets different ids in
            // the full and filtered lists.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows look up their child views and set fonts once, then cache them in a
            // ViewHolder tag; recycled rows reuse that tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.country_list_row, null);
                holder = new ViewHolder();
                holder.countryname = (TextView) convertView.findViewById(R.id.country_name);
                holder.countryname.setTypeface(mRegular);
                holder.countrycode = (TextView) convertView.findViewById(R.id.country_code);
                holder.countrycode.setTypeface(mRegular1);
                holder.rowlayout = (LinearLayout) convertView.findViewById(R.id.rowlayout);
                holder.selectedview = convertView.findViewById(R.id.selectview);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Compares with the activity's selected id, ignoring case. Both branches set colours
            // because a recycled row may still carry another country's highlight.
            if (default_selectedcountry.equalsIgnoreCase(mList.get(position).getCOUNTRY_ID())) {
                holder.selectedview.setBackgroundColor(mContext.getResources().getColor(R.color.viewselectcolor));
                holder.rowlayout.setBackgroundColor(mContext.getResources().getColor(R.color.selectedlayoutclr));
            } else {
                holder.selectedview.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.rowlayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            holder.countryname.setText(mList.get(position).getCOUNTRY_FULLNAME());
            // Dial code is shown with a plus in brackets: code 44 appears as "(+44)".
            holder.countrycode.setText("(+" + mList.get(position).getCOUNTRY_CODE() + ")");

            return convertView;
        }
    }

    /**
     * Caches one row's views so getView avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        TextView countrycode, countryname;
        View selectedview;
        LinearLayout rowlayout;
    }
}

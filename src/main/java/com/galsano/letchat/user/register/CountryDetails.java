/*
 * Shows a searchable list of country entries and returns the tapped one split into code and name.
 * The extra's list is copied into shown, the adapter's backing list; each keystroke refills shown
 * from the untouched full list, and the click handler indexes that same shown list, so a tapped
 * position always matches the row on screen.
 */
package com.galsano.letchat.user.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galsano.letchat.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Country picker of MobileRegistration. It lists the "arraylist" extra ("India(+91)" entries),
 * filtered by the typed prefix, and returns the picked one as "countryCode" ("+91") and
 * "countryFullName" ("India"). (CountryListActivity, started by no screen, speaks another
 * protocol: a "selectedcountry" id in, bare codes out.)
 */
public class CountryDetails extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countrylist);
		final ArrayList<String> countries = getIntent().getStringArrayListExtra("arraylist");
		// Copying keeps filtering from altering the caller's list; a missing extra gives an empty
		// list.
		final ArrayList<String> shown = new ArrayList<>(countries == null ? new ArrayList<String>() : countries);
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shown);
		ListView list = (ListView) findViewById(R.id.countrylist);
		list.setAdapter(adapter);
		final EditText search = (EditText) findViewById(R.id.serchedittext);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Matching is by trimmed, lower-cased prefix, so "in" keeps "India(+91)" and
				// "Indonesia(+62)"; an empty prefix keeps every entry and restores the full list.
				String prefix = s.toString().trim().toLowerCase(Locale.US);
				shown.clear();
				for (String country : countries) {
					if (country.toLowerCase(Locale.US).startsWith(prefix)) {
						shown.add(country);
					}
				}
				// The adapter holds the very list just refilled, so notifying is enough to redraw
				// it.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.ivserch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field fires onTextChanged with empty text, which brings back the
				// whole list.
				search.setText("");
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String country = shown.get(position);
				// The last parentheses are used, so a name with its own brackets keeps them:
				// "India(+91)" has open 5, giving code "+91" (characters 6 to 8) and name "India".
				int open = country.lastIndexOf('(');
				Intent result = new Intent();
				result.putExtra("countryCode", country.substring(open + 1, country.lastIndexOf(')')));
				result.putExtra("countryFullName", country.substring(0, open));
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}

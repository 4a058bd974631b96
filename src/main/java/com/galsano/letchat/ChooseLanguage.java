/*
 * Lets the user pick the app language from a list built from two parallel string arrays: display
 * names in "languages" and locale codes in "languages_ids". The chosen row index is saved as "pos"
 * in the default shared preferences, and that row is marked with a tick. Row 0 stands for the
 * device's current language. Tapping a row, its tick or its inner layout saves "mylanguage",
 * "lname" and "pos", switches the locale of the app's resources and starts AppmainTabpager with
 * FLAG_ACTIVITY_CLEAR_TOP. Only the inner-layout handler also calls finish.
 */
package com.galsano.letchat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.letchat.fragment.AppmainTabpager;

import java.util.Locale;

public class ChooseLanguage extends BaseActivity implements OnClickListener, OnItemClickListener{

	private ListView langList;
	String[] languages,languagesIds;
	ViewHolder holder;
	SharedPreferences prefs;
	int pos;
	private LinearLayout ll_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to 0, the device-language row, when no choice has been saved.
		pos = prefs.getInt("pos", 0);
		langList = (ListView)findViewById(R.id.lang_list);
		languages = this.getResources().getStringArray(R.array.languages);
		// Read at the same index as languages, so the two arrays must line up entry for entry.
		languagesIds = this.getResources().getStringArray(R.array.languages_ids);
		LangAdapter adapter = new LangAdapter(this);
		langList.setAdapter(adapter);
		langList.setOnItemClickListener(this);
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_home.setOnClickListener(this);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_chooselang;
	}

	public class LangAdapter extends BaseAdapter
	{
		Context mContext;

		public LangAdapter(Context context)
		{
			mContext = context;
		}
		@Override
		public int getCount()
		{
			// The row count follows the display names, and languagesIds is only read by position.
			return languages.length;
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

		@Override
		public View getView(final int position,View view, ViewGroup parent)
		{
			// holder is an activity field reset on each call, so it only refers to the row being
			// built at that moment.
			holder = null;
			if (view == null)
			{
				 view=LayoutInflater.from(mContext).inflate(R.layout.item_lang, null);
				holder = new ViewHolder();
				holder.lang = (TextView) view.findViewById(R.id.langname);
				holder.btn = (CheckBox) view.findViewById(R.id.iv_language_checkbox);
				holder.l_home = (LinearLayout) view.findViewById(R.id.l_home);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			// Only the saved row shows its checkbox. Every other row hides it, so its tick cannot
			// be tapped.
			if(position == pos)
			{
				holder.btn.setChecked(true);
				holder.btn.setBackgroundResource(R.drawable.stickers_tic);
				holder.btn.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.btn.setChecked(false);
				holder.btn.setVisibility(View.GONE);
			}
			holder.lang.setText(languages[position]);
			holder.btn.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Editor editor = null;
					Locale Myloc;
					Resources res = getResources();
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res.getConfiguration();
					// Row 0 takes the language of Locale.getDefault() rather than an entry of
					// languagesIds.
					if(position == 0)
					{

						Locale.getDefault().getISO3Language();

						Myloc =new Locale(Locale.getDefault().getLanguage());
						conf.locale = Myloc;
						editor = prefs.edit();editor.putString("mylanguage", Locale.getDefault().getLanguage());
						editor.putString("lname", languages[position]);

					}
					else
					{
						Myloc =new Locale(languagesIds[position]);
						conf.locale = Myloc;
						editor = prefs.edit();editor.putString("mylanguage", languagesIds[position]);
						editor.putString("lname", languages[position]);
					}
					v.setBackgroundResource(R.drawable.chksocial_select);
					editor.putInt("pos", position);
					// apply updates the in-memory preferences at once and writes them to disk in
					// the background.
					editor.apply();
				    // Pushes the new locale into this app's Resources, so text loaded afterwards
				    // uses the chosen language.
				    res.updateConfiguration(conf, dm);
					Intent i = new Intent(ChooseLanguage.this,AppmainTabpager.class);
					// If AppmainTabpager is already in the task, CLEAR_TOP removes the activities
					// above it, this screen included.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			view.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Like the checkbox and l_home handlers, row 0 follows the device's default
					// language and "lname" is saved with the choice.
					String id = position == 0 ? Locale.getDefault().getLanguage() : languagesIds[position];
					Editor editor = prefs.edit();editor.putString("mylanguage", id);
					editor.putString("lname", languages[position]);
					editor.putInt("pos", position);
					editor.apply();
					// id is a bare language code, so the locale carries no country part.
					Locale myLocale = new Locale(id);
					Resources res = getResources();
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res.getConfiguration();
					conf.locale = myLocale;
				    res.updateConfiguration(conf, dm);
					Intent i = new Intent(ChooseLanguage.this,AppmainTabpager.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					((ViewHolder) v.getTag()).btn.setBackgroundResource(R.drawable.stickers_tic);
				}
			});
			holder.l_home.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					Editor editor = null;
					Locale Myloc;
					Resources res = getResources();
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res.getConfiguration();
					if(position == 0)
					{

						Myloc =new Locale(Locale.getDefault().getLanguage());
						conf.locale = Myloc;
						editor = prefs.edit();editor.putString("mylanguage", Locale.getDefault().getLanguage());
						editor.putString("lname", languages[position]);

					}
					else
					{
						Myloc =new Locale(languagesIds[position]);
						conf.locale = Myloc;
						editor = prefs.edit();editor.putString("mylanguage", languagesIds[position]);
						editor.putString("lname", languages[position]);
					}

					((ViewHolder) view.getTag()).btn.setBackgroundResource(R.drawable.stickers_tic);
					editor.putInt("pos", position);
					editor.apply();
					res.updateConfiguration(conf, dm);
					Intent i = new Intent(ChooseLanguage.this,AppmainTabpager.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					// The only handler that explicitly finishes this screen as well.
					finish();
				}
			});

			return view;
		}
	}

	private static class ViewHolder
	{
		CheckBox btn;
		TextView lang;
		 LinearLayout l_home;
	}

	/**
	 * The header's home layout closes the screen without changing the language.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_home:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}

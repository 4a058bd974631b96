/*
 * Lets the user either set a new lock pattern by drawing it twice or unlock by drawing the saved
 * one, choosing between the two by the "pattern_avail" flag in secure preferences. The
 * LockPatternView reports each finished drawing through killActivity, which stores it in the
 * static mPattern and, in unlock mode, checks it against the saved string at once. In set mode the
 * Done button reads mPattern, with the static mode flag separating the first drawing from the
 * confirmation. A security answer, when it matches, clears the saved pattern, question and answer.
 */
package com.galsano.letchat.passwordlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.patternview.LockPatternView;
import com.galsano.letchat.patternview.PatternGenerator;
import com.galsano.letchat.patternview.PatternSuccess;
import com.galsano.letchat.patternview.Point;
import com.galsano.letchat.utils.SecurePreferences;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PatternLockActivity extends AppCompatActivity implements PatternSuccess{

	protected LockPatternView paterView;
	protected PatternGenerator mGenerator;
	/**
	 * Last drawn pattern, written only by killActivity; compared and saved through its toString()
	 * form.
	 */
	public static List<Point> mPattern;
	public static List<Point> mEasterEggPattern;

	protected Button redraw;
	protected Button done;
	TextView infotxt;
	/**
	 * False while waiting for the first drawing, true while waiting for the confirming one;
	 * static, so it is reset in onCreate.
	 */
	public static boolean mode;
	AutoCompleteTextView questions;
	Button ok;
	EditText answer;
	private Typeface mRegular;
	int code;
	boolean state;
	/**
	 * True when a pattern is already saved, which puts the screen into unlock mode instead of set
	 * mode.
	 */
	private boolean patternavail = false;
	Intent intent;
	String lock1;
	String lock2;
	int count = 1;
	private Toolbar toolbar;
	private SecurePreferences s_prefs;
	private SharedPreferences.Editor prefsEditor;
	TextView titleTv;
	/**
	 * True from onCreate until onDestroy, so other code can tell whether this screen is showing.
	 */
	public static boolean ACTIVE = false;
	/**
	 * One-based index of the chosen security question.
	 */
	int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_patternlock);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		mRegular = Util.getBold(this);
		setSupportActionBar(toolbar);
		// Must run before the unlock branch below, which writes to titleTv, and after mRegular is
		// loaded, since it applies that typeface.
		setCustomActionBar();
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		setFinishOnTouchOutside(false);

		lock1 = "";
		lock2 = "";
		mode = false;
		s_prefs = UandMeApplication.prefs;

		Util.act.add(this);
		ACTIVE = true;

		patternavail = s_prefs.sFile.getBoolean("pattern_avail", false);

		intent = getIntent();
		code = intent.hasExtra("code") ? intent.getIntExtra("code", 0) : 0;

		paterView = (LockPatternView) findViewById(R.id.pattern_view);
		redraw = (Button) findViewById(R.id.pattern_reset);
		redraw.setTypeface(mRegular);
		done = (Button) findViewById(R.id.pattern_done);
		done.setTypeface(mRegular);
		infotxt = (TextView) findViewById(R.id.pattern_text);
		infotxt.setTypeface(mRegular);

		state = intent.getBooleanExtra("state", false);
		ok = (Button) findViewById(R.id.pattern_ok);
		ok.setTypeface(mRegular);
		answer = (EditText) findViewById(R.id.pattern_answer);
		questions = (AutoCompleteTextView) findViewById(R.id.pattern_queSpinner);
		answer.setVisibility(View.INVISIBLE);
		questions.setVisibility(View.INVISIBLE);

		// Unlock mode hides the reset, Done and question controls, so only a drawing (handled in
		// killActivity) can move on.
		if (patternavail) {

			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			paterView.setPatternAvail(patternavail);
			infotxt.setText("Draw pattern to unlock");
			titleTv.setText("Unlock Pattern");
			paterView.setPattern(s_prefs.sFile.getString("pattern", null));
			redraw.setVisibility(View.GONE);
			questions.setVisibility(View.GONE);
			answer.setVisibility(View.GONE);
			done.setVisibility(View.GONE);

		}

		String[] ques = getResources().getStringArray(R.array.forgetpassword);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ques);
		questions.setAdapter(adapter);
		questions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				questions.showDropDown();
			}
		});
		questions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifts the adapter's zero-based position by one, so the first question gives 1.
				pos = position + 1;
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With no stored answer the stored value is null, and equals(null) is false, so
				// the reset cannot happen.
				if (answer.getText().toString().equals(s_prefs.sFile.getString("answer", null))) {

					// Clearing "pattern_avail" makes the next launch open in set mode.
					prefsEditor = s_prefs.sFile.edit();
					prefsEditor.putBoolean("pattern_avail", false);
					prefsEditor.putString("pattern", null);
					prefsEditor.putString("question", null);
					prefsEditor.putString("answer", null);
					prefsEditor.apply();

					Intent intent = new Intent();
					intent.putExtra("finish", false);
					intent.putExtra("code", code);
					mode = false;
					finish();
					Toast.makeText(PatternLockActivity.this, Util.getStringResourceByName(PatternLockActivity.this, R.string.pswreset), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(PatternLockActivity.this, Util.getStringResourceByName(PatternLockActivity.this, R.string.wrong_answer), Toast.LENGTH_SHORT).show();
				}
			}
		});

		mGenerator = new PatternGenerator();

		mEasterEggPattern = new ArrayList<Point>();
		paterView.setPracticeMode(true);

		paterView.invalidate();

		paterView.setactivity(this);

		done.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// mPattern stays null until the view has reported at least one drawing.
				if (mPattern != null && mPattern.toString() != null) {

					if (!mode) {
						lock1 = mPattern.toString();

						// An empty point list prints as "[]", two characters, so a length above 2
						// means at least one point was drawn.
						if (lock1 != null && lock1.length() > 2) {
							mode = true;
							done.setText("Done");
							paterView.resetPractice();
							paterView.invalidate();
							answer.setVisibility(View.GONE);
							questions.setVisibility(View.GONE);
						}else{
							Toast.makeText(PatternLockActivity.this, Util.getStringResourceByName(PatternLockActivity.this, R.string.pattern_lock), Toast.LENGTH_SHORT).show();
						}
					} else {
						lock2 = mPattern.toString();
						// The second drawing must print the same as the first; only then is the
						// first one saved and the flag set.
						if (lock2.length() > 2 && lock1.equals(lock2)) {

							prefsEditor = s_prefs.sFile.edit();
							prefsEditor.putBoolean("pattern_avail", true);
							prefsEditor.putString("pattern", lock1);
							prefsEditor.apply();

							Intent intent = new Intent();
							intent.putExtra("created", true);

							mode = false;
							finish();

						} else if (lock2.length() == 2) {
							Toast.makeText(PatternLockActivity.this, Util.getStringResourceByName(PatternLockActivity.this, R.string.pattern_lock), Toast.LENGTH_SHORT).show();

						} else {
							// On a mismatch mode stays true, so the next drawing is again compared
							// with lock1.
							Toast.makeText(PatternLockActivity.this, Util.getStringResourceByName(PatternLockActivity.this, R.string.wrong_pattern), Toast.LENGTH_SHORT).show();
							paterView.resetPractice();
							paterView.invalidate();
						}
					}

				} else {
					Toast toast = Toast.makeText(PatternLockActivity.this, Util.getStringResourceByName(PatternLockActivity.this, R.string.pattern_lock), Toast.LENGTH_SHORT);
					toast.show();

				}
			}
		});

		redraw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				paterView.resetPractice();
				paterView.invalidate();
				// Returns to the first step, so the next Done press records a new lock1.
				mode = false;
				done.setText("Continue");
			}

		});

	}

	private void setCustomActionBar() {

		View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
		toolbar.addView(view);

		titleTv = (TextView) view.findViewById(R.id.customActionBarTitle);
		titleTv.setTypeface(mRegular);

		titleTv.setText("Set Pattern");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.action_passcode, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The skip item is shown only when the caller passed "state" as true.
		if (state) {
			menu.findItem(R.id.passcode_skip).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.passcode_skip:

			Intent in = new Intent();

			// 523 is also the result code that killActivity sets after a correct unlock.
			setResult(523, in);
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any value other than 100 in the chat screen's IMPLICIT_INTENT closes this screen and
		// sets the value back to 100, so it triggers only once.
		if (ChatScreenActivity.IMPLICIT_INTENT != 100) {
			ChatScreenActivity.IMPLICIT_INTENT = 100;
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Returning false here swallows Back while the application flag patternwasInBackground is
		// set.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && UandMeApplication.patternwasInBackground) {
			return false;
		}
		return super.onKeyDown(keyCode, e);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ACTIVE = false;
		infotxt = null;
		ok = null;
		titleTv = null;
		answer = null;
		redraw = null;
		done = null;
	}

	@Override
	public void killActivity(List<Point> mpattern) {
		mPattern = mpattern;
		// In set mode this method only records the drawing; the Done button handles it.
		if (patternavail) {

			// Compares the drawing's printed form with the saved string, ignoring case.
			if (mPattern.toString().equalsIgnoreCase(s_prefs.sFile.getString("pattern", null))) {
				Intent intent = new Intent();
				intent.putExtra("finish", false);
				intent.putExtra("code", code);
				setResult(523, intent);
				finish();
			} else {
				// Vibrates for 50 ms on a wrong drawing before clearing the view.
				LockPatternView.mVibrator.vibrate(50);
				paterView.resetPractice();
				paterView.invalidate();
				Toast.makeText(PatternLockActivity.this, Util.getStringResourceByName(PatternLockActivity.this, R.string.wrong_pattern), Toast.LENGTH_SHORT).show();
			}
		}
	}

}

package com.galsano.letchat.passwordlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.utils.SecurePreferences;

/**
 * The app lock once a pattern is set (Privacy, password lock): draw a new pattern, or turn the
 * lock off. Both forget the stored pattern; a new one is drawn in PatternLockActivity.
 */
public class PasscodePreferencesActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pattern_lock_title);
        findViewById(R.id.passcode_change).setOnClickListener(this);
        findViewById(R.id.passcode_off).setOnClickListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_passcode_preferences;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = SecurePreferences.sFile.edit();
        editor.putBoolean("pattern_avail", false);
        editor.putString("pattern", null);
        editor.apply();
        if (v.getId() == R.id.passcode_change) {
            startActivity(new Intent(this, PatternLockActivity.class));
        } else {
            Toast.makeText(this, R.string.pattern_lock_off, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}

package com.galsano.letchat;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.galsano.letchat.database.UandMeDbHelper;

/**
 * Base of the app's screens: sets the layout given by getLayoutResource as the content view. A
 * layout holding a Toolbar with id "toolbar" gets it as the action bar; other layouts keep the
 * theme's action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutResource();

    /** The app's database, for the screens that read it as dataHelper. */
    protected UandMeDbHelper dataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = UandMeApplication.getDBInstance(this);
        View content = LayoutInflater.from(this).inflate(getLayoutResource(), new FrameLayout(this), false);
        Toolbar toolbar = (Toolbar) content.findViewById(R.id.toolbar);
        // The window's own action bar must be dropped before the content is set, or a layout
        // toolbar cannot take its place.
        if (toolbar != null) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(content);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Hides (true) or shows (false) the action bar's own title.
     */
    public void setActionBarTitleHide(boolean hide) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(!hide);
        }
    }

    /**
     * Puts the given view into the action bar over its whole width, in place of the home icon.
     */
    public void setActionBarView(View view) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
            Toolbar parent = view.getParent() instanceof Toolbar ? (Toolbar) view.getParent() : null;
            if (parent != null) {
                parent.setContentInsetsAbsolute(0, 0);
            }
        }
    }

    /** Shows this title in the action bar. */
    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }
}

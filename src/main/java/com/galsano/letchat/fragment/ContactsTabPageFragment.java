/*
 * An activity, despite its name, that shows a "new chat" screen: a custom action bar whose home
 * area closes the screen, and a ViewPager of contact lists. It reads two settings through
 * MethodHelper, the master working mail id and the coworker visibility flag. When the id is
 * non-empty and the flag equals "true" in any case, the tab strip is shown and the pager holds two
 * pages (ContactsListFragment, CoworkerContactsList). Otherwise the strip is hidden and there is a
 * single page. NavigationAdapter reads the same settings through the static parentActivity, so
 * that field must be set before the adapter is built. The options menu opens GroupChatTabPage.
 */
package com.galsano.letchat.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.groupchat.GroupChatTabPage;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

/**
 * Activity hosting the ContactsListFragment and, when enabled, the CoworkerContactsList tab.
 */
public class ContactsTabPageFragment extends BaseActivity {
    /**
     * Static handle to the live instance, assigned in onCreate before NavigationAdapter is
     * constructed because the adapter reads the settings through it; onDestroy clears it only
     * while it still points at this instance, so a newer instance keeps its handle.
     */
    public static ContactsTabPageFragment parentActivity;

    /**
     * Static so the title view can be reached without an instance reference; onDestroy nulls both
     * text views.
     */
    public static TextView titleTv;
    public static TextView subTitleTv;
    public LinearLayout mHeaderView;
    public View mToolbarView;
    /**
     * Result of the coworker check in onCreate; handed to NavigationAdapter, which passes it on to
     * ContactsListFragment as the "coworkerEnabled" argument.
     */
    boolean enableCoworker = false;
    PagerSlidingTabStrip tabs;
    Toolbar toolbar;
    private int currentColor;
    private ActionBar mActionBar;
    private ViewPager mPager;
    private NavigationAdapter mPagerAdapter;
    private Drawable oldBackground = null;
    private Typeface mRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The findViewById lookups below run after super.onCreate, against the layout this class
        // reports through getLayoutResource.
        super.onCreate(savedInstanceState);
        mHeaderView = (LinearLayout) findViewById(R.id.header);
        parentActivity = this;

        // The toolbar becomes the support action bar first, so the getSupportActionBar calls that
        // follow return it.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        mRegular = Util.getBold(parentActivity);
        ActionBar actionBar = getSupportActionBar();
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the bar shows just
        // the custom view set below, with no default title or home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Inflated with a null parent; its sizing comes from the ActionBar.LayoutParams passed to
        // setCustomView.
        LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.view_custom_actionbar,
                        null);
        LinearLayout home = (LinearLayout) actionBarLayout.findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);
        titleTv = (TextView) actionBarLayout.findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        titleTv.setText(Util.getStringResourceByName(parentActivity,R.string.new_chat));

        LinearLayout ll_home = (LinearLayout) actionBarLayout.findViewById(R.id.ll_home);
        // Tapping the home area closes this screen.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both dimensions are MATCH_PARENT with left gravity, so the custom view fills the bar and
        // its content starts at the left edge.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.LEFT
        );
        actionBar.setCustomView(actionBarLayout, params);

        // Any exception during tab and pager setup is only printed, and the activity stays open
        // with the action bar already configured.
        try {
            mToolbarView = findViewById(R.id.toolbar);
            tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

            String workingmailString = MethodHelper.getMasterWorkingmailId(parentActivity);
            String coworkerVisibility = MethodHelper.getCoworkerVisibility(parentActivity);

            // Same test as in NavigationAdapter's constructor, so tab visibility and page count
            // agree: mail id "a" with flag "TRUE" gives a visible strip and two pages; an empty or
            // null id gives a hidden strip and one page.
            if (workingmailString != null && workingmailString.length() > 0 &&
                    coworkerVisibility.equalsIgnoreCase("true")) {
                tabs.setVisibility(View.VISIBLE);

                enableCoworker = true;
            } else {
                enableCoworker = false;
                tabs.setVisibility(View.GONE);
            }

            mPagerAdapter = new NavigationAdapter(getSupportFragmentManager(), enableCoworker);
            mPager = (ViewPager) findViewById(R.id.pager);
            mPager.setAdapter(mPagerAdapter);
            // A limit of 3 is above the largest page count of 2, so every page stays created while
            // the user swipes.
            mPager.setOffscreenPageLimit(3);
            tabs.setViewPager(mPager);
            // Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8 px
            // between pages.
            final int pageMargin = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                            .getDisplayMetrics());
            mPager.setPageMargin(pageMargin);

            mPager.setCurrentItem(0);

            // The listener is set on the tab strip, which forwards the pager's page events to it;
            // on each page selection the header slides back to translationY 0 with a decelerating
            // ease, showing it again if it had been moved.
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    mHeaderView
                            .animate()
                            .translationY(0)
                            .setInterpolator(new DecelerateInterpolator(2))
                            .start();
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops view references and the static handles so they do not hold this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHeaderView = null;
        mToolbarView = null;
        if (parentActivity == this) {
            parentActivity = null;
        }
        mPager = null;
        toolbar = null;
        titleTv = null;
        subTitleTv = null;
    }

    @SuppressLint("NewApi")
    private void changeColor(int newColor) {

        tabs.setBackgroundColor(newColor);


        Drawable colorDrawable = new ColorDrawable(newColor);
        Drawable bottomDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});

        if (oldBackground == null) {
            getSupportActionBar().setBackgroundDrawable(ld);
        } else {

            TransitionDrawable td = new TransitionDrawable(new Drawable[]{oldBackground, ld});
            getSupportActionBar().setBackgroundDrawable(td);

            td.startTransition(200);
        }

        oldBackground = ld;

        currentColor = newColor;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // parentActivity is this same instance at this point, since onCreate set it before the
        // menu is built.
        MenuInflater inflater = new MenuInflater(parentActivity);
        inflater.inflate(R.menu.actionbar_contactslist, menu);

        // The group chat item is made visible every time the menu is created.
        menu.findItem(R.id.action_groupchat).setVisible(true);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens GroupChatTabPage; the call still falls through to super afterwards, and other
            // items go only to super.
            case R.id.action_groupchat:
                Intent group = new Intent(ContactsTabPageFragment.this, GroupChatTabPage.class);
                startActivity(group);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Layout for this activity, reported to BaseActivity; it supplies the header, toolbar, tabs
     * and pager ids looked up in onCreate.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tabgroup;
    }

    /**
     * Builds the contact list pages; the page count and titles come from the static TITLES array
     * filled in the constructor.
     */
    private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {
        /**
         * Static, so each new adapter overwrites the titles seen by any earlier adapter instance.
         */
        private static String TITLES[];
        boolean coworkerEnabled;

        public NavigationAdapter(FragmentManager fm, boolean coworkerEnabled) {
            super(fm);

            this.coworkerEnabled = coworkerEnabled;
            // Starts with the single "Friends" title; the coworker check below may replace it with
            // two titles.
            TITLES = new String[]{"Friends"};

            String workingmailString = MethodHelper.getMasterWorkingmailId(ContactsTabPageFragment.parentActivity);
            String coworkerVisibility = MethodHelper.getCoworkerVisibility(ContactsTabPageFragment.parentActivity);

            // The coworker tab is only shown when a working mail is set and coworkers are visible
            if (workingmailString != null && workingmailString.length() > 0 &&
                    coworkerVisibility.equalsIgnoreCase("true"))
                TITLES = new String[]{"Friends", "Coworker"};

        }


        @Override
        protected Fragment createItem(int position) {
            Fragment f;
            // The position is taken modulo the title count: with one title every position maps to
            // 0 (ContactsListFragment); with two, 0 is the contacts list and 1 is
            // CoworkerContactsList.
            final int pattern = position % (TITLES.length);
            switch (pattern) {
                case 0:
                    f = new ContactsListFragment();
                    Bundle args = new Bundle();
                    // Lets ContactsListFragment know whether the coworker tab exists beside it.
                    args.putBoolean("coworkerEnabled", coworkerEnabled);
                    f.setArguments(args);
                    break;
                case 1:
                default:
                    f = new CoworkerContactsList();
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            // Either 1 or 2, matching the titles chosen in the constructor.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed directly, so position must be below getCount.
            return TITLES[position];
        }
    }
}

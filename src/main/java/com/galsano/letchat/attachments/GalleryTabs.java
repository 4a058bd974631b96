/*
 * Hosts a four-page media picker, with photos, videos, GIFs and web images, behind a tab strip and
 * a custom action bar titled with the recipient's name. onCreate reads the contact extras, looks
 * up the contact for the title, and attaches NavigationAdapter, which builds each page's fragment
 * and passes the contact data on. Page changes set pageSelected, which onCreateOptionsMenu reads
 * to hide the search and OK items. onActivityResult forwards a picked "parcel" list or a "path"
 * result to the caller and finishes. Static fields expose the toolbar, the header and this
 * instance to other classes; onDestroy clears the view references.
 */
package com.galsano.letchat.attachments;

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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.GifActivitty;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.attachments.imagesearch.SearchActivity;
import com.galsano.letchat.fragment.CacheFragmentStatePagerAdapter;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.Util;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class GalleryTabs extends BaseActivity {
    private ViewPager mPager;
    private NavigationAdapter mPagerAdapter;
    private Typeface mRegular;
    public static DrawerLayout drawer;
    PagerSlidingTabStrip tabs;
    /**
     * Set in onCreate and cleared in onDestroy; static so other classes can reach them without the
     * instance.
     */
    public static View mHeaderView, mToolbarView;
    public static Toolbar toolbar;
    private Drawable oldBackground = null;
    /**
     * Set in onCreate; onCreateOptionsMenu passes it to Util.dismissKeyboard.
     */
    public static GalleryTabs parentActivity;
    public TextView titleTv;
    String contactnum, contactName, chattype;
    ContactData contactData;
    /**
     * Starts at 0 for the first page and is updated by onPageSelected.
     */
    int pageSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabgroup);

        mRegular = Util.getBold(getApplication());

        parentActivity = this;
        Bundle extras = getIntent().getExtras();

        if (null != extras) {
            contactnum = extras.getString("contactnum");
            contactName = extras.getString("contactName");
            chattype = extras.getString("chatType");
        }

        // Must come before the getSupportActionBar calls below, which rely on an action bar having
        // been set.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mHeaderView = findViewById(R.id.header);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        final ActionBar actionBar = getSupportActionBar();
        // Only DISPLAY_SHOW_CUSTOM is set, so the bar shows the custom view and not the default
        // title or home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_custom_actionbar, null);

        LinearLayout home = (LinearLayout) actionBarLayout.findViewById(R.id.home);
        home.setVisibility(LinearLayout.VISIBLE);

        // A null contactnum or an unknown number gives null here, and the title keeps its layout
        // text.
        contactData = UandMeApplication.getDBInstance(this).getContactByNumber(contactnum);

        titleTv = (TextView) actionBarLayout.findViewById(R.id.customActionBarTitle);
        titleTv.setTypeface(mRegular);
        if (null != contactData) {
            // The localized "sendto" string, a space, then the contact's name.
            titleTv.setText(Util.getStringResourceByName(this, R.string.sendto) + " " + contactData.getName());
            titleTv.setTypeface(mRegular);
        }
        LinearLayout ll_home = (LinearLayout) actionBarLayout.findViewById(R.id.ll_home);
        // Finishing without setResult returns RESULT_CANCELED to the caller.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both dimensions MATCH_PARENT, so the custom view fills the bar, aligned left.
        final ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        actionBar.setCustomView(actionBarLayout, params);

        mToolbarView = findViewById(R.id.toolbar);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Tabs share the strip's full width.
        tabs.setShouldExpand(true);

        mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // Called after setAdapter, so the strip can read the page count and titles.
        tabs.setViewPager(mPager);

        // 4 dp in pixels; on a display with density 2.0 this is 8.0, cast to 8.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        mPager.setPageMargin(pageMargin);
        mPager.setCurrentItem(0);
        // With four pages, a limit of 3 keeps every page's fragment alive once created, so swiping
        // does not rebuild them.
        mPager.setOffscreenPageLimit(3);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Read by onCreateOptionsMenu.
                pageSelected = position;
                if (mHeaderView != null) {
                    // Slides the header back to its resting position, easing out with a
                    // deceleration factor of 2.
                    mHeaderView.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.action_search_menu, menu);
        // The search and OK items are hidden on the first three pages (the web page's SearchActivity
        // shows them). Pages 0 and 1 also dismiss the keyboard for SearchActivity.ed_search.
        if (pageSelected == 0) {
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_ok).setVisible(false);
            Util.dismissKeyboard(parentActivity, SearchActivity.ed_search);
        } else if (pageSelected == 1) {
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_ok).setVisible(false);
            Util.dismissKeyboard(parentActivity, SearchActivity.ed_search);
        } else if (pageSelected == 2) {
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_ok).setVisible(false);
        }

        // True means the menu is displayed.
        return true;
    }

    @SuppressLint("NewApi")
    private void changeColor(int newColor) {
        // The first call sets the layered color directly; later calls cross-fade from the previous
        // background over 200 ms. The transparent top layer leaves the color showing, and ld is
        // kept as the start of the next fade.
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 relays the "parcel" list; any other code relays the whole bundle only
        // when it has a "path" extra. Anything else leaves this activity open.
        if (resultCode == RESULT_OK && null != data) {
            Bundle bundle = data.getExtras();
            ArrayList<Building> selectedImages = bundle.getParcelableArrayList("parcel");
            if (requestCode == 0) {
                Intent n = new Intent();
                Bundle b = new Bundle();
                b.putParcelableArrayList("parcel", selectedImages);
                n.putExtras(b);
                setResult(RESULT_OK, n);
                finish();
            } else if (data.hasExtra("path")) {
                Intent n = new Intent();
                n.putExtras(bundle);
                setResult(RESULT_OK, n);
                finish();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tabgroup;
    }

    @Override
    protected void onDestroy() {
        // Clears the static view references so they stop pointing at this destroyed activity's
        // views.
        super.onDestroy();
        mHeaderView = null;
        mToolbarView = null;
        mPager = null;
        toolbar = null;
    }

    /**
     * The page order is fixed: 0 GalleryGroup, 1 VideosGallery, 2 GifActivitty, 3 SearchActivity (web images). TITLES must stay
     * in the same order for getPageTitle.
     */
    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        /**
         * getCount returns this array's length, 4, and getPageTitle indexes into it.
         */
        private String TITLES[] = {"PHOTOS", "VIDEOS", "GIFS", "WEB"};

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment f;
            // Maps any non-negative position to 0..3. The default branch is reached only for a
            // negative position.
            final int pattern = position % TITLES.length;
            switch (pattern) {
                case 0:
                    f = new GalleryGroup();
                    Bundle args = new Bundle();
                    // GalleryGroup reads exactly these three keys in onCreateView.
                    args.putString("contactnum", contactnum);
                    args.putString("contactName", contactName);
                    args.putString("chatType", chattype);
                    f.setArguments(args);
                    break;
                case 1:
                    f = new VideosGallery();
                    Bundle args1 = new Bundle();
                    args1.putString("contactnum", contactnum);
                    // This page receives the name under "contactname" in lower case, unlike
                    // "contactName" on page 0.
                    args1.putString("contactname", contactName);
                    args1.putBoolean("isFromWall", false);
                    args1.putString("chatType", chattype);
                    f.setArguments(args1);
                    break;
                case 2:
                    f = new GifActivitty();
                    Bundle args2 = new Bundle();
                    // The GIF page gets only this marker and no contact data.
                    args2.putString("fromgallery", "fromgallery");
                    f.setArguments(args2);
                    break;
                case 3:
                    // The web-image page is created with no arguments.
                    f = new SearchActivity();
                    break;
                // Builds the same videos page as case 1.
                default:
                    f = new VideosGallery();
                    Bundle args11 = new Bundle();
                    args11.putString("contactnum", contactnum);
                    args11.putString("contactname", contactName);
                    args11.putBoolean("isFromWall", false);
                    args11.putString("chatType", chattype);
                    f.setArguments(args11);
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0..3, or the array access throws.
            return TITLES[position];
        }
    }
}

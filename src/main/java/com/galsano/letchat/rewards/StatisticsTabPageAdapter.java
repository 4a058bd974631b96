/*
 * An activity that fills its pager with a NavigationAdapter and binds the tab strip to the pager.
 * The strip then takes its tab labels from getPageTitle. The layout returned by getLayoutResource
 * must contain both the pager and the tabs views.
 */
package com.galsano.letchat.rewards;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.fragment.CacheFragmentStatePagerAdapter;

/**
 * The points statistics screen: two tabs, the points earned per channel (Statistics) and the
 * redemption log (Redeem).
 */
public class StatisticsTabPageAdapter extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_statistics_tabs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.statistics);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter uses this activity's support fragment manager for the tab fragments.
        pager.setAdapter(new NavigationAdapter(getSupportFragmentManager()));
        ((PagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(pager);
    }

    /**
     * TITLES sets both the page count (2) and the labels. Its order must match createItem, where
     * position 0 is Statistics.
     */
    private static class NavigationAdapter extends CacheFragmentStatePagerAdapter {
        private final static String[] TITLES = new String[]{"Statistics", "Redeem"};

        NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            // Any position other than 0 gives Redeem. Only positions 0 and 1 occur because
            // getCount is 2.
            return position == 0 ? new Statistics() : new Redeem();
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0 or 1, or the array index fails.
            return TITLES[position];
        }
    }
}

/*
 * Supplies the seven Menu-tab banner pages to a ViewPager and builds a new fragment for each
 * position. FragmentStatePagerAdapter saves and destroys pages that scroll away, then calls
 * getItem again to recreate them.
 */
package com.galsano.letchat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galsano.letchat.fragment.LetCoinFragment;
import com.galsano.letchat.fragment.LetCoinLoginFragment;
import com.galsano.letchat.fragment.LetCoinStartOverFragment;
import com.galsano.letchat.fragment.LetMallFragment;
import com.galsano.letchat.fragment.LetPayFragment;
import com.galsano.letchat.fragment.ReceiveLetCoinFragment;
import com.galsano.letchat.fragment.StartOverFragment;

/**
 * The banner pages at the top of the Menu tab: LetCoin value, LetCoin login, start over, LetPay,
 * LetMall, receive LetCoin and LetCoin start over.
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must match the cases in getItem: positions 0 to 5 have their own case, and position 6 takes
     * the default.
     */
    private static final int PAGES = 7;

    public ImageViewPagerAdapter(FragmentActivity activity, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new LetCoinFragment();
            case 1:
                return new LetCoinLoginFragment();
            case 2:
                return new StartOverFragment();
            case 3:
                return new LetPayFragment();
            case 4:
                return new LetMallFragment();
            case 5:
                return new ReceiveLetCoinFragment();
            // Position 6, the last page, lands here; the default also catches any larger position.
            default:
                return new LetCoinStartOverFragment();
        }
    }

    @Override
    public int getCount() {
        return PAGES;
    }
}

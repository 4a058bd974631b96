package com.galsano.letchat.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentStatePagerAdapter that keeps the pages it has made, so a screen can reach the
 * fragment shown at a position (getItemAt). Subclasses make each page in createItem. The cache
 * survives a state restore: the fragments the manager brings back are found again by position.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private static final String STATE_SUPER_STATE = "superState";
    private static final String STATE_PAGES = "pages";
    private static final String STATE_PAGE_INDEX_PREFIX = "pageIndex:";
    private static final String STATE_PAGE_KEY_PREFIX = "page:";

    private FragmentManager mFm;
    private SparseArray<Fragment> mPages;

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
        mPages = new SparseArray<Fragment>();
        mFm = fm;
    }

    @Override
    public Parcelable saveState() {
        Parcelable p = super.saveState();
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_SUPER_STATE, p);
        bundle.putInt(STATE_PAGES, mPages.size());
        for (int i = 0; i < mPages.size(); i++) {
            int position = mPages.keyAt(i);
            bundle.putInt(STATE_PAGE_INDEX_PREFIX + i, position);
            mFm.putFragment(bundle, STATE_PAGE_KEY_PREFIX + position, mPages.get(position));
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        Bundle bundle = (Bundle) state;
        int pages = bundle.getInt(STATE_PAGES);
        if (0 < pages) {
            for (int i = 0; i < pages; i++) {
                int position = bundle.getInt(STATE_PAGE_INDEX_PREFIX + i);
                Fragment f = mFm.getFragment(bundle, STATE_PAGE_KEY_PREFIX + position);
                mPages.put(position, f);
            }
        }
        super.restoreState(bundle.getParcelable(STATE_SUPER_STATE), loader);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = createItem(position);
        mPages.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (0 <= mPages.indexOfKey(position)) {
            mPages.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /**
     * The fragment shown at this position, or null when it is not made (yet or any more).
     */
    public Fragment getItemAt(int position) {
        return mPages.get(position);
    }

    protected abstract Fragment createItem(int position);
}

package com.galsano.letchat.connectedaccounts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager for the connected-accounts tabs.
 */
public class ConnectedTabpageAdapter extends FragmentPagerAdapter {

	public ConnectedTabpageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;

		// Only index 0 creates a fragment (Cloud); every other index returns null.
		switch (index) {
		case 0:
			fragment = new Cloud();
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// The pager asks for three pages.
		return 3;
	}

}

/*
 * Feeds a two-page pager: index 0 yields a new Cloud, index 1 a new Social, and any other index
 * returns null.
 */
package com.galsano.letchat.connectedaccounts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ConnectedTabpageAdapter extends FragmentPagerAdapter {

	public ConnectedTabpageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;

		switch (index) {
		case 0:
			fragment = new Cloud();
			break;
		case 1:
			fragment = new Social();
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// The cloud stores and the social networks.
		return 2;
	}

}

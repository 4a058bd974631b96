/*
 * Spreads 10 attachment topics across AttachmentsGridFragment pages of 8, laid out 2 by 4. setup
 * computes the page count once, and getItem passes each page its number, the total, its first
 * image index and how many images it shows.
 */
package com.galsano.letchat.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galsano.letchat.fragment.AttachmentsGridFragment;

public class AttachmentsGridAdapter extends FragmentPagerAdapter {

	private final int numTopics = 10;

	private int mNumItems = 0;

	private int mNumFragments = 0;
	
	public AttachmentsGridAdapter(FragmentManager fm) {
		super(fm);
		
		setup();
	}
	
	private void setup() {
		int numRows = 2;
		int numCols = 4;
		
		int numTopicsPerPage = numRows * numCols;
		
		int numFragments = numTopics / numTopicsPerPage;
		
		// With 10 topics and 8 per page, 10 / 8 gives 1 and 1 % 8 is not zero, so the count
		// becomes 2.
		if (numFragments % numTopicsPerPage != 0) {
			// we have a partial page so add another fragment
			numFragments++;
		}

		mNumFragments = numFragments;
		mNumItems = numRows * numCols;
	}

	@Override
	public Fragment getItem(int index) {
		Bundle args = new Bundle();
		
		args.putInt("num", index + 1);
		args.putInt("totalFragments", mNumFragments);
		args.putInt("firstImage", mNumItems * index);
		
		int imageCount = mNumItems;
		// On the last page, index 1, firstImage is 8 and 10 % 8 leaves 2 images.
		if (index == mNumFragments -1) {
			// we only have a partial set on the last fragment so reduce the number needed
			int rem = numTopics % mNumItems;
			if (rem > 0) {
				imageCount = rem;
			}
			
			
		}
		args.putInt("imageCount", imageCount);

		AttachmentsGridFragment f = new AttachmentsGridFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public int getCount() {
		return mNumFragments;
	}

}

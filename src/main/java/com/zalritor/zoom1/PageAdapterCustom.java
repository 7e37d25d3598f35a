/*
 * Serves the given fragments by position and reports the list's size as the page count; the list
 * is kept by reference, not copied.
 */
package com.zalritor.zoom1;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class PageAdapterCustom extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public PageAdapterCustom(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions run from 0 to getCount() - 1.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}

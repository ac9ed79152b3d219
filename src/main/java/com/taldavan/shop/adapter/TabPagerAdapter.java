/*
 * Two-page pager: position 0 is BasicInfoFragment and any other position is MsgListFragment. Each
 * fragment it builds is stored so activity results can be forwarded to page 0.
 */
package com.taldavan.shop.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldavan.shop.fragment.BasicInfoFragment;
import com.taldavan.shop.fragment.MsgListFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
	/**
	 * One slot per page, filled by getItem; a slot stays null for any page the pager never built.
	 */
	private Fragment[] fragments = new Fragment[2];

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to page 0 and are dropped until that page exists.
		if (fragments[0] != null) {
			fragments[0].onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = new BasicInfoFragment();
		} else {
			fragment = new MsgListFragment();
		}
		fragments[position] = fragment;
		return fragment;
	}
}

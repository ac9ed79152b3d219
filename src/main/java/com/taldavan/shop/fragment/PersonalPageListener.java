package com.taldavan.shop.fragment;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab highlight in step with the pager when the user swipes to another page.
 */
class PersonalPageListener extends ViewPager.SimpleOnPageChangeListener {
	final PersonalFragment fragment;

	PersonalPageListener(PersonalFragment f) {
		fragment = f;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.selectTab(position);
	}
}

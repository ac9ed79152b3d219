/*
 * Keeps the tab bar in step with swiping by selecting the matching tab whenever the pager selects
 * a new page.
 */
package com.taldavan.shop.activity;

import android.support.v4.view.ViewPager;

class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final TabPagerActivity activity;

	TabPageChangeListener(TabPagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
	}
}

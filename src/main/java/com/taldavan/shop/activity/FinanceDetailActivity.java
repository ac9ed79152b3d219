/*
 * Finance detail screen with three tabs, "all", "income" and "pay". The layout is set first, then
 * setupTabs from TabPagerActivity builds the tabs, and createFragment supplies a
 * FinanceListFragment for each one.
 */
package com.taldavan.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldavan.shop.R;
import com.taldavan.shop.fragment.FinanceListFragment;

/**
 * 财务明细
 */
public class FinanceDetailActivity extends TabPagerActivity {

	private String[] tabTitles = { "all", "income", "pay" };

	@Override
	protected void onTabSelected(int index) {
	}

	@Override
	protected Fragment createFragment(int index) {
		// The index is not used, so every tab gets a fresh FinanceListFragment with no arguments.
		return new FinanceListFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_detail);
		setupTabs(tabTitles);
	}

}

package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.fragment.OrderListFragment;

/**
 * 订单管理: one tab per order section, in the order of orderlist's type (全部, 待付款, 待发货, 待收取,
 * 待消费, 已完成), with a search box over all orders and the way to after-sales.
 */
public class OrderActivity extends TabPagerActivity {
	/**
	 * Index i here is the section number refreshOrderTab takes and the slot in orderFragments.
	 */
	private String[] tabs = { "all", "unpaid", "unshipped", "unreceived", "unconsumed", "finished" };
	/**
	 * The slots are filled by createFragment, in the order of tabs.
	 */
	OrderListFragment[] orderFragments = new OrderListFragment[tabs.length];
	TextView keywordInput;
	private View searchLayout;
	/**
	 * The keyword last searched; the lists start without one.
	 */
	String keyword = "";

	/**
	 * The search goes to the first tab (全部) only, so the box shows on that tab alone.
	 */
	@Override
	protected void onTabSelected(int index) {
		searchLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected Fragment createFragment(int index) {
		// Kept so the activity can reach each section's list. A later call for the same index
		// replaces the slot.
		orderFragments[index] = new OrderListFragment();
		return orderFragments[index];
	}

	/**
	 * Called after each load of a section: a section with orders gets a red "*" on its tab.
	 */
	public void refreshOrderTab(int section, boolean isEmpty) {
		// Empty sections lose the red "*", and sections with orders get it.
		setTabEmpty(section, isEmpty);
	}

	/**
	 * 售后, from the header.
	 */
	public void afterSales(View v) {
		startActivity(new Intent(this, AfterSalesActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		keywordInput = (TextView) findViewById(R.id.keyword);
		searchLayout = findViewById(R.id.search_layout);
		findViewById(R.id.search_info).setOnClickListener(new SearchClickListener(this));
		// Called last, after searchLayout is found, because onTabSelected reads it.
		setupTabs(tabs);
	}
}

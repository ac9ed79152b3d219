/*
 * Hosts two tabs, each backed by a StoreListFragment, with a keyword search box shown only on the
 * first tab. The search icon, and a successful return from the add-goods screen, rerun the search
 * on the current tab's fragment with the typed keyword.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.fragment.StoreListFragment;
import com.taldavan.shop.widget.HeaderWidget;

public class GoodsActivity extends TabPagerActivity implements View.OnClickListener {
	private String[] tabs = { "goods", "store" };
	private HeaderWidget header;
	private LinearLayout searchLayout;
	private ImageView searchButton;
	/**
	 * Filled as createFragment is called for each tab index; an entry stays null until its
	 * fragment is created.
	 */
	private StoreListFragment[] fragments = new StoreListFragment[tabs.length];
	private TextView keywordView;

	private void searchCurrentTab() {
		// Indexes by the current tab, so that tab's fragment must already have been created.
		fragments[getCurrentTab()].search(keywordView.getText().toString());
	}

	@Override
	protected void onTabSelected(int position) {
		// Only the first tab shows the search row and the header's right icon; every other
		// position hides both.
		if (position == 0) {
			searchLayout.setVisibility(View.VISIBLE);
			header.setRightIconVisibility(View.VISIBLE);
		} else {
			searchLayout.setVisibility(View.GONE);
			header.setRightIconVisibility(View.GONE);
		}
	}

	public void add(View v) {
		Intent intent = new Intent(this, GoodsAddActivity.class);
		// Request code 10 is matched in onActivityResult below.
		startActivityForResult(intent, 10);
	}

	@Override
	protected Fragment createFragment(int currentTab) {
		fragments[currentTab] = new StoreListFragment();
		return fragments[currentTab];
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10 && resultCode == RESULT_OK) {
			data.getStringExtra("id");
			// Refreshes the current tab so the newly saved item can show up.
			searchCurrentTab();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_info:
			searchCurrentTab();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.goods);
		header = (HeaderWidget) findViewById(R.id.header);
		keywordView = (TextView) findViewById(R.id.keyword);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchButton = (ImageView) findViewById(R.id.search_info);
		searchButton.setOnClickListener(this);
		setupTabs(tabs);
	}
}

/*
 * Base screen for a row of tabs backed by a ViewPager of fragments. A subclass calls setupTabs
 * with tab names that are also view id names: each name finds its tab TextView and a matching
 * "_line" view, and the number of names sets the number of pages. Tab clicks and page swipes both
 * end in selectTab, which recolours every tab and line, moves the pager and tells the subclass
 * through onTabSelected. The subclass supplies each page's fragment through createFragment.
 */
package com.taldavan.shop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.taldavan.shop.R;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseFragmentActivity;

public abstract class TabPagerActivity extends BaseFragmentActivity {
	/**
	 * Maps the clicked view's resource id back to its tab index through tabIdMap.
	 */
	class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			selectTab(tabIdMap.get(v.getId()));
		}
	}

	class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabCount;
		}

		@Override
		public Fragment getItem(int position) {
			// Replaces any arguments the subclass set on the fragment with a new bundle that holds
			// only section_number.
			Fragment fragment = createFragment(position);
			Bundle args = new Bundle();
			args.putInt("section_number", position);
			fragment.setArguments(args);
			return fragment;
		}
	}

	private int defaultTab = 0;
	private TextView[] tabViews;
	private View[] tabLines;
	private String[] tabTitles;

	private int tabCount;

	private ViewPager viewPager;

	/**
	 * Resource id of each tab view mapped to its tab index, filled by setupTabs.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> tabIdMap = new HashMap<Integer, Integer>();

	/**
	 * Starts at -1, so the first selectTab at setup always runs, even for tab 0.
	 */
	private int currentTab = -1;

	private TabClickListener tabClickListener = new TabClickListener();

	private void setupViewPager() {
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		// Keeps every other page loaded, so all tabs' fragments stay alive; with 4 tabs the limit
		// is 3.
		viewPager.setOffscreenPageLimit(tabCount - 1);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	/**
	 * Does nothing when the tab is already current, which also stops the pager's page-change
	 * callback from repeating the work.
	 */
	final void selectTab(int position) {
		if (currentTab != position) {
			for (int i = 0; i < tabCount; ++i) {
				// The selected tab's text and line turn red, and the others return to the default
				// text and line colours.
				tabViews[i]
						.setTextColor(getResources()
								.getColor(
										i == position ? R.color.red
												: R.color.text_default));
				tabLines[i].setBackgroundColor(getResources().getColor(
						i == position ? R.color.red : R.color.line));
			}
			// Set before the pager moves, since the pager calls back here at once.
			currentTab = position;
			viewPager.setCurrentItem(position);
			// Runs last, after currentTab changes, so getCurrentTab already returns the new index
			// inside the subclass's handler.
			onTabSelected(position);
		}
	}

	protected int getCurrentTab() {
		return currentTab;
	}

	protected abstract void onTabSelected(int index);

	/**
	 * Must run after the content view is set, since it finds views by id; a name "x" needs one
	 * view with id x and another with id x_line.
	 */
	protected void setupTabs(String[] tabNames) {
		tabCount = tabNames.length;
		tabViews = new TextView[tabCount];
		tabLines = new View[tabCount];
		tabTitles = tabNames;
		String packageName = getPackageName();
		for (int i = 0; i < tabTitles.length; ++i) {
			// getIdentifier looks up the id by name at run time and returns 0 when no such id
			// exists.
			int tabId = getResources().getIdentifier(tabTitles[i], "id",
					packageName);
			tabIdMap.put(tabId, i);
			tabViews[i] = (TextView) findViewById(tabId);
			tabViews[i].setOnClickListener(tabClickListener);
			int lineId = getResources().getIdentifier(tabTitles[i] + "_line",
					"id", packageName);
			tabLines[i] = findViewById(lineId);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		setupViewPager();
		// Selects defaultTab, which is 0, and so runs onTabSelected for it.
		selectTab(defaultTab);
	}

	protected abstract Fragment createFragment(int index);

	/**
	 * Empty removes every "*" from the tab text; not empty appends a red "*" unless the text
	 * already ends with one.
	 */
	protected void setTabEmpty(int index, boolean empty) {
		String text = tabViews[index].getText().toString();
		if (empty) {
			text = text.replace("*", "");
		} else if (!text.endsWith("*")) {
			text += "<font color=red>*</font>";
		}
		// Parsed as HTML so that the appended font tag shows the star in red.
		tabViews[index].setText(Html.fromHtml(text));
	}
}

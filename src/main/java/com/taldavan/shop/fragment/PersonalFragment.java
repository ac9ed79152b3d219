/*
 * Hosts a two-page ViewPager, "basic" and "fans", with a clickable title and an underline for each
 * page, plus a settings button. Tab clicks and page swipes both pass through selectTab, which
 * colours the chosen title and line red and the rest default. Title clicks are mapped to a page
 * index through tabIndexById, which onCreateView fills. Activity results are forwarded to the
 * pager adapter so the page fragments receive them.
 */
package com.taldavan.shop.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.activity.SettingActivity;
import com.taldavan.shop.adapter.TabPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class PersonalFragment extends Fragment implements OnClickListener {
	private ViewPager pager;
	private TabPagerAdapter pagerAdapter;
	/**
	 * tabTitles, tabLines and tabNames must all hold tabCount entries, since selectTab and
	 * onCreateView index them together.
	 */
	private final int tabCount = 2;
	private TextView[] tabTitles = new TextView[tabCount];
	private View[] tabLines = new View[tabCount];
	private String[] tabNames = new String[] { "basic", "fans" };
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> tabIndexById = new HashMap<Integer, Integer>();

	/**
	 * Starts at -1 so the first selectTab(0) in onCreateView always paints the tabs.
	 */
	private int currentTab = -1;

	final void selectTab(int newTab) {
		// Repainting is skipped when the requested tab is already current, as when a swipe reports
		// the page the pager already shows.
		if (currentTab != newTab) {
			for (int i = 0; i < tabCount; i++) {
				tabTitles[i].setTextColor(getResources().getColor(
						i == newTab ? R.color.red : R.color.text_default));
				tabLines[i].setBackgroundColor(getResources().getColor(
						i == newTab ? R.color.red : R.color.line));
			}
			pager.setCurrentItem(newTab);
			currentTab = newTab;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		pagerAdapter.dispatchActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		} else {
			// Any clicked id other than settings must be a tab title id; those are the only others
			// registered with this listener.
			int tab = tabIndexById.get(v.getId());
			selectTab(tab);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.personal, container, false);
		String packageName = getActivity().getPackageName();
		int i, id;
		for (i = 0; i < tabNames.length; i++) {
			// Resolves view ids by name, so each name needs matching ids such as "basic" and
			// "basic_line" in the layout.
			id = getResources().getIdentifier(tabNames[i], "id", packageName);
			tabIndexById.put(id, i);
			tabTitles[i] = (TextView) v.findViewById(id);
			tabTitles[i].setOnClickListener(this);

			id = getResources().getIdentifier(tabNames[i] + "_line", "id",
					packageName);
			tabLines[i] = v.findViewById(id);
		}
		pager = (ViewPager) v.findViewById(R.id.viewPager);
		pagerAdapter = new TabPagerAdapter(getFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new PersonalPageListener(this));
		pager.setCurrentItem(0);
		selectTab(0);
		v.findViewById(R.id.setting).setOnClickListener(this);
		return v;
	}
}

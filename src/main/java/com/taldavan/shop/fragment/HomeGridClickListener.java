/*
 * Opens the activity at the clicked position in the fragment's tabActivities array, so grid order
 * decides which screen each cell starts.
 */
package com.taldavan.shop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class HomeGridClickListener implements OnItemClickListener {
	final HomeFragment fragment;
	
	HomeGridClickListener(HomeFragment f){
		fragment = f;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(fragment.getActivity(), fragment.tabActivities[position]);
		fragment.startActivity(intent);
	}
}

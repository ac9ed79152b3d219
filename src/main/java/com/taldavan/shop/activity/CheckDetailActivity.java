/*
 * Shows a tabbed pager with two tabs, service and ziti, whose pages are each a new
 * CheckListFragment built without arguments whatever the position; selecting a tab triggers
 * nothing extra.
 */
package com.taldavan.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldavan.shop.R;
import com.taldavan.shop.fragment.CheckListFragment;

public class CheckDetailActivity extends TabPagerActivity {
    @Override
    protected void onTabSelected(int position) {

    }

    @Override
    protected Fragment createFragment(int position) {
        return new CheckListFragment();
    }

    private String[] tabNames = new String[] {"service", "ziti"};

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_detail);
        setupTabs(tabNames);
    }
}

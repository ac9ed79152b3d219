/*
 * Hosts three after-sales tabs, each backed by its own AfterSalesFragment, under a shared keyword
 * box and search icon. The tab pager asks createFragment for each position, and each fragment is
 * stored at that index so a search can reach the one on the current tab. A search runs when the
 * icon is tapped, and again on resume if another screen has set the shared after-sales change
 * flag.
 */
package com.taldavan.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.fragment.AfterSalesFragment;
import com.taldavan.shop.util.UserSession;

public class AfterSalesActivity extends TabPagerActivity implements View.OnClickListener {

    private TextView keywordView;
    private ImageView searchButton;

    /**
     * The length of this array sets how many tabs are created and the size of the fragment array
     * below.
     */
    private String[] tabTitles = { "return_goods", "refunds", "history" };

    // 3个Fragment
    private AfterSalesFragment[] fragments = new AfterSalesFragment[tabTitles.length];

    @Override
    protected void onTabSelected(int position) {

    }

    @Override
    protected Fragment createFragment(int position) {
        // Keeping the fragment at its position lets searchCurrentTab reach it through
        // getCurrentTab.
        fragments[position] = new AfterSalesFragment();
        return fragments[position];
    }

    private void searchCurrentTab() {
        String keyword = keywordView.getText().toString();
        fragments[getCurrentTab()].search(keyword);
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
        setContentView(R.layout.after_sales);

        keywordView = (TextView) findViewById(R.id.keyword);
        searchButton = (ImageView) findViewById(R.id.search_info);
        searchButton.setOnClickListener(this);

        setupTabs(tabTitles);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // AfterSalesDetailActivty sets this flag after a successful decision; clearing it here
        // makes the refresh run once per change, using whatever keyword is in the box.
        if (UserSession.afterSalesChanged) {
            searchCurrentTab();
            UserSession.afterSalesChanged = false;
        }
    }

}

/*
 * Lists after-sales (refund) records page by page for one tab, using BaseListFragment for paging.
 * The tab index from the section_number argument becomes the request type. search swaps the
 * keyword and reloads from page 0. Taps on rows open the detail screen through
 * AfterSalesItemClick, which reads the package-private adapter.
 */
package com.taldavan.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.AfterSalesAdapter;
import com.taldavan.shop.model.AfterSales;
import com.taldavan.shop.model.AfterSalesList;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.WjListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AfterSalesFragment extends BaseListFragment<AfterSales> {
    /**
     * Package-private so AfterSalesItemClick can look up the tapped record.
     */
    AfterSalesAdapter adapter;
    /**
     * Empty until search is called, and sent as the keyword parameter with every page request.
     */
    private String keyword = "";
    private int sectionNumber;

    private void initList(View rootView) {
        this.adapter = new AfterSalesAdapter(getActivity());
        WjListView listView = (WjListView) rootView.findViewById(R.id.listView);
        bindList(listView, this.adapter);
        listView.setOnItemClickListener(new AfterSalesItemClick(this));
    }

    @Override
    protected RequestSpec buildRequest(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("app", "api_store");
        params.put("vs_act", "refundlist");
        params.put("account", UserSession.user.username);
        params.put("uuid", UserSession.user.uuid);
        // Tabs count from zero but the server type counts from one, so section 0 sends type 1.
        params.put("type", String.valueOf(this.sectionNumber + 1));
        params.put("keyword", this.keyword);
        params.put("start", String.valueOf(page));
        params.put("count", "10");
        return new RequestSpec(params, AfterSalesList.class);
    }

    @Override
    protected List<AfterSales> extractList(Object data) {
        return ((AfterSalesList) data).list;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_after_sales, container, false);
        // Read before initList, because bindList sends the first request at once and buildRequest
        // reads sectionNumber.
        this.sectionNumber = getArguments().getInt("section_number");
        initList(rootView);
        return rootView;
    }
}

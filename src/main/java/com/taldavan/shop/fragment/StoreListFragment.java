/*
 * Lists either goods or store alerts page by page, chosen by the section_number argument. Section
 * 1 uses StoreAdapter and the storealertlist action; section 0 uses StoreListAdapter and the
 * goodslist action with a keyword. Both share the StoreList response type and BaseListFragment's
 * paging. search changes the keyword and reloads from page 0.
 */
package com.taldavan.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.StoreAdapter;
import com.taldavan.shop.adapter.StoreListAdapter;
import com.taldavan.shop.model.Store;
import com.taldavan.shop.model.StoreList;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.widget.WjListView;

import java.util.List;
import java.util.Map;

public class StoreListFragment extends BaseListFragment<Store> {
    private String keyword = "";
    private WjListView listView;
    private int sectionNumber;
    /**
     * Package-private so GoodsItemClick and StoreItemClick can read the tapped row; only the
     * adapter for the current section is created, and the other stays null.
     */
    StoreListAdapter goodsAdapter;
    StoreAdapter storeAdapter;

    @Override
    protected RequestSpec buildRequest(int page) {
        Map<String, Object> params = CommonUtils.buildAuthParams();
        // Only the goods list sends the keyword, so on the alert list search just reloads the same
        // data.
        if (this.sectionNumber == 1) {
            params.put("vs_act", "storealertlist");
        } else {
            params.put("vs_act", "goodslist");
            params.put("keyword", this.keyword);
        }
        params.put("start", String.valueOf(page));
        params.put("count", "10");
        return new RequestSpec(params, StoreList.class);
    }

    @Override
    protected List<Store> extractList(Object data) {
        return ((StoreList) data).list;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.sectionNumber = getArguments().getInt("section_number");
        View rootView = inflater.inflate(R.layout.x_listview, container, false);
        this.listView = (WjListView) rootView.findViewById(R.id.listView);
        if (this.sectionNumber == 1) {
            this.storeAdapter = new StoreAdapter(getActivity());
            this.listView.setOnItemClickListener(new StoreItemClick(this));
            bindList(this.listView, this.storeAdapter);
        } else if (this.sectionNumber == 0) {
            this.goodsAdapter = new StoreListAdapter(getActivity());
            bindList(this.listView, this.goodsAdapter);
            this.listView.setOnItemClickListener(new GoodsItemClick(this));
        }
        return rootView;
    }
}

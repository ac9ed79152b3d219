/*
 * Lists finance entries of one type page by page through BaseListFragment, with the tab's
 * section_number sent unchanged as type.
 */
package com.taldavan.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.FinanceDetailAdapter;
import com.taldavan.shop.model.FinanceDetail;
import com.taldavan.shop.model.FinanceDetailList;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.widget.WjListView;

import java.util.List;
import java.util.Map;

public class FinanceListFragment extends BaseListFragment<FinanceDetail> {
    private FinanceDetailAdapter adapter;
    private int type;

    @Override
    protected RequestSpec buildRequest(int page) {
        // Starts from the shared auth parameters and adds the action, type and paging fields; a
        // count of 10 keeps the base class's full-page check valid.
        Map<String, Object> params = CommonUtils.buildAuthParams();
        params.put("vs_act", "getfinancelist");
        params.put("type", "" + this.type);
        params.put("start", "" + page);
        params.put("count", "10");
        return new RequestSpec(params, FinanceDetailList.class);
    }

    @Override
    protected List<FinanceDetail> extractList(Object data) {
        return ((FinanceDetailList) data).list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults to 0 when the argument is missing, and is read before bindList sends the first
        // request.
        this.type = getArguments().getInt("section_number", 0);
        // The inflated layout root is itself the list view, so the same view is bound to the
        // adapter and returned as the fragment's view.
        WjListView rootView = (WjListView) inflater.inflate(R.layout.x_listview, container, false);
        this.adapter = new FinanceDetailAdapter(getActivity());
        bindList(rootView, this.adapter);
        return rootView;
    }
}

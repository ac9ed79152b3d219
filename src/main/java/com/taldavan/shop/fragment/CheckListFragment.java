/*
 * Lists verification records page by page for one tab, using BaseListFragment for paging and
 * result handling. The tab comes from the section_number argument and is sent counting from one as
 * type, so section 0 requests type 1.
 */
package com.taldavan.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.CheckListAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.Check;
import com.taldavan.shop.model.CheckList;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.WjListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckListFragment extends BaseListFragment<Check> {
    private WjListView listView;
    private LoginConflictListener requestCallback = new FragmentRequestCallback();
    private int sectionNumber;

    @Override
    protected RequestSpec buildRequest(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("app", "api_store");
        params.put("vs_act", "verifylist");
        params.put("account", UserSession.user.username);
        params.put("uuid", UserSession.user.uuid);
        // start carries the page index given to buildRequest. count is fixed at 10, matching the
        // full-page check in BaseListFragment that decides whether more pages may follow.
        params.put("start", String.valueOf(page));
        params.put("count", "10");
        params.put("type", String.valueOf(this.sectionNumber + 1));
        return new RequestSpec(params, CheckList.class);
    }

    @Override
    protected List<Check> extractList(Object data) {
        return ((CheckList) data).list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before bindList, because bindList sends the first request at once and buildRequest
        // reads sectionNumber.
        this.sectionNumber = getArguments().getInt("section_number");
        View rootView = inflater.inflate(R.layout.x_listview, container, false);
        this.listView = (WjListView) rootView.findViewById(R.id.listView);
        bindList(this.listView, new CheckListAdapter(getActivity()));
        return rootView;
    }
}

/*
 * Lists Msg records page by page from the fans action, using BaseListFragment to send requests,
 * fill MsgAdapter and handle load-more. There is no tab or keyword, so successive requests differ
 * only in start.
 */
package com.taldavan.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.MsgAdapter;
import com.taldavan.shop.model.Msg;
import com.taldavan.shop.model.MsgList;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.WjListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgListFragment extends BaseListFragment<Msg> {
    private MsgAdapter adapter;
    private WjListView listView;

    private void initList(View rootView) {
        this.adapter = new MsgAdapter(getActivity());
        this.listView = (WjListView) rootView.findViewById(R.id.listView);
        // bindList also stores the adapter in the base class and immediately requests page 0.
        bindList(this.listView, this.adapter);
    }

    @Override
    protected RequestSpec buildRequest(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("app", "api_store");
        params.put("vs_act", "fans");
        params.put("account", UserSession.user.username);
        params.put("uuid", UserSession.user.uuid);
        // start is the page index and count is fixed at 10, so a full page of 10 tells the base
        // class that more may follow.
        params.put("start", String.valueOf(page));
        params.put("count", "10");
        return new RequestSpec(params, MsgList.class);
    }

    @Override
    protected List<Msg> extractList(Object data) {
        return ((MsgList) data).list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.x_listview, container, false);
        initList(rootView);
        return rootView;
    }
}

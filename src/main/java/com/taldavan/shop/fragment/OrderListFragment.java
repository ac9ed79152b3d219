/*
 * Shows one section of orders, chosen by the "section_number" argument, in a paged list driven by
 * BaseListFragment. Each request asks for ten orders at a given offset, filtered by section and
 * keyword. After each load it reports to OrderActivity whether this section is empty. On resume, a
 * price changed on the detail screen is written back into the row that was opened.
 */
package com.taldavan.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavan.shop.R;
import com.taldavan.shop.activity.OrderActivity;
import com.taldavan.shop.adapter.OrderAdapter;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.model.Order;
import com.taldavan.shop.model.OrderList;
import com.taldavan.shop.widget.WjListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newx.util.Utils;

public class OrderListFragment extends BaseListFragment<Order> {
	OrderAdapter orderAdapter;
	/**
	 * Set by OrderItemClickListener to the adapter index of the opened order.
	 */
	int selectedPosition;
	/**
	 * Read from the arguments in onCreateView and sent as the "type" filter.
	 */
	private int section;
	private String keyword="";

	public OrderListFragment() {
		super();
	}

	@Override
	protected BaseListFragment<Order>.RequestSpec buildRequest(int start){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "orderlist");
		params.put("account", UserSession.user.username);
		params.put("uuid", UserSession.user.uuid);
		params.put("keyword", keyword);
		// For example, start 20 with section 1 asks for ten orders of type 1 beginning at offset
		// 20.
		params.put("type", section + "");
		params.put("start", start + "");
		params.put("count", "10");
		return new RequestSpec(params, OrderList.class);
	}

	@Override
	protected List<Order> extractList(Object data) {
		return ((OrderList) data).list;
	}
	
	/**
	 * A new keyword reloads the list from the first page.
	 */
	public void setKeyword(String keyword){
		this.keyword=keyword;
		this.reload();
	}
	
	@Override
	protected void onDataLoaded() {
		((OrderActivity)getActivity()).refreshOrderTab(section, orderAdapter.isEmpty());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		// getArguments must not be null here, so the fragment must be created with an arguments
		// bundle.
		section = args.getInt("section_number", 0);
		WjListView listView = (WjListView) inflater.inflate(R.layout.x_listview, container,
				false);
		orderAdapter = new OrderAdapter(getActivity());
		bindList(listView, orderAdapter);
		listView.setOnItemClickListener(new OrderItemClickListener(this));
		return listView;
	}

	@Override
	public void onResume(){
		super.onResume();
		// UserSession.changedPrice carries a new amount back from the detail screen; every tab resumes
		// together, so only the shown tab, whose row was opened, applies it and then clears it.
		if(getUserVisibleHint() && !Utils.isEmpty(UserSession.changedPrice)){
			orderAdapter.setMoney(selectedPosition, UserSession.changedPrice);
			UserSession.changedPrice="";
		}
	}
	
	/**
	 * Public entry for callers outside the fragment; it restarts loading from the first page.
	 */
	public void refresh(){
		reload();
	}
}

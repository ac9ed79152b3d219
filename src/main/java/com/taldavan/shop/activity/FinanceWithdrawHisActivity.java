/*
 * Lists the store's past withdrawals page by page on top of PagedListActivity. createPageRequest
 * builds the "extractlist" parameters for a page index, and parseResponse takes the list out of
 * the WithdrawList result. onCreate sets the layout and connects the WjListView with a
 * WithdrawAdapter through setupPagedList.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.WithdrawAdapter;
import com.taldavan.shop.model.Withdraw;
import com.taldavan.shop.model.WithdrawList;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.WjListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinanceWithdrawHisActivity extends PagedListActivity<Withdraw> {

	@Override
	protected PageRequest createPageRequest(int pageIndex) {
		// Without a logged-in user it opens the login screen and returns null instead of a
		// request.
		if (UserSession.user == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "extractlist");
		params.put("account", UserSession.user.username);
		params.put("uuid", UserSession.user.uuid);
		// "start" is the page index as given, not a record offset, and "count" fixes the page size
		// at 10.
		params.put("start", pageIndex + "");
		params.put("count", "10");
		return new PageRequest(params, WithdrawList.class);
	}

	@Override
	protected List<Withdraw> parseResponse(Object data) {
		return ((WithdrawList) data).list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_withdraw_his);
		WjListView listView = (WjListView) findViewById(R.id.listView);
		setupPagedList(listView, new WithdrawAdapter(this));
	}

}

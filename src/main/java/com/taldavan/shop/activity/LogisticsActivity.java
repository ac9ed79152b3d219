/*
 * Lists freight templates through the ListActivity base class. prepareReq builds the request, and
 * requestFinish turns the response into the item list and caches it in UserSession.logisticsList.
 * The header's plus icon and item clicks go to separate listeners, and a RESULT_OK for request
 * code 1 reloads the list.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.LogisticAdapter;
import com.taldavan.shop.model.Logistic;
import com.taldavan.shop.model.LogisticList;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.HeaderWidget;
import com.taldavan.shop.widget.WjListView;

import java.util.List;
import java.util.Map;

import newx.app.ListActivity;

/**
 * 运费模板.
 */
public class LogisticsActivity extends ListActivity<Logistic> {

	LogisticAdapter adapter;

	/**
	 * 拉取运费模板.
	 */
	@Override
	protected ReqObj prepareReq(int position) {
		// Auth params plus the freightlist action; the position argument is not used.
		Map<String, Object> params = CommonUtils.buildAuthParams();
		params.put("vs_act", "freightlist");
		return new ReqObj(ServerUrls.getIndexUrl(), "get", params, LogisticList.class);
	}

	@Override
	protected List<Logistic> requestFinish(Object resp) {
		// A null response also clears the cached list, and null is returned to the base class.
		UserSession.logisticsList = resp == null ? null : ((LogisticList) resp).list;
		return UserSession.logisticsList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK reloads; any other result leaves the list as it is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			request();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		HeaderWidget header = (HeaderWidget) findViewById(R.id.header);
		header.setTitle("运费模板");
		header.setRightIcon(R.drawable.ic_header_plus, new LogisticsAddClickListener(this));

		WjListView listView = (WjListView) findViewById(R.id.listView);
		listView.setDivider(null);
		this.adapter = new LogisticAdapter(this);
		initListView(listView, adapter, true, false);

		listView.setOnItemClickListener(new LogisticsItemClickListener(this));
	}
}

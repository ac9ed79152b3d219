/*
 * Shows the shipping trace for one order. onCreate reads "order_id", sets up the views and then
 * requests getordershipping with the session account and uuid. On retcode 0 the callback fills the
 * carrier name, the waybill number and the trace list.
 */
package com.taldavan.shop.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.LogisticTraceAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.LogisticViewList;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;

/**
 * 查看物流.
 * 
 */
public class LogisticsViewActivity extends BaseActivity {

	private String orderId;

	private ListView listView;
	private LogisticTraceAdapter adapter;

	private TextView flowName;
	private TextView flowSn;

	private String requestTag;
	private LoginConflictListener callback = new ViewCallback();

	private void initViews() {
		flowName = (TextView) findViewById(R.id.flow_name);
		flowSn = (TextView) findViewById(R.id.flow_sn);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new LogisticTraceAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 加载物流信息
	 */
	private void loadShipping() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "getordershipping");
		// Needs UserSession.user to be set before this screen opens.
		params.put("account", UserSession.user.username);
		params.put("uuid", UserSession.user.uuid);
		params.put("id", orderId);
		requestTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, LogisticViewList.class, callback, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics);

		orderId = getIntent().getStringExtra("order_id");

		// Views and the adapter must exist before the request, because the callback writes into
		// them.
		initViews();
		loadShipping();
	}

	class ViewCallback extends LoginConflictListener {

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			if (result.tag.equals(requestTag)) {
				LogisticViewList response = (LogisticViewList) result.data;

				// A non-zero retcode leaves the views empty and shows no message.
				if (response.retcode == 0) {
					flowName.setText(response.flowname);
					flowSn.setText("运单号码: " + response.flowsn);
					adapter.setItems(response.list);
				}
			}
		}
	}

}

/*
 * Shows the store's finance summary and links to withdraw, bank cards and detail screens. onCreate
 * binds the views and buttons, then loadFinance requests "getfinance" with the session user's
 * account and uuid. The callback accepts only the result tagged with requestTag; on retcode 0 it
 * calls showFinance, which fills the seven views and keeps the data so the withdraw button can
 * pass on the available amount.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.Finance;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class FinanceActivity extends BaseActivity implements View.OnClickListener {

	private TextView yesterdayView, remainderView, availableView, weekView, monthView, rateView;
	private TextView totalView;

	/**
	 * Null until the first successful load; onClick falls back to "0" while it is null.
	 */
	private Finance finance;
	private String requestTag;
	private LoginConflictListener callback = new FinanceQueryCallback();

	/**
	 * 加载财务数据
	 */
	private void loadFinance() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "getfinance");
		// Reads UserSession.user directly, so a user must already be in the session.
		params.put("account", UserSession.user.username);
		params.put("uuid", UserSession.user.uuid);
		requestTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, Finance.class, callback,
				false);
	}

	/**
	 * 显示财务数据
	 */
	private void showFinance(Finance data) {
		finance = data;
		// Each field that Utils.isEmpty reports as empty is shown as a blank string instead of the
		// raw value.
		yesterdayView.setText(Utils.isEmpty(data.lastdaytrade) ? "" : data.lastdaytrade);
		remainderView.setText(Utils.isEmpty(data.remainder) ? "" : data.remainder);
		availableView.setText(Utils.isEmpty(data.available) ? "" : data.available);
		weekView.setText(Utils.isEmpty(data.weektrade) ? "" : data.weektrade);
		monthView.setText(Utils.isEmpty(data.monthtrade) ? "" : data.monthtrade);
		rateView.setText(Utils.isEmpty(data.currentmonthtrade) ? "" : data.currentmonthtrade);
		totalView.setText(Utils.isEmpty(data.alltrade) ? "" : data.alltrade);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.withdraw:
			intent = new Intent(this, FinanceWithdrawActivity.class);
			// The key "reminder" is the one FinanceWithdrawActivity reads as its balance. Before
			// data arrives it sends "0", and that screen then rejects any positive amount, since 1
			// > 0.
			intent.putExtra("reminder", finance == null ? "0" : finance.available);
			break;
		case R.id.bankcard:
			intent = new Intent(this, BankCardActivity.class);
			break;
		case R.id.detail:
			intent = new Intent(this, FinanceDetailActivity.class);
			break;
		}
		// Clicks on other ids leave intent null and do nothing.
		if (intent != null) {
			this.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance);

		yesterdayView = (TextView) findViewById(R.id.yesterday);
		remainderView = (TextView) findViewById(R.id.remaind);
		availableView = (TextView) findViewById(R.id.available);
		weekView = (TextView) findViewById(R.id.week);
		monthView = (TextView) findViewById(R.id.month);
		rateView = (TextView) findViewById(R.id.rate);
		totalView = (TextView) findViewById(R.id.total);

		findViewById(R.id.withdraw).setOnClickListener(this);
		findViewById(R.id.bankcard).setOnClickListener(this);
		findViewById(R.id.detail).setOnClickListener(this);

		loadFinance();
	}

	/**
	 * 查询财务数据回调
	 */
	class FinanceQueryCallback extends LoginConflictListener {

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			if (result.tag.equals(requestTag)) {
				Finance data = (Finance) result.data;
				if (data.retcode == 0) {
					showFinance(data);
				} else {
					Utils.showToast(FinanceActivity.this, "查询财务数据失败！");
				}
			}
		}
	}
}

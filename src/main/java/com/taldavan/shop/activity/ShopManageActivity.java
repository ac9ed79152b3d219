/*
 * Menu screen with three entries, each opening another activity: trends, logistics and alert
 * settings.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taldavan.shop.R;

import newx.app.BaseActivity;

public class ShopManageActivity extends BaseActivity implements View.OnClickListener {


	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each case only picks the target, and the single startActivity call below launches it.
		switch (v.getId()) {
		case R.id.trends:
			intent = new Intent(this, ShopTrendsActivity.class);
			break;
		case R.id.logistic:
			intent = new Intent(this, LogisticsActivity.class);
			break;
		case R.id.alert:
			intent = new Intent(this, AlertSettingActivity.class);
			break;
		}
		// Clicks from views without a case leave intent null and start nothing.
		if (intent != null) {
			startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.shop_manage);
		// The activity listens to its own three entries, whose ids match the cases in onClick.
		findViewById(R.id.trends).setOnClickListener(this);
		findViewById(R.id.logistic).setOnClickListener(this);
		findViewById(R.id.alert).setOnClickListener(this);
	}
}

/*
 * Lets the user review and edit stock alert values for one goods item. onCreate reads the item's
 * id, image URL and name from the intent, binds the views, and then requests the alert detail,
 * whose reply fills alerts and the adapter. On confirm, saveStock walks through alerts, checks
 * each modified entry, joins them into id:num pairs and sends one update. A single response
 * listener tells the two replies apart by the stored detail and save tags. Both actions open the
 * login screen instead when there is no session.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.StoreAlertAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.model.StoreAlert;
import com.taldavan.shop.model.StoreAlertList;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;
import newx.widget.NoScrollListView;

public class StoreAlertActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled by the detail reply and handed to the adapter. saveStock reads ismodify and num from
	 * these same objects.
	 */
	private List<StoreAlert> alerts;
	private String goodsName;
	private String goodsImgUrl;
	private String alertId;
	private TextView goodsNameView;
	private TextView alertNum;// 库存报警值
	private ImageView goodsImage;
	private Button sureButton;
	private StoreAlertAdapter adapter;
	private NoScrollListView listView;

	private void bindViews() {
		goodsNameView = (TextView) findViewById(R.id.goods_name);
		goodsNameView.setText(goodsName);
		alertNum = (TextView) findViewById(R.id.alert_num);
		// The alert threshold shown is the session's single value, not a per-item one; with no
		// session it is left empty, and loadDetail opens the login screen.
		if (UserSession.user != null)
			alertNum.setText(String.valueOf(UserSession.user.alertnum));
		goodsImage = (ImageView) findViewById(R.id.goods_img);
		CommonUtils.loadImage(goodsImgUrl, goodsImage);
		sureButton = (Button) findViewById(R.id.do_sure);
		sureButton.setOnClickListener(this);

		listView = (NoScrollListView) findViewById(R.id.listView);
		adapter = new StoreAlertAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Tag of the last detail request. It is null until loadDetail sends one, and the response
	 * listener checks for that.
	 */
	private String detailTag;
	private LoginConflictListener responseListener = new StoreAlertResponseListener();

	private void loadDetail() {
		if (UserSession.user == null) {
			startActivity(new Intent(StoreAlertActivity.this,
					LoginActivity.class));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("app", "api_store");
			params.put("vs_act", "storealertdetail");
			params.put("account", UserSession.user.username);
			params.put("uuid", UserSession.user.uuid);
			params.put("id", alertId);
			detailTag = HttpRequest.getInstance().get(StoreAlertActivity.this,
					ServerUrls.getIndexUrl(), params, StoreAlertList.class,
					responseListener, false);
		}
	}

	/**
	 * Tag of the last save request. Like detailTag, it stays null until a save is actually sent.
	 */
	private String saveTag;

	private void saveStock() {
		if (UserSession.user != null) {
			String saveValue = "";
			// alerts stays null until the detail reply arrives; saving before then finds nothing
			// modified.
			for (StoreAlert alert : alerts == null ? new ArrayList<StoreAlert>() : alerts) {
				if (alert.ismodify) {
					String num = alert.num;
					// If any modified entry is empty or is not a non-negative integer, the whole
					// save stops with a toast and nothing is sent.
					if (Utils.isEmpty(num)) {
						Toast.makeText(StoreAlertActivity.this, "亲，库存值不能为空哦！",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						if (!CommonUtils.isNonNegativeInteger(num)) {
							Toast.makeText(StoreAlertActivity.this, "库存格式不正确！",
									Toast.LENGTH_LONG).show();
							return;
						}
					}
					// Builds a string such as 12:5,13:0, with a trailing comma that is cut off
					// below.
					saveValue += alert.id + ":" + alert.num + ",";
				}
			}
			// An empty string here means no entry was marked as modified.
			if (!Utils.isEmpty(saveValue)) {
				// Drops the final comma, so 12:5,13:0, becomes 12:5,13:0.
				saveValue = saveValue.substring(0, saveValue.length() - 1);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("app", "api_store");
				params.put("vs_act", "updatestore");
				params.put("account", UserSession.user.username);
				params.put("uuid", UserSession.user.uuid);
				params.put("content", saveValue);
				saveTag = HttpRequest.getInstance().get(StoreAlertActivity.this,
						ServerUrls.getIndexUrl(), params, SimpleModel.class,
						responseListener, false);
			} else {
				Toast.makeText(StoreAlertActivity.this, "亲，您没有做任何修改哦！",
						Toast.LENGTH_LONG).show();
			}
		} else {
			startActivity(new Intent(StoreAlertActivity.this,
					LoginActivity.class));
		}
	}

	class StoreAlertResponseListener extends LoginConflictListener {

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			// Each tag is checked for null first because it is unset until its request has been
			// made.
			if (detailTag != null && result.tag.equals(detailTag)) {
				StoreAlertList data = (StoreAlertList) result.data;
				// alerts is taken even when retcode is nonzero, but the adapter only receives a
				// non-empty list from a reply with retcode 0.
				alerts = data.list;
				if (data.retcode == 0) {
					if (alerts != null && alerts.size() != 0)
						adapter.setAlerts(alerts);
				}
			} else if (saveTag != null && result.tag.equals(saveTag)) {
				SimpleModel data = (SimpleModel) result.data;
				// A retcode of 0 counts as saved, and any other value shows the failure toast.
				if (data.retcode == 0) {
					Toast.makeText(StoreAlertActivity.this, "保存成功！",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(StoreAlertActivity.this, "保存失败！",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.store_alert);
		Intent intent = getIntent();
		alertId = intent.getStringExtra("id");
		goodsImgUrl = intent.getStringExtra("img");
		goodsName = intent.getStringExtra("name");
		// The views, and with them the adapter, are bound before loadDetail, so the adapter exists
		// by the time the reply arrives.
		bindViews();
		/* 获取库存详情 */
		loadDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.do_sure:/* 点击确定设置库存仓库 */
			saveStock();
			break;
		default:
			break;
		}

	}

}

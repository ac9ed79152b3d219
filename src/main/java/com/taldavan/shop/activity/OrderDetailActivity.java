/*
 * Shows one order fetched by the id in the intent: onCreate reads order_id, loadDetail requests
 * orderdetail, and DetailCallback keeps a successful reply in detail and fills the views through
 * showDetail. The same callback also gets the reply of a price change, which OrderMoneyListener
 * starts with pendingValue and modifyTag. The two requests are told apart only by their tags. On a
 * successful change, the new price goes into detail, the total view and UserSession.changedPrice,
 * so later price changes and the order list both see it.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.GoodsAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.dialog.ModifyPriceDialog;
import com.taldavan.shop.model.OrderDetail;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.AppConstants;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;
import newx.widget.NoScrollListView;

/**
 * 订单详情: the order, its goods and receiver; an unpaid order's price can be changed, the buyer
 * chatted with and a shipped order's shipment tracked.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the order_id extra in onCreate and passed on unchanged to the shipment screen.
	 */
	String orderId;
	/**
	 * Null until a reply with retcode 0 arrives; each such reply replaces it whole.
	 */
	private OrderDetail detail;

	private TextView orderSnView, statusView, createTimeView, payTimeView, receiverView, addressView, feeView,
			couponView, totalView, commentView;
	private View modifyButton, logisticsButton;
	private GoodsAdapter goodsAdapter;

	/**
	 * Tag of the last orderdetail request, the key DetailCallback matches replies against.
	 */
	private String detailTag;
	/**
	 * Set by OrderMoneyListener: the new price and the tag of its orderupdate request.
	 */
	String pendingValue;
	String modifyTag;
	LoginConflictListener detailCallback = new DetailCallback();

	private void initViews() {
		orderSnView = (TextView) findViewById(R.id.order_sn);
		statusView = (TextView) findViewById(R.id.status);
		createTimeView = (TextView) findViewById(R.id.create_time);
		payTimeView = (TextView) findViewById(R.id.pay_time);
		receiverView = (TextView) findViewById(R.id.receiver);
		addressView = (TextView) findViewById(R.id.address);
		feeView = (TextView) findViewById(R.id.fee);
		couponView = (TextView) findViewById(R.id.coupon);
		totalView = (TextView) findViewById(R.id.total);
		commentView = (TextView) findViewById(R.id.comment);
		((TextView) findViewById(R.id.buyer_name)).setText(getIntent().getStringExtra("buyer_name"));

		NoScrollListView goodsList = (NoScrollListView) findViewById(R.id.goods_listview);
		goodsAdapter = new GoodsAdapter(this);
		goodsList.setAdapter(goodsAdapter);

		modifyButton = findViewById(R.id.modify_price);
		modifyButton.setOnClickListener(this);
		logisticsButton = findViewById(R.id.logistics);
		logisticsButton.setOnClickListener(this);
		findViewById(R.id.chat).setOnClickListener(this);
	}

	/**
	 * 加载订单详情
	 */
	private void loadDetail() {
		Map<String, Object> params = CommonUtils.buildAuthParams();
		params.put("vs_act", "orderdetail");
		params.put("id", orderId);
		// The returned tag is kept so the callback can tell this reply from a price change's.
		detailTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, OrderDetail.class, detailCallback, true);
	}

	private void showDetail() {
		orderSnView.setText(detail.ordersn);
		statusView.setText(AppConstants.orderStatusMap.get(detail.status));
		createTimeView.setText(CommonUtils.formatTimeString(detail.createtime, "yyyy-MM-dd HH:mm"));
		payTimeView.setText(CommonUtils.formatTimeString(detail.paytime, "yyyy-MM-dd HH:mm"));
		receiverView.setText(detail.name + "  " + detail.receivertel);
		addressView.setText(detail.address);
		feeView.setText("￥" + detail.fee);
		couponView.setText("￥" + detail.coupon);
		totalView.setText("￥" + detail.totalmoney);
		commentView.setText(detail.comment);
		goodsAdapter.setGoods(detail.list);
		// Only an unpaid order (10, 11) has a price to change; only a shipped one has a shipment.
		modifyButton.setVisibility(detail.status == 10 || detail.status == 11 ? View.VISIBLE : View.GONE);
		logisticsButton.setVisibility(Utils.isEmpty(detail.shipingno) ? View.GONE : View.VISIBLE);
	}

	/**
	 * The price may come down by the goods' part at most: the freight stays.
	 */
	private void modifyPrice() {
		// Example: totalmoney "58.00" and fee "8.00" give the dialog 58.0 and 58.0 - 8.0 = 50.0 as
		// its two limits.
		float total = CommonUtils.parseFloatSafe(detail.totalmoney);
		new ModifyPriceDialog(this).showWithLimits(total, total - CommonUtils.parseFloatSafe(detail.fee), new OrderMoneyListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_price:
			modifyPrice();
			break;
		case R.id.chat:
			// detail is null until the order has loaded, so a tap before then does nothing.
			if (detail != null) {
				CommonUtils.openChat(this, detail.hxid);
			}
			break;
		case R.id.logistics:
			Intent intent = new Intent(this, LogisticsViewActivity.class);
			intent.putExtra("order_id", orderId);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		orderId = getIntent().getStringExtra("order_id");
		// initViews must run before loadDetail, so the views that showDetail writes to exist when
		// the reply comes.
		initViews();
		loadDetail();
	}

	class DetailCallback extends LoginConflictListener {

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			// A reply whose tag matches neither detailTag nor modifyTag is ignored.
			if (result.tag.equals(detailTag)) {
				OrderDetail data = (OrderDetail) result.data;
				// Any retcode other than 0 leaves detail and the views as they were.
				if (data.retcode == 0) {
					detail = data;
					showDetail();
				} else {
					Toast.makeText(OrderDetailActivity.this, "订单不存在！", Toast.LENGTH_LONG).show();
				}
			} else if (result.tag.equals(modifyTag)) {
				if (((SimpleModel) result.data).retcode == 0) {
					// Writing the price into detail as well means a later modifyPrice computes its
					// limits from the new total.
					detail.totalmoney = pendingValue;
					totalView.setText("￥" + pendingValue);
					// The order list shows the new amount on the row it opened when it resumes.
					UserSession.changedPrice = pendingValue;
					Toast.makeText(OrderDetailActivity.this, "价格修改成功！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(OrderDetailActivity.this, "价格修改失败！", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}

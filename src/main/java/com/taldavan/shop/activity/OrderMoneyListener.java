/*
 * Sends a price entered in the modify-price dialog to the server as an orderupdate request for the
 * activity's order.
 */
package com.taldavan.shop.activity;

import com.taldavan.shop.dialog.ModifyPriceDialog;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import newx.component.net.HttpRequest;

class OrderMoneyListener implements ModifyPriceDialog.PriceConfirmListener {
	final OrderDetailActivity activity;

	OrderMoneyListener(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String value) {
		// The value is stored on the activity before the request goes out, so it is already set
		// when detailCallback gets the reply.
		activity.pendingValue = value;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "orderupdate");
		params.put("account", UserSession.user.username);
		params.put("uuid", UserSession.user.uuid);
		params.put("id", activity.orderId);
		params.put("money", value);
		// The returned tag goes into the activity's modifyTag, next to the detailCallback that
		// receives the reply.
		activity.modifyTag = HttpRequest.getInstance().get(activity, ServerUrls.getIndexUrl(),
				params, SimpleModel.class, activity.detailCallback, false);
	}
	
}

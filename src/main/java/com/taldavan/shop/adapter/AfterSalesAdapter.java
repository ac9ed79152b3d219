/*
 * Binds after-sales records to list rows, showing the service and order numbers, the buyer, the
 * order and refund amounts, and a status line built from the record's type and status code.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.AfterSales;
import com.taldavan.shop.util.AppConstants;

import newx.util.Utils;

public class AfterSalesAdapter extends ModelListAdapter<AfterSales> {

	public AfterSalesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getListView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in a ViewHolder tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate(R.layout.after_sales_listview, null);
			holder.serviceCodeView = (TextView) convertView.findViewById(R.id.service_code);

			holder.statusView = (TextView) convertView.findViewById(R.id.status);

			holder.buyerNameView = (TextView) convertView.findViewById(R.id.buyer_name);
			holder.orderCodeView = (TextView) convertView.findViewById(R.id.order_code);
			holder.orderMoneyView = (TextView) convertView.findViewById(R.id.order_money);
			holder.refundsMoneyView = (TextView) convertView.findViewById(R.id.refunds_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AfterSales sales = (AfterSales) getItem(position);
		holder.serviceCodeView.setText(sales.sn);
		holder.buyerNameView.setText(sales.buyername);
		holder.orderCodeView.setText(sales.ordersn);
		// Amounts are shown as received, prefixed with ￥ and with no other formatting.
		holder.orderMoneyView.setText("￥" + sales.ordermoney);
		holder.refundsMoneyView.setText("￥" + sales.money);
		// An unknown code maps to an empty label. Type 1 with an unmapped status shows "退货()", and
		// with label "X" it shows "退货(X)".
		String status = AppConstants.afterSalesStatusMap.get(sales.status);
		if (Utils.isEmpty(status)) {
			status = "";
		}
		// 1：退货， 2：退款
		if (1 == sales.type) {
			holder.statusView.setText("退货(" + status + ")");
		} else if (2 == sales.type) {
			holder.statusView.setText("退款(" + status + ")");
		}
		return convertView;
	}

	/**
	 * Holds the row's views so a recycled convertView can be rebound without lookups.
	 */
	class ViewHolder {
		TextView serviceCodeView;
		TextView statusView;
		TextView buyerNameView;
		TextView orderCodeView;
		TextView orderMoneyView;
		TextView refundsMoneyView;
	}
}

/*
 * Binds finance entries to rows with the trading name, type, timestamp and amount, and colours the
 * amount by its sign.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.FinanceDetail;
import com.taldavan.shop.util.CommonUtils;

public class FinanceDetailAdapter extends ModelListAdapter<FinanceDetail> {
	/**
	 * Kept to reach resources for the amount colour.
	 */
	private Context context;

	public FinanceDetailAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getListView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflate(R.layout.row_finance_detail, null);
			holder = new ViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.tradingView = (TextView) convertView.findViewById(R.id.trading);
			holder.tradingTypeView = (TextView) convertView.findViewById(R.id.trading_type);
			holder.moneyView = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FinanceDetail detail = (FinanceDetail) getItem(position);
		holder.tradingView.setText(detail.trading);
		// add_time goes through formatTimestamp rather than formatTimeString and is shown to the
		// minute.
		holder.timeView.setText(CommonUtils.formatTimestamp(detail.add_time, "yyyy-MM-dd HH:mm"));
		holder.moneyView.setText("￥" + detail.money);
		// The sign is read from the text. "-20.00" gets text_green, while "20.00" or any other
		// text gets color_header. money must be non-null here.
		holder.moneyView.setTextColor(context.getResources().getColor(detail.money.startsWith("-") ? R.color.text_green : R.color.color_header));
		holder.tradingTypeView.setText(detail.tradingtype);
		return convertView;
	}

	/**
	 * Holds the four text views of one row.
	 */
	class ViewHolder {
		TextView tradingView;
		TextView timeView;
		TextView moneyView;
		TextView tradingTypeView;
	}
}

/*
 * Binds withdrawal records to rows: the bank type with the masked card tail, the apply and check
 * dates, a status label, and the ￥ amount.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.Withdraw;
import com.taldavan.shop.util.CommonUtils;

import java.util.Map;

import newx.util.Utils;

public class WithdrawAdapter extends ModelListAdapter<Withdraw> {
	/**
	 * Codes missing from the map give null, which the bind turns into an empty label.
	 */
	private Map<Integer, String> statusMap = new WithdrawStatusMap(this);

	public WithdrawAdapter(Context context) {
		super(context);
	}

	@Override
	public View getListView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflate(R.layout.finance_withdraw_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.applyView = (TextView) convertView.findViewById(R.id.apply);
			holder.checkView = (TextView) convertView.findViewById(R.id.check);
			holder.moneyView = (TextView) convertView.findViewById(R.id.money);
			holder.statusView = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Withdraw withdraw = (Withdraw) getItem(position);
		String bank_code = withdraw.bank_code;
		int length = bank_code.length();
		// Keeps only the last four characters, so "12345678" becomes "5678" and is shown as
		// bank_type followed by "  ****5678". Codes of four or fewer characters are shown whole.
		if (length > 4) {
			bank_code = bank_code.substring(length - 4);
		}
		holder.nameView.setText(withdraw.bank_type + "  ****" + bank_code);
		// Both times are formatted as yyyy-MM-dd dates.
		holder.applyView.setText(CommonUtils.formatTimeString(withdraw.add_time, "yyyy-MM-dd"));
		holder.checkView.setText(CommonUtils.formatTimeString(withdraw.check_time, "yyyy-MM-dd"));
		String status = statusMap.get(withdraw.status);
		// For example, status 2 shows its mapped label, while status 9 shows an empty label.
		if (Utils.isEmpty(status)) {
			status = "";
		}
		holder.statusView.setText(status);
		holder.moneyView.setText("￥" + withdraw.money);
		return convertView;
	}

	/**
	 * Caches the five text views of one row.
	 */
	class ViewHolder {
		TextView nameView;
		TextView applyView;
		TextView checkView;
		TextView moneyView;
		TextView statusView;
	}
}

/*
 * Binds check records to rows showing the code, the name, the ￥-prefixed price and the check time,
 * reduced to a yyyy-MM-dd date by CommonUtils.formatTimeString.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.Check;
import com.taldavan.shop.util.CommonUtils;

public class CheckListAdapter extends ModelListAdapter<Check> {
	public CheckListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getListView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no convertView to reuse. Otherwise the cached
		// ViewHolder from the tag is rebound.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate(R.layout.check_manage_listview, null);
			holder.codeView = (TextView) convertView.findViewById(R.id.goods_code);
			holder.timeView = (TextView) convertView.findViewById(R.id.check_time);
			holder.nameView = (TextView) convertView.findViewById(R.id.goods_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem returns Object, so the row's record is cast back to Check.
		Check check = (Check) getItem(position);

		holder.codeView.setText(check.code);
		holder.nameView.setText(check.name);
		holder.priceView.setText("￥" + check.price);
		holder.timeView.setText(CommonUtils.formatTimeString(check.time, "yyyy-MM-dd"));

		return convertView;
	}

	/**
	 * Caches the four text views of one inflated row.
	 */
	class ViewHolder {
		TextView codeView;
		TextView nameView;
		TextView timeView;
		TextView priceView;
	}
}

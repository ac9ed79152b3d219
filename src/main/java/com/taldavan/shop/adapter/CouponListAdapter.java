/*
 * Binds coupons to rows showing the face value twice, the minimum spend, the total and remaining
 * counts, a validity date range, and an image chosen by the issue flag.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.Coupon;
import com.taldavan.shop.util.CommonUtils;

public class CouponListAdapter extends ModelListAdapter<Coupon> {
	public CouponListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getListView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflate(R.layout.row_coupon, null);

			holder = new ViewHolder();
			holder.value1View = (TextView) convertView.findViewById(R.id.value1);
			holder.value2View = (TextView) convertView.findViewById(R.id.value2);
			holder.minView = (TextView) convertView.findViewById(R.id.min);
			holder.countView = (TextView) convertView.findViewById(R.id.count);
			holder.remainView = (TextView) convertView.findViewById(R.id.remain);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.statusView = (ImageView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The coupon is cast back from the Object returned by getItem.
		Coupon coupon = (Coupon) getItem(position);
		// Drops the decimal part by cutting at the first ".", so "50.00" shows as "50"; a value
		// with no "." shows whole.
		String value = coupon.coupon_value.split("\\.")[0];
		// The minimum amount is cut the same way, so "100.00" gives "满100元可用", meaning usable once
		// spending reaches 100 yuan.
		String min = coupon.min_amount.split("\\.")[0];
		holder.value1View.setText("￥" + value);
		// value1 shows "￥50" and value2 shows "50元", both from the same trimmed value.
		holder.value2View.setText(value + "元");
		holder.minView.setText("满" + min + "元可用");
		holder.countView.setText("总数：" + coupon.count);
		holder.remainView.setText("剩余：" + coupon.remain);
		// Both times are formatted as yyyy-MM-dd and joined by " 至 " (to).
		holder.timeView.setText(CommonUtils.formatTimeString(coupon.start_time, "yyyy-MM-dd") + " 至 " + CommonUtils.formatTimeString(coupon.end_time, "yyyy-MM-dd"));
		// if_issue 0 selects wfb, and any other value selects yfb.
		holder.statusView.setImageResource(coupon.if_issue == 0 ? R.drawable.wfb : R.drawable.yfb);

		return convertView;
	}

	/**
	 * Caches the six text views and the status image of one row.
	 */
	class ViewHolder {
		TextView value1View;
		TextView value2View;
		TextView minView;
		TextView countView;
		TextView remainView;
		TextView timeView;
		ImageView statusView;
	}
}

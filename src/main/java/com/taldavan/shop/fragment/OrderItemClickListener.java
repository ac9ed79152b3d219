/*
 * Opens the detail screen for a tapped order, passing the order's id, buyer id and buyer name as
 * extras.
 */
package com.taldavan.shop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.taldavan.shop.activity.OrderDetailActivity;
import com.taldavan.shop.model.Order;

class OrderItemClickListener implements OnItemClickListener {

	final OrderListFragment fragment;

	OrderItemClickListener(OrderListFragment f) {
		fragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is one ahead of the adapter index, so tapping position 1 shows adapter
		// item 0; the index is kept so OrderListFragment can update that row later.
		fragment.selectedPosition = position - 1;
		Order order = (Order) fragment.orderAdapter
				.getItem(fragment.selectedPosition);
		Intent intent = new Intent(fragment.getActivity(),
				OrderDetailActivity.class);
		intent.putExtra("order_id", order.id);
		intent.putExtra("buyer_id", order.buyerid);
		intent.putExtra("buyer_name", order.buyername);
		fragment.startActivity(intent);
	}
}

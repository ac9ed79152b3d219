/*
 * Opens a chat for the order's hxid when the row's chat button is tapped, using the owning
 * adapter's context to start it.
 */
package com.taldavan.shop.adapter;

import android.view.View;

import com.taldavan.shop.model.Order;
import com.taldavan.shop.util.CommonUtils;

class OrderChatListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final Order order;

    @Override
    public void onClick(View view) {
        CommonUtils.openChat(adapter.context, order.hxid);
    }

    OrderChatListener(OrderAdapter adapter, Order order) {
        this.adapter = adapter;
        this.order = order;
    }
}

/*
 * Binds order rows showing the order number, status text, goods name, item count, amount and
 * picture, with a chat button on each row. Rows are recycled through a tag-held OrderHolder, and
 * setMoney lets callers change one order's amount in place.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.Order;
import com.taldavan.shop.util.AppConstants;
import com.taldavan.shop.util.CommonUtils;

import newx.util.Utils;

public class OrderAdapter extends ModelListAdapter<Order> {

  static class OrderHolder {
    TextView orderSn;
    TextView status;
    TextView goodsName;
    TextView count;
    TextView money;
    ImageView chat;
    ImageView image;
  }
  
  Context context;
  
  public OrderAdapter(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Writes the new amount into the item at pos and then notifies, so the visible row redraws with
   * the new amount.
   */
  public void setMoney(int pos, String money) {
    ((Order) getItem(pos)).money = money;
    notifyDataSetChanged();
  }

  @Override
  public View getListView(int pos, View view, ViewGroup parent) {
    OrderHolder holder;
    View v = view;
    if (v == null) {
      v = inflate(R.layout.order_item, null);
      holder = new OrderHolder();
      holder.orderSn = (TextView) v.findViewById(R.id.order);
      holder.status = (TextView) v.findViewById(R.id.status);
      holder.goodsName = (TextView) v.findViewById(R.id.name);
      holder.count = (TextView) v.findViewById(R.id.count);
      holder.money = (TextView) v.findViewById(R.id.money);
      holder.chat = (ImageView) v.findViewById(R.id.chat);
      holder.image = (ImageView) v.findViewById(R.id.image);
      v.setTag(holder);
    } else {
      holder = (OrderHolder) v.getTag();
    }
    Order order = (Order) getItem(pos);
    holder.orderSn.setText(order.order_sn);
    // The status code is mapped to display text; a code whose lookup gives something Utils.isEmpty
    // counts as empty is shown as blank text.
    String status = AppConstants.orderStatusMap.get(order.status);
    status = Utils.isEmpty(status) ? "" : status;
    holder.status.setText(status);
    holder.goodsName.setText(order.goodsname);
    holder.count.setText(order.num + "件商品");
    // The amount is put after one fixed prefix character, so a money of "12.50" shows that
    // character followed by 12.50.
    holder.money.setText("\uffe5" + order.money);
    CommonUtils.loadImage(order.pic, holder.image);

    // The chat listener is replaced on each bind, so a recycled row's button targets the order now
    // shown.
    holder.chat.setOnClickListener(new OrderChatListener(this, order));
    return v;
  }
}

/*
 * Binds message rows. Each row shows the sender's picture, name, content and a formatted time, and
 * gets a click listener that carries its own message. Rows are recycled through a tag-held
 * MsgHolder, and MsgClickListener uses the stored context to start screens.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.Msg;
import com.taldavan.shop.util.CommonUtils;

public class MsgAdapter extends ModelListAdapter<Msg> {

  Context context;

  @Override
  public View getListView(int pos, View v, ViewGroup parent) {
    MsgHolder holder;
    if (v == null) {
      holder = new MsgHolder();
      v = inflate(R.layout.msg_item, null);
      holder.name = (TextView) v.findViewById(R.id.name);
      holder.image = (ImageView) v.findViewById(R.id.img);
      holder.time = (TextView) v.findViewById(R.id.time);
      holder.content = (TextView) v.findViewById(R.id.content);
      v.setTag(holder);
    } else {
      holder = (MsgHolder) v.getTag();
    }
    Msg msg = (Msg) getItem(pos);
    CommonUtils.loadImage(msg.pic, holder.image);
    holder.name.setText(msg.name);
    holder.content.setText(msg.content);
    // msg.time goes through formatTimeString with a year-month-day hour:minute pattern.
    holder.time.setText(CommonUtils.formatTimeString(msg.time, "yyyy-MM-dd HH:mm"));
    // A new listener is set on every bind, because otherwise a recycled row would still open the
    // message it showed before.
    v.setOnClickListener(new MsgClickListener(this, msg));
    return v;
  }

  static class MsgHolder {
    TextView name;
    ImageView image;
    TextView time;
    TextView content;
  }

  public MsgAdapter(Context context) {
    super(context);
    this.context = context;
  }
}

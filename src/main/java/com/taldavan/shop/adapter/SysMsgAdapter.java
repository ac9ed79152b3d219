/*
 * Binds system message rows, each showing a formatted time, a title and the content. It reuses
 * recycled rows through a tag-held SysMsgHolder or inflates new ones.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.SysMsg;
import com.taldavan.shop.util.CommonUtils;

public class SysMsgAdapter extends ModelListAdapter<SysMsg> {

  static class SysMsgHolder {
    TextView time;
    TextView title;
    TextView content;
  }
  
  public SysMsgAdapter(Context context) {
    super(context);
  }

  @Override
  public View getListView(int pos, View view, ViewGroup parent) {
    SysMsgHolder holder;
    View v = view;
    if (v == null) {
      v = inflate(R.layout.item_sysmsg, null);
      holder = new SysMsgHolder();
      holder.time = (TextView) v.findViewById(R.id.time);
      holder.title = (TextView) v.findViewById(R.id.title);
      holder.content = (TextView) v.findViewById(R.id.content);
      v.setTag(holder);
    } else {
      holder = (SysMsgHolder) v.getTag();
    }
    SysMsg msg = (SysMsg) getItem(pos);
    // msg.time goes through formatTimestamp, not the formatTimeString that MsgAdapter uses, with a
    // pattern giving year, month and day and the time to the second.
    holder.time.setText(CommonUtils.formatTimestamp(msg.time, "yyyy年MM月dd日 HH:mm:ss"));
    holder.title.setText(msg.title);
    holder.content.setText(msg.content);
    return v;
  }
}

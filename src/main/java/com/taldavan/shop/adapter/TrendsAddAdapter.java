/*
 * Binds rows that show a name, a type and a number, reusing recycled rows through a tag-held
 * TrendsHolder. The mode chosen at construction stays fixed for the adapter's life and decides the
 * label put before every number.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.TrendsObj;

public class TrendsAddAdapter extends ModelListAdapter<TrendsObj> {

  static class TrendsHolder {
    TextView name;
    TextView type;
    TextView num;
  }
  
  private boolean stockMode;
  
  public TrendsAddAdapter(Context context, boolean stock) {
    super(context);
    stockMode = stock;
  }

  @Override
  public View getListView(int pos, View view, ViewGroup parent) {
    TrendsHolder holder;
    View v = view;
    if (v == null) {
      v = inflate(R.layout.trends_add_item, null);
      holder = new TrendsHolder();
      holder.name = (TextView) v.findViewById(R.id.name);
      holder.type = (TextView) v.findViewById(R.id.type);
      holder.num = (TextView) v.findViewById(R.id.num);
      v.setTag(holder);
    } else {
      holder = (TrendsHolder) v.getTag();
    }
    TrendsObj to = (TrendsObj) getItem(pos);
    holder.name.setText(to.name);
    holder.type.setText(to.type);
    // When stockMode is true the number gets the first of the two fixed prefixes, and otherwise
    // the second; a num of 5 shows the chosen prefix followed by 5.
    holder.num.setText((stockMode ? "库存：" : "奖励：") + to.num);
    return v;
  }
}

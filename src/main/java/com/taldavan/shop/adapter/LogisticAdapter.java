/*
 * Binds one logistics row per list position: it reuses a recycled row view or inflates a new one,
 * then copies the item's name and its two number and price pairs into text views.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.Logistic;

public class LogisticAdapter extends ModelListAdapter {

  public LogisticAdapter(Context context) {
    super(context);
  }

  @Override
  public View getListView(int pos, View vi, ViewGroup parent) {
    View v = vi;
    if (v == null) {
      v = inflate(R.layout.row_logistic, null);
    }

    TextView name = (TextView) v.findViewById(R.id.name);
    TextView fnum = (TextView) v.findViewById(R.id.fnum);
    TextView fprice = (TextView) v.findViewById(R.id.fprice);
    TextView snum = (TextView) v.findViewById(R.id.snum);
    TextView sprice = (TextView) v.findViewById(R.id.sprice);
    ImageView arrow = (ImageView) v.findViewById(R.id.arrow);

    Logistic logistic = (Logistic) getItem(pos);
    name.setText(logistic.name);
    fnum.setText(logistic.fnum);
    fprice.setText(logistic.fprice);
    snum.setText(logistic.snum);
    sprice.setText(logistic.sprice);
    // Only an item whose id is exactly "1" hides the arrow, keeping its slot in the layout; any
    // other id, including null, shows it.
    arrow.setVisibility("1".equals(logistic.id) ? View.INVISIBLE : View.VISIBLE);
    return v;
  }
}

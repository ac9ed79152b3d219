/*
 * Lists stock entries. Each row shows its spec text and an editable stock number, and a
 * StoreAlertWatcher writes edits to that number back into the StoreAlert. setAlerts replaces the
 * list and redraws, and a null list counts as empty. The watcher reads the context field to show
 * its toast.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.StoreAlert;

import java.util.List;

import newx.util.Utils;

public class StoreAlertAdapter extends BaseAdapter {

  Context context;
  private List<StoreAlert> alerts;
  private LayoutInflater inflater;

  public StoreAlertAdapter(Context context) {
    super();
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  public void setAlerts(List<StoreAlert> alerts) {
    this.alerts = alerts;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return alerts == null ? 0 : alerts.size();
  }

  @Override
  public Object getItem(int position) {
    return alerts.get(position);
  }

  @Override
  public long getItemId(int arg0) {
    return 0;
  }
  
  public static final class StoreAlertHolder {
    public TextView storeNum;
    public TextView feature;
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {
    // Every call inflates a fresh row and ignores convertView, so each watcher goes onto a new
    // text view and never stacks onto a recycled one that already has a watcher for another entry.
    StoreAlertHolder holder = new StoreAlertHolder();
    View v = inflater.inflate(R.layout.store_alert_listview, null);
    holder.feature = (TextView)v.findViewById(R.id.feature);
    holder.storeNum = (TextView)v.findViewById(R.id.store_num);
    
    StoreAlert alert = (StoreAlert) getItem(pos);
    // When both specs are empty the row shows a placeholder; otherwise the two specs are shown
    // separated by spaces, a missing one as nothing.
    if(Utils.isEmpty(alert.spec1) && Utils.isEmpty(alert.spec2))
      holder.feature.setText("无");
    else
      holder.feature.setText((alert.spec1 == null ? "" : alert.spec1) + "    " + (alert.spec2 == null ? "" : alert.spec2));
    holder.storeNum.setText(alert.num);
    // The text is set before the watcher is added, so filling in the row does not mark the entry
    // as modified.
    holder.storeNum.addTextChangedListener(new StoreAlertWatcher(this, alert, holder));
      
    return v;
  }
}

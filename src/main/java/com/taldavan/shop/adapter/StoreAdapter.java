/*
 * Binds store rows: for each position it reuses a recycled row through the tag-held StoreHolder or
 * inflates a new one. It then loads the store picture and fills in the name and tags texts. It
 * adds no state beyond what its superclass keeps.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.Store;
import com.taldavan.shop.util.CommonUtils;

public class StoreAdapter extends ModelListAdapter<Store> {

  static class StoreHolder {
    ImageView image;
    TextView nameText;
    TextView cateText;
  }
  
  public StoreAdapter(Context context) {
    super(context);
  }

  @Override
  public View getListView(int pos, View v, ViewGroup parent) {
    StoreHolder holder;
    if (v == null) {
      holder = new StoreHolder();
      v = inflate(R.layout.goods_store_listview, null);
      holder.image = (ImageView) v.findViewById(R.id.goods_img);
      holder.nameText = (TextView) v.findViewById(R.id.goods_name);
      holder.cateText = (TextView) v.findViewById(R.id.goods_cate);
      v.setTag(holder);
    } else {
      holder = (StoreHolder) v.getTag();
    }
    Store store = (Store) getItem(pos);
    CommonUtils.loadImage(store.pic, holder.image);
    holder.nameText.setText(store.name);
    // store.tags is shown as it is in the category text view.
    holder.cateText.setText(store.tags);
    return v;
  }
}

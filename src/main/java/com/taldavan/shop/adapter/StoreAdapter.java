package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.Store;
import com.taldavan.shop.util.CommonUtils;

/**
 * List adapter for stores that reuses recycled rows through a StoreHolder kept in the view tag.
 */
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
    StoreHolder view;
    // Only a freshly inflated row gets its child views looked up, so a recycled row must carry a
    // StoreHolder tag.
    if (v == null) {
      view = new StoreHolder();
      v = inflate(R.layout.goods_store_listview, null);
      view.image = (ImageView) v.findViewById(R.id.goods_img);
      view.nameText = (TextView) v.findViewById(R.id.goods_name);
      view.cateText = (TextView) v.findViewById(R.id.goods_cate);
      v.setTag(view);
    } else {
      view = (StoreHolder) v.getTag();
    }
    Store p = (Store) getItem(pos);
    // The image is always reloaded, because a recycled row still shows the previous store's
    // picture.
    CommonUtils.loadImage(p.pic, view.image);
    view.nameText.setText(p.name);
    view.cateText.setText(p.tags);
    return v;
  }
}

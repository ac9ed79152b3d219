/*
 * Plain list adapter for goods. setGoods replaces the list and refreshes, and getView binds the
 * image, name, ￥ price and feature text to each row.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.Goods;
import com.taldavan.shop.util.CommonUtils;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until setGoods is called; getCount reports 0 in that case.
	 */
	private List<Goods> goods;

	public GoodsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		// Only valid for positions below getCount.
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only for a newly inflated row and cached on its tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.goods_listview, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.goods_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.priceView = (TextView) convertView.findViewById(R.id.goods_price);
			holder.featureView = (TextView) convertView.findViewById(R.id.feature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Goods good = (Goods) getItem(position);
		// loadImage is called on every bind, recycled rows included.
		CommonUtils.loadImage(good.pic, holder.imageView);
		holder.nameView.setText(good.name);
		holder.priceView.setText("￥" + good.money);
		holder.featureView.setText(good.feature);
		return convertView;
	}

	/**
	 * Public, unlike the other adapters' holders, so its views are visible outside the class.
	 */
	public final class ViewHolder {
		public ImageView imageView;
		public TextView nameView;
		public TextView priceView;
		public TextView featureView;
	}
}

/*
 * Lists store goods with a per-row button to put a good up or take it down. A click sends a status
 * request and records the store under the returned request tag. ToggleCallback finds the store by
 * that tag when the response arrives, flips its status on success and redraws. hideActions removes
 * the buttons and the category line.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.activity.LoginActivity;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.model.Store;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import newx.component.net.HttpRequest;
import newx.component.net.Result;

public class StoreListAdapter extends ModelListAdapter<Store> {
	/**
	 * Used to start the login screen and to show toasts.
	 */
	private Context context;
	/**
	 * Holds only the latest request's tag; responses are matched through pendingStores instead.
	 */
	private String requestTag;
	/**
	 * One callback serves every toggle request, and result.tag tells the requests apart.
	 */
	private LoginConflictListener callback = new ToggleCallback();
	private Map<String, Store> pendingStores = new HashMap<String, Store>();

	public StoreListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Without a logged-in user, this opens LoginActivity and sends nothing. The requested status
	 * is the opposite of the current one: "1" sends "0", and any other value sends "1".
	 */
	void toggleStoreStatus(Store store) {
		if (UserSession.user == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "goodsupdatestatus");
		params.put("account", UserSession.user.username);
		params.put("uuid", UserSession.user.uuid);
		params.put("id", store.id);
		params.put("status", "1".equals(store.status) ? "0" : "1");
		requestTag = HttpRequest.getInstance().get(context, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback, false);

		// The store is keyed by the tag the request returned, which is the key ToggleCallback
		// looks up.
		pendingStores.put(requestTag, store);
	}

	public void setHideActions(boolean hideActions) {
		this.hideActions = hideActions;
	}

	/**
	 * Defaults to false, so rows show buttons until setHideActions(true) is called.
	 */
	private boolean hideActions = false;

	@Override
	public View getListView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate(R.layout.goods_list_listview, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.goods_name);
			holder.cateView = (TextView) convertView.findViewById(R.id.goods_cate);
			holder.numView = (TextView) convertView.findViewById(R.id.goods_num);
			holder.priceView = (TextView) convertView.findViewById(R.id.goods_price);

			holder.upView = (TextView) convertView.findViewById(R.id.up);
			holder.downView = (TextView) convertView.findViewById(R.id.down);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Store store = (Store) getItem(position);

		if (hideActions) {
			holder.upView.setVisibility(View.GONE);
			holder.downView.setVisibility(View.GONE);
			convertView.findViewById(R.id.cate_layout).setVisibility(View.GONE);
		} else {
			// Status "0" shows only the up button, and every other status shows only the down
			// button.
			if ("0".equals(store.status)) {
				holder.upView.setVisibility(View.VISIBLE);
				holder.downView.setVisibility(View.GONE);
				// A fresh listener is created on each bind so it captures this position's store,
				// since recycled rows carry old listeners.
				holder.upView.setOnClickListener(new StatusClickListener(this, store));
			} else {
				holder.upView.setVisibility(View.GONE);
				holder.downView.setVisibility(View.VISIBLE);
				holder.downView.setOnClickListener(new StoreClickListener(this, store));
			}
		}

		CommonUtils.loadImage(store.pic, holder.imageView);
		holder.nameView.setText(store.name);
		holder.cateView.setText(store.tags);
		holder.numView.setText(store.num);
		holder.priceView.setText("￥" + store.price);

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView nameView;
		TextView cateView;
		TextView numView;
		TextView priceView;
		TextView upView;
		TextView downView;
	}

	class ToggleCallback extends LoginConflictListener {
		@Override
		public void onNoResponse(final String tag) {
			super.onNoResponse(tag);
		}

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);

			// A tag with no stored store is ignored.
			Store store = pendingStores.get(result.tag);
			if (store != null) {
				SimpleModel model = (SimpleModel) result.data;
				// Only retcode 0 changes local state. The status is flipped here rather than
				// reloaded; for example, "1" becomes "0" with a take-down success toast.
				if (model.retcode == 0) {
					if ("1".equals(store.status)) {
						store.status = "0";
						Toast.makeText(context, "下架成功！", Toast.LENGTH_LONG).show();
					} else if ("0".equals(store.status)) {
						store.status = "1";
						Toast.makeText(context, "上架成功！", Toast.LENGTH_LONG).show();
					}

					// Redraws so getListView swaps which button is shown for the changed store.
					notifyDataSetChanged();
				}
			}
		}
	}
}

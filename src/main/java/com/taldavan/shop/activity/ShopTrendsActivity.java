/*
 * Shows the shop's trend posts as a paged list. Each row carries the session's shop logo and name,
 * the post's text and time, and up to four pictures; the user can delete a post or open the add
 * screen. Pages of ten are requested through createPageRequest and unpacked by parseResponse for
 * the paging base class. On return to the screen, page one reloads only when
 * UserSession.trendsChanged is set, and that flag is cleared first. Deletes go through the list
 * adapter, which keeps the last request tag and removes the row at its position field when the
 * reply succeeds.
 */
package com.taldavan.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.ModelListAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.Pic;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.model.Trends;
import com.taldavan.shop.model.TrendsList;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.WjListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.UIUtils;
import newx.widget.NoScrollGridView;

public class ShopTrendsActivity extends PagedListActivity<Trends> {

	@Override
	protected PageRequest createPageRequest(int start) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "trendslist");
		params.put("account", UserSession.user.username);
		params.put("uuid", UserSession.user.uuid);
		// start and count are sent as strings, and 10 is the page size asked for.
		params.put("start", start + "");
		params.put("count", "10");
		return new PageRequest(params, TrendsList.class);
	}
	
	@Override
	protected List<Trends> parseResponse(Object data) {
		// data is an instance of TrendsList, the class named in createPageRequest, so this cast
		// matches it.
		return ((TrendsList) data).list;
	}

	/**
	 * Opens the add screen. When the user comes back, onResume reloads only if
	 * UserSession.trendsChanged has been set in the meantime.
	 */
	public void add(View view) {
		startActivity(new Intent(this, TrendsAddActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_trends);
		WjListView listView = (WjListView) findViewById(R.id.listView);
		setupPagedList(listView, new TrendsListAdapter(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag before loading means one change causes one reload, not one on every
		// resume.
		if (UserSession.trendsChanged) {
			UserSession.trendsChanged = false;
			loadFirstPage();
		}
	}

	/**
	 * Binds each trend row and sends delete requests. deleteTag and position are shared by all
	 * rows, so they only hold the latest delete.
	 */
	class TrendsListAdapter extends ModelListAdapter<Trends> {

		private Context context;

		public TrendsListAdapter(Context context) {
			super(context);
			this.context = context;
		}
		
		private String deleteTag;
		
		class DeleteResponseListener extends LoginConflictListener {
			@Override
			public void onRequestFinish(Result result) {
				super.onRequestFinish(result);
				// Comparing with deleteTag ignores replies that do not belong to the latest
				// delete. A nonzero retcode leaves the row in place.
				if (result.tag.equals(deleteTag)) {
					SimpleModel data = (SimpleModel) result.data;
					if (data.retcode == 0) {
						// position here is the adapter field, not a parameter, so it is whatever
						// value was stored there last.
						remove(position);
					}
				}
			}

		}
		
		int position;
		private LoginConflictListener deleteListener = new DeleteResponseListener();
		
		/**
		 * Sends a trendsdelete request for the id and keeps its tag. The row is removed only when
		 * the reply arrives with retcode 0.
		 */
		final void delete(String id) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("app", "api_store");
			params.put("vs_act", "trendsdelete");
			params.put("account", UserSession.user.username);
			params.put("uuid", UserSession.user.uuid);
			params.put("id", id);
			deleteTag = HttpRequest.getInstance().get(context, ServerUrls.getIndexUrl(),
					params, SimpleModel.class, deleteListener, false);
		}

		@Override
		public View getListView(final int position, View convertView,
				ViewGroup parent) {
			TrendsViewHolder holder;
			// Rows are recycled: a view is inflated, and its child views cached in a holder, only
			// when no view is passed in.
			if (convertView == null) {
				convertView = inflate(R.layout.item_shop_trends, null);
				holder = new TrendsViewHolder();
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);
				holder.deleteButton = (ImageView) convertView
						.findViewById(R.id.delete);
				holder.shopName = (TextView) convertView
						.findViewById(R.id.shop_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.gridView = (NoScrollGridView) convertView
						.findViewById(R.id.gridView);
				convertView.setTag(holder);
			} else {
				holder = (TrendsViewHolder) convertView.getTag();
			}
			final Trends trends = (Trends) getItem(position);
			CommonUtils.loadImage(UserSession.user.logo, holder.logo);
			holder.shopName.setText(UserSession.user.shopname);
			holder.content.setText(trends.content);
			holder.time.setText(CommonUtils.formatTimestamp(trends.time,
					"yyyy-MM-dd HH:mm"));
			// A new picture adapter is built on each bind, so a recycled row's grid shows this
			// post's pictures and not the ones it showed before.
			TrendsPicAdapter adapter = new TrendsPicAdapter(ShopTrendsActivity.this,
					trends.piclist);
			holder.gridView.setAdapter(adapter);
			// A new delete listener is made on each bind, so the button is tied to this row's
			// position and post, not those of the row the view last showed.
			holder.deleteButton.setOnClickListener(new TrendDeleteClickListener(this, position, trends));
			return convertView;
		}

		class TrendsViewHolder {
			ImageView logo = null;
			ImageView deleteButton = null;
			TextView shopName = null;
			TextView content = null;
			TextView time = null;
			NoScrollGridView gridView = null;
		}

	}

	/**
	 * Feeds a post's pictures into the row's grid, at most four of them, each a square one third
	 * of the screen width minus 50.
	 */
	class TrendsPicAdapter extends BaseAdapter {
		private Context context;
		private List<Pic> pics;
		AbsListView.LayoutParams layoutParams;

		@SuppressWarnings("deprecation")
		public TrendsPicAdapter(Context context, List<Pic> pics) {
			this.context = context;
			this.pics = pics;
			// Side of the square: on a screen 1080 wide, 1080 / 3 - 50 = 310.
			int width = UIUtils.getScreenW(context) / 3 - 50;
			layoutParams = new AbsListView.LayoutParams(width, width);
		}

		@Override
		public int getCount() {
			// A null list gives 0 items, and more than four pictures are cut to the first four, so
			// 6 pictures give 4.
			if (pics == null) {
				return 0;
			} else if (pics.size() <= 4) {
				return pics.size();
			} else {
				return 4;
			}
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view keeps its scale type and size, so only a new view needs them set.
			if (convertView == null) {
				convertView = new ImageView(context);
				((ImageView) convertView).setScaleType(ScaleType.FIT_XY);
				convertView.setLayoutParams(layoutParams);
			}
			CommonUtils.loadImage(pics.get(position).pic,
					(ImageView) convertView);
			return convertView;
		}

	}

}

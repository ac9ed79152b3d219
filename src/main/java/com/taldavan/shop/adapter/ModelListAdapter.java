/*
 * Base class for the model list adapters. T only names the row type, so subclasses still cast
 * getItem results. Each empty-view call inflates a new item_empty layout.
 */
package com.taldavan.shop.adapter;

import android.content.Context;
import android.view.View;

import com.taldavan.shop.R;

import newx.widget.BaseXListAdapter;

public abstract class ModelListAdapter<T> extends BaseXListAdapter {
	public ModelListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getEmptyView() {
		return inflate(R.layout.item_empty, null);
	}
}

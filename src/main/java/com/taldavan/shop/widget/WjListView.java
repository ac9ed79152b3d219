/*
 * Gives XListView its own views: initView inflates the pull-to-refresh header and load-more footer
 * layouts, looks up their text, progress and image children, and sets the arrow drawable, all into
 * fields it inherits.
 */
package com.taldavan.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldavan.shop.R;

import newx.widget.XListView;

/**
 *
 * A modified implementation for {@link XListView}
 * 
 */
public class WjListView extends XListView {

	public WjListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
	protected void initView(LayoutInflater inflater) {
		// With a null parent, the layout's root is not attached and its own layout_ attributes are
		// not applied.
		headerView = (LinearLayout) inflater.inflate(R.layout.pull_refresh_header, null);
		headerViewText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerViewProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		headerViewLastUpdated = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		headerViewImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);

		footerView = (LinearLayout) inflater.inflate(R.layout.pull_load_footer, null);
		// Both layouts use the pull_to_refresh_progress and pull_to_refresh_text ids, so each
		// lookup is scoped to its own view.
		footerViewProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		footerViewText = (TextView) footerView.findViewById(R.id.pull_to_refresh_text);

        refreshArrowRes = R.drawable.pullrefresh_arrow;

	}

}

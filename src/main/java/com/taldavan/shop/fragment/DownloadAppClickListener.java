package com.taldavan.shop.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

/**
 * Opens the buyer app's download address, kept in UserSession.accountName, in a browser; a path is
 * taken relative to the site.
 */
class DownloadAppClickListener implements View.OnClickListener {
	final HomeFragment fragment;

	DownloadAppClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String url = ServerUrls.resolveUrl(UserSession.accountName);
		// Started through the fragment, which must be attached to its activity when the click
		// arrives.
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

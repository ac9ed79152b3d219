/*
 * Opens the new app version in whatever app handles the link: the site base URL joined with the
 * version's url goes into an ACTION_VIEW intent started from the apply screen.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taldavan.shop.model.Version;
import com.taldavan.shop.util.ServerUrls;

class VersionUpdateClickListener implements View.OnClickListener {
	final Version version;
	final ApplyActivity.ApplyCallback parent;

	VersionUpdateClickListener(ApplyActivity.ApplyCallback parent, Version version) {
		super();
		this.parent = parent;
		this.version = version;
	}

	@Override
	public void onClick(View v) {
		// Plain string concatenation, with no separator added between the two parts.
		String url = ServerUrls.getSiteUrl() + version.url;
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		parent.activity.startActivity(intent);
	}
}

/*
 * Opens a version's download in whatever app handles an ACTION_VIEW intent, using the site URL
 * joined with the version's path.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taldavan.shop.model.Version;
import com.taldavan.shop.util.ServerUrls;

class VersionClickListener implements View.OnClickListener {
	final SettingActivity.UpdateCallback parent;
	final Version version;

	VersionClickListener(SettingActivity.UpdateCallback parent, Version version) {
		this.parent = parent;
		this.version = version;
	}

	@Override
	public void onClick(View v) {
		// This is plain string concatenation, so any slash between the site URL and version.url
		// has to come from one side or the other.
		String url = ServerUrls.getSiteUrl() + version.url;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		parent.activity.startActivity(intent);
	}
	
}

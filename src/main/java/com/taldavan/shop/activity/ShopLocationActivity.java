/*
 * Lets the user pick a region and type a detailed address for a shop while a map shows its
 * position, then returns the choice to the caller. Starting values arrive as intent extras and
 * fill the views. The map centers on a fixed default, then on the passed coordinates when both
 * exist. On OK the region and address are checked, the map center becomes the returned latitude
 * and longitude, and everything is put on the launching intent with RESULT_OK. Region choice and
 * address geocoding report back through listener objects that receive this activity.
 */
package com.taldavan.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.taldavan.shop.R;
import com.taldavan.shop.component.GeocodeHelper;
import com.taldavan.shop.dialog.RegionDialog;
import com.taldavan.shop.model.Region;
import com.taldavan.shop.util.CommonUtils;

import newx.app.BaseActivity;
import newx.util.Utils;

public class ShopLocationActivity extends BaseActivity implements View.OnClickListener {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_location);
		Intent intent = getIntent();
		// Incoming keys use camelCase ("regionId", "detailAddress"), while the result uses
		// underscored keys such as "region_id".
		regionId = intent.getStringExtra("regionId");
		regionName = intent.getStringExtra("regionName");
		latitude = intent.getStringExtra("lat");
		longitude = intent.getStringExtra("lon");
		detailAddress = intent.getStringExtra("detailAddress");
		initViews();
		initMap();
		if (!Utils.isEmpty(regionName)) {
			areaView.setText(regionName);
		}
		if (!Utils.isEmpty(detailAddress)) {
			addressInput.setText(detailAddress);
		}
		addressInput.addTextChangedListener(new AddressTextWatcher(this));
		// Runs after initMap so that saved coordinates replace the default center.
		restoreMapCenter();
	}

	private void initViews() {
		areaView = (TextView) findViewById(R.id.loction_area);
		areaView.setOnClickListener(this);
		addressInput = (EditText) findViewById(R.id.detail_address);
		ImageView clearButton = (ImageView) findViewById(R.id.delete_icon);
		CommonUtils.bindClearButton(addressInput, clearButton);
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
	}

	final void geocodeAddress(String address) {
		GeocodeHelper.getInstance().geocode(address, cityName, new MapPositionListener(this));
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);

		// GeoPoint takes microdegrees: 39915000 is 39.915 degrees latitude and 116404000 is
		// 116.404 degrees longitude.
		mapView.getController().setCenter(new GeoPoint(39915000, 116404000));
		mapView.getController().setZoom(15);
	}

	private void submitLocation() {
		if (Utils.isEmpty(regionName)) {
			Toast.makeText(this, "请选择区域！", Toast.LENGTH_LONG).show();
			return;
		}
		if (Utils.isEmpty(detailAddress)) {
			Toast.makeText(this, "请填写详细地址！", Toast.LENGTH_LONG).show();
			return;
		}
		mapCenter = mapView.getMapCenter();
		// Divides microdegrees by one million; for example, 39915000 becomes 39.915.
		double lat = (mapCenter.getLatitudeE6() / 1000000.0);
		double lon = (mapCenter.getLongitudeE6() / 1000000.0);

		this.getIntent().putExtra("region_id", regionId);
		this.getIntent().putExtra("region_name", regionName);
		this.getIntent().putExtra("lat", String.valueOf(lat));
		this.getIntent().putExtra("lon", String.valueOf(lon));
		this.getIntent().putExtra("detail_address", detailAddress);
		// The caller's own intent, now carrying the five extras, is returned as the result.
		this.setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	private void showRegionPicker() {
		regionDialog = new RegionDialog(this, new RegionPickListener(this));
		regionDialog.show();
	}

	private void restoreMapCenter() {
		// Acts only when both strings are non-empty. Each is parsed as float degrees and scaled by
		// one million; for example, "30.5" becomes 30500000.
		if (!(Utils.isEmpty(longitude) || Utils.isEmpty(latitude))) {
			float lon = Float.parseFloat(longitude);
			float lat = Float.parseFloat(latitude);
			mapView.getController().setCenter(new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			submitLocation();
			break;
		case R.id.loction_area:
			showRegionPicker();
			break;
		}

	}

	TextView areaView;
	EditText addressInput;
	private RegionDialog regionDialog;
	private Button okButton;
	private GeoPoint mapCenter;

	MapView mapView;
	String detailAddress;
	String cityName;
	Region region;
	String regionId;
	String regionName;
	private String latitude;
	private String longitude;
}

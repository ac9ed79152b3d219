/*
 * Map screen with two modes, chosen from the launching intent. With a nonzero latitude it only
 * displays that point, its address and a marker, and hides the send button. Otherwise it shows a
 * spinner, centres on the last known position and asks for a fresh location fix. The MapView is
 * held in a static field and is passed every lifecycle call the activity gets. sendLocation
 * returns the selected position to the caller as the activity result, reusing the launching
 * intent.
 */
package com.taldavan.shop.im;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.taldavan.shop.R;
import com.taldavan.shop.component.GeocodeHelper;
import com.taldavan.shop.component.LocationHelper;
import com.taldavan.shop.model.Position;

public class BaiduMapActivity extends ChatBaseActivity
{
  /**
   * Set to the most recently created screen in onCreate, so other code can reach it.
   */
  public static BaiduMapActivity instance = null;

  static MapView mapView = null;
  FrameLayout container = null;
  ItemizedOverlay<OverlayItem> markerOverlay = null;
  public LocationNotifyListener notifyListener = null;
  int pendingIndex = 0;
  Button sendButton = null;
  /**
   * Position that sendLocation returns; in pick mode it starts as the last known location, and in
   * display mode it stays null.
   */
  Position selectedPosition = null;
  ProgressDialog loadingDialog;
  public MKMapViewListener mapViewListener = null;
  MapController mapController = null;
  EditText addressEdit = null;


  /**
   * Needs mapView and mapController to be set, which onCreate does before calling this. The marker
   * overlay is added empty, and the map is centred only when a last known position exists.
   */
  private void locateCurrentPosition()
  {
    this.loadingDialog = new ProgressDialog(this);
    this.loadingDialog.setCanceledOnTouchOutside(false);
    this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    this.loadingDialog.setMessage("正在确定你的位置...");
    this.loadingDialog.setOnCancelListener(new DialogCancelListener(this));
    this.loadingDialog.show();
    Drawable marker = getResources().getDrawable(R.drawable.im_icon_marka);
    marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
    this.markerOverlay = new ItemizedOverlay<OverlayItem>(marker, mapView);
    mapView.getOverlays().add(this.markerOverlay);
    this.mapViewListener = new MapViewEventListener(this);
    mapView.regMapViewListener(GeocodeHelper.getInstance().getMapManager(), this.mapViewListener);
    this.selectedPosition = LocationHelper.getInstance().getCurrentPosition();
    if (this.selectedPosition != null)
    {
      // GeoPoint takes whole millionths of a degree, so latitude 31.23 becomes 31230000.
      this.mapController.setCenter(new GeoPoint((int)(1000000.0D * this.selectedPosition.lat), (int)(1000000.0D * this.selectedPosition.lon)));
    }
    mapView.refresh();
    mapView.invalidate();
    LocationHelper.getInstance().requestLocation(true, new LocationCallback(this));
  }

  private void showPosition(double latitude, double longitude, String address)
  {
    // Hiding the send button makes this a view-only screen for a received location.
    this.sendButton.setVisibility(View.GONE);
    this.mapController.setCenter(new GeoPoint((int)(1000000.0D * latitude), (int)(1000000.0D * longitude)));
    Drawable marker = getResources().getDrawable(R.drawable.im_icon_marka);
    // The bounds give the drawable its size; without them the marker has no area to draw in.
    marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
    this.markerOverlay = new ItemizedOverlay<OverlayItem>(marker, mapView);
    this.markerOverlay.addItem(new OverlayItem(new GeoPoint((int)(1000000.0D * latitude), (int)(1000000.0D * longitude)), "", address));
    mapView.getOverlays().add(this.markerOverlay);
    mapView.refresh();
  }

  private void enableLongClick()
  {
    mapView.setLongClickable(true);
  }

  public void back(View view)
  {
    finish();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    instance = this;
    setContentView(R.layout.im_activity_baidumap);
    mapView = (MapView)findViewById(R.id.bmapView);
    this.mapController = mapView.getController();
    this.sendButton = ((Button)findViewById(R.id.btn_location_send));
    enableLongClick();
    mapView.getController().setZoom(17.0F);
    mapView.getController().enableClick(true);
    mapView.setBuiltInZoomControls(true);
    Intent intent = getIntent();
    double latitude = intent.getDoubleExtra("latitude", 0.0D);
    // A latitude of exactly 0.0 selects pick mode, and so does a missing extra, since it defaults
    // to 0.0; a real point on the equator would also select it.
    if (latitude == 0.0D)
    {
      locateCurrentPosition();
      return;
    }
    showPosition(latitude, intent.getDoubleExtra("longitude", 0.0D), intent.getStringExtra("address"));
  }

  protected void onDestroy()
  {
    mapView.destroy();
    super.onDestroy();
  }

  protected void onPause()
  {
    mapView.onPause();
    super.onPause();
  }

  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    mapView.onRestoreInstanceState(savedInstanceState);
  }

  protected void onResume()
  {
    mapView.onResume();
    super.onResume();
  }

  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  public void sendLocation(View view)
  {
    Intent intent = getIntent();
    // If nothing was selected, the result is still RESULT_OK and carries whatever extras the
    // launching intent already had.
    if (this.selectedPosition != null)
    {
      intent.putExtra("latitude", this.selectedPosition.lat);
      intent.putExtra("longitude", this.selectedPosition.lon);
      intent.putExtra("address", this.selectedPosition.address);
    }
    setResult(RESULT_OK, intent);
    finish();
    // Called right after finish so that closing uses these slide animations instead of the default
    // ones.
    overridePendingTransition(R.anim.im_slide_in_from_left, R.anim.im_slide_out_to_right);
  }

  public class LocationNotifyListener extends BDNotifyListener
  {
    public void onNotify(BDLocation location, float distance)
    {
    }
  }
}

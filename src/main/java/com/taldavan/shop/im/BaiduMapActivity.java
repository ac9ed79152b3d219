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

public class BaiduMapActivity extends BaseActivity2
{
  public static BaiduMapActivity instance = null;

  static MapView mapView = null;
  FrameLayout container = null;
  ItemizedOverlay<OverlayItem> markerOverlay = null;
  public LocationNotifyListener notifyListener = null;
  int pendingIndex = 0;
  Button sendButton = null;
  Position selectedPosition = null;
  ProgressDialog loadingDialog;
  public MKMapViewListener mapViewListener = null;
  MapController mapController = null;
  EditText addressEdit = null;


  private void locateCurrentPosition()
  {
    this.loadingDialog = new ProgressDialog(this);
    this.loadingDialog.setCanceledOnTouchOutside(false);
    this.loadingDialog.setProgressStyle(0);
    this.loadingDialog.setMessage("正在确定你的位置...");
    this.loadingDialog.setOnCancelListener(new DialogCancelListener(this));
    this.loadingDialog.show();
    Drawable localDrawable = getResources().getDrawable(R.drawable.im_icon_marka);
    localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
    this.markerOverlay = new ItemizedOverlay(localDrawable, mapView);
    mapView.getOverlays().add(this.markerOverlay);
    this.mapViewListener = new MapViewEventListener(this);
    mapView.regMapViewListener(GeocodeHelper.getInstance().getMapManager(), this.mapViewListener);
    this.selectedPosition = LocationHelper.getInstance().getCurrentPosition();
    if (this.selectedPosition != null)
    {
      GeoPoint localGeoPoint = new GeoPoint((int)(1000000.0D * this.selectedPosition.lat), (int)(1000000.0D * this.selectedPosition.lon));
      this.mapController.setCenter(localGeoPoint);
    }
    mapView.refresh();
    mapView.invalidate();
    LocationHelper.getInstance().requestLocation(true, new LocationCallback(this));
  }

  private void showPosition(double paramDouble1, double paramDouble2, String paramString)
  {
    this.sendButton.setVisibility(8);
    GeoPoint localGeoPoint = new GeoPoint((int)(1000000.0D * paramDouble1), (int)(1000000.0D * paramDouble2));
    this.mapController.setCenter(localGeoPoint);
    Drawable localDrawable = getResources().getDrawable(R.drawable.im_icon_marka);
    localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
    this.markerOverlay = new ItemizedOverlay(localDrawable, mapView);
    OverlayItem localOverlayItem = new OverlayItem(new GeoPoint((int)(1000000.0D * paramDouble1), (int)(1000000.0D * paramDouble2)), "", paramString);
    this.markerOverlay.addItem(localOverlayItem);
    mapView.getOverlays().add(this.markerOverlay);
    mapView.refresh();
  }

  private void enableLongClick()
  {
    mapView.setLongClickable(true);
  }

  public void back(View paramView)
  {
    finish();
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    instance = this;
    setContentView(R.layout.im_activity_baidumap);
    mapView = (MapView)findViewById(R.id.bmapView);
    this.mapController = mapView.getController();
    this.sendButton = ((Button)findViewById(R.id.btn_location_send));
    enableLongClick();
    mapView.getController().setZoom(17.0F);
    mapView.getController().enableClick(true);
    mapView.setBuiltInZoomControls(true);
    Intent localIntent = getIntent();
    double d1 = localIntent.getDoubleExtra("latitude", 0.0D);
    if (d1 == 0.0D)
    {
      locateCurrentPosition();
      return;
    }
    showPosition(d1, localIntent.getDoubleExtra("longitude", 0.0D), localIntent.getStringExtra("address"));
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

  protected void onRestoreInstanceState(Bundle paramBundle)
  {
    super.onRestoreInstanceState(paramBundle);
    mapView.onRestoreInstanceState(paramBundle);
  }

  protected void onResume()
  {
    mapView.onResume();
    super.onResume();
  }

  protected void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    mapView.onSaveInstanceState(paramBundle);
  }

  public void sendLocation(View paramView)
  {
    Intent localIntent = getIntent();
    if (this.selectedPosition != null)
    {
      localIntent.putExtra("latitude", this.selectedPosition.lat);
      localIntent.putExtra("longitude", this.selectedPosition.lon);
      localIntent.putExtra("address", this.selectedPosition.address);
    }
    setResult(-1, localIntent);
    finish();
    overridePendingTransition(R.anim.im_slide_in_from_left, R.anim.im_slide_out_to_right);
  }

  public class LocationNotifyListener extends BDNotifyListener
  {
    public void onNotify(BDLocation paramBDLocation, float paramFloat)
    {
    }
  }
}

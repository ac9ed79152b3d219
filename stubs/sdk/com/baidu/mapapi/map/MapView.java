package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map view (a map renderer): a plain view that draws no map and
 * keeps its centre, zoom and overlays.
 */
public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	GeoPoint center;
	float zoom;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * The centre last set or animated to; null until one is.
	 */
	public GeoPoint getMapCenter() {
		return center;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
	}

	public void setBuiltInZoomControls(boolean show) {
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle state) {
		if (center != null) {
			state.putIntArray("mapview_center", new int[] { center.getLatitudeE6(), center.getLongitudeE6() });
		}
		state.putFloat("mapview_zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		int[] saved = state.getIntArray("mapview_center");
		if (saved != null) {
			center = new GeoPoint(saved[0], saved[1]);
		}
		zoom = state.getFloat("mapview_zoom", zoom);
	}
}

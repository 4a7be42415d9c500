// Stand-in for the AMap 3D map SDK's com.amap.api.maps.AMap, which cannot be had: keeps the markers added and
// the camera last moved to.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;

	AMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update.position;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * Every marker added, unlike the SDK's on-screen ones.
	 */
	public List<Marker> getMapScreenMarkers() {
		return markers;
	}
}

// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.Marker, which cannot be had: a marker on the map and
// where it stands.
package com.amap.api.maps.model;

public final class Marker {

	private final MarkerOptions options;
	private LatLng position;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}

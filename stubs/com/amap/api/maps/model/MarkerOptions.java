// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.MarkerOptions, which cannot be had: how a new marker
// looks.
package com.amap.api.maps.model;

public final class MarkerOptions {

	float anchorU, anchorV;
	BitmapDescriptor icon;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}

// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.BitmapDescriptor, which cannot be had: a marker's
// picture, here the hue of a default marker.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}

// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.BitmapDescriptorFactory, which cannot be had.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0f;
	public static final float HUE_BLUE = 240.0f;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}

// Stand-in for the AMap 3D map SDK's com.amap.api.maps.CameraUpdateFactory, which cannot be had.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}
}

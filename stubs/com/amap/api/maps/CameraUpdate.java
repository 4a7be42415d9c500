// Stand-in for the AMap 3D map SDK's com.amap.api.maps.CameraUpdate, which cannot be had: where a camera move goes.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}

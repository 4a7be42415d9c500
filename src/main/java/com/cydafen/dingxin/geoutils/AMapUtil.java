/*
 * Turns an AMap search-service point into the map library's LatLng by copying latitude and
 * longitude unchanged.
 */
package com.cydafen.dingxin.geoutils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class AMapUtil {

	/**
	 * 把搜索结果的LatLonPoint转为地图用的LatLng
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}

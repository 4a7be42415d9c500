// Stand-in for the AMap 3D map SDK's com.amap.api.maps.MapView, which cannot be had: a plain view that keeps
// the map (markers and camera) the code sets; it draws no map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null)
			map = new AMap();
		return map;
	}

	// the real view's lifecycle drives its renderer; there is none here
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}

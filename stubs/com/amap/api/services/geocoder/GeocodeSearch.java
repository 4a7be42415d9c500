// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch, which cannot be had: the reverse
// geocoder. Without the AMap servers it answers, later on the main looper and with code 0 (success), an address
// written from the point's own coordinates.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		final RegeocodeAddress address = new RegeocodeAddress(String.format(Locale.US, "%s%.5f° %s%.5f°",
				p.getLatitude() < 0 ? "南纬" : "北纬", Math.abs(p.getLatitude()),
				p.getLongitude() < 0 ? "西经" : "东经", Math.abs(p.getLongitude())));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onRegeocodeSearched(new RegeocodeResult(address), 0);
			}
		});
	}
}

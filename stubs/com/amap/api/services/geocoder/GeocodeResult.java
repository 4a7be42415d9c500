// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeResult, which cannot be had: the answer
// to an address search, which the app never makes.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

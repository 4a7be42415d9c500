/*
 * Requests the stored sugar settings for one user id and converts the JSON bodys object into a
 * SugarEntity. The constructor wires the inherited URL, method code, handler and multipart entity;
 * parserResult then reads rawRes, caches the raw bodys JSON in the application's shared
 * preferences under the sugar key, and posts the entity with what 1. Failures post what 0 with an
 * Integer error code or null, and the method returns null in every case.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.entity.SugarEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSugarSetHttp extends InterfaceBase {

	/**
	 * An UnsupportedEncodingException is only printed, leaving entity unset by this constructor.
	 */
	public SearchSugarSetHttp(String uId, Handler notifyHandler) {
		super();
		hostUrl = "http://server.vendor.example:8080/comlentApi/functionSet/querySugar.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			entity = makeAttachedEntity(uId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		if (rawRes != null && !rawRes.equals("")) {
			try {
				JSONObject json = new JSONObject(rawRes);
				if (json != null && json.has("status")) {
					int status = json.getInt("status");
					// A status of 1 without a bodys object falls through to the generic failure
					// message at the end.
					if (status == 1) {
						if (json.has("bodys")) {
							JSONObject js = json.getJSONObject("bodys");
							SugarEntity se = new SugarEntity();
							if (js.has("id")) {
								se.setId(js.getInt("id"));
							}
							if (js.has("uId")) {
								se.setuId(js.getInt("uId"));
							}
							if (js.has("dinner")) {
								se.setDinner(js.getString("dinner"));
							}
							if (js.has("chineseFood")) {
								se.setChineseFood(js.getString("chineseFood"));
							}

							if (js.has("breakfast")) {
								se.setBreakfast(js.getString("breakfast"));
							}

							// The four thresholds are read with getDouble, so numeric strings such
							// as "7.5" are accepted, while text that cannot be parsed throws and
							// lands in the catch.
							if (js.has("beforeMax")) {
								se.setBeforeMax(js.getDouble("beforeMax"));
							}
							if (js.has("beforeMin")) {
								se.setBeforeMin(js.getDouble("beforeMin"));
							}
							if (js.has("afterMax")) {
								se.setAfterMax(js.getDouble("afterMax"));
							}
							if (js.has("afterMin")) {
								se.setAfterMin(js.getDouble("afterMin"));
							}
							if (js.has("updateTime")) {
								se.setUpdateTime(js.getString("updateTime"));
							}
							// The cache write uses commit, which writes synchronously before the
							// handler is notified; the stored string is the whole bodys object,
							// including keys not copied into the entity.
							DingXinApplication.sp.edit().putString("sugar", js.toString()).commit();
							notifyHandler.obtainMessage(1, se).sendToTarget();
							return null;
						}
					} else {
						// Without errorCode a failure status ends in the null-object failure
						// message below.
						if (json.has("errorCode")) {
							int code = json.getInt("errorCode");
							notifyHandler.obtainMessage(0, code).sendToTarget();
							return null;
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				notifyHandler.obtainMessage(0, null).sendToTarget();
				return null;
			}
		}
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;

	}

	/**
	 * Sends uId as the only UTF-8 text part.
	 */
	private MultipartEntity makeAttachedEntity(String uId)
			throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		entity.addPart("uId",
				new StringBody(uId, Charset.forName("UTF-8")));
		return entity;
	}

}

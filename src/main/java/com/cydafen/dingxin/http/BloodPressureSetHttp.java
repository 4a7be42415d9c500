/*
 * Requests one user's stored blood-pressure limits and turns the JSON reply into a
 * BloodPressureEntity. The constructor sets hostUrl, HTTP_Method and notifyHandler and builds a
 * multipart body that holds the uId. parserResult later reads rawRes and reports the outcome
 * through notifyHandler. A message with what 1 carries the entity; what 0 carries an error code or
 * null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.entity.BloodPressureEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureSetHttp extends InterfaceBase {

	public BloodPressureSetHttp(String uId, Handler handler) {
		hostUrl = "http://api.vendor.example:8080/comlentApi/functionSet/queryPressure.do";
		HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			// If UTF-8 is reported as unsupported, the exception is only printed and this
			// constructor leaves entity unassigned.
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
					// Success needs status 1 and a "bodys" object; status 1 without "bodys" drops
					// to the null failure message further down.
					if (status == 1) {
						if (json.has("bodys")) {
							JSONObject js = json.getJSONObject("bodys");
							BloodPressureEntity se = new BloodPressureEntity();
							// Each field is copied only when its key is present, so a missing key
							// keeps the entity's default. A value that getInt cannot convert
							// throws JSONException and ends in the catch below.
							if (js.has("id")) {
								se.setId(js.getInt("id"));
							}if (js.has("uId")) {
								se.setuId(js.getInt("uId"));
							}if (js.has("sbpMax")) {
								se.setSbpMax(js.getInt("sbpMax"));
							}if (js.has("sbpMin")) {
								se.setSbpMin(js.getInt("sbpMin"));
							}if (js.has("diastolicMax")) {
								se.setDiastolicMax(js.getInt("diastolicMax"));
							}if (js.has("diastolicMin")) {
								se.setDiastolicMin(js.getInt("diastolicMin"));
							}if (js.has("updateTime")) {
								se.setUpdateTime(js.getString("updateTime"));
							}
							
							// The raw "bodys" JSON is cached under "pressure" before the handler
							// is told, and commit writes it synchronously. A conversion error
							// above skips this write.
							DingXinApplication.sp.edit().putString("pressure", js.toString()).commit();
							notifyHandler.obtainMessage(1,se).sendToTarget();
							return null;
						}
					} else {
						if (json.has("errorCode")) {
							int code = json.getInt("errorCode");
							// The int is boxed into an Integer to become the message object.
							notifyHandler.obtainMessage(0, code).sendToTarget();
							return null;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				notifyHandler.obtainMessage(0,null).sendToTarget();
				return null;
			}
			notifyHandler.obtainMessage(0,null).sendToTarget();
		} else {
			notifyHandler.obtainMessage(0,null).sendToTarget();
		}
		return null;
	}


	private MultipartEntity makeAttachedEntity(String uId)
			throws UnsupportedEncodingException {
		// A null boundary lets the library generate one; the uId is sent unchanged as a UTF-8 text
		// part.
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));

			entity.addPart("uId", new StringBody(uId,
					Charset.forName("UTF-8")));
		return entity;
	}
}

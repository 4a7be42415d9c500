/*
 * Posts a user id, IMEI, redCode and phone as a UTF-8 multipart form to the device userAdd
 * endpoint, then reports the reply to a Handler. The constructor fills the inherited URL, method
 * code, handler and body fields. parserResult later reads the response text from the inherited
 * rawRes field. Status 1 sends what=1 with null, a non-1 status with errorCode sends what=0
 * carrying that integer, and anything else sends what=0 with null. parserResult returns null on
 * every path.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceHttp extends InterfaceBase {

	public AddDeviceHttp(String uid, String imei, String redCode, String phone, Handler notificHandler) {
		hostUrl = "http://api.device-portal.example:8080/comlentApi/device/userAdd.do";
		HTTP_Method = 1;
		this.notifyHandler = notificHandler;
		try {
			entity = makeAttachedEntity(uid, imei, redCode, phone);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		if (rawRes == null || rawRes.equals("")) {
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		try {
			JSONObject jsRes = new JSONObject(rawRes);
			if (jsRes == null || !jsRes.has("status")) {
				notifyHandler.obtainMessage(0, null).sendToTarget();
				return null;
			}
			int status = jsRes.getInt("status");
			if (status == 1) {
				notifyHandler.obtainMessage(1, null).sendToTarget();
				return null;
			} else if (jsRes.has("errorCode")) {
				int errorCode = jsRes.getInt("errorCode");
				notifyHandler.obtainMessage(0, errorCode).sendToTarget();
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	/**
	 * 构建请求的报文体实例
	 * @param uid
	 * @param imei
	 * @param redCode
	 * @param phone
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private MultipartEntity makeAttachedEntity(String uid, String imei, String redCode, String phone)
			throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName(HTTP.UTF_8));
		
		// The lowercase uid argument is sent under the field name uId. All four parts are added
		// unconditionally, in this order.
		entity.addPart("uId", new StringBody(uid, Charset.forName(HTTP.UTF_8)));
		entity.addPart("imei", new StringBody(imei, Charset.forName(HTTP.UTF_8)));
		entity.addPart("redCode", new StringBody(redCode, Charset.forName(HTTP.UTF_8)));
		entity.addPart("phone", new StringBody(phone, Charset.forName(HTTP.UTF_8)));
		return entity;
	}
}

/*
 * Posts a contact name, IMEI, phone number and type as a UTF-8 multipart form to the sosPhone add
 * endpoint, then reports the reply on a Handler. The constructor fills the inherited URL, method
 * code, handler and body fields. parserResult reads the reply from the inherited rawRes field
 * after it has been filled. Success and failure are told apart only by the message's what value: 1
 * for status 1, and 0 otherwise. parserResult always returns null.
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

public class AddDeviceTelHttp extends InterfaceBase {

	public AddDeviceTelHttp(String contactsName,String imei,String phone, String type, Handler notificHandler) {
		hostUrl = "http://api.device-portal.example:8080/comlentApi/sosPhone/add.do";
		HTTP_Method = 1;
		this.notifyHandler = notificHandler;
		try {
			entity = makeAttachedEntity(contactsName, imei, phone,type);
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
			// For example, {"status":1} sends what=1 with no object, while
			// {"status":3,"errorCode":12} sends what=0 carrying Integer 12.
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

	private MultipartEntity makeAttachedEntity(String contactsName,String imei,String phone, String type)
			throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName(HTTP.UTF_8));
		
		// Every argument is sent as given, with no null or empty check, under a part name equal to
		// its parameter name.
		entity.addPart("contactsName", new StringBody(contactsName, Charset.forName(HTTP.UTF_8)));
		entity.addPart("imei", new StringBody(imei, Charset.forName(HTTP.UTF_8)));
		entity.addPart("phone", new StringBody(phone, Charset.forName(HTTP.UTF_8)));
		entity.addPart("type", new StringBody(type, Charset.forName(HTTP.UTF_8)));
		return entity;
	}
}

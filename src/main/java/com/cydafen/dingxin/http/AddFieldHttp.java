/*
 * Posts a function id and a user id as a UTF-8 multipart form to the users addFunction endpoint
 * and reports the reply on a Handler. The constructor fills the inherited URL, method code,
 * handler and body fields. parserResult then reads the reply text from the inherited rawRes field.
 * Status 1 sends what=1 with null. Any other reply sends what=0, carrying the integer errorCode
 * when the JSON has one, and the method returns null on every path.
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

public class AddFieldHttp extends InterfaceBase {

	/**
	 * The argument order is fId then uid, and uid is posted as the form field userId.
	 */
	public AddFieldHttp( String fId, String uid, Handler notificHandler) {
		hostUrl = "http://api.device-portal.example:8080/comlentApi/users/addFunction.do";
		HTTP_Method = 1;
		this.notifyHandler = notificHandler;
		try {
			entity = makeAttachedEntity(fId, uid);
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
			// {"status":0,"errorCode":7} sends what=0 with Integer 7, and {"status":0} alone
			// reaches the final what=0 with null.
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
	 * @param fId 功能编号
	 * @param userId 用户编号
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private MultipartEntity makeAttachedEntity( String fId, String userId)
			throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName(HTTP.UTF_8));
		entity.addPart("fId", new StringBody(fId, Charset.forName(HTTP.UTF_8)));
		entity.addPart("userId", new StringBody(userId, Charset.forName(HTTP.UTF_8)));
		return entity;
	}
}

/*
 * Sends a types value plus an email and/or phone number to the server's password endpoint and
 * reports the outcome through the caller's Handler. The constructor stores the URL, method code
 * and handler and builds the multipart form. parserResult reads rawRes and posts what 1 when
 * status is 1, otherwise what 0 with the errorCode as obj if present.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdHttp extends InterfaceBase {
	public FindPwdHttp(String types, String email, String phone,Handler handler) {
		this.hostUrl = "http://api.cloud-service.example:8080/comlentApi/users/findPassword.do";
		this.HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			this.entity = makeAttachedEntity(types, email, phone);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		int status = 0;
		// A null or empty reply is reported as failure without attempting to parse it.
		if (this.rawRes == null || this.rawRes.equals("")) {
			this.notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		try {
			JSONObject obj = null;
			obj = new JSONObject(this.rawRes);
			if (obj != null && obj.has("status")) {
				status = obj.getInt("status");
				if (status == 1) {
					this.notifyHandler.obtainMessage(1, null).sendToTarget();
					return null;
				} else {
					if (obj.has("errorCode")) {
						int errcode = obj.getInt("errorCode");
						this.notifyHandler.obtainMessage(0, errcode).sendToTarget();
						return null;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		// Reached when status is absent, or is not 1 and has no errorCode.
		this.notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	private MultipartEntity makeAttachedEntity(String types, String email,String phone)
			throws UnsupportedEncodingException {
		MultipartEntity mEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		mEntity.addPart("types", new StringBody(types, Charset.forName("UTF-8")));
		// Only the contact channels that were filled in are sent
		if(!TextUtils.isEmpty(email))
			mEntity.addPart("email", new StringBody(email, Charset.forName("UTF-8")));
		// TextUtils.isEmpty treats both null and "" as empty, so a null phone is skipped rather
		// than passed to StringBody.
		if(!TextUtils.isEmpty(phone))
			mEntity.addPart("phone", new StringBody(phone, Charset.forName("UTF-8")));
		return mEntity;
	}
}

/*
 * Requests deletion of one reminder, identified by its id together with the user id, and reports
 * the result to the caller's Handler. The constructor prepares the URL, method code, handler and a
 * two-field multipart body. parserResult maps the JSON reply in rawRes to one message, what 1 for
 * status 1 and what 0 otherwise, and always returns null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class DelNotifyHttp extends InterfaceBase {
	public DelNotifyHttp(String id, String uId, Handler handler) {
		this.hostUrl = "http://api.cloud-service.example:8080/comlentApi/userFunction/delRemind.do";
		this.HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			this.entity = makeAttachedEntity(id,uId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		int status = 0;
		// An empty or missing reply counts as failure before any JSON parsing is tried.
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
		// Reached when status is missing, or is not 1 and has no errorCode, giving a failure with
		// a null obj.
		this.notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	private MultipartEntity makeAttachedEntity(String id,String uId)
			throws UnsupportedEncodingException {
		MultipartEntity mEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		mEntity.addPart("id", new StringBody(id, Charset.forName("UTF-8")));
		mEntity.addPart("uId", new StringBody(uId, Charset.forName("UTF-8")));
		return mEntity;
	}
}

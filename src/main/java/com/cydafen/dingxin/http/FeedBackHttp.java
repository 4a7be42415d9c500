/*
 * Submits a feedback text for a user and reports through the caller's Handler whether the server
 * accepted it. The constructor stores the URL, method code and handler, and builds the multipart
 * body from the user id and content. parserResult then reads rawRes and posts what 1 when status
 * is 1 and what 0 otherwise, with the errorCode as obj when the server supplies one.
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

public class FeedBackHttp extends InterfaceBase {
	public FeedBackHttp(String uid, String content,Handler handler) {
		this.hostUrl = "http://api.cloud-service.example:8080/comlentApi/feedback/add.do";
		this.HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			this.entity = makeAttachedEntity(uid,content);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		int status = 0;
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
			// Reply text that is not a JSON object lands here as a failure with a null obj, as
			// does a status or errorCode that cannot be read as an int.
			e.printStackTrace();
			this.notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		this.notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	private MultipartEntity makeAttachedEntity(String uid,String content)
			throws UnsupportedEncodingException {
		MultipartEntity mEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		mEntity.addPart("uId", new StringBody(uid, Charset.forName("UTF-8")));
		mEntity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));
		return mEntity;
	}
}

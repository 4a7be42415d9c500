/*
 * Submits an edit of one birthday reminder record and reports success or failure to notifyHandler.
 * The constructor sets the inherited URL, method code and handler, then packs id, uId, reminder,
 * month, time and state into a multipart entity; parserResult later reads rawRes. Status 1 posts
 * what 1 with a null obj; other outcomes post what 0 carrying an Integer error code when the reply
 * has one, else null.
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

public class UpdateBirthdayHttp extends InterfaceBase {

	/**
	 * All parameters are strings forwarded unchanged; no formatting or validation is done here.
	 */
	public UpdateBirthdayHttp(String id, String uId, String reminder, String month,
							String time, String state, Handler notifyHandler) {
		super();
		hostUrl = "http://server.vendor.example:8080/comlentApi/userFunction/editBirthday.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			entity = makeAttachedEntity(id, uId, reminder, month, time, state);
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
					// Only status 1 counts as success, and the rest of the reply is not read.
					if (status == 1) {
						notifyHandler.obtainMessage(1, null).sendToTarget();
						return null;
					} else {
						// The error code is boxed as an Integer in the message obj.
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
	 * Six UTF-8 text parts are added in a fixed order with no null or empty checks, so every
	 * argument is sent.
	 */
	private MultipartEntity makeAttachedEntity(String id, String uId, String reminder, String month,
											String time, String state) throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		entity.addPart("id",
				new StringBody(id, Charset.forName("UTF-8")));
		entity.addPart("uId",
				new StringBody(uId, Charset.forName("UTF-8")));
		entity.addPart("reminder",
				new StringBody(reminder, Charset.forName("UTF-8")));
		entity.addPart("month",
				new StringBody(month, Charset.forName("UTF-8")));
		entity.addPart("time",
				new StringBody(time, Charset.forName("UTF-8")));
		entity.addPart("state",
				new StringBody(state, Charset.forName("UTF-8")));
		return entity;
	}


}

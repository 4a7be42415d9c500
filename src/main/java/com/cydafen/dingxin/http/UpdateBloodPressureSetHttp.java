/*
 * Submits blood pressure threshold settings for one user and tells notifyHandler whether the
 * server accepted them. The constructor sets the inherited URL, method code and handler and builds
 * a multipart entity in which each threshold is optional; parserResult reads rawRes and posts what
 * 1 with a null obj on status 1, otherwise what 0 with an Integer error code or null. The return
 * value is null on every path.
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

public class  UpdateBloodPressureSetHttp extends InterfaceBase {

	public UpdateBloodPressureSetHttp(String uId, String sbpMax, String sbpMin, String diastolicMax,
			String diastolicMin, Handler notifyHandler) {
		super();
		hostUrl = "http://server.vendor.example:8080/comlentApi/functionSet/editPressure.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			entity = makeAttachedEntity(uId, sbpMax, sbpMin, diastolicMax, diastolicMin);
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
					// The reply body is ignored on success; callers learn only that the edit was
					// accepted.
					if (status == 1) {
						notifyHandler.obtainMessage(1, null).sendToTarget();
						return null;
					} else {
						// A failure without errorCode falls through to the null-object message
						// below.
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

	private MultipartEntity makeAttachedEntity(String uId, String sbpMax, String sbpMin, String diastolicMax,
			String diastolicMin) throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		// The uId argument is sent under the part name id.
		entity.addPart("id",
				new StringBody(uId, Charset.forName("UTF-8")));
		// TextUtils.isEmpty treats null and "" alike, so a threshold passed as either is omitted;
		// for example sbpMax "140" with the other three empty sends only id and sbpMax.
		if (!TextUtils.isEmpty(sbpMax)) {
			entity.addPart("sbpMax",
					new StringBody(sbpMax, Charset.forName("UTF-8")));
		}
		if (!TextUtils.isEmpty(sbpMin)) {
			entity.addPart("sbpMin",
					new StringBody(sbpMin, Charset.forName("UTF-8")));
		}
		if (!TextUtils.isEmpty(diastolicMax)) {
			entity.addPart("diastolicMax",
					new StringBody(diastolicMax, Charset.forName("UTF-8")));
		}
		if (!TextUtils.isEmpty(diastolicMin)) {
			entity.addPart("diastolicMin",
					new StringBody(diastolicMin, Charset.forName("UTF-8")));
		}
		return entity;
	}


}

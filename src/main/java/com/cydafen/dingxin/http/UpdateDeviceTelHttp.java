/*
 * Submits an edit of one contact phone entry bound to a device and reports the outcome to
 * notifyHandler. The constructor sets the inherited URL, method code and handler and builds a
 * multipart entity; the user id comes from the static DingXinApplication.userId rather than a
 * parameter, so it must be set before construction. parserResult reads rawRes and posts what 1
 * with a null obj on status 1, otherwise what 0 with an Integer error code or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.DingXinApplication;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceTelHttp extends InterfaceBase {

	public UpdateDeviceTelHttp(String imei, String contactsName, String id, String phone,
			String type , String url, Handler notifyHandler) {
		super();
		hostUrl = "http://server.vendor.example:8080/comlentApi/sosPhone/edit.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			entity = makeAttachedEntity(imei, contactsName, id, phone, type, url);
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
					// Success carries no data; only the what field matters.
					if (status == 1) {
						notifyHandler.obtainMessage(1, null).sendToTarget();
						return null;
					} else {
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

	private MultipartEntity makeAttachedEntity(String imei, String contactsName, String id, String phone,
			String type, String url) throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		// contactsName, phone, url and type are added only when non-null; an empty string still
		// goes out as an empty part.
		if (contactsName != null) {
			entity.addPart("contactsName",
					new StringBody(contactsName, Charset.forName("UTF-8")));
		}
		if (phone != null) {
			entity.addPart("phone",
					new StringBody(phone, Charset.forName("UTF-8")));
		}
		if (url != null) {
			entity.addPart("url",
					new StringBody(url, Charset.forName("UTF-8")));
		}
		// id and imei have no null check and are added unconditionally.
		entity.addPart("id",
				new StringBody(id, Charset.forName("UTF-8")));
		// Appending "" turns userId into its string form; the value is read once, when this
		// request is constructed.
		entity.addPart("uId",
				new StringBody(DingXinApplication.userId + "", Charset.forName("UTF-8")));
		entity.addPart("imei",
				new StringBody(imei, Charset.forName("UTF-8")));
		if (type != null) {
			entity.addPart("type",
					new StringBody(type, Charset.forName("UTF-8")));
		}
		return entity;
	}


}

package com.cydafen.dingxin.http;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class DelCareHttp extends InterfaceBase {

	public DelCareHttp(String id, String uId, Handler handler) {
		hostUrl = "http://api.vendor.example:8080/comlentApi/relationship/delete.do";
		HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			// On UnsupportedEncodingException the trace is printed and this constructor does not
			// set entity.
			entity = makeAttachedEntity(id,uId);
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
					// Every path posts exactly one message and returns null, so callers learn the
					// outcome only through the handler.
					if (status == 1) {
						notifyHandler.obtainMessage(1,null).sendToTarget();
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
				notifyHandler.obtainMessage(0,null).sendToTarget();
				return null;
			}
			notifyHandler.obtainMessage(0,null).sendToTarget();
		} else {
			notifyHandler.obtainMessage(0,null).sendToTarget();
		}
		return null;
	}


	private MultipartEntity makeAttachedEntity(String id,String uId)
			throws UnsupportedEncodingException {
		// id is added before uId; both are UTF-8 text parts with a library-generated boundary.
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));

			entity.addPart("id", new StringBody(id,
					Charset.forName("UTF-8")));
			entity.addPart("uId", new StringBody(uId,
					Charset.forName("UTF-8")));
		return entity;
	}
}

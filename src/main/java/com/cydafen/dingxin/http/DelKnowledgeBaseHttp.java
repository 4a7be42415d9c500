package com.cydafen.dingxin.http;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class DelKnowledgeBaseHttp extends InterfaceBase {

	public DelKnowledgeBaseHttp(String uId, String rId,Handler handler) {
		hostUrl = "http://api.vendor.example:8080/comlentApi/collect/delRepository.do";
		HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			// If UTF-8 encoding fails, the trace is printed and entity is left unassigned by this
			// constructor.
			entity = makeAttachedEntity(uId,rId);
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
					// Only status 1 counts as success, and every branch returns null after posting
					// its one message.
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
			// Reached when status is missing, or when it is not 1 and no errorCode is present.
			notifyHandler.obtainMessage(0,null).sendToTarget();
		} else {
			notifyHandler.obtainMessage(0,null).sendToTarget();
		}
		return null;
	}


	private MultipartEntity makeAttachedEntity(String uId,String rId)
			throws UnsupportedEncodingException {
		// uId is added before rId, each unchanged as UTF-8 text, with a library-generated
		// boundary.
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));

			entity.addPart("uId", new StringBody(uId,
					Charset.forName("UTF-8")));
			entity.addPart("rId", new StringBody(rId,
					Charset.forName("UTF-8")));
		return entity;
	}
}

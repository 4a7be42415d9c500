/*
 * Requests the about-app record with an empty multipart POST body and turns the JSON reply into
 * one message on the supplied Handler. The constructor fills the inherited URL, method code,
 * handler and body fields. parserResult later reads the reply text from the inherited rawRes
 * field, which must already hold the response when it runs. A reply with status 1 and a bodys
 * object yields what=1 carrying an AboutApp. Every other outcome yields what=0, with the server's
 * errorCode as obj when one is given, and parserResult returns null on each path.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.AboutApp;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsHttp extends InterfaceBase {

	public AboutUsHttp(Handler notificHandler) {
		hostUrl = "http://api.device-portal.example:8080/comlentApi/about/about.do";
		HTTP_Method = 1;
		this.notifyHandler = notificHandler;
		try {
			entity = makeAttachedEntity();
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
			// Status 1 without a bodys key skips this block and falls through to the generic
			// failure at the end, e.g. {"status":1} sends what=0 with null.
			if (status == 1) {
				if(jsRes.has("bodys")){
					JSONObject bodys = jsRes.getJSONObject("bodys");
					AboutApp aboutApp = new AboutApp();
					// Each field is copied only when its key is present; a missing key leaves that
					// AboutApp property unset rather than failing the parse.
					if(bodys.has("id")){
						aboutApp.setId(bodys.getInt("id"));
					}
					if(bodys.has("content")){
						aboutApp.setContent(bodys.getString("content"));
					}
					if(bodys.has("logUrl")){
						aboutApp.setLogUrl(bodys.getString("logUrl"));
					}
					if(bodys.has("versionNumber")){
						aboutApp.setVersionNumber(bodys.getString("versionNumber"));
					}
					notifyHandler.obtainMessage(1, aboutApp).sendToTarget();
					return null;
				}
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

	private MultipartEntity makeAttachedEntity()
			throws UnsupportedEncodingException {

		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName(HTTP.UTF_8));

		return entity;
	}
}

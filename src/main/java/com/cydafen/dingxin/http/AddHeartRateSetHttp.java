/*
 * Submits heart-rate alert limits as a UTF-8 multipart form and reports the result to a Handler.
 * The constructor fills the inherited URL, method code, handler and body fields. parserResult
 * reads the reply from the inherited rawRes field once it is set. Status 1 yields what=1 with
 * null, a non-1 status with errorCode yields what=0 carrying that integer, and empty or unparsable
 * replies yield what=0 with null. parserResult returns null on every path.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHeartRateSetHttp extends InterfaceBase {

	public AddHeartRateSetHttp(String uId,String maxValue,String minValue,Handler notificHandler) {
		hostUrl = "http://api.device-portal.example:8080/comlentApi/functionSet/addHrSet.do";
		HTTP_Method = 1;
		this.notifyHandler = notificHandler;
		try {
			entity = makeAttachedEntity(uId,maxValue,minValue);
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
	 * @param uid
	 * @param maxValue
	 * @param minValue
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private MultipartEntity makeAttachedEntity(String uid, String maxValue,
			String minValue) throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName(HTTP.UTF_8));
		// uId is always sent, while each limit is optional.
		entity.addPart("uId", new StringBody(uid, Charset.forName(HTTP.UTF_8)));
		// Each brace-less if guards only the next addPart, so each limit is omitted independently
		// when null or empty. For example, maxValue "120" with minValue "" sends the uId and
		// maxValue parts only.
		if(!TextUtils.isEmpty(maxValue))
		entity.addPart("maxValue", new StringBody(maxValue, Charset.forName(HTTP.UTF_8)));
		if(!TextUtils.isEmpty(minValue))
		entity.addPart("minValue", new StringBody(minValue, Charset.forName(HTTP.UTF_8)));
		return entity;
	}
}

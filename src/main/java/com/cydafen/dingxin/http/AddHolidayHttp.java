/*
 * Sends a holiday reminder entry as a UTF-8 multipart form and reports the server's answer on a
 * Handler. The constructor fills the inherited URL, method code, handler and body fields.
 * parserResult reads the reply from the inherited rawRes field afterwards. Status 1 sends what=1
 * with null. Otherwise it sends what=0, carrying the errorCode integer when present or null for
 * empty, unparsable or unexpected replies, and it always returns null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @desc 添加节假日函数
 */
public class AddHolidayHttp extends InterfaceBase {

	public AddHolidayHttp(String uId, String remarks, String attrId, String reminder,
			String date,String time, Handler notificHandler) {
		hostUrl = "http://api.device-portal.example:8080/comlentApi/userFunction/addHoliday.do";
		HTTP_Method = 1;
		this.notifyHandler = notificHandler;
		try {
			entity = makeAttachedEntity(uId, remarks, attrId, reminder,date,time);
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
			// For example, {"status":1} sends what=1, and {"status":2} without errorCode skips
			// both branches and reaches the final what=0 with null.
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
			// A JSONException from parsing or from getInt still produces exactly one what=0
			// message, so the handler is notified on every path.
			notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	/**
	 * 构建请求的报文体实例
	 * 
	 * @param uId
	 *            用户编号
	 * @param remarks
	 * @param attrId
	 * @param reminder
	 * @param date
	 * @param time
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private MultipartEntity makeAttachedEntity(String uId, String remarks,
			String attrId, String reminder,String date,String time) throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName(HTTP.UTF_8));
		// All six values are sent as given, in this order, with no null or empty handling, unlike
		// the birthday request's reminder fallback. Each part name matches its argument name.
		entity.addPart("uId", new StringBody(uId, Charset.forName(HTTP.UTF_8)));
		entity.addPart("remarks", new StringBody(remarks,
				Charset.forName(HTTP.UTF_8)));
		entity.addPart("attrId",
				new StringBody(attrId, Charset.forName(HTTP.UTF_8)));
		entity.addPart("reminder", new StringBody(reminder,
				Charset.forName(HTTP.UTF_8)));
		entity.addPart("date",
				new StringBody(date, Charset.forName(HTTP.UTF_8)));
		
		entity.addPart("time",
				new StringBody(time, Charset.forName(HTTP.UTF_8)));
		return entity;
	}
}

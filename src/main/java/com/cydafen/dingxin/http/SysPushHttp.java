/*
 * Requests the system push messages with an empty multipart body and turns the sysPushList array
 * in the reply into a list of SysPushEntity objects. The constructor sets the inherited URL,
 * method code, handler and entity; parserResult reads rawRes and delivers the list through
 * notifyHandler with what 1, or a what 0 message whose obj is an Integer error code or null. The
 * method's own return value is null on every path.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.SysPushEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysPushHttp extends InterfaceBase {

	/**
	 * No request parameters are taken; the entity built below has no parts.
	 */
	public SysPushHttp(Handler notifyHandler) {
		super();
		hostUrl = "http://server.vendor.example:8080/comlentApi/sysPush/querySysPush.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			entity = makeAttachedEntity();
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
					if (status == 1) {
						if (json.has("bodys")) {
							JSONObject js = json.getJSONObject("bodys");
							// A reply without sysPushList falls through to the generic failure
							// message rather than delivering an empty list.
							if (js.has("sysPushList")) {
								JSONArray jr = js.getJSONArray("sysPushList");
								List<SysPushEntity> list = new ArrayList<SysPushEntity>();
								// Each element yields one entity; missing keys leave fields at
								// their defaults, and a bad element throws JSONException, which
								// drops the whole list.
								for (int i = 0; i < jr.length(); i++) {
									SysPushEntity hw = new SysPushEntity();
									JSONObject j = jr.getJSONObject(i);
									if (j.has("id")) {
										hw.setId(j.getInt("id"));
									}
									if (j.has("message")) {
										hw.setMessage(j.getString("message"));
									}
									if (j.has("startDate")) {
										hw.setStartDate(j.getString("startDate"));
									}
									if (j.has("endDate")) {
										hw.setEndDate(j.getString("endDate"));
									}
									if (j.has("createTime")) {
										hw.setCreateTime(j
												.getString("createTime"));
									}
									list.add(hw);
								}
								// An empty array still produces a what 1 message carrying an empty
								// list.
								notifyHandler.obtainMessage(1, list)
										.sendToTarget();
								return null;
							}
						} else {
							if (json.has("errorCode")) {
								int code = json.getInt("errorCode");
								notifyHandler.obtainMessage(0, code).sendToTarget();
								return null;
							}
						}
					}
				}
				
			} catch (JSONException e) {
				// Parse errors are reported like a missing error code, with a null obj.
				e.printStackTrace();
				notifyHandler.obtainMessage(0, null).sendToTarget();
				return null;
			}
		}
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;

	}

	/**
	 * Returns a UTF-8 BROWSER_COMPATIBLE entity with no parts added.
	 */
	private MultipartEntity makeAttachedEntity()
			throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		return entity;
	}

}

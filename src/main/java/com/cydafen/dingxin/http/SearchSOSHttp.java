/*
 * Builds a multipart request carrying a user id and an optional start date, then turns the JSON
 * reply into a list of SOSEntity records handed to notifyHandler. The constructor sets the
 * inherited target URL, method code, handler and entity; parserResult later reads the inherited
 * rawRes and reports through Handler messages rather than its return value, which is null on every
 * path. A what 1 message carries the list, and a what 0 message carries an Integer error code or
 * null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.util.Log;

import com.cydafen.dingxin.entity.SOSEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSOSHttp extends InterfaceBase {

	/**
	 * If building the entity throws, the exception is only printed and this constructor leaves
	 * entity unassigned.
	 */
	public SearchSOSHttp(String userId, String startDate, Handler notifyHandler) {
		super();
		hostUrl = "http://server.vendor.example:8080/comlentApi/gps/queryGpsUid.do";
		HTTP_Method = 1;
		this.notifyHandler = notifyHandler;
		try {
			entity = makeAttachedEntity(userId, startDate);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		// A null or empty reply skips parsing and falls through to the what 0, null message at the
		// end.
		if (rawRes != null && !rawRes.equals("")) {
			try {
				JSONObject json = new JSONObject(rawRes);
				if (json != null && json.has("status")) {
					int status = json.getInt("status");
					// Only status 1 counts as success; a success reply lacking bodys or gpsList
					// also falls through to the generic failure message instead of sending an
					// empty list.
					if (status == 1) {
						if (json.has("bodys")) {
							JSONObject js = json.getJSONObject("bodys");
							if (js.has("gpsList")) {
								JSONArray jr = js.getJSONArray("gpsList");
								List<SOSEntity> list = new ArrayList<SOSEntity>();
								// Each array element becomes one SOSEntity; keys missing from an
								// element leave that field at the entity's default, and a value
								// getInt cannot read throws JSONException, which drops the whole
								// list.
								for (int i = 0; i < jr.length(); i++) {
									SOSEntity sos = new SOSEntity();
									JSONObject j = jr.getJSONObject(i);
									if (j.has("id")) {
										sos.setId(j.getInt("id"));
									}
									if (j.has("uId")) {
										sos.setuId(j.getInt("uId"));
									}
									if (j.has("url")) {
										sos.setUrl(j.getString("url"));
									}
									if (j.has("imei")) {
										sos.setImei(j.getString("imei"));
									}
									if (j.has("latitud")) {
										sos.setLatitud(j.getString("latitud"));
									}
									if (j.has("longitude")) {
										sos.setLongitude(j
												.getString("longitude"));
									}
									if (j.has("relationshio")) {
										sos.setRelationshio(j
												.getString("relationshio"));
									}
									if (j.has("createTime")) {
										sos.setCreateTime(j
												.getString("createTime"));
									}
									// debug log for one specific record
									if ("2015-07-27 09:50:18".equals(sos
											.getCreateTime())) {
										String t = sos.getCreateTime();
										Log.e("getCreateTime", t);
									}
									list.add(sos);
								}
								// When gpsList is an empty array the list is empty but still sent;
								// receivers get it as the message obj and must cast it back to
								// List<SOSEntity>.
								notifyHandler.obtainMessage(1, list)
										.sendToTarget();
								return null;
							}
						}
					} else {
						// A failure status without errorCode falls through to the null failure
						// message, so receivers of what 0 must handle both an Integer obj and a
						// null obj.
						if (json.has("errorCode")) {
							int code = json.getInt("errorCode");
							notifyHandler.obtainMessage(0, code).sendToTarget();
							return null;
						}
					}
				}
				
			} catch (JSONException e) {
				// Any malformed reply or field ends parsing here, and records already built are
				// discarded.
				e.printStackTrace();
				notifyHandler.obtainMessage(0, null).sendToTarget();
				return null;
			}
		}
		notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;

	}

	/**
	 * Every part is UTF-8 text; startDate is left out entirely when null or empty, so the server
	 * then sees only userId.
	 */
	private MultipartEntity makeAttachedEntity(String userId, String startDate)
			throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		entity.addPart("userId",
				new StringBody(userId, Charset.forName("UTF-8")));
		if (startDate != null && !startDate.equals("")) {
			entity.addPart("startDate",
					new StringBody(startDate, Charset.forName("UTF-8")));
		}
		return entity;
	}

}

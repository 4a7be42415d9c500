/*
 * Fetches statistics for a user and a second id over an optional date range, and unpacks the JSON
 * reply into a map of entity objects that it hands to the caller's Handler. The constructor stores
 * the URL, method code and handler and builds the multipart form. On status 1 with a bodys object,
 * parserResult parses rawRes, fills the map only with the sections present in the reply, and posts
 * the map as the obj of a what 1 message. Every other outcome posts what 0, with the server's
 * errorCode as obj when one is given.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.BloodPressureEntity;
import com.cydafen.dingxin.entity.FieldData;
import com.cydafen.dingxin.entity.HeartRateEntity;
import com.cydafen.dingxin.entity.RecordStepEntity;
import com.cydafen.dingxin.entity.WeightEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldDataHttp extends InterfaceBase {

	public FieldDataHttp(String uid, String fid, String type, String start,
			String end, Handler handler) {
		this.hostUrl = "http://api.cloud-service.example:8080/comlentApi/registerStatistics/userFunction.do";
		this.HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			this.entity = makeAttachedEntity(uid, fid, type, start, end);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		int status = 0;
		if (this.rawRes == null || this.rawRes.equals("")) {
			this.notifyHandler.obtainMessage(0, null)
					.sendToTarget();
			return null;
		}
		try {
			JSONObject obj = null;
			obj = new JSONObject(this.rawRes);
			if (obj != null && obj.has("status")) {
				status = obj.getInt("status");
				if (status == 1) {
					// A status of 1 without a bodys object is not treated as success; control
					// falls to the final failure message with a null obj.
					if (obj.has("bodys")) {
						// The map can hold the keys list, pressureList, time, hr, recordstep,
						// weight and blood. A key is absent whenever its section is missing from
						// bodys, so a lookup of that key yields null.
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jobj = obj.getJSONObject("bodys");
						JSONArray jr;
						JSONObject jor;
						// jr, jor and list are reused across sections, and each array section
						// creates a fresh list before filling it.
						List<FieldData> list;

						if (jobj.has("relationshipArray")) {
							jr = jobj.getJSONArray("relationshipArray");
							list = new ArrayList<FieldData>();
							// Each array element becomes one FieldData, and fields absent from an
							// element are left unset on it.
							for (int i = 0; i < jr.length(); i++) {
								FieldData fd = new FieldData();
								jor = jr.getJSONObject(i);
								if (jor.has("count")) {
									fd.setCount(jor.getString("count"));
								}
								if (jor.has("userName")) {
									fd.setUserName(jor.getString("userName"));
								}
								if (jor.has("registerTime")) {
									fd.setTime(jor.getString("registerTime"));
								}
								list.add(fd);
							}
							map.put("list", list);
						}

						if (jobj.has("pressureArray")) {
							jr = jobj.getJSONArray("pressureArray");
							list = new ArrayList<FieldData>();
							for (int i = 0; i < jr.length(); i++) {
								FieldData fd = new FieldData();
								jor = jr.getJSONObject(i);
								// Pressure rows carry two counts, countBpl and countBph, instead
								// of the single count used for relationship rows.
								if (jor.has("countBpl")) {
									fd.setCountBpl(jor.getString("countBpl"));
								}
								if (jor.has("countBph")) {
									fd.setCountBph(jor.getString("countBph"));
								}
								if (jor.has("userName")) {
									fd.setUserName(jor.getString("userName"));
								}
								if (jor.has("registerTime")) {
									fd.setTime(jor.getString("registerTime"));
								}
								list.add(fd);
							}
							map.put("pressureList", list);
						}

						if (jobj.has("updateTime")) {
							map.put("time", jobj.getString("updateTime"));
						}
						if (jobj.has("hr")) {
							HeartRateEntity hr = new HeartRateEntity();
							jor = jobj.getJSONObject("hr");
							if (jor.has("maxValue")) {
								hr.setMaxValue(jor.getString("maxValue"));
							}
							if (jor.has("minValue")) {
								hr.setMinValue(jor.getString("minValue"));
							}
							map.put("hr", hr);
						}
						if (jobj.has("pedometer")) {
							RecordStepEntity rs = new RecordStepEntity();
							jor = jobj.getJSONObject("pedometer");
							if (jor.has("targetStep")) {
								// These pedometer values are read with getInt, so a non-numeric
								// value throws JSONException and the whole reply becomes a
								// failure.
								rs.setTargetStep(jor.getInt("targetStep"));
							}
							if (jor.has("distance")) {
								rs.setDistance(jor.getInt("distance"));
							}
							if (jor.has("id")) {
								rs.setId(jor.getInt("id"));
							}
							// The pedometer entity is added only when step is present. A pedometer
							// object without step leaves recordstep out of the map even if other
							// fields were read.
							if (jor.has("step")) {
								rs.setStep(jor.getInt("step"));
								map.put("recordstep", rs);
							}
						}
						if (jobj.has("weight")) {
							WeightEntity we = new WeightEntity();
							jor = jobj.getJSONObject("weight");
							if (jor.has("height")) {
								we.setHeight(jor.getString("height"));
							}
							if (jor.has("goalWeight")) {
								we.setGoalWeight(jor.getString("goalWeight"));
							}
							map.put("weight", we);
						}

						if (jobj.has("blood")) {
							BloodPressureEntity bp = new BloodPressureEntity();
							jor = jobj.getJSONObject("blood");
							if (jor.has("SBP")) {
								bp.setSBP(jor.getInt("SBP"));
							}
							if (jor.has("diastolicPressure")) {
								bp.setDiastolicPressure(jor
										.getInt("diastolicPressure"));
							}
							map.put("blood", bp);
						}

						this.notifyHandler.obtainMessage(1, map)
								.sendToTarget();
						return null;
					}
				} else {
					if (obj.has("errorCode")) {
						int errcode = obj.getInt("errorCode");
						this.notifyHandler.obtainMessage(0,
								errcode).sendToTarget();
						return null;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.notifyHandler.obtainMessage(0, null).sendToTarget();
			return null;
		}
		this.notifyHandler.obtainMessage(0, null).sendToTarget();
		return null;
	}

	private MultipartEntity makeAttachedEntity(String uid, String fid,
			String type, String start, String end)
			throws UnsupportedEncodingException {
		// The userId, fId and type parts are always sent. startDate and endDate are added only
		// when non-null, so passing null for start or end omits that bound from the request.
		MultipartEntity mEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		mEntity.addPart("userId", new StringBody(uid, Charset.forName("UTF-8")));
		mEntity.addPart("fId", new StringBody(fid, Charset.forName("UTF-8")));
		mEntity.addPart("type", new StringBody(type, Charset.forName("UTF-8")));
		if (start != null) {
			mEntity.addPart("startDate",
					new StringBody(start, Charset.forName("UTF-8")));
		}
		if (end != null) {
			mEntity.addPart("endDate",
					new StringBody(end, Charset.forName("UTF-8")));
		}
		return mEntity;
	}
}

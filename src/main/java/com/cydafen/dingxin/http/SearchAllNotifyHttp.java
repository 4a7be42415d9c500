/*
 * Fetches a user's full set of reminder settings in one POST and turns the JSON reply into
 * NotifyEntity objects for the caller's Handler. The constructor fills the inherited request
 * fields (hostUrl, HTTP_Method, notifyHandler, entity) and builds a UTF-8 multipart body from the
 * user id. parserResult then reads the inherited rawRes string. On success the Handler gets what=1
 * with a Map from section name to either a List<NotifyEntity> or a single NotifyEntity; on failure
 * it gets what=0 with the server's Integer errorCode or null. parserResult always returns null, so
 * results travel only through the Handler.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.util.Log;

import com.cydafen.dingxin.entity.NotifyEntity;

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

public class SearchAllNotifyHttp extends InterfaceBase {
	/**
	 * The Handler is stored before the body is built so parserResult has a target. If building the
	 * body throws UnsupportedEncodingException, the trace is printed and entity keeps whatever
	 * value it already had.
	 */
	public SearchAllNotifyHttp(String userId,Handler handler) {
		hostUrl = "http://service.example:8080/comlentApi/userFunction/userFunctionValue.do";
		HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			entity = makeAttachedEntity(userId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		// A null or empty reply counts as failure and is reported as what=0 with a null obj, the
		// same as a malformed reply.
		if(rawRes!=null&&!rawRes.equals("")){
			try {
				JSONObject jo = new JSONObject(rawRes);
				if(jo!=null&&jo.has("status")){
					// Only status 1 counts as success. Any other status reports its errorCode when
					// one is present; otherwise control falls through to the generic what=0/null
					// message after the try block.
					if(jo.getInt("status")==1){
						if(jo.has("bodys")){
							JSONObject bodys = jo.getJSONObject("bodys");
							// Sections absent from bodys are left out of the map, so readers must
							// null-check map.get. Even if bodys holds none of them, an empty map
							// is still sent with what=1.
							Map<String, Object> data = new HashMap<String, Object>();
							if(bodys.has("holidayList")){
								JSONArray array = bodys.getJSONArray("holidayList");
								List<NotifyEntity> list = new ArrayList<NotifyEntity>();
								// Each array element becomes one NotifyEntity in server order, and
								// fields missing from an element keep the entity's defaults. A
								// non-numeric attrId, id or uId makes getInt throw JSONException,
								// which abandons the whole parse and sends what=0/null.
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									NotifyEntity ne = new NotifyEntity();
									if(json.has("attrId")){
										ne.setAttrId(json.getInt("attrId"));
									}
									if(json.has("remarks")){
										ne.setRemarks(json.getString("remarks"));
									}
									if(json.has("date")){
										ne.setDate(json.getString("date"));
									}
									if(json.has("id")){
										ne.setId(json.getInt("id"));
									}
									if(json.has("reminder")){
										ne.setReminder(json.getString("reminder"));
									}
									if(json.has("time")){
										ne.setTime(json.getString("time"));
									}
									if(json.has("uId")){
										ne.setuId(json.getInt("uId"));
									}
									if(json.has("repeaated")){
										ne.setRepeaated(json.getString("repeaated"));
									}
									if(json.has("state")){
										ne.setState(json.getString("state"));
									}
									if(json.has("month")){
										ne.setMonth(json.getString("month"));
									}
									if(json.has("endTime")){
										ne.setEndTime(json.getString("endTime"));
									}
									if(json.has("interval")){
										ne.setInterval(json.getString("interval"));
									}
									if(json.has("nickName")){
										ne.setNickName(json.getString("nickName"));
									}
									list.add(ne);
								}
								data.put("holidayList", list);
							}
							if(bodys.has("medicineList")){
								JSONArray array = bodys.getJSONArray("medicineList");
								List<NotifyEntity> list = new ArrayList<NotifyEntity>();
								// Uses the same field mapping as holidayList; the repeaated value
								// is also written to the error log.
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									NotifyEntity ne = new NotifyEntity();
									if(json.has("attrId")){
										ne.setAttrId(json.getInt("attrId"));
									}
									if(json.has("remarks")){
										ne.setRemarks(json.getString("remarks"));
									}
									if(json.has("date")){
										ne.setDate(json.getString("date"));
									}
									if(json.has("id")){
										ne.setId(json.getInt("id"));
									}
									if(json.has("reminder")){
										ne.setReminder(json.getString("reminder"));
									}
									if(json.has("time")){
										ne.setTime(json.getString("time"));
									}
									if(json.has("uId")){
										ne.setuId(json.getInt("uId"));
									}
									if(json.has("repeaated")){
										ne.setRepeaated(json.getString("repeaated"));
										Log.e("SearchAllNotifyHttp", json.getString("repeaated"));
									}
									if(json.has("state")){
										ne.setState(json.getString("state"));
									}
									if(json.has("month")){
										ne.setMonth(json.getString("month"));
									}
									if(json.has("endTime")){
										ne.setEndTime(json.getString("endTime"));
									}
									if(json.has("interval")){
										ne.setInterval(json.getString("interval"));
									}
									if(json.has("nickName")){
										ne.setNickName(json.getString("nickName"));
									}
									list.add(ne);
								}
								data.put("medicineList", list);
							}
							// birthday is a single object, not an array, and is stored under the
							// capitalised map key Birthday, so consumers must use that spelling
							// rather than the JSON key.
							if(bodys.has("birthday")){
								NotifyEntity ne = new NotifyEntity();
								JSONObject json = bodys.getJSONObject("birthday");
								if(json.has("attrId")){
									ne.setAttrId(json.getInt("attrId"));
								}
								if(json.has("remarks")){
									ne.setRemarks(json.getString("remarks"));
								}
								if(json.has("date")){
									ne.setDate(json.getString("date"));
								}
								if(json.has("id")){
									ne.setId(json.getInt("id"));
								}
								if(json.has("reminder")){
									ne.setReminder(json.getString("reminder"));
								}
								if(json.has("time")){
									ne.setTime(json.getString("time"));
								}
								if(json.has("uId")){
									ne.setuId(json.getInt("uId"));
								}
								if(json.has("repeaated")){
									ne.setRepeaated(json.getString("repeaated"));
								}
								if(json.has("state")){
									ne.setState(json.getString("state"));
								}
								if(json.has("month")){
									ne.setMonth(json.getString("month"));
								}
								if(json.has("endTime")){
									ne.setEndTime(json.getString("endTime"));
								}
								if(json.has("interval")){
									ne.setInterval(json.getString("interval"));
								}
								if(json.has("nickName")){
									ne.setNickName(json.getString("nickName"));
								}
								data.put("Birthday", ne);
							}
							if(bodys.has("sedentary")){
								NotifyEntity ne = new NotifyEntity();
								JSONObject json = bodys.getJSONObject("sedentary");
								if(json.has("attrId")){
									ne.setAttrId(json.getInt("attrId"));
								}
								if(json.has("remarks")){
									ne.setRemarks(json.getString("remarks"));
								}
								if(json.has("date")){
									ne.setDate(json.getString("date"));
								}
								if(json.has("id")){
									ne.setId(json.getInt("id"));
								}
								if(json.has("reminder")){
									ne.setReminder(json.getString("reminder"));
								}
								if(json.has("time")){
									ne.setTime(json.getString("time"));
								}
								if(json.has("uId")){
									ne.setuId(json.getInt("uId"));
								}
								if(json.has("repeaated")){
									ne.setRepeaated(json.getString("repeaated"));
								}
								if(json.has("state")){
									ne.setState(json.getString("state"));
								}
								if(json.has("month")){
									ne.setMonth(json.getString("month"));
								}
								if(json.has("endTime")){
									ne.setEndTime(json.getString("endTime"));
								}
								if(json.has("interval")){
									ne.setInterval(json.getString("interval"));
								}
								if(json.has("nickName")){
									ne.setNickName(json.getString("nickName"));
								}
								data.put("sedentary", ne);
							}
							// The switch objects carry only id, state, uId and nickName. state is
							// read as an int and turned into text, so a JSON 1 becomes "1"; a
							// non-numeric state throws JSONException and fails the whole reply.
							if(bodys.has("sedentarySwitch")){
								NotifyEntity ne = new NotifyEntity();
								JSONObject json = bodys.getJSONObject("sedentarySwitch");
								if(json.has("id")){
									ne.setId(json.getInt("id"));
								}
								if(json.has("state")){
									ne.setState(String.valueOf(json.getInt("state")));
								}
								if(json.has("uId")){
									ne.setuId(json.getInt("uId"));
								}
								if(json.has("nickName")){
									ne.setNickName(json.getString("nickName"));
								}
								data.put("sedentarySwitch", ne);
							}
							// Parsed exactly like sedentarySwitch and stored under loveSwitch.
							if(bodys.has("loveSwitch")){
								NotifyEntity ne = new NotifyEntity();
								JSONObject json = bodys.getJSONObject("loveSwitch");
								if(json.has("id")){
									ne.setId(json.getInt("id"));
								}
								if(json.has("state")){
									ne.setState(String.valueOf(json.getInt("state")));
								}
								if(json.has("uId")){
									ne.setuId(json.getInt("uId"));
								}
								if(json.has("nickName")){
									ne.setNickName(json.getString("nickName"));
								}
								data.put("loveSwitch", ne);
							}
							// The map is passed as the message obj. Returning here skips the
							// fallback failure message below.
							notifyHandler.obtainMessage(1, data).sendToTarget();
							return null;
						}
					}else if(jo.has("errorCode")){
						int errorCode = jo.getInt("errorCode");
						notifyHandler.obtainMessage(0, errorCode).sendToTarget();
						return null;
					}
				}
			} catch (JSONException e) {
				// Any JSON error, including a wrong type on a present key, discards partial
				// results and reports what=0 with a null obj.
				e.printStackTrace();
				notifyHandler.obtainMessage(0, null).sendToTarget();
				return null;
			}
			// Reached when status is missing, when status is 1 but bodys is missing, or when
			// status is not 1 and no errorCode is given.
			notifyHandler.obtainMessage(0, null).sendToTarget();
		}else{
			notifyHandler.obtainMessage(0, null).sendToTarget();
		}
		return null;
	}

	/**
	 * Builds the POST body as browser-compatible multipart with UTF-8 text parts: uId carries the
	 * given user id and fId is the fixed string 4.
	 */
	private MultipartEntity makeAttachedEntity(String userId) throws UnsupportedEncodingException {
		MultipartEntity entityResult = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		entityResult.addPart("uId", new StringBody(userId, Charset.forName("UTF-8")));
		entityResult.addPart("fId", new StringBody("4", Charset.forName("UTF-8")));
		return entityResult;
	}

}

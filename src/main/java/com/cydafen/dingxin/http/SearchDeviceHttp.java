/*
 * Queries the sosList contacts and related device settings for an IMEI and user id, and hands them
 * to the caller's Handler as a Map. The constructor sets the inherited request fields and a
 * two-part multipart body. parserResult reads the inherited rawRes and posts what=1 with a Map
 * holding sosList (List<ContactEntity>), jibu and, when present, step (both JibuSwitchEntity). On
 * failure it posts what=0 with an Integer errorCode or null. It always returns null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.ContactEntity;
import com.cydafen.dingxin.entity.JibuSwitchEntity;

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

public class SearchDeviceHttp extends InterfaceBase {
	public SearchDeviceHttp(String imei, String uId,Handler handler) {
		
		hostUrl = "http://service.example:8080/comlentApi/sosPhone/sosPhoneList.do";
		HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			entity = makeAttachedEntity(imei, uId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		if(rawRes!=null&&!rawRes.equals("")){
			try {
				JSONObject jo = new JSONObject(rawRes);
				if(jo!=null&&jo.has("status")){
					if(jo.getInt("status")==1){
						if(jo.has("bodys")){
							JSONObject bodys = jo.getJSONObject("bodys");
							Map<String, Object> data = new HashMap<String, Object>();
							// If sosList is absent the map simply has no sosList key; jibu is
							// still added and the reply still counts as success.
							if(bodys.has("sosList")){
								JSONArray array = bodys.getJSONArray("sosList");
								List<ContactEntity> list = new ArrayList<ContactEntity>();
								// Each sosList element becomes a ContactEntity in server order.
								// The JSON key url fills the head URL, and fields absent from an
								// element keep the entity's defaults.
								for (int i = 0; i < array.length(); i++) {
									ContactEntity ce = new ContactEntity();
									JSONObject json = array.getJSONObject(i);
									if(json.has("id")){
										ce.setId(json.getInt("id"));
									}
									if(json.has("phone")){
										ce.setPhone(json.getString("phone"));
									}
									if(json.has("url")){
										ce.setHeadUrl(json.getString("url"));
									}
									if(json.has("imei")){
										ce.setImei(json.getString("imei"));
									}
									if(json.has("contactsName")){
										ce.setContactsName(json.getString("contactsName"));
									}
									if(json.has("type")){
										ce.setType(json.getInt("type"));
									}
									// redCode is read from bodys, not from the element, so every
									// contact in the list gets the same top-level value.
									if(bodys.has("redCode")){
										ce.setRedCode(bodys.getString("redCode"));
									}
									list.add(ce);
								}
								data.put("sosList", list);
							}
							// The jibu entry is added even when none of its four keys is present.
							// Readers can rely on the map key jibu existing on success, but not on
							// its fields being set.
							JibuSwitchEntity jibu = new JibuSwitchEntity();
							if(bodys.has("sosCount")){
								jibu.setSosCount(bodys.getInt("sosCount"));
							}
							if(bodys.has("sosFamilyCount")){
								jibu.setSosFamilyCount(bodys.getInt("sosFamilyCount"));
							}
							if(bodys.has("imei")){
								jibu.setImei(bodys.getString("imei"));
							}
							if(bodys.has("redCode")){
								jibu.setRedCode(bodys.getString("redCode"));
							}
							data.put("jibu", jibu);
							// stepSwitch is optional and goes under the map key step. Its user
							// field is read from lowercase uid, unlike the uId request part.
							if(bodys.has("stepSwitch")){
								JSONObject json = bodys.getJSONObject("stepSwitch");
								JibuSwitchEntity ss = new JibuSwitchEntity();
								if(json.has("id")){
									ss.setId(json.getInt("id"));
								}
								if(json.has("uid")){
									ss.setUid(json.getInt("uid"));
								}
								if(json.has("state")){
									ss.setState(json.getInt("state"));
								}
								data.put("step", ss);
							}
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
				// A JSON error, for example a non-numeric id, type or sosCount, drops everything
				// parsed so far and reports what=0 with null.
				e.printStackTrace();
				notifyHandler.obtainMessage(0, null).sendToTarget();
				return null;
			}
			// Reached when status is missing, when status is 1 without bodys, or when status is
			// not 1 and no errorCode is given.
			notifyHandler.obtainMessage(0, null).sendToTarget();
		}else{
			notifyHandler.obtainMessage(0, null).sendToTarget();
		}
		return null;
	}

	/**
	 * Multipart body with UTF-8 text parts imei and uId, in that order.
	 */
	private MultipartEntity makeAttachedEntity(String imei, String uId) throws UnsupportedEncodingException {
		MultipartEntity entityResult = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		entityResult.addPart("imei", new StringBody(imei, Charset.forName("UTF-8")));
		entityResult.addPart("uId", new StringBody(uId, Charset.forName("UTF-8")));
		return entityResult;
	}

}

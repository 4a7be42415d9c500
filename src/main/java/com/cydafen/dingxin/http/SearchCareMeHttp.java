/*
 * Posts the given user id to the relationship endpoint named in hostUrl and converts the reply's
 * relationshipArray into a List<UserInfo> for the caller's Handler. The constructor sets the
 * inherited hostUrl, HTTP_Method, notifyHandler and entity. parserResult reads rawRes and posts
 * what=1 with the list, or what=0 with an Integer errorCode or null. It always returns null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.UserInfo;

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

public class SearchCareMeHttp extends InterfaceBase {
	public SearchCareMeHttp(String userId,Handler handler) {
		
		hostUrl = "http://service.example:8080/comlentApi/relationship/relationshipListCareMy.do";
		HTTP_Method = 1;
		this.notifyHandler = handler;
		try {
			// Here the body uses the userId argument passed in. If the encoding step throws,
			// entity is left unchanged.
			entity = makeAttachedEntity(userId);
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
					int status = jo.getInt("status");
					if(status==1){
						if(jo.has("bodys")){
							JSONObject bodys = jo.getJSONObject("bodys");
							// A status 1 reply without bodys or relationshipArray ends in the
							// generic what=0/null message rather than an empty list.
							if(bodys.has("relationshipArray")){
								JSONArray array = bodys.getJSONArray("relationshipArray");
								List<UserInfo> list = new ArrayList<UserInfo>();
				
								// Each element becomes one UserInfo in server order. Unlike the
								// care-list parse, this one also reads birthday, address and age,
								// and sets no show name.
								for (int i = 0; i < array.length(); i++) {
									UserInfo user = new UserInfo();
									JSONObject jsonObject = array.getJSONObject(i);
									if(jsonObject.has("id")){
										user.setId(jsonObject.getInt("id"));
									}
									if(jsonObject.has("userId")){
										user.setUserId(jsonObject.getInt("userId"));
									}
									if(jsonObject.has("headerUrl")){
										user.setHeaderUrl(jsonObject.getString("headerUrl"));
									}
									if(jsonObject.has("birthday")){
										user.setBirthday(jsonObject.getString("birthday"));
									}
									if(jsonObject.has("phone")){
										user.setPhone(jsonObject.getString("phone"));
									}
									if(jsonObject.has("address")){
										user.setAddress(jsonObject.getString("address"));
									}
									if(jsonObject.has("nickName")){
										user.setNickname(jsonObject.getString("nickName"));
									}
									if(jsonObject.has("userName")){
										user.setUserName(jsonObject.getString("userName"));
									}
									if(jsonObject.has("relationship")){
										user.setRelationship(jsonObject.getString("relationship"));
									}
									if(jsonObject.has("sex")){
										user.setSex(jsonObject.getInt("sex"));
									}
									// age arrives as a JSON number and is stored as text, so 72
									// becomes "72". A non-numeric age throws JSONException and
									// fails the whole reply.
									if(jsonObject.has("age")){
										user.setAge(jsonObject.getInt("age")+"");
									}
									list.add(user);
				
								}
				
								notifyHandler.obtainMessage(1, list).sendToTarget();
								return null;
							}
						}
					}else if(jo.has("errorCode")){
						int errorCode = jo.getInt("errorCode");
						notifyHandler.obtainMessage(0, errorCode).sendToTarget();
						return null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				notifyHandler.obtainMessage(0, null).sendToTarget();
				return null;
			}
			notifyHandler.obtainMessage(0, null).sendToTarget();
		}else{
			notifyHandler.obtainMessage(0, null).sendToTarget();
		}
		return null;
	}

	/**
	 * Multipart body with a single UTF-8 text part named userId.
	 */
	private MultipartEntity makeAttachedEntity(String userId) throws UnsupportedEncodingException {
		MultipartEntity entityResult = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		entityResult.addPart("userId", new StringBody(userId, Charset.forName("UTF-8")));
		return entityResult;
	}

}

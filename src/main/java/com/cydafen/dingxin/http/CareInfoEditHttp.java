/*
 * Sends an edit of a related person's profile as a UTF-8 multipart POST and reports the outcome
 * only through a Handler. The constructor sets the inherited hostUrl, HTTP_Method and
 * notifyHandler, then builds the form body into entity with makeAttachedEntity. parserResult reads
 * the response text in rawRes and sends message what=1 with a UserInfo on success, or what=0
 * otherwise; it always returns null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.text.TextUtils;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑关爱人信息
 *
 */
public class CareInfoEditHttp extends InterfaceBase {

	public CareInfoEditHttp(String email, String userId, String relationship,
			String id, String nickName, String sex, String age,
			String headerUrl, String phone, String birthday,String address,Handler handler) {
		hostUrl = "http://api.vendor.example:8080/comlentApi/relationship/edit.do";
		HTTP_Method = 1;
		this.notifyHandler = handler;
		// If building the body throws, the exception is only printed and entity is never assigned
		// here.
		try {
			entity = makeAttachedEntity(email, userId, relationship, id,
					nickName, sex, age, headerUrl, phone, birthday,address);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object parserResult() {
		// A null or empty response skips parsing and goes to the final else, which sends what=0
		// with a null object.
		if (rawRes != null && !rawRes.equals("")) {
			try {
				JSONObject json = new JSONObject(rawRes);
				if (json != null && json.has("status")) {
					int status = json.getInt("status");
					// Only status 1 counts as success; every other status goes to the errorCode
					// check.
					if (status == 1) {
						UserInfo user = new UserInfo();
						// A missing "bodys" still sends an empty UserInfo as success. Each field
						// is copied only when present. sex and userId are read as ints, so a
						// non-numeric value throws and turns this success into a what=0 failure.
						if (json.has("bodys")) {
							JSONObject js = json.getJSONObject("bodys");
							if (js.has("email")) {
								user.setEmail(js.getString("email"));
							}
							if (js.has("userName")) {
								user.setUserName(js.getString("userName"));
							}
							if (js.has("nickName")) {
								user.setNickname(js.getString("nickName"));
							}
							if (js.has("relationship")) {
								user.setRelationship(js.getString("relationship"));
							}
							if (js.has("phone")) {
								user.setPhone(js.getString("phone"));
							}
							if (js.has("sex")) {
								user.setSex(js.getInt("sex"));
							}
							if (js.has("birthday")) {
								user.setBirthday(js.getString("birthday"));
							}
							if (js.has("userId")) {
								user.setUserId(js.getInt("userId"));
							}
							if (js.has("age")) {
								user.setAge(js.getString("age"));
							}
						}
						notifyHandler.obtainMessage(1,user).sendToTarget();
						return null;
					} else {
						// A failed status with errorCode sends what=0 carrying the code as an
						// Integer. Without errorCode it falls through to the what=0 null message
						// below.
						if (json.has("errorCode")) {
							int code = json.getInt("errorCode");
							notifyHandler.obtainMessage(0, code).sendToTarget();
							return null;
						}
					}
				}
			} catch (JSONException e) {
				// Malformed JSON or a mistyped field lands here and reports failure with no code.
				e.printStackTrace();
				notifyHandler.obtainMessage(0,null).sendToTarget();
				return null;
			}
			notifyHandler.obtainMessage(0,null).sendToTarget();
		} else {
			notifyHandler.obtainMessage(0,null).sendToTarget();
		}
		return null;
	}

	private MultipartEntity makeAttachedEntity(String email, String userId,
			String relationship, String id, String nickName, String sex,
			String age, String headerUrl, String phone, String birthday,String address)
			throws UnsupportedEncodingException {
		// The null boundary lets the library generate one, and the charset applies to the part
		// headers.
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));

		// Optional fields are added only when non-null and non-empty, so blank values are left out
		// of the form rather than sent as empty text.
		if (!TextUtils.isEmpty(email)) {
			entity.addPart("email", new StringBody(email,
					Charset.forName("UTF-8")));
		}

		if (relationship != null && !relationship.equals("")) {
			entity.addPart("relationship", new StringBody(relationship,
					Charset.forName("UTF-8")));
		}
		if (!TextUtils.isEmpty(nickName)) {
			entity.addPart("nickName", new StringBody(nickName,
					Charset.forName("UTF-8")));
		}
		if (!TextUtils.isEmpty(sex)) {
			entity.addPart("sex",
					new StringBody(sex, Charset.forName("UTF-8")));
		}
		if (!TextUtils.isEmpty(age)) {
			entity.addPart("age", new StringBody(age,
					Charset.forName("UTF-8")));
		}

		if (headerUrl != null && !headerUrl.equals("")) {
			entity.addPart("headerUrl", new StringBody(headerUrl,
					Charset.forName("UTF-8")));
		}
		if (phone != null && !phone.equals("")) {
			entity.addPart("phone",
					new StringBody(phone, Charset.forName("UTF-8")));
		}
		if (birthday != null && !birthday.equals("")) {
			entity.addPart("birthday", new StringBody(birthday,
					Charset.forName("UTF-8")));
		}
		if (address != null && !address.equals("")) {
			entity.addPart("address", new StringBody(address,
					Charset.forName("UTF-8")));
		}
		// userId, id and uId are always added, with no emptiness check.
		entity.addPart("userId",
				new StringBody(userId, Charset.forName("UTF-8")));
		entity
				.addPart("id", new StringBody(id, Charset.forName("UTF-8")));
		// uId comes from the application-wide DingXinApplication.userId, turned into text by
		// concatenating "". For example, 42 becomes "42".
		entity.addPart("uId", new StringBody(DingXinApplication.userId+"",
				Charset.forName("UTF-8")));
		return entity;
	}
}

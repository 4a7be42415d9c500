/*
 * Sends a user's profile edits as a UTF-8 multipart form and turns the JSON reply into a UserInfo.
 * The constructor sets the endpoint, the method code and the handler, then builds the form body
 * once through makeAttachedEntity. parserResult later reads the reply from the inherited rawRes
 * field and reports every outcome through notifyHandler: what 1 with the parsed UserInfo on
 * success, or what 0 with an error code or null otherwise. On success it also stores the user in
 * DingXinApplication.user, and it returns null on every path.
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

public class PersonerEditHttp extends InterfaceBase {

    /**
     * uid comes first here but is passed to makeAttachedEntity in last position, to match that
     * method's parameter order. If the encoding exception is caught, entity is not assigned by
     * this constructor.
     */
    public PersonerEditHttp (String uid, String phone, String userName, String nickName, String sex, String headerUrl, String birthday, String address,Handler notifyHandler) {
        this.hostUrl = "http://api.backend.example:8080/comlentApi/users/edit.do";
        this.HTTP_Method = 1;
        this.notifyHandler = notifyHandler;
        try {
            this.entity = makeAttachedEntity(phone, userName, nickName, sex, headerUrl, birthday, address, uid);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    @Override
    public Object parserResult() {
        if (rawRes != null && !rawRes.equals("")) {
            try {
                JSONObject json = new JSONObject(rawRes);
                // A reply without "status", or with a status other than 1 and no "errorCode",
                // leaves this block and reaches the what-0 message with a null payload after the
                // try.
                if (json != null && json.has("status")) {
                    int status = json.getInt("status");
                    if (status == 1) {
                    	// The UserInfo is created before "bodys" is checked, so a success reply
                    	// without "bodys" still publishes an empty user.
                    	UserInfo user = new UserInfo();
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
                            if (js.has("phone")) {
                                user.setPhone(js.getString("phone"));
                            }
                            
                            if (js.has("sex")) {
                            	// sex and userId are read with getInt, so a value that cannot be
                            	// read as a number raises JSONException; the catch below reports
                            	// it as what 0 with null, and the partly filled user is dropped.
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
                        
                        // The shared application user is replaced before the handler is notified,
                        // so a receiver of the what-1 message finds the same object in
                        // DingXinApplication.user.
                        DingXinApplication.user = user;
                        notifyHandler.obtainMessage(1, user).sendToTarget();
                        return null;
                    } else if (json.has("errorCode")) {
                        int code = json.getInt("errorCode");
                        // The error code is sent boxed as the message object. For example,
                        // {"status":0,"errorCode":3} yields what 0 with obj 3.
                        notifyHandler.obtainMessage(0, code).sendToTarget();
                        return null;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyHandler.obtainMessage(0, null).sendToTarget();
                return null;
            }
            notifyHandler.obtainMessage(0, null).sendToTarget();
        } else {
            notifyHandler.obtainMessage(0, null).sendToTarget();
        }
        return null;
    }

    /**
     * Each optional field is added only when it is non-null and non-empty, and userId is always
     * added as the last part. For example, userName "Ann" with every other optional field empty
     * gives a form holding just userName and userId. headerUrl and address are sent, but
     * parserResult does not read them back.
     */
    private MultipartEntity makeAttachedEntity(String phone, String userName, String nickName, String sex, String headerUrl, String birthday, String address, String userId) throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
        if (!TextUtils.isEmpty(userName)) {
            entity.addPart("userName", new StringBody(userName, Charset.forName("UTF-8")));
        }
        if (nickName != null && !nickName.equals("")) {
            entity.addPart("nickName", new StringBody(nickName, Charset.forName("UTF-8")));
        }
        if (!TextUtils.isEmpty(sex)) {
            entity.addPart("sex", new StringBody(sex, Charset.forName("UTF-8")));
        }
        if (!TextUtils.isEmpty(phone)) {
            entity.addPart("phone", new StringBody(phone, Charset.forName("UTF-8")));
        }
        if (headerUrl != null && !headerUrl.equals("")) {
            entity.addPart("headerUrl", new StringBody(headerUrl, Charset.forName("UTF-8")));
        }
        if (birthday != null && !birthday.equals("")) {
            entity.addPart("birthday", new StringBody(birthday, Charset.forName("UTF-8")));
        }
        if (address != null && !address.equals("")) {
            entity.addPart("address", new StringBody(address, Charset.forName("UTF-8")));
        }
		entity.addPart("userId", new StringBody(userId, Charset.forName("UTF-8")));
        return entity;
    }

}

/*
 * Asks the server for one user's profile and turns the JSON reply into a UserInfo sent to a
 * Handler. The constructor fills the InterfaceBase fields hostUrl, HTTP_Method, notifyHandler and
 * entity. parserResult reads rawRes, which must already hold the reply when it is called. It
 * always returns null and reports only through notifyHandler: what 1 with the UserInfo on success,
 * otherwise what 0 with an errorCode or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBaseInfoHttp extends InterfaceBase {

    public UserBaseInfoHttp(String userId, Handler handler) {

        hostUrl = "http://api.service.example:8080/serviceApi/users/detail.do";
        HTTP_Method = 1;
        notifyHandler = handler;

        try {
            entity = makeAttachedEntity(userId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parserResult() {
        // A missing or empty reply is a failure with no error code.
        if (rawRes == null || rawRes.equals("")) {
            notifyHandler.obtainMessage(0, null).sendToTarget();
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawRes);
            if (jsonObject != null) {
                if (jsonObject.has("status")) {
                    int status = jsonObject.getInt("status");
                    if (status != 1) {// 失败
                        // A failed status with no errorCode key falls through to the generic
                        // failure message at the end.
                        if (jsonObject.has("errorCode")) {
                            int errorCode = jsonObject.getInt("errorCode");
                            notifyHandler.obtainMessage(0, errorCode).sendToTarget();
                            return null;
                        }
                    } else {
                        // Status 1 without a bodys object also ends in the generic failure
                        // message.
                        if (jsonObject.has("bodys")) {
                            UserInfo ui = new UserInfo();
                            JSONObject json=jsonObject.getJSONObject("bodys");
                            // Each field is copied only when its key is present, so absent keys
                            // leave the UserInfo defaults. A value of the wrong type, such as a
                            // non-numeric sex, throws JSONException and reports failure.
                            if (json.has("userId")) {
                                ui.setUserId(json.getInt("userId"));
                            }
                            if (json.has("headerUrl")) {
                                ui.setHeaderUrl(json.getString("headerUrl"));
                            }
                            if (json.has("nickName")) {
                                ui.setNickname(json.getString("nickName"));
                            }
                            if (json.has("userName")) {
                                ui.setUserName(json.getString("userName"));
                            }
                            if (json.has("address")) {
                                ui.setAddress(json.getString("address"));
                            }
                            if (json.has("sex")) {
                                ui.setSex(json.getInt("sex"));
                            }
                            if (json.has("phone")) {
                                ui.setPhone(json.getString("phone"));
                            }
                            if (json.has("birthday")) {
                                ui.setBirthday(json.getString("birthday"));
                            }
                            if (json.has("email")) {
                                ui.setEmail(json.getString("email"));
                            }
                            if (json.has("age")) {
                                ui.setAge(json.getString("age"));
                            }
                            // If the fetched profile belongs to the user in
                            // DingXinApplication.userId, it replaces the shared
                            // DingXinApplication.user. For example, with 42 stored there and a
                            // reply with userId 42, the cache is refreshed.
                            if (ui.getUserId() == DingXinApplication.userId) {
                                DingXinApplication.user=ui;
                            }
                            notifyHandler.obtainMessage(1, ui).sendToTarget();
                            return null;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Covers malformed JSON and wrong-typed fields alike, both reported as failure with
            // null.
            e.printStackTrace();
            notifyHandler.obtainMessage(0, null).sendToTarget();
            return null;
        }
        notifyHandler.obtainMessage(0, null).sendToTarget();
        return null;
    }

    /**
     * Builds a body with one text part, userId, that goes with the request.
     */
    private MultipartEntity makeAttachedEntity(String userId) throws UnsupportedEncodingException {
        // 这里要重要提一下，mulpart的编码。记得在这里要声明utf-8
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null, Charset.forName("UTF-8"));
        entity.addPart("userId", new StringBody(userId, Charset.forName("UTF-8")));
        return entity;
    }
}

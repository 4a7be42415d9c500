/*
 * Registers an account by posting a UTF-8 multipart form and reports the new user id from the JSON
 * reply. The constructor hashes the password with MD5Util.getMD5String before building the body,
 * so the form carries the hash instead of the password as typed. parserResult reads the inherited
 * rawRes and returns null on every path. Its result goes out only through notifyHandler: what 1
 * with the user id, or what 0 with an error code or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.text.TextUtils;

import com.cydafen.dingxin.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 注册
 *
 */
public class RegisterHttp extends InterfaceBase {

    public RegisterHttp (String account, String pwd, String isBinding, String imei, Handler notifyHandler) {
        this.hostUrl = "http://api.backend.example:8080/comlentApi/users/register.do";
        this.HTTP_Method = 1;
        this.notifyHandler = notifyHandler;
        String str = MD5Util.getMD5String(pwd);
        try {
            this.entity = makeAttachedEntity(account, str, isBinding, imei);
        } catch (final UnsupportedEncodingException e) {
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
                        // userId stays -1 when the success reply lacks "bodys" or "bodys.userId",
                        // so a what-1 message can carry -1.
                        int userId = -1;
                        if (json.has("bodys")) {
                            JSONObject js = json.getJSONObject("bodys");
                            if (js.has("userId")) {
                                userId = js.getInt("userId");
                            }
                        }
                        notifyHandler.obtainMessage(1, userId).sendToTarget();
                        return null;
                    } else if (json.has("errorCode")) {
                        int code = json.getInt("errorCode");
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

    private MultipartEntity makeAttachedEntity(String account, String pwd, String isBinding, String imei)
            throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
        entity.addPart("userName", new StringBody(account, Charset.forName("UTF-8")));
        entity.addPart("loginPwd", new StringBody(pwd, Charset.forName("UTF-8")));
        // imei is always sent: a null or empty value becomes an empty part instead of being left
        // out. userName, loginPwd and isBinding are added as given.
        if (TextUtils.isEmpty(imei)) {
            entity.addPart("imei", new StringBody("", Charset.forName("UTF-8")));
        } else {
            entity.addPart("imei", new StringBody(imei, Charset.forName("UTF-8")));
        }
        entity.addPart("isBinding", new StringBody(isBinding, Charset.forName("UTF-8")));
        return entity;
    }

}

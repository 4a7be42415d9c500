/*
 * Logs a user in by phone and password and stores the returned identity for the rest of the app.
 * The constructor MD5-hashes the password and builds the form. After InterfaceBase.run sends it,
 * parserResult writes the user id to DingXinApplication and to the "dx" SharedPreferences and
 * builds a UserInfo profile. It then posts what 1 with the isComplete flag, or what 0 with an
 * Integer errorCode or null.
 */
package com.cydafen.dingxin.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.entity.UserInfo;
import com.cydafen.dingxin.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttp extends InterfaceBase{
    private Context context;
    /**
     * context is kept for SharedPreferences access inside parserResult, which runs on the worker
     * thread.
     */
    public LoginHttp(String phone, String loginPwd, Handler handler,Context context) {
        super();
        this.hostUrl = "http://api.device-portal.example:8080/appApi/users/login.do";
        this.HTTP_Method = HTTP_POST;
        this.notifyHandler = handler;
        this.context = context;
        // The server receives the MD5 string from MD5Util in the loginPwd field, not the password
        // as typed.
        String md5Pwd = MD5Util.getMD5String(loginPwd);
        try {
            this.entity =	makeAttachedEntity(phone,md5Pwd);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    @Override
    public Object parserResult() {
        Log.i("login","fail---http");
        if(rawRes != null && !rawRes.equals("")){
            try {
                JSONObject jo = new JSONObject(rawRes);
                if(jo != null && jo.has("status")){
                    int status = jo.getInt("status");
                    if(status == 1){
                        // A missing isComplete is treated as false, which takes the early return
                        // below whenever userId is present.
                        boolean isComplete = false;
                        if(jo.has("isComplete")){
                            isComplete = jo.getBoolean("isComplete");
                        }
                        if(jo.has("bodys")){
                            JSONObject js = jo.getJSONObject("bodys");
                            UserInfo user = new UserInfo();
                            if(js.has("userId")){
                                user.setUserId(js.getInt("userId"));
                                // commit writes synchronously, so uid is on disk before the
                                // Handler hears about the login.
                                DingXinApplication.userId = js.getInt("userId");
                                SharedPreferences sp = context.getSharedPreferences("dx", Context.MODE_PRIVATE);
                                sp.edit().putInt("uid", DingXinApplication.userId).commit();
                                // An incomplete profile returns here with what 1 and false. This
                                // happens before phone, nickName, sex or headerurl are read and
                                // before DingXinApplication.user is replaced. If bodys has no
                                // userId this check is skipped and parsing continues.
                                if(!isComplete){//信息不完善
                                    notifyHandler.obtainMessage(1,isComplete).sendToTarget();
                                    return null;
                                }
                            }
                            if(js.has("phone")){
                                user.setPhone(js.getString("phone"));
                                SharedPreferences sp = context.getSharedPreferences("dx", Context.MODE_PRIVATE);
                                // The phone is stored under login_user_phone in the same "dx"
                                // preferences file as uid.
                                sp.edit().putString("login_user_phone",js.getString("phone")).commit();
                            }
                            if(js.has("nickName")){
                                user.setNickname(js.getString("nickName"));
                            }
                            // A sex value that is not an integer falls back to 2 instead of
                            // failing the login. A missing key leaves the UserInfo default.
                            try {
                                if (js.has("sex")) {
                                    user.setSex(js.getInt("sex"));
                                }
                            } catch (Exception e) {
                                user.setSex(2);
                            }
                            if(js.has("headerurl")){
                                user.setHeaderUrl(js.getString("headerurl"));
                            }
                            // The app-wide user is replaced only on this full path.
                            DingXinApplication.user = user;
                        }
                        // The message object is the Boolean isComplete, so a receiver of what 1
                        // must check true or false. A success reply without bodys also reaches
                        // this point and stores nothing.
                        notifyHandler.obtainMessage(1,isComplete).sendToTarget();
                        return null;
                    }else{
                        // A failure status without errorCode drops to the null what 0 message.
                        if(jo.has("errorCode")){
                            int errorCode = jo.getInt("errorCode");
                            notifyHandler.obtainMessage(0, errorCode).sendToTarget();
                            return null;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyHandler.obtainMessage(0,null).sendToTarget();
                return null;
            }
            notifyHandler.obtainMessage(0,null).sendToTarget();
        }else{
            notifyHandler.obtainMessage(0,null).sendToTarget();
        }
        return null;
    }

    /**
     * The phone number is sent in the form field named userName.
     */
    private MultipartEntity makeAttachedEntity(String phone,String loginPwd) throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,
                Charset.forName("UTF-8"));
        entity.addPart("userName",new StringBody(phone, Charset.forName("UTF-8")));
        entity.addPart("loginPwd",new StringBody(loginPwd, Charset.forName("UTF-8")));
        return entity;
    }
}

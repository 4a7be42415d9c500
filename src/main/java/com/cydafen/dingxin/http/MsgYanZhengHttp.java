/*
 * Submits a code together with a phone number in one multipart POST and reports the user id the
 * server returns. After InterfaceBase.run sends the request, parserResult posts what 1 with an
 * Integer user id, or what 0 with an Integer errorCode or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgYanZhengHttp extends InterfaceBase{
    public MsgYanZhengHttp(String code,String phone,Handler handler){
        super();
        hostUrl = "http://api.device-portal.example:8080/appApi/users/phoneActivationPwd.do";
        this.HTTP_Method = HTTP_POST;
        this.notifyHandler = handler;
        try {
            entity = makeAttachedEntity(code,phone);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parserResult() {
        if(rawRes != null && !rawRes.equals("")){
            try {
                JSONObject jo = new JSONObject(rawRes);
                if(jo != null && jo.has("status")){
                    int status = jo.getInt("status");
                    if(status == 1){
                        // A success status without bodys is reported as failure through the null
                        // what 0 message below.
                        if(jo.has("bodys")){
                            JSONObject js = jo.getJSONObject("bodys");
                            // A success reply whose bodys lacks userId still counts as success but
                            // reports uid 0.
                            int uid = 0;
                            if(js.has("userId")){
                                uid = js.getInt("userId");
                            }
                            notifyHandler.obtainMessage(1,uid).sendToTarget();
                            return null;
                        }
                    }else{
                        // A missing errorCode leaves only the generic null what 0 message.
                        if(jo.has("errorCode")){
                            int errorCode = jo.getInt("errorCode");
                            notifyHandler.obtainMessage(0,errorCode).sendToTarget();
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
     * Builds the UTF-8 multipart form with two parts, code and phone, in that order.
     */
    private MultipartEntity makeAttachedEntity(String code,String phone) throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,
                Charset.forName("UTF-8"));
        entity.addPart("code",new StringBody(code, Charset.forName("UTF-8")));
        entity.addPart("phone",new StringBody(phone, Charset.forName("UTF-8")));
        return entity;
    }
}

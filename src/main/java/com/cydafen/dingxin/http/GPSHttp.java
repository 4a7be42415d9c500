/*
 * Queries location data for a device IMEI with one multipart POST and posts a GPSEntity to the
 * caller's Handler. InterfaceBase.run sends the request with retries. parserResult then maps the
 * JSON reply and sends what 1 with the entity, or what 0 with an Integer errorCode or null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.GPSEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class GPSHttp extends InterfaceBase{
    public GPSHttp(String imei,Handler handler){
        super();
        hostUrl = "http://api.device-portal.example:8080/appApi/gps/queryGpsImei.do";
        this.HTTP_Method = HTTP_POST;
        this.notifyHandler = handler;
        try {
            entity = makeAttachedEntity(imei);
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
                        GPSEntity e = new GPSEntity();
                        // createTime is read unconditionally, so a success reply without it throws
                        // JSONException and is reported as what 0 with null instead of a partial
                        // entity.
                        String time = jo.getString("createTime");//设置时间
                        e.setDataTime(time);
                        // The result object and each of its keys are optional, and absent ones
                        // leave the entity field at its default. phone is taken from the top
                        // level, not from result.
                        if(jo.has("result")){
                            JSONObject js = jo.getJSONObject("result");
                            if(js.has("imei")){
                                e.setImei(js.getString("imei"));
                            }
                            if(js.has("location")){
                                e.setLocation(js.getString("location"));
                            }
                            if(js.has("desc")){
                                e.setDesc(js.getString("desc"));
                            }
                        }
                        if(jo.has("phone")){
                            e.setPhone(jo.getString("phone"));
                        }
                        notifyHandler.obtainMessage(1,e).sendToTarget();
                        return null;
                    }else{
                        // A non-1 status without errorCode falls through to the generic null
                        // failure below.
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
     * The IMEI is the only form part and is encoded as UTF-8.
     */
    private MultipartEntity makeAttachedEntity(String imei) throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,
                Charset.forName("UTF-8"));
        entity.addPart("imei",new StringBody(imei, Charset.forName("UTF-8")));
        return entity;
    }
}

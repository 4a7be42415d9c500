/*
 * Sends a device-modification request as a multipart POST and reports the outcome to a Handler.
 * The constructor fills the inherited request fields and builds the form body once, and
 * parserResult then reads the inherited rawRes reply. A ret of "0" sends message what=1 carrying
 * an OnekeyEntity. Any other ret, malformed JSON or a missing field sends what=0 with the
 * requested type, and an empty reply sends what=0 with null.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;

import com.cydafen.dingxin.entity.OnekeyEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class OneKeySet extends InterfaceBase{
    public static final String PHONE_TYPE = "phone";
    public static final String PRESSURE_TYPE = "pressure";
    public static final String SUGAR_TYPE = "sugar";
    public static final String WEIGHT_TYPE = "weight";
    /**
     * Requested type. It seeds the entity's type and is the object of every failure message except
     * the empty-reply one.
     */
    private String mType = "";
    public OneKeySet(String uid, String rightKey,String type, Handler handler){
        super();
        hostUrl = "http://api.device-portal.example:8081/v2/device/modify_watch";
        this.mType = type;
        this.HTTP_Method = HTTP_POST;
        this.notifyHandler = handler;
        try {
            // If encoding fails, the exception is only printed and entity is not assigned here.
            entity = makeAttachedEntity(uid, rightKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parserResult() {
        if(rawRes != null && !rawRes.equals("")){
            try {
                JSONObject jo = new JSONObject(rawRes);
                if(jo != null && jo.has("ret")){
                    String retCode = jo.getString("ret");
                    // getString throws when msg is absent, so such a reply goes to the
                    // JSONException branch even when ret is "0".
                    String msg = jo.getString("msg");
                    OnekeyEntity oe = new OnekeyEntity();
                    oe.type = mType;
                    // Each bodys field is optional. With ret "0" and bodys {"type":"sugar"},
                    // what=1 is sent with type "sugar", and uname and phone are left unset.
                    if(jo.has("bodys")){
                        JSONObject jsonObject = jo.getJSONObject("bodys");
                        if(jsonObject.has("type")){
                            oe.type = jsonObject.getString("type");
                        }
                        if(jsonObject.has("uname")){
                            oe.uname = jsonObject.getString("uname");
                        }
                        if(jsonObject.has("phone")){
                            oe.phone = jsonObject.getString("phone");
                        }
                    }
                    if("0".equals(retCode)){
                        notifyHandler.obtainMessage(1, oe).sendToTarget();
                    }else{
                        notifyHandler.obtainMessage(0, mType).sendToTarget();
                    }
                }else{
                    notifyHandler.obtainMessage(0, mType).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyHandler.obtainMessage(0, mType).sendToTarget();
            }
        }else{
            notifyHandler.obtainMessage(0,null).sendToTarget();
        }
        return super.parserResult();
    }

    private MultipartEntity makeAttachedEntity(String uid,String rightKey) throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,
                Charset.forName("UTF-8"));
        entity.addPart("u_id",new StringBody(uid, Charset.forName("UTF-8")));
        // right_key is added only when it has non-blank text, while u_id is always added.
        if(null != rightKey && !rightKey.trim().isEmpty()){
            entity.addPart("right_key",new StringBody(rightKey, Charset.forName("UTF-8")));
        }
        return entity;
    }
}

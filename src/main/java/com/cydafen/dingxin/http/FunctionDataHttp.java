/*
 * Fetches a user's recorded health measurements with one multipart POST and hands them to the
 * caller's Handler as a single flat list. The constructor fixes the endpoint and builds the form
 * body up front. InterfaceBase.run then sends it, retries, and calls parserResult on the worker
 * thread. parserResult turns the five measurement arrays in bodys into FunctionDataEntity objects
 * and posts what 1 with the list, or what 0 with an Integer errorCode or null. It returns nothing,
 * so the Handler message is the only output.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.text.TextUtils;

import com.cydafen.dingxin.entity.FunctionDataEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionDataHttp extends InterfaceBase{
    /**
     * startDate may be null or empty to leave it out of the request. The Handler receives every
     * result, so it must be non-null before run is called.
     */
    public FunctionDataHttp(String userId,String startDate,Handler handler){
        super();
        hostUrl = "http://api.device-portal.example:8080/appApi/registerStatistics/functionDate.do";
        this.HTTP_Method = HTTP_POST;
        this.notifyHandler = handler;
        try {
            // If encoding fails the exception is only printed and entity is left unset.
            entity = makeAttachedEntity(userId,startDate);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parserResult() {
        // A null or empty body, which is what a fresh instance holds when no attempt got a
        // response, goes straight to the what 0 message at the end.
        if(rawRes != null && !rawRes.equals("")){
            try {
                JSONObject jo = new JSONObject(rawRes);
                if(jo != null && jo.has("status")){
                    // Only status 1 counts as success. Any other value goes to the errorCode
                    // branch, and a missing status falls through to the generic what 0 message.
                    if(jo.getInt("status") == 1){
                        // A success status without bodys is not reported as success; control drops
                        // to the generic failure message below.
                        if(jo.has("bodys")){
                            HashMap<String,Object> map = new HashMap<String,Object>();
                            JSONObject js = jo.getJSONObject("bodys");
                            // All five arrays append to this one list in a fixed order: weight,
                            // pedometer, sugar, heart, then pressure. For example, a bodys with
                            // two weightList entries and one heartList entry yields three entries,
                            // with the weights at index 0 and 1 and the heart reading at 2. A
                            // missing array key adds nothing, so a bodys with none of the keys
                            // still posts what 1 with an empty list.
                            List<FunctionDataEntity> list = new ArrayList<FunctionDataEntity>();
                            JSONArray jr;
                            int i;
                            if(js.has("weightList")){
                                jr = js.getJSONArray("weightList");
                                for(i = 0;i < jr.length();i++){
                                    FunctionDataEntity one = new FunctionDataEntity();
                                    JSONObject j = jr.getJSONObject(i);
                                    // An absent optional key leaves that entity field at its
                                    // FunctionDataEntity default. A uId or fId that is present but
                                    // not an integer throws JSONException and aborts the whole
                                    // parse, discarding entries already collected.
                                    if(j.has("fValue")){
                                        one.setfValue(j.getString("fValue"));
                                    }
                                    if(j.has("registerTime")){
                                        one.setRegisterTime(j.getString("registerTime"));
                                    }
                                    if(j.has("userName")){
                                        one.setUserName(j.getString("userName"));
                                    }
                                    if(j.has("uId")){
                                        one.setuId(j.getInt("uId"));
                                    }
                                    if(j.has("fId")){
                                        one.setfId(j.getInt("fId"));
                                    }
                                    // maxDateTime is read from bodys, not from the entry, so every
                                    // entity in the list carries the same update time.
                                    if(js.has("maxDateTime")){
                                        one.setUpdateTime(js.getString("maxDateTime"));
                                    }
                                    list.add(one);
                                }
                            }
                            if(js.has("pedometerList")){
                                jr = js.getJSONArray("pedometerList");
                                for(i = 0;i < jr.length();i++){
                                    FunctionDataEntity one = new FunctionDataEntity();
                                    JSONObject j = jr.getJSONObject(i);
                                    if(j.has("fValue")){
                                        one.setfValue(j.getString("fValue"));
                                    }
                                    if(j.has("registerTime")){
                                        one.setRegisterTime(j.getString("registerTime"));
                                    }
                                    if(j.has("userName")){
                                        one.setUserName(j.getString("userName"));
                                    }
                                    if(j.has("uId")){
                                        one.setuId(j.getInt("uId"));
                                    }
                                    if(j.has("fId")){
                                        one.setfId(j.getInt("fId"));
                                    }
                                    if(js.has("maxDateTime")){
                                        one.setUpdateTime(js.getString("maxDateTime"));
                                    }
                                    list.add(one);
                                }
                            }
                            // 血糖判断
                            if(js.has("sugarList")){
                                jr = js.getJSONArray("sugarList");
                                for(i = 0;i < jr.length();i++){
                                    FunctionDataEntity one = new FunctionDataEntity();
                                    JSONObject j = jr.getJSONObject(i);
                                    // Sugar readings keep their value under sugarValues, which is
                                    // copied into the same fValue field the other arrays use.
                                    if(j.has("sugarValues")){
                                        one.setfValue(j.getString("sugarValues"));
                                    }
                                    if(j.has("registerTime")){
                                        one.setRegisterTime(j.getString("registerTime"));
                                    }
                                    if(j.has("userName")){
                                        one.setUserName(j.getString("userName"));
                                    }
                                    if(j.has("uId")){
                                        one.setuId(j.getInt("uId"));
                                    }
                                    // Unlike uId and fId, a bad type value is swallowed here, so
                                    // one malformed sugar entry keeps its type unset instead of
                                    // failing the request.
                                    try {
                                        if (j.has("type")) {
                                            one.setType(j.getInt("type"));
                                        }
                                    }catch (Exception e){

                                    }
                                    if(j.has("fId")){
                                        one.setfId(j.getInt("fId"));
                                    }
                                    if(js.has("maxDateTime")){
                                        one.setUpdateTime(js.getString("maxDateTime"));
                                    }
                                    list.add(one);
                                }
                            }
                            // Parsed with the same field mapping as the weight and pedometer
                            // arrays.
                            if(js.has("heartList")){
                                jr = js.getJSONArray("heartList");
                                for(i = 0;i < jr.length();i++){  //心率
                                    FunctionDataEntity one = new FunctionDataEntity();
                                    JSONObject j = jr.getJSONObject(i);
                                    if(j.has("fValue")){
                                        one.setfValue(j.getString("fValue"));
                                    }
                                    if(j.has("registerTime")){
                                        one.setRegisterTime(j.getString("registerTime"));
                                    }
                                    if(j.has("userName")){
                                        one.setUserName(j.getString("userName"));
                                    }
                                    if(j.has("uId")){
                                        one.setuId(j.getInt("uId"));
                                    }
                                    if(j.has("fId")){
                                        one.setfId(j.getInt("fId"));
                                    }
                                    if(js.has("maxDateTime")){
                                        one.setUpdateTime(js.getString("maxDateTime"));
                                    }
                                    list.add(one);
                                }
                            }
                            // 血压判断
                            if(js.has("pressureList")){
                                jr = js.getJSONArray("pressureList");
                                for(i = 0;i < jr.length();i++){
                                    // Pressure entries carry two values, bph and bpl, instead of
                                    // fValue, which stays unset.
                                    FunctionDataEntity two = new FunctionDataEntity();
                                    JSONObject j = jr.getJSONObject(i);
                                    if(j.has("bph")){
                                        two.setBph(j.getString("bph"));
                                    }
                                    if(j.has("bpl")){
                                        two.setBpl(j.getString("bpl"));
                                    }
                                    if(j.has("registerTime")){
                                        two.setRegisterTime(j.getString("registerTime"));
                                    }
                                    if(j.has("userName")){
                                        two.setUserName(j.getString("userName"));
                                    }
                                    if(j.has("uId")){
                                        two.setuId(j.getInt("uId"));
                                    }
                                    if(j.has("fId")){
                                        two.setfId(j.getInt("fId"));
                                    }
                                    if(js.has("maxDateTime")){
                                        two.setUpdateTime(js.getString("maxDateTime"));
                                    }
                                    list.add(two);
                                }
                            }
                            // The list is posted as the message object with what 1 and is not
                            // touched here after sending; the receiving Handler processes it on
                            // its own looper thread.
                            notifyHandler.obtainMessage(1,list).sendToTarget();
                            return null;
                        }
                    }else{
                        // A failure status without errorCode falls through to the null what 0
                        // message.
                        if(jo.has("errorCode")){
                            int errorCode = jo.getInt("errorCode");
                            notifyHandler.obtainMessage(0,errorCode).sendToTarget();
                            return null;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON, or a getter meeting a wrong type, ends here with what 0 and a
                // null object.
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
     * Builds a browser-compatible multipart form with UTF-8 parts. userId is always sent, while
     * startDate is added only when TextUtils.isEmpty reports it as neither null nor empty.
     */
    private MultipartEntity makeAttachedEntity(String userId,String startDate) throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,
                Charset.forName("UTF-8"));
        entity.addPart("userId",new StringBody(userId, Charset.forName("UTF-8")));
        if(!TextUtils.isEmpty(startDate)) {
            entity.addPart("startDate", new StringBody(startDate, Charset.forName("UTF-8")));
        }
        return entity;
    }
}

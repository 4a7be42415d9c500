/*
 * Base for the app's HTTP calls. A subclass sets hostUrl, HTTP_Method, notifyHandler and entity in
 * its constructor, then the object is run as a Runnable. perform sends the request with Apache
 * HttpClient, retrying on anything but status 200, and finally calls parserResult. Subclasses
 * override parserResult to read rawRes and post the result to the Handler. Request and response
 * state lives in instance fields shared by excuteTask, isHttpSuccess and parserResult, so these
 * steps depend on running in that order.
 */
package com.cydafen.dingxin.http;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class InterfaceBase implements Runnable {
    protected final static int NETWORKTYPE_WAP = 1;
    protected final static int NETWORKTYPE_2G = 2;
    protected final static int NETWORKTYPE_3G = 3;

    protected String hostUrl;
    protected int HTTP_Method;
    protected int httpResponseCode;
    protected String rawRes;
    protected String rawReq;
    protected MultipartEntity entity;
    protected static boolean isEncode = false;
    protected String postData;
    protected Handler notifyHandler;
    protected Thread mThread;
    /**
     * Counts the attempts after the first, so a failing call is tried three times with
     * retryWaitTime milliseconds between attempts.
     */
    private int retryCount = 2;
    private long retryWaitTime = 500;
    /**
     * Connect timeout in milliseconds. HTTP_SO_TIME_OUT below bounds the wait for data.
     */
    protected static final int HTTP_TIME_OUT = 5000;
    protected static final int HTTP_SO_TIME_OUT = 10000;
    public static final int HTTP_POST = 1;
    public static final int HTTP_GET = 2;

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void buildParams(){

    }

    public Object parserResult() {
        return null;
    }

    /**
     * A fresh client is built on every attempt. Network errors are only printed and leave response
     * null, so rawRes and httpResponseCode keep their earlier values (null and 0 on the first
     * attempt) and the attempt counts as failed.
     */
    protected boolean excuteTask() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
        HttpConnectionParams.setConnectionTimeout(params, HTTP_TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, HTTP_SO_TIME_OUT);
        HttpClient client = new DefaultHttpClient(params);

        HttpResponse response = null;
        switch(this.HTTP_Method){
            case HTTP_POST:
                HttpPost httppost = new HttpPost(hostUrl);
                httppost.setEntity(entity);
                Log.i("hostUrl",hostUrl+"哈哈哈");
                try {
                    response = client.execute(httppost);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case HTTP_GET:
                // This case sends no entity and targets hostUrl followed by rawReq.
                HttpPost httpget = new HttpPost(hostUrl+rawReq);
                try {
                    response = client.execute(httpget);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        if(response != null){
            try {
                // rawRes is set before the status code, so if reading the body throws, neither
                // field changes.
                rawRes = StringEntityHandler.handleEntity(response.getEntity(),"UTF-8").toString();
                httpResponseCode = response.getStatusLine().getStatusCode();
                Log.i("requestcode",httpResponseCode+"");
                Log.i("rawRes",rawRes);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isHttpSuccess();
    }
    /**
     * Only exactly 200 counts. For example, 201 or 204 is treated as a failure and retried.
     */
    private boolean isHttpSuccess(){
        if(httpResponseCode == 200){
            return true;
        }else{
            return false;
        }
    }
    public void perform() {
        try {
            buildParams();
            int retryNum = 0;
            // excuteTask runs before the count check, so with retryCount 2 the loop makes attempts
            // at retryNum 0, 1 and 2. When all fail that is three requests and two 500 ms waits.
            while(!this.excuteTask() && retryNum < retryCount){
                retryNum++;
                Thread.sleep(retryWaitTime);
                if(isHttpSuccess()){
                    break;
                }
            }
            // parserResult is called whether or not the last attempt succeeded, so subclasses must
            // handle a null or earlier rawRes. An interrupt during the wait skips this call, and
            // then no result is reported.
            upNotify();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    private void upNotify(){
        this.parserResult();
    }

    /**
     * Blocks for the whole request, the waits and the parsing, so running it on Android's main
     * thread would block the UI.
     */
    @Override
    public void run() {
        this.perform();
    }
}

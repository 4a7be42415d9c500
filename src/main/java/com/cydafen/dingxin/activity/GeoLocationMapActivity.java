/*
 * Shows on an AMap map where a watch last reported itself, fetched by IMEI or by SOS record id,
 * and turns that point into an address through reverse geocoding. onCreate reads the intent
 * extras, binds views, sets up the map and queues a GPSHttp or SOSGPSHttp task whose reply lands
 * on handler. handler parses the fix, updates the time label and calls getAddress;
 * onRegeocodeSearched then moves the camera and marker. The position button sends SOSFind, and on
 * success a timer polls every 20 s, stopping after three ticks or as soon as the reported time
 * changes from the baseline in mFirstTime. isGpsValid, gps, count and the two time fields are
 * shared by these callbacks, and showGpsDialog runs after every handler reply.
 */
package com.cydafen.dingxin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.dialog.SoSDialog;
import com.cydafen.dingxin.entity.GPSEntity;
import com.cydafen.dingxin.entity.SOSEntity;
import com.cydafen.dingxin.geoutils.AMapUtil;
import com.cydafen.dingxin.http.GPSHttp;
import com.cydafen.dingxin.http.SOSFind;
import com.cydafen.dingxin.http.SOSGPSHttp;
import com.cydafen.dingxin.utils.ImageUtils;
import com.cydafen.dingxin.utils.NetUtils;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.RoundImageView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 根据IMEI获取地理坐标。
 */
@SuppressLint("HandlerLeak") public class GeoLocationMapActivity extends Activity implements
    GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
    private AMap aMap;
    private MapView mapView;
    private Marker geoMarker;
    private Marker regeoMarker;
    /**
     * Each accepted fix replaces this point, and onRegeocodeSearched reads this field rather than
     * the query, so it must be set before getAddress is called.
     */
    private LatLonPoint latLonPoint = new LatLonPoint(39.90865, 116.39751);
    private GeocodeSearch geocoderSearch;
    private TextView address, name;
    private ImageView back, msg, tel, position;
    private RoundImageView head, helphead;
    private GPSEntity gps;
    private ConnectivityManager cm;
    private double lng, lat;
    private String addressName;
    /**
     * A nonzero value together with a non-null id makes httpGetGps look up the SOS record instead
     * of the IMEI.
     */
    private int where = 0;
    private String imei, id, uid, headurl, headurlother, relation;
    private ProgressDialog mProgressDialog;
    private SoSDialog mSoSDialog;
    /**
     * Minimum time in milliseconds the progress dialog stays up before showGpsDialog may close it.
     */
    private final long SHOW_ITEM = 2 * 1000;
    /**
     * Only set when the progress dialog is shown in onCreate; while it is 0, every reply passes
     * the 2000 ms check at once.
     */
    private long mShowLastTime = 0;
    private boolean isGpsValid = false;
    /**
     * Only handler2 sets this; once true, handler rejects every later fix.
     */
    private boolean isNoData = false;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private TextView mSosDatatimeTv;
    /**
     * Report time seen when a search began; a reply with a different time counts as a new fix,
     * which is then kept in mNewTime.
     */
    private String mFirstTime;
    private String mNewTime;
    
    /**
     * Timer ticks since the last press of the position button; the press resets it to 0.
     */
    private int count = 0;

    /**
     * Runs on the timer thread after each poll; the third tick posts stopTimer to the UI thread,
     * so a search makes at most three polls.
     */
    private void updateMap() {
        count++;
        Log.e("findgps",count+"");
        if(count == 3){
            /**
             * 更新地图界面必须在主线程（UI线程）
             * 若在其他子线程，需要使用runOnUiThread()做中介。
             */
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    Log.e("findgps","runOnUiThread");
                    stopTimer();
                }
            });
        }

    }

    /**
     * First poll comes 20 s after the start, then one every 20 s; each tick queues a request and
     * then counts itself through updateMap.
     */
    private void startTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.e("findgps","mTimerTask");
                httpGetGps();
                updateMap();
            }
        };
        mTimer.schedule(mTimerTask, 20*1000, 20*1000);
        
    }

    /**
     * Null checks let this run any number of times; it also re-enables the position button and
     * stops its animation, ending a search started in onClick.
     */
    private void stopTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if(position!=null){
            position.clearAnimation();
            position.setEnabled(true);
        }
    }
    
    @Override 
    protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.locationmap);
        mapView = (MapView)findViewById(R.id.mapview);
        // The MapView must get the saved state here, before initMap asks it for the map.
        mapView.onCreate(bundle);// 此方法必须重写
        // 获取intent传递的信息
        imei = getIntent().getStringExtra("imei");
        uid = getIntent().getStringExtra("uid");
        headurl = getIntent().getStringExtra("head");
        headurlother = getIntent().getStringExtra("headother");
        relation = getIntent().getStringExtra("relation");
        id = getIntent().getStringExtra("id");
        where = getIntent().getIntExtra("where", 0);
        // Views must be bound before the name, head images and progress dialog below are used.
        init();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("红表按求救键后,\n才能查看求救位置");
        cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.not_net), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The map is set up in any case, so a search started once the network is back can show
        // what it finds; the first request only starts when a connected network is found.
        initMap();
        // The toast covers three cases: no connectivity service, no active network, or a network
        // that is not connected.
        if (cm != null) {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // Stamps when the dialog appeared so showGpsDialog can keep it up for at least
                    // SHOW_ITEM.
                    mShowLastTime = System.currentTimeMillis();
                    mProgressDialog.show();
                    httpGetGps();
                } else {
                    // 网络不可用
                    toast.show();
                }
            } else {
                // 网络不可用
                toast.show();
            }
        } else {
            // 网络不可用
            toast.show();
        }
        if (relation != null)
            name.setText(relation);
        if (headurlother != null)
            ImageUtils.displayImageView(helphead, headurlother);
        // showGpsDialog opens this dialog when a reply leaves no valid fix; its call button dials
        // the watch's number.
        mSoSDialog = new SoSDialog(this);
        mSoSDialog.setButtonClickListener(new SoSDialog.ClickListener() {

            @Override
            public void onTelClick(View v) {
                // gps stays null until the first successful reply, so before that only the
                // invalid-number toast appears.
                if(gps!=null&&!TextUtils.isEmpty(gps.getPhone())){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
                            + gps.getPhone()));
                    startActivity(intent); 
                }else{
                    Toast toast = Toast.makeText(getApplicationContext(), 
                            "无效电话号码", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                mSoSDialog.dismiss();
            }

            @Override
            public void onCancleClick(View v) {
                mSoSDialog.dismiss();
            }
        });
	} 

    /**
     * Example: where = 1 but id = null, with an IMEI present, falls through to GPSHttp(imei). Both
     * tasks reply on handler; with neither key the progress dialog is closed here, since no reply
     * will come.
     */
    private void httpGetGps() {
        if (where != 0 && id != null) {
            DingXinApplication.poolProxy.execute(new SOSGPSHttp(id, handler));
        }
        else if (imei != null) {
            DingXinApplication.poolProxy.execute(new GPSHttp(imei, handler));
        }
        else {
            mProgressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "缺少必要参数", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resolves which SOS record to show: on failure it asks SOSGPSHttp for id "0", on success it
     * picks a record id from the list and queues the matching request on handler.
     */
    Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    isGpsValid = false;
                    int code = 0;
                    if (msg.obj != null) {
                        code = (Integer) msg.obj;
                        ToastUtils.print(code, GeoLocationMapActivity.this);
                    }
                    DingXinApplication.poolProxy.execute(new SOSGPSHttp("0", handler));
                }
                    break;
                case 1: {
                    @SuppressWarnings("unchecked")
                    List<SOSEntity> tempList = (List<SOSEntity>) msg.obj;
                    int tempId = 0;
                    // uid must be a decimal integer string. When it is another user, the entry
                    // whose uId equals uid is used; for the logged-in user the first entry
                    // supplies the id, head image and relation.
                    if (Integer.parseInt(uid) != DingXinApplication.userId
                            || tempList.size() <= 0) {
                        for (SOSEntity obj : tempList) {
                            if (Integer.parseInt(uid) == obj.getuId()) {
                                tempId = obj.getId();
                                break;
                            }
                        }
                    }
                    else{ if (tempList.size() > 0) {
                        tempId = tempList.get(0).getId();
                        ImageUtils.displayImageView(head, tempList.get(0).getUrl());
                        name.setText(tempList.get(0).getRelationshio());
                    } }
                    if (tempList == null || tempList.size() == 0) {
                        isNoData = true;
                    }
                    // Example: uid "5", entries (uId 3, id 10) and (uId 5, id 12) give tempId 12
                    // and SOSGPSHttp("12"); no match leaves 0 and falls back to the IMEI.
                    if (tempId == 0) {
                        DingXinApplication.poolProxy.execute(new GPSHttp(imei, handler));
                    }
                    else {
                        DingXinApplication.poolProxy
                                .execute(new SOSGPSHttp(tempId + "", handler));
                    }
                    if(tempList!=null)
                        tempList.clear();
                }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Handles every location reply: what 0 is a failure with an optional error code, what 1
     * carries a GPSEntity. Either way showGpsDialog runs at the end.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    isGpsValid = false;
                    int code = 0;
                    if (msg.obj != null) {
                        code = (Integer) msg.obj;
                        ToastUtils.print(code, GeoLocationMapActivity.this);
                    }
                }
                    
                    break;
                case 1: {
                    if (msg.obj != null) {
                        gps = (GPSEntity) msg.obj;
                        // The literal text "null" counts as a missing location too.
                        if (TextUtils.isEmpty(gps.getLocation())
                                || gps.getLocation() == null
                                || gps.getLocation().equals("null")) {
                            isGpsValid = false;
                        }
                        else {
                            // Location must be "lng,lat": "116.4,39.9" gives lng 116.4 and lat
                            // 39.9, and the point is built latitude first.
                            String[] strs = gps.getLocation().split(",");
                            lng = Double.parseDouble(strs[0]);
                            lat = Double.parseDouble(strs[1]);
                            // A coordinate of 0 or 1 is treated as no fix, as is any fix once
                            // isNoData is set.
                            if (lng != 1 && lat != 1 && lng != 0
                                    && lat != 0 && !isNoData) {
                                latLonPoint = new LatLonPoint(lat, lng);
                                String tempTime = gps.getDataTime();
                                mSosDatatimeTv.setText("时间："+tempTime);
                                // The first accepted time becomes the baseline; a later reply with
                                // another time is a new report, which ends the search.
                                if(mFirstTime==null||mFirstTime.isEmpty()){
                                    mFirstTime = tempTime;
                                }
                                if(!mFirstTime.equals(tempTime)){
                                    mNewTime = tempTime;
                                    stopTimer();
                                    ToastUtils.showCenterToast(getString(R.string.sos_find_already));
                                }
                                // On the third tick's reply, a search that saw no new time says
                                // so.
                                if(count==3){
                                    if(mNewTime==null||mNewTime.isEmpty()){
                                        ToastUtils.showCenterToast(getString(R.string.sos_no_find));
                                    }
                                }
                                getAddress(latLonPoint);
                                isGpsValid = true;
                            }
                            else {
                                isGpsValid = false;
                            }
                        }
                        if (gps.getDesc() != null && !gps.getDesc().equals("null")) {
                        }
                        
                    }
                    else { isGpsValid = false; }
                }
                    
                    break;
                default:
                    break;
            }
            showGpsDialog();
        };
    };

    private void initAnim() {
        mOperatingAnim = AnimationUtils.loadAnimation(this, R.anim.gps_find);
    }

    private Animation mOperatingAnim;

    /**
     * Called after every reply on handler, failure or success. It closes the progress dialog and
     * opens the SOS dialog whenever the latest reply left isGpsValid false, unless the screen has
     * been left meanwhile.
     */
    private void showGpsDialog() {
        // Example: dialog shown at t, reply at t+500 ms closes it after a further 1500 ms; a reply
        // at t+3000 ms closes it now.
        long endTime = System.currentTimeMillis();
        if (endTime - mShowLastTime >= SHOW_ITEM) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (!isGpsValid && !isFinishing()) {
                mSoSDialog.show();
            }
        }
        else {
            // The delayed check reads isGpsValid when it runs, so a valid fix arriving during the
            // wait keeps the SOS dialog closed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (!isGpsValid && !isFinishing()) {
                        mSoSDialog.show();
                    }
                }
            }, SHOW_ITEM - (endTime - mShowLastTime));
        }
    }
    
    /**
     * The aMap null check means the markers are added once; the geocoder gets this activity as its
     * listener.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            //设置标记物
            geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
            regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    private void init() {
        address = (TextView) findViewById(R.id.addr);
        name = (TextView) findViewById(R.id.name);
        head = (RoundImageView) findViewById(R.id.head);
        helphead = (RoundImageView) findViewById(R.id.helphead);
        back = (ImageView) findViewById(R.id.back);
        msg = (ImageView) findViewById(R.id.msg);
        tel = (ImageView) findViewById(R.id.tel);
        position = (ImageView) findViewById(R.id.position);
        mSosDatatimeTv = (TextView) findViewById(R.id.sos_datatime_tv);
        // Shows the logged-in user's own picture first; handler2 may replace it with the SOS
        // record's.
        if (DingXinApplication.user != null && DingXinApplication.user.getHeaderUrl() != null)
            ImageUtils.displayImageView(head, DingXinApplication.user.getHeaderUrl());
        back.setOnClickListener(this);
        msg.setOnClickListener(this);
        tel.setOnClickListener(this);
        position.setOnClickListener(this);
        head.setOnClickListener(this);
        
        initAnim();
    }

    /**
     * The back button and the head picture both close the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg:
                MsgDialog nd = new MsgDialog(GeoLocationMapActivity.this, uid);
                nd.dialog();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tel:
                // Without a known number this does nothing, while the SOS dialog's button shows a
                // toast.
                if(gps!=null&&!TextUtils.isEmpty(gps.getPhone())){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
                            + gps.getPhone()));
                    startActivity(intent); 
                }
                
                break;
            case R.id.head:
                finish();
                break;
                // A search starts only when SOSFind reports success (what == 1). On any other
                // reply, or with no network, stopTimer gives the button back at once.
                case R.id.position:
                    ToastUtils.showCenterToast(getString(R.string.sos_start_find));
                    Log.e("count = 0;","click");
                    // Resetting count restarts the budget of three timer ticks for this search.
                    count = 0;
                    // The newest time seen is this search's baseline, and nothing new is found yet.
                    if (mNewTime != null) {
                        mFirstTime = mNewTime;
                    }
                    mNewTime = null;
                    // The button stays disabled until stopTimer runs, which keeps searches from
                    // overlapping.
                    position.setEnabled(false);
                    position.clearAnimation();
                    position.startAnimation(mOperatingAnim);
                    if (NetUtils.isNetOk(this)) {
                        // This handler is made on the UI thread, so startTimer and stopTimer run
                        // there.
                        DingXinApplication.poolProxy.execute(new SOSFind(uid, new Handler() {
                            @Override
                            public void handleMessage(android.os.Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case 1:
                                        // 开始定时器
                                        startTimer();
                                        break;
                                    default:
                                        stopTimer();
                                        break;
                                }
                            };
                        }));
                    }
                    else {
                        Toast.makeText(GeoLocationMapActivity.this, "请开启网络",
                                Toast.LENGTH_SHORT).show();
                        stopTimer();
                    }
                break;
            default:
                break;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each lifecycle call forwarded to it, as in the methods below.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Cancels polling so the timer thread stops queuing requests once the screen is gone.
        stopTimer();
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // Asks for the address within radius 200 of the point in AMap coordinates; the answer
        // comes back later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        if (geocoderSearch != null) {
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * 逆向地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 0 is handled as success; 27 and 32 get their own messages, and any other code
        // is shown in the toast.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                // The camera zooms to level 15 on the latest fix, and the red marker moves there.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil
                        .convertToLatLng(latLonPoint), 15));
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                // An empty or single-space address leaves the old text and shows the no-result
                // toast instead.
                if (!addressName.equals("") && !addressName.equals(" "))
                    address.setText(addressName);
                else
                    Toast.makeText(this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT)
                            .show();
            }
            else {
                Toast.makeText(this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
            }
        }
        else if (rCode == 27) {
            Toast.makeText(this, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
        else if (rCode == 32) {
            Toast.makeText(this, "key验证无效！", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 地理编码回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {}
}

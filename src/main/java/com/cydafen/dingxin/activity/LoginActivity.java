/*
 * Login screen that pre-fills the account from the "dx" preferences and requires both fields to be
 * non-empty. It then runs LoginHttp on the shared pool while a progress indicator is shown. On
 * success, handler stores the name, password and uid, sends the push registration ids, starts
 * CacheService and moves to MainActivity. On failure it shows the server's error code or a network
 * message. The other buttons open RegistActivity or the forgot-password dialog.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.ForgetPwd1;
import com.cydafen.dingxin.http.BaiduPushHttp;
import com.cydafen.dingxin.http.LoginHttp;
import com.cydafen.dingxin.service.CacheService;
import com.cydafen.dingxin.utils.ProgressBar;
import com.cydafen.dingxin.utils.ToastUtils;
import com.cydafen.dingxin.view.ContainsEmojiEditText;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private TextView regist, forget;
    private TextView login;
    private RelativeLayout fast;
    private ContainsEmojiEditText num;
    private ContainsEmojiEditText pwd;
    private SharedPreferences sp;
    private String userName, loginPwd;
    /**
     * Static and replaced on each onCreate. Both handlers cancel it when a result arrives.
     */
    public static ProgressBar pa;
    private String userId;
    private boolean isComplete; // 登录返回是否成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        pa = new ProgressBar(this);
        sp = getSharedPreferences("dx", Context.MODE_PRIVATE);
        // These are null when nothing was saved, and init then skips pre-filling.
        userName = sp.getString("name", null);
        loginPwd = sp.getString("pwd", null);
        init();
    }

    private void init() {
        num = (ContainsEmojiEditText) findViewById(R.id.num);
        pwd = (ContainsEmojiEditText) findViewById(R.id.pwd);
        if (userName != null) {
            num.setText(userName);
            // Puts the cursor after the pre-filled name.
            num.setSelection(userName.length());
        }
        login = (TextView) findViewById(R.id.login);
        regist = (TextView) findViewById(R.id.regist);
        fast = (RelativeLayout) findViewById(R.id.fast);
        forget = (TextView) findViewById(R.id.forget);
        login.setOnClickListener(this);
        regist.setOnClickListener(this);
        fast.setOnClickListener(this);
        forget.setOnClickListener(this);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The indicator is dismissed for every result before the outcome is examined.
            pa.cancel();
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        int code = (Integer) msg.obj;
                        ToastUtils.print(code, LoginActivity.this);
                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败，请检查你的网络", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // Success requires a non-null obj, which is later read as a Boolean. commit
                    // writes each key synchronously, so the next launch finds the stored uid and
                    // replays this login instead of showing this screen.
                    if (msg.obj != null) {
                        sp.edit().putString("name", userName).commit();
                        sp.edit().putString("pwd", loginPwd).commit();
                        sp.edit().putInt("uid", DingXinApplication.userId).commit();
                        // Here the push ids default to empty strings, unlike the "-101" default
                        // used on the launch screen.
                        DingXinApplication.poolProxy.execute(new BaiduPushHttp(DingXinApplication.userId + "", sp.getString("pushuid",
                                ""), sp.getString("channelId", ""), handlerpush));// 发送推送数据到服务器
                        isComplete = (Boolean) msg.obj;
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(LoginActivity.this, CacheService.class);
                        intent1.putExtra("uid", DingXinApplication.userId + "");
                        startService(intent1);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Reports only a push failure that carries an error code, and also cancels the indicator.
     */
    Handler handlerpush = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pa.cancel();
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        int code = (Integer) msg.obj;
                        ToastUtils.print(code, LoginActivity.this);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist:
                // Registration opens on top of this screen, which stays in the back stack.
                Intent intent = new Intent(this, RegistActivity.class);
                intent.putExtra("where", 1);
                startActivity(intent);
                break;
            case R.id.login:
                // Account and password must both be non-empty. The account is checked first, so
                // with both empty only the account prompt appears.
                if (num.getText() != null && !num.getText().toString().equals("")) {
                    if (pwd.getText() != null && !pwd.getText().toString().equals("")) {
                        userName = num.getText().toString();
                        loginPwd = pwd.getText().toString();
                        // The request is queued on the shared pool and answers on handler. The
                        // indicator is shown right after queuing.
                        DingXinApplication.poolProxy.execute(new LoginHttp(userName, loginPwd, handler, this));
                        pa.show();
                    } else {
                        Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.forget:
                // The forgot-password flow is shown as a dialog over this screen.
                ForgetPwd1 forgetPwd = new ForgetPwd1(this);
                forgetPwd.dialog();
                break;
            default:
                break;
        }

    }
}

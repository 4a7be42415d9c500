/*
 * Shows one article page in a WebView, titled from the Intent. onCreate reads uid, url and tytle
 * and sets the title in init. It enables JavaScript and zoom, turns off file access, and loads url
 * only when one is given.
 */
package com.cydafen.dingxin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.dialog.MsgDialog;

public class KnowledgeWebActivity extends Activity {

	private ImageButton back;
	private ImageView msg;
	private ImageView newmsg;
	private WebView webview;
	private TextView name;
	private String uid;
	private String url;
	private String tytle;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.knowledgeweb);
		// 获取Intent
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		url = intent.getStringExtra("url");
		tytle = intent.getStringExtra("tytle");
		init();
		webview.getSettings().setJavaScriptEnabled(true);
		// Draws the scroll bars over the page content, inside the padded area.
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings ws = webview.getSettings();
		// 不开放本地文件访问
		ws.setAllowFileAccess(false);
		// 支持缩放
		ws.setBuiltInZoomControls(true);
		if (url != null) {
			webview.loadUrl(url);
			// The client is installed only when url is set. It loads every followed link in this
			// same view and returns true, so navigation stays on this screen instead of passing to
			// another app.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		}
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.back);
		msg = (ImageView) findViewById(R.id.msg);// 消息
		webview = (WebView) findViewById(R.id.webview);
		name = (TextView) findViewById(R.id.name);
		// Without a title extra, the name label keeps the text from the layout.
		if (tytle != null) {
			name.setText(tytle);
		}

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KnowledgeWebActivity.this.finish();
			}
		});

		msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The message dialog needs uid, so the icon does nothing when none was passed.
				if (uid != null) {
					MsgDialog md = new MsgDialog(KnowledgeWebActivity.this, uid);
					md.dialog();
				}
			}
		});

	}
}

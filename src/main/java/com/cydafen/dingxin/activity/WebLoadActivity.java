/*
 * Full-screen page that loads the address passed in the "url" extra into a WebView.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.view.RoundImageView;

public class WebLoadActivity extends Activity{
	private WebView webview;
	private ImageView msg,newmsg;   //消息
	private String headurl,url;   //头像  url
	private RoundImageView head;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_load);
		// init must run first, because webview is still null until findViewById assigns it.
		init();
		// Setting a WebViewClient before loading keeps links that are followed inside this WebView
		// rather than handing them to an external browser.
		webview.setWebViewClient(new WebViewClient());
		url=getIntent().getStringExtra("url");
		webview.loadUrl(url);
	}
	// 组件初始化
	private void init() {
		webview=(WebView) findViewById(R.id.webview);
		head= (RoundImageView) findViewById(R.id.head);
		msg = (ImageView) findViewById(R.id.msg);
		newmsg = (ImageView) findViewById(R.id.newmsg);
	}

}

package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ask a doctor and the shop, as the Find tab opens them: each shows its page in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private static <T extends Activity> T open(Class<T> cls) {
		// Each screen gets a uid, as the Find tab passes one.
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("uid", "1")).setup().get();
	}

	@Test
	public void askDoctorAndShopOpenTheirPagesInTheApp() {
		AskDoctorActivity doctor = open(AskDoctorActivity.class);
		WebView web = (WebView) doctor.findViewById(R.id.webview);
		assertEquals("http://m.haodf.com/touch/hezuo/hwatch", shadowOf(web).getLastLoadedUrl());
		// The doctor page needs JavaScript to work in the view.
		assertTrue(web.getSettings().getJavaScriptEnabled());
		doctor.findViewById(R.id.back).performClick();
		assertTrue(doctor.isFinishing());

		ShopActivityActivity shop = open(ShopActivityActivity.class);
		web = (WebView) shop.findViewById(R.id.webview);
		assertEquals("http://m.shop.example", shadowOf(web).getLastLoadedUrl());
		// a link on the shop page stays in the app's web view
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/item/7"));
		assertEquals("http://m.shop.example/item/7", shadowOf(web).getLastLoadedUrl());
	}
}

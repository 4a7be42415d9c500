/*
 * Base activity for screens with a left sliding menu: it places a MenuFrament in the menu layout
 * behind the main content and configures the SlidingMenu. The fragment and the menu are kept in
 * static fields so other code can reach them after onCreate.
 */
package com.cydafen.dingxin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Window;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.fragment.MenuFrament;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseMainActivity extends SlidingFragmentActivity {

	// 侧滑view
	public static MenuFrament menuf;
	public static SlidingMenu slidingMenu;
	public static int come;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FragmentTransaction tra = this.getSupportFragmentManager().beginTransaction();
		setBehindContentView(R.layout.left);
		menuf = new MenuFrament();
		tra.replace(R.id.menu, menuf);
		menuf.onResume();
		tra.commit();

		initLeftMenu();
	}

	void initLeftMenu() {
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		DisplayMetrics metrices = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrices);
		// When the menu is open, the content stays visible for 30% of the screen width; on a
		// 1080-pixel-wide display the offset is 324 pixels.
		slidingMenu.setBehindOffset((int) (metrices.widthPixels * 0.3));
		slidingMenu.setShadowWidth(10);
		slidingMenu.setFadeDegree(0.8f);
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	}

}

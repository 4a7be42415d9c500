// Stand-in for the SlidingMenu library's com.slidingmenu.lib.app.SlidingFragmentActivity (jfeinstein10), which
// cannot be had: a support-v4 FragmentActivity whose content lies above a SlidingMenu's side menu.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	// once onCreate has set the content, it moves above the menu
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The library throws if setBehindContentView was not called in onCreate; this stub goes on
		// with an empty menu.
		super.onPostCreate(savedInstanceState);
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		View v = content.getChildAt(0);
		content.removeView(v);
		slidingMenu.setContent(v);
		content.addView(slidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	// the menu's views (fragment containers among them) are found before onPostCreate puts them in the window
	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		View v = super.findViewById(id);
		if (v == null && slidingMenu != null)
			v = slidingMenu.findViewById(id);
		return (T) v;
	}

	// back closes the menu first
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}

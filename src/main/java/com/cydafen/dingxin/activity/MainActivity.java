/*
 * Hosts two fragments, a main one and a settings one, in R.id.content beneath a sliding menu that
 * the base class provides, and swaps which one is visible as the menu reports selections. onCreate
 * builds both fragments and adds only main. Each later switch goes through switchMenuFragment,
 * which relies on currentFragment having been set first by initContent. Menu callbacks write
 * public static fields (index, namestr, careUpdate) before switching, so other classes can read
 * them. Touch events are copied to registered listeners before normal dispatch.
 */
package com.cydafen.dingxin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.R;
import com.cydafen.dingxin.fragment.BaseFragment;
import com.cydafen.dingxin.fragment.MainFragment;
import com.cydafen.dingxin.fragment.MenuFrament;
import com.cydafen.dingxin.fragment.SetFragment;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class MainActivity extends BaseMainActivity implements MenuFrament.MenuChangeListenner, View.OnClickListener {
	public static MainActivity ma;
	public static Activity activity;
	private SharedPreferences preferences;
	public static boolean isback = false;
	public RelativeLayout top;
	public RelativeLayout mintitle;
	/**
	 * Records which menu entry last led to main: 1 for a list item, 2 msg, 3 find, 4 head;
	 * choosing set leaves it unchanged.
	 */
	public static int index = 0;
	public static String namestr;
	public static boolean careUpdate = false;
	public static boolean meUpdate = false;

	private TextView cancel, delete, edit;
	private TextView clear, wen, title;
	private LinearLayout menu;
	private ImageView  left_iv;
	public BaseFragment main;
	public BaseFragment set;
	public static Context context;

	private Context mContext;
	private Fragment currentFragment = null;
	public Fragment curFragment;
	/**
	 * Cleared on a head tap and set back 500 ms later, so a second head tap in that window does
	 * nothing.
	 */
	private boolean isSwitch = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content);
		ma = this;
		initView();
		mContext = this;
		context = this;
		preferences = context.getSharedPreferences("dx", Context.MODE_PRIVATE);

		// If either fragment fails to build, the exception is only printed and initContent is
		// skipped, so no fragment is added.
		try {
			main = BaseFragment.newInstance(null, MainFragment.class);
			set = BaseFragment.newInstance(null, SetFragment.class);
			initContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void initView() {
		showMenu();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initContent() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.content, main);
		currentFragment = main;
		ft.commit();
	}

	/**
	 * Shows colFragment and hides the current one in a single transaction; a fragment is added to
	 * R.id.content on its first use only. commitAllowingStateLoss lets this run after state has
	 * been saved.
	 */
	private void switchMenuFragment(BaseFragment colFragment) {
		if (currentFragment != colFragment) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// This hide is undone by the show later in the same transaction, so the target always
			// ends up visible.
			ft.hide(colFragment);
			if (!colFragment.isAdded()) {

				ft.hide(currentFragment).add(R.id.content, colFragment).show(colFragment).commitAllowingStateLoss();
			} else {

				ft.hide(currentFragment);
				ft.show(colFragment).commitAllowingStateLoss();
			}

			// Hide and show do not drive the fragment lifecycle, so onResume is called directly to
			// let the fragment refresh.
			colFragment.onResume();
			currentFragment = colFragment;
		} else {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.hide(currentFragment);
			ft.show(currentFragment).commitAllowingStateLoss();
			currentFragment.onResume();

		}
		menuf.onResume();

	}
	@Override
	public void onMenuChangeToIndex(int index) {
		slidingMenu.showContent();

		// The parameter is a menu view id; this.index is the static field, not this parameter.
		switch (index) {

		case R.id.msg:
			this.index = 2;
			switchMenuFragment(main);
			curFragment = main;

			break;
		case R.id.head:
			// Ignore repeated taps within 500 ms
			if(isSwitch) {
				isSwitch = false;
				// The Handler binds to the current thread's looper, so the flag is reset on the UI
				// thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isSwitch = true;
					}
				}, 500);
				Log.i("ka-ka", "head_click");
				this.index = 4;
				switchMenuFragment(main);
				curFragment = main;
			}

			break;
		case R.id.set:
			switchMenuFragment(set);
			curFragment = set;

			break;
		case R.id.find:
			this.index = 3;
			switchMenuFragment(main);
			curFragment = main;
			break;

		default:
			break;
		}

	}
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void showMenu() {
		Log.i("ka-ka", "me_head_showmenu");
		menuf.onResume();
		if (!getSlidingMenu().isMenuShowing())
			getSlidingMenu().showMenu();

	}

	public void s() {
		showMenu();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		menuf.onResume();
		// Back with the menu closed moves the task to the background, and isback records this;
		// with the menu open the key goes only to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (!slidingMenu.isMenuShowing())) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.moveTaskToBack(true);

				if (this.moveTaskToBack(true)) {
					isback = true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void close() {
		this.finish();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Passes the current intent back through onNewIntent, which just stores it again.
		onNewIntent(getIntent());
	}

    @Override
    public void onDestroy() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Both fragments are removed before super.onDestroy; the commit allows state loss because
		// state may already be saved.
		ft.remove(main);
		ft.remove(set);
		ft.commitAllowingStateLoss();
		super.onDestroy();
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

    public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}
	/**
	 * The 10 is only an initial capacity, not a limit.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
			10);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listener return values are ignored, so no listener can consume an event. A listener
		// registered twice runs twice, and unregister removes one occurrence.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}


	 @Override  
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
	 }

	@Override
	public void listViewItemListener(String name) {
		slidingMenu.showContent();
		// The static fields are set before the broadcast, so receivers of "care_action" see the
		// new name and careUpdate.
		namestr=name;
		index = 1;
		careUpdate=true;
		curFragment=main;
		switchMenuFragment(main);
		Intent intent=new Intent();
		intent.setAction("care_action");
		sendBroadcast(intent);
	}

	

}

/*
 * Runs the first-launch guide. init inflates one page per drawable in imgs into lst, GuideAdapter
 * hands those same views to the ViewPager, and page changes drive selectDot so the matching dot is
 * highlighted. The start button on the last page saves the seen flag, opens LoginActivity and
 * closes this screen.
 */
package com.cydafen.dingxin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.cydafen.dingxin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面，第一次使用时显示，点击开始后不再显示，进入登录
 */
public class StartActivity extends Activity {

	private ViewPager vp;
	private List<View> lst = new ArrayList<View>();
	private List<ImageView> imgList = new ArrayList<ImageView>();
	/**
	 * Page backgrounds in page order; its length sets the page count, and the four dot views in
	 * imgList must match it.
	 */
	private int[] imgs = { R.drawable.first1, R.drawable.first2, R.drawable.first3, R.drawable.first4 };
	private Button start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.startactivity);
		init();
	}

	private void init() {
		vp = (ViewPager) findViewById(R.id.vp);
		imgList.add((ImageView) findViewById(R.id.dot1));
		imgList.add((ImageView) findViewById(R.id.dot2));
		imgList.add((ImageView) findViewById(R.id.dot3));
		imgList.add((ImageView) findViewById(R.id.dot4));
		// 最后一页带开始按钮
		for (int i = 0; i < imgs.length; i++) {
			View v = getLayoutInflater().inflate(i == imgs.length - 1 ? R.layout.vpitem1 : R.layout.vpitem, null);
			v.setBackgroundResource(imgs[i]);
			lst.add(v);
		}
		// The button exists only in the last page's layout, so it is looked up there rather than
		// in the activity.
		start = (Button) lst.get(lst.size() - 1).findViewById(R.id.start);
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记录引导页已看过，LaunchActivity不再打开
				SharedPreferences sp = getSharedPreferences("dx", Context.MODE_PRIVATE);
				sp.edit().putBoolean("isfirst", false).commit();
				Intent intent = new Intent(StartActivity.this, LoginActivity.class);
				startActivity(intent);
				// finish keeps the guide off the back stack, so Back from login does not return
				// here.
				finish();
			}
		});
		vp.setAdapter(new GuideAdapter());
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// onPageSelected does not fire for the page shown first, so dot 0 is set by hand.
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < imgList.size(); i++) {
			imgList.get(i).setImageResource(i == position ? R.drawable.dots : R.drawable.dot);
		}
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(lst.get(position));
			return lst.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

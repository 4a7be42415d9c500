/*
 * Hosts three child fragments in a pager that the bottom bar drives. A tab click, a page
 * selection, the adapter's getItem and a delayed pass after resume each write the page field and
 * the shared MainActivity.index, and most of them repaint the tab icons and text colours to match.
 * onCreate captures the context, and onCreateView runs init and then creates the handler that
 * onResume posts to, so that order must hold. Each tab click also sends a care_action broadcast.
 */
package com.cydafen.dingxin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.BaseMainActivity;
import com.cydafen.dingxin.activity.MainActivity;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.view.MyVeiwPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-tab host with three pages: care at 0, find at 1, me at 2. MainActivity.index stores a tab
 * code of 0/1 for care, 2 for messages, 3 for find and 4 for me.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener{
	private Context context;
	private View v;
	private RelativeLayout care, msg, me,find;
	private ImageView careimg, msgimg, meimg,findimg;
	private TextView caretv, msgtv, metv,findtv;
	private Handler mUpdateHandler;
	private MyAdapter adapter;
	/**
	 * Public and static so that updateMain can call into the care page. If newInstance throws,
	 * init only prints the error, so caref keeps whatever an earlier MainFragment stored there, or
	 * null.
	 */
	public static  BaseFragment  caref;
	private MyVeiwPager viewpager;
	private int i = 0;
	private List<Fragment> frags = new ArrayList<Fragment>();
	private List<RelativeLayout> tvs=new ArrayList<RelativeLayout>();
	/**
	 * Mirrors the current page, 0 to 2. It is written by tab clicks, getItem and onPageSelected.
	 */
	private int page=0;
	/**
	 * Steps used only by getItem: 0 before any page exists, 1 after the first, and 2 once the
	 * reset to index 0 has happened; after that it never changes.
	 */
	private int isfirst = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.mainfragment, container, false);
		init();
		// Created after init but before onResume can post to it. Built on the main thread, its
		// runnables run there as well.
		mUpdateHandler = new Handler();
		return v;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void init() {
		care = (RelativeLayout) v.findViewById(R.id.care);
		msg = (RelativeLayout) v.findViewById(R.id.msg);
		me = (RelativeLayout) v.findViewById(R.id.me);
		find = (RelativeLayout) v.findViewById(R.id.find);
		careimg = (ImageView) v.findViewById(R.id.careimg);
		msgimg = (ImageView) v.findViewById(R.id.msgimg);
		meimg = (ImageView) v.findViewById(R.id.meimg);
		findimg = (ImageView) v.findViewById(R.id.findimg);
		caretv = (TextView) v.findViewById(R.id.caretv);
		msgtv = (TextView) v.findViewById(R.id.msgtv);
		findtv = (TextView) v.findViewById(R.id.findtv);
		metv = (TextView) v.findViewById(R.id.metv);
		viewpager = (MyVeiwPager) v.findViewById(R.id.vp);
		viewpager.setIsScroll(false);
		viewpager.setAnimationCacheEnabled(false);
		care.setOnClickListener(this);
		msg.setOnClickListener(this);
		me.setOnClickListener(this);
		find.setOnClickListener(this);
		tvs.add(care);
		tvs.add(find);
		tvs.add(me);
		
		try {
			// Passes null args, so the care fragment gets no argument bundle.
			caref= BaseFragment.newInstance(null,CareFragment.class);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// The order of these adds fixes page numbers 0, 1 and 2, and getItem, onPageSelected,
		// updateMain and the code table in updateMain case 2 all assume that order.
		frags.add(caref);
		frags.add(new FindFragment());
		frags.add(new MeFragment());
		
		// Uses the child manager because these pages live inside this fragment rather than
		// directly in the activity.
		adapter = new MyAdapter(getChildFragmentManager(), frags);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new MyOnPagerChangeListener());
		
		// Only codes 0, 1 and 4 choose a start page here; codes 2 and 3 leave the pager at 0 until
		// updateMain runs.
		if(MainActivity.index==0||MainActivity.index==1){
			viewpager.setCurrentItem(0);
		}else if(MainActivity.index==4){
			viewpager.setCurrentItem(2);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The msg tab has no page of its own: it opens the message centre, as a msg view does
		// everywhere else, and leaves the page and MainActivity.index unchanged.
		case R.id.msg:
			new MsgDialog(context, DingXinApplication.userId + "").dialog();
			break;
		// Each tab case sets page and the index code, gives the chosen tab its 2 icon and the
		// others their 1 icon, colours the chosen label 0xff1cec0d and the rest white, moves the
		// pager, then broadcasts.
		case R.id.me:
			page=2;
			MainActivity.index=4;
			careimg.setImageResource(R.drawable.care1);
			msgimg.setImageResource(R.drawable.msg1);
			findimg.setImageResource(R.drawable.find1);
			meimg.setImageResource(R.drawable.me2);
			metv.setTextColor(0xff1cec0d);
			msgtv.setTextColor(0xffffffff);
			findtv.setTextColor(0xffffffff);
			caretv.setTextColor(0xffffffff);
			viewpager.setCurrentItem(2);
			updateNotify();
			break;
		case R.id.care:
			page=0;
			MainActivity.index=0;
            careimg.setImageResource(R.drawable.care2);
			msgimg.setImageResource(R.drawable.msg1);
			findimg.setImageResource(R.drawable.find1);
			meimg.setImageResource(R.drawable.me1);
			caretv.setTextColor(0xff1cec0d);
			msgtv.setTextColor(0xffffffff);
			findtv.setTextColor(0xffffffff);
			metv.setTextColor(0xffffffff);
			viewpager.setCurrentItem(0);
			updateNotify();
			break;
		case R.id.find:
			page=1;
			MainActivity.index=3;
			careimg.setImageResource(R.drawable.care1);
			msgimg.setImageResource(R.drawable.msg1);
			findimg.setImageResource(R.drawable.find2);
			meimg.setImageResource(R.drawable.me1);
			findtv.setTextColor(0xff1cec0d);
			msgtv.setTextColor(0xffffffff);
			caretv.setTextColor(0xffffffff);
			metv.setTextColor(0xffffffff);
			viewpager.setCurrentItem(1);
			updateNotify();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Sent after every tab click, even a click on the tab already shown. The broadcast has action
	 * care_action and extra IS_NO_HTTP set to 1.
	 */
	private void updateNotify() {
		Intent intent=new Intent();
		intent.putExtra("IS_NO_HTTP", 1);
		intent.setAction("care_action");  
        context.sendBroadcast(intent);
	}

	@Override
	public void onResume() {
		Log.e("MainFragment", "MainFragment-onresume"+MainActivity.index);
		super.onResume();
		// Runs after super.onResume, so the view and handler already exist when the runnable is
		// posted.
		updateMain();
	}
	
	private void updateMain() {
		// The 500 ms delay means index is read when the runnable runs, not when it is posted, so
		// any change made within that time wins.
		mUpdateHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This switch sets icons only. Text colours change only when setCurrentItem
				// actually moves the pager, which fires onPageSelected.
				switch (MainActivity.index) {
				case 0:
					careimg.setImageResource(R.drawable.care2);
					msgimg.setImageResource(R.drawable.msg1);
					findimg.setImageResource(R.drawable.find1);
					meimg.setImageResource(R.drawable.me1);
					viewpager.setCurrentItem(0);
					break;
				case 4:
					careimg.setImageResource(R.drawable.care1);
					msgimg.setImageResource(R.drawable.msg1);
					findimg.setImageResource(R.drawable.find1);
					meimg.setImageResource(R.drawable.me2);
					viewpager.setCurrentItem(2);
					break;
				case 3:
					careimg.setImageResource(R.drawable.care1);
					msgimg.setImageResource(R.drawable.msg1);
					findimg.setImageResource(R.drawable.find2);
					meimg.setImageResource(R.drawable.me1);
					viewpager.setCurrentItem(1);
					break;
				// Code 2 comes from the side menu's messages entry; it opens the message centre as
				// the msg tab does, then takes the code of the page shown, so a return does not reopen it.
				case 2:
					onClick(msg);
					// Example: with the pager on page 1, the table gives code 3, so the next
					// resume selects the find page instead of reopening messages.
					MainActivity.index = new int[] {0, 3, 4}[viewpager.getCurrentItem()];
					break;
				// Acts like case 0 but also calls caref.onResume directly. Index stays 1 unless
				// setCurrentItem(0) moves the pager and onPageSelected rewrites it to 0.
				case 1:
					careimg.setImageResource(R.drawable.care2);
					msgimg.setImageResource(R.drawable.msg1);
					findimg.setImageResource(R.drawable.find1);
					meimg.setImageResource(R.drawable.me1);
					caref.onResume();
					viewpager.setCurrentItem(0);
					break;
				default:
					break;
				}
			}
		}, 500);
	}

	/**
	 * FragmentPagerAdapter calls getItem only when its manager has no fragment for that position
	 * yet. The side effects in getItem therefore run once per page creation, not on every page
	 * change.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		private List<Fragment> fs = new ArrayList<Fragment>();
		
		public MyAdapter(FragmentManager fm, List<Fragment> fs) {
            super(fm);
            this.fs = fs;
		}

		/**
		 * Overrides only the legacy View overload, and leaves it empty. The inherited ViewGroup
		 * version still detaches pages.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public Fragment getItem(int p) {
			// Creation also writes page and index, including for neighbour pages the pager
			// preloads. At startup page 0 is created (index 0, isfirst becomes 1), then page 1
			// (index 3; isfirst is 1, so index resets to 0 and isfirst becomes 2). Later creations
			// keep the index their position sets.
			page = p;
			switch (p) {
			case 0:
				MainActivity.index=0;
				break;
			case 1:
				MainActivity.index=3;
				break;
			case 2:
				MainActivity.index=4;
				break;
			default:
				break;
			}
            if(isfirst==1){
            	MainActivity.index=0;
            	isfirst++;
            }
            if(isfirst<2){
            	isfirst=1;
            }
			return fs.get(p);
		}

		@Override
		public int getCount() {
			Log.i("fragment", "fragment的总数："+fs.size());
			return fs.size();
		}
	}
	
	class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Each case syncs page, index, icons and label colours with the selected page, then sets
		 * the sliding menu state.
		 */
		@Override
		public void onPageSelected(int position) {
			Log.i("pagecount", "页数："+position);
			switch (position) {
			case 0:
				page=0;
				MainActivity.index=0;
				careimg.setImageResource(R.drawable.care2);
				msgimg.setImageResource(R.drawable.msg1);
				findimg.setImageResource(R.drawable.find1);
				meimg.setImageResource(R.drawable.me1);
				caretv.setTextColor(0xff1cec0d);
				msgtv.setTextColor(0xffffffff);
				findtv.setTextColor(0xffffffff);
				metv.setTextColor(0xffffffff);
				// The pager is already on this item, so this call returns without firing
				// onPageSelected again; the same holds in the other cases.
				viewpager.setCurrentItem(0);
				// Only page 0 enables the sliding menu and sets its mode, using the values 0 and 1
				// given here.
				BaseMainActivity.slidingMenu.setEnabled(true);
				BaseMainActivity.slidingMenu.setMode(0);
				BaseMainActivity.slidingMenu.setTouchModeAbove(1);
				break;
			case 1:
				// Set only when page 1 or 2 is first shown. From then on a limit of 3, more than
				// the two other pages, keeps all three pages alive; before that the pager uses its
				// default limit.
				viewpager.setOffscreenPageLimit(3);
				page=1;
				MainActivity.index=3;
				careimg.setImageResource(R.drawable.care1);
				msgimg.setImageResource(R.drawable.msg1);
				findimg.setImageResource(R.drawable.find2);
				meimg.setImageResource(R.drawable.me1);
				findtv.setTextColor(0xff1cec0d);
				msgtv.setTextColor(0xffffffff);
				caretv.setTextColor(0xffffffff);
				metv.setTextColor(0xffffffff);
				viewpager.setCurrentItem(1);
				// Pages 1 and 2 disable the sliding menu, and it stays off until page 0 is
				// selected again.
				BaseMainActivity.slidingMenu.setEnabled(false);
				BaseMainActivity.slidingMenu.setTouchModeAbove(2);
				
				break;
			case 2:
				viewpager.setOffscreenPageLimit(3);
				page=2;
				MainActivity.index=4;
				careimg.setImageResource(R.drawable.care1);
				msgimg.setImageResource(R.drawable.msg1);
				findimg.setImageResource(R.drawable.find1);
				meimg.setImageResource(R.drawable.me2);
				metv.setTextColor(0xff1cec0d);
				msgtv.setTextColor(0xffffffff);
				findtv.setTextColor(0xffffffff);
				caretv.setTextColor(0xffffffff);
				viewpager.setCurrentItem(2);
				BaseMainActivity.slidingMenu.setEnabled(false);
				BaseMainActivity.slidingMenu.setTouchModeAbove(2);
				break;
			default:
				break;
			}

		}

	}

}

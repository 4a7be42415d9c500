/*
 * Inflates the find page and wires its tiles. Shop, vip and knowledge each start an activity with
 * the uid extra, msg opens a MsgDialog, and showmenu opens the main activity's menu. init also
 * collects four dot indicators and inflates four page views, and the inner adapter and page
 * listener operate on those two lists. The circle tile and the new-message badge start hidden.
 */
package com.cydafen.dingxin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;
import com.cydafen.dingxin.activity.AskDoctorActivity;
import com.cydafen.dingxin.activity.KnowledgeBaseActivity;
import com.cydafen.dingxin.activity.MainActivity;
import com.cydafen.dingxin.activity.ShopActivityActivity;
import com.cydafen.dingxin.dialog.MsgDialog;
import com.cydafen.dingxin.entity.Image;
import com.cydafen.dingxin.view.MyVeiwPager;
import com.cydafen.dingxin.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in onCreate, before onCreateView, because init uses it to inflate the page views and
	 * onClick uses it to build intents and the dialog.
	 */
	private Context context;
	private View v;
	private MyVeiwPager viewpager;
	private List<ImageView> imgList = new ArrayList<ImageView>();
	private List<View> pagerList = new ArrayList<View>();
	private RoundImageView head;
	private List<Image> list = new ArrayList<Image>();
	private RelativeLayout circle, shop, vip, nearby, knowledge;
	/**
	 * Built from DingXinApplication.userId by string concatenation, so once onCreateView has run
	 * it is never null; the null check in onClick only guards the time before that.
	 */
	private String uid;
	private ImageView msg, showmenu, newmsg;
	private ImageView d1, d2, d3, d4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("FindFragment", "FindFragment-onCreateView");
		v = inflater.inflate(R.layout.find, container, false);
		init();
		uid = DingXinApplication.userId + "";
		return v;
	}

	private void init() {
		viewpager = (MyVeiwPager) v.findViewById(R.id.vp);
		circle = (RelativeLayout) v.findViewById(R.id.circle);
		shop = (RelativeLayout) v.findViewById(R.id.shop);
		vip = (RelativeLayout) v.findViewById(R.id.vip);
		nearby = (RelativeLayout) v.findViewById(R.id.nearby);
		knowledge = (RelativeLayout) v.findViewById(R.id.knowledge);
		head = (RoundImageView) v.findViewById(R.id.head);
		msg = (ImageView) v.findViewById(R.id.msg);
		newmsg = (ImageView) v.findViewById(R.id.newmsg);
		showmenu = (ImageView) v.findViewById(R.id.showmenu);
		// The badge starts hidden, and nothing in this class shows it again.
		newmsg.setVisibility(View.GONE);

		// The circle tile is hidden and gets no click listener.
		circle.setVisibility(View.GONE);

		nearby.setOnClickListener(this);
		shop.setOnClickListener(this);
		vip.setOnClickListener(this);
		nearby.setOnClickListener(this);
		knowledge.setOnClickListener(this);
		msg.setOnClickListener(this);
		showmenu.setOnClickListener(this);

		// Dots are added in order d1 to d4, so imgList index i matches pager page i, which
		// onPageSelected relies on.
		d1 = (ImageView) v.findViewById(R.id.d1);
		d2 = (ImageView) v.findViewById(R.id.d2);
		d3 = (ImageView) v.findViewById(R.id.d3);
		d4 = (ImageView) v.findViewById(R.id.d4);

		imgList.add(d1);
		imgList.add(d2);
		imgList.add(d3);
		imgList.add(d4);

		// The local v shadows the field v here; every findViewById on the field has already run.
		// Pages are inflated with a null parent so that the adapter can add them to the pager
		// itself.
		for (int i = 0; i < 4; i++) {
			View v = LayoutInflater.from(context).inflate(R.layout.image, null);
			pagerList.add(v);
		}
	}

	/**
	 * Serves a fixed list of prebuilt views. instantiateItem returns the view itself as the page
	 * key, which is why isViewFromObject can compare identities.
	 */
	class MyAdapter extends PagerAdapter {
		private List<View> lst = new ArrayList<View>();

		public MyAdapter(List<View> lst) {
			this.lst = lst;
		}

		@Override
		public int getCount() {
			return lst.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Legacy overload: it removes the page by position, taking it from the list rather than
		 * from the object passed.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(lst.get(position));
		}

		/**
		 * PagerAdapter's ViewGroup overload forwards to the View overload above, which has already
		 * removed the page. The second removeView then has nothing left to remove.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Adds the stored view at child index 0; the pager places pages by position, not by child
		 * order.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(lst.get(position), 0);
			return lst.get(position);
		}
	}

	/**
	 * Only page selection matters here; scroll callbacks are left empty.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the dot matching the page: for position 2, d3 gets dots and d1, d2 and d4
			// get dot. A position of 4 or more leaves every dot as dot.
			for (int i = 0; i < imgList.size(); i++) {
				if (i == position) {
					imgList.get(i).setImageResource(R.drawable.dots);
				} else {
					imgList.get(i).setImageResource(R.drawable.dot);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; ids with no case, including nearby, fall through to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.msg:
			if (uid != null) {
				MsgDialog m = new MsgDialog(context, uid);
				m.dialog();
			}

			break;
		case R.id.showmenu:
			// Relies on the static MainActivity.ma having been set; if it is null, this throws a
			// NullPointerException.
			MainActivity.ma.showMenu();
			break;
		case R.id.shop:
			// Shop, vip and knowledge all pass the same uid string under the extra key uid.
			Intent inte = new Intent(context, ShopActivityActivity.class);
			inte.putExtra("uid", uid);
			startActivity(inte);
			break;
		case R.id.vip:
			Intent inte2 = new Intent(context, AskDoctorActivity.class);
			inte2.putExtra("uid", uid);
			startActivity(inte2);
			break;
		case R.id.knowledge:
			Intent intent = new Intent(context, KnowledgeBaseActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}

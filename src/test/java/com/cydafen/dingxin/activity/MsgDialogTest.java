/*
 * Checks the message centre dialog opened from the me page. List lv1 shows health warnings ten at
 * a time and loads more when pulled up, lv3 lists notices, and lv2 lists SOS calls whose row opens
 * GeoLocationMapActivity. All data is seeded through Steps.post before logging in. Rows are read
 * back by building each row view from the list's adapter.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MsgDialogTest {

	/**
	 * A ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
	 * Unwrapping gives the rows alone, so counts and indexes match the warnings.
	 */
	private static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Builds a fresh view from the adapter instead of reading a laid-out child, so rows that are
	 * off screen can be read too.
	 */
	private static String info(ListView lv, int row) {
		return ((TextView) rows(lv).getView(row, null, lv).findViewById(R.id.info)).getText().toString();
	}

	/** The finger scrolls to the end of the list and pulls it further up. */
	private static void pullUp(ListView lv) throws InterruptedException {
		// Selecting the second last item scrolls the end into view, and the wait confirms the last
		// row is shown before the drag.
		lv.setSelection(lv.getCount() - 2);
		Steps.until(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		// Events press at y 400, move to 300 and then 0, and lift, all at x 50 and time t. The
		// result is an upward drag of 400 pixels that pulls the list past its end.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	@Test
	public void showsWarningsPageByPageSosCallsThatOpenTheMapAndNotices() throws Exception {
		String sim = Steps.phone(), imei = "86" + sim, phone = Steps.phone();
		Steps.watch(imei, sim, "8888");
		int uid = Steps.wearer(phone, "secret1", imei);
		Steps.post("/comlentApi/functionSet/addHrSet.do", "uId", uid + "", "maxValue", "100", "minValue", "50");
		// This seeds eleven heart readings, 120 to 130 one minute apart, all above the saved
		// maximum of 100. Newest comes first, so the first page holds 130 down to 121, and the
		// pulled page adds 120 as row 10.
		for (int i = 0; i < 11; i++) {
			Steps.post("/watch/upload", "imei", imei, "kind", "heart", "values", "" + (120 + i), "time", "2026-12-01 08:" + (10 + i) + ":00");
		}
		Steps.post("/watch/upload", "imei", imei, "kind", "sos", "values", "116.39751,39.90865", "time", "2026-12-01 09:00:00");
		Steps.post("/notice", "message", "今晚22:00系统升级，请提前同步手表数据。", "startDate", "2026-12-01", "createTime", "2026-12-01 07:00:00");
		MainActivity main = Steps.main(phone, "secret1");
		HomeTilesTest.mePage(main).getView().findViewById(R.id.msg).performClick();
		Dialog msg = ShadowDialog.getLatestDialog();

		ListView health = (ListView) msg.findViewById(R.id.lv1);
		Steps.until(() -> rows(health).getCount() == 10);
		assertEquals("心率异常：130次/分", info(health, 0));
		pullUp(health);
		Steps.until(() -> rows(health).getCount() == 11);
		assertEquals("心率异常：120次/分", info(health, 10));

		msg.findViewById(R.id.push).performClick();
		ListView push = (ListView) msg.findViewById(R.id.lv3);
		assertEquals(View.VISIBLE, push.getVisibility());
		Steps.until(() -> rows(push).getCount() > 0);
		assertEquals("今晚22:00系统升级，请提前同步手表数据。", info(push, 0));
		assertEquals("2026-12-01 07:00:00", ((TextView) rows(push).getView(0, null, push).findViewById(R.id.time)).getText().toString());

		msg.findViewById(R.id.help).performClick();
		ListView help = (ListView) msg.findViewById(R.id.lv2);
		Steps.until(() -> rows(help).getCount() == 1);
		assertEquals("2026-12-01 09:00:00 发出求救", info(help, 0));
		// The position is offset by the header count, since performItemClick counts positions in
		// the adapter that includes headers.
		help.performItemClick(null, help.getHeaderViewsCount(), 0);
		GeoLocationMapActivity map = Steps.next(main, GeoLocationMapActivity.class);
		TextView addr = (TextView) map.findViewById(R.id.addr);
		// The upload gave longitude then latitude; the map screen writes them as 北纬 latitude
		// first, then 东经 longitude.
		Steps.until(() -> "北纬39.90865° 东经116.39751°".equals(addr.getText().toString()));
	}

	@Test
	public void warnsOfAReadingPastTheAppsOwnLimitsWhenNoneIsSaved() throws Exception {
		String sim = Steps.phone(), imei = "86" + sim, phone = Steps.phone();
		Steps.watch(imei, sim, "8888");
		Steps.wearer(phone, "secret1", imei);
		Steps.post("/watch/upload", "imei", imei, "kind", "pressure", "values", "170,100");
		MainActivity main = Steps.main(phone, "secret1");
		HomeTilesTest.mePage(main).getView().findViewById(R.id.msg).performClick();
		ListView health = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv1);
		Steps.until(() -> rows(health).getCount() == 1);
		assertEquals("血压异常：170/100mmHg", info(health, 0));
	}
}

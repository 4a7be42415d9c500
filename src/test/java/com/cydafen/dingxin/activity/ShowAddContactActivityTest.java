/*
 * Checks that a contact picked from the phone's address book is added to the watch's family
 * numbers. A test ContentProvider registered under the contacts authority serves the names. The
 * device-settings screen's add button starts the contact picker for a result. The picker's result
 * is then handed back to the settings screen, whose list must grow to two rows.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ShowAddContactActivityTest {

	/** The phone's address book (the start serves it too). */
	public static class Contacts extends ContentProvider {
		/**
		 * Holds one "name:number" entry per element, in the order given; every entry must contain
		 * a colon, or query fails on the missing number.
		 */
		private static String[] book;

		/** Makes the name:number pairs, comma-separated, the phone's address book. */
		public static void hold(String pairs) {
			book = pairs.split(",");
			ProviderInfo info = new ProviderInfo();
			info.authority = ContactsContract.AUTHORITY;
			// Creating the provider with this ProviderInfo registers it with Robolectric under the
			// contacts authority, so the picker's queries there reach query below.
			Robolectric.buildContentProvider(Contacts.class).create(info);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns are whatever projection the caller asks for, and each row carries four
			// values, so the projection must name exactly four columns, the first two getting name
			// and number; selection and order are ignored, so rows come back in book order.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < book.length; i++) {
				// Ids count from 1: "李四:138-0013-8000" at index 1 becomes the row 李四,
				// 138-0013-8000, 0, 2.
				c.addRow(new Object[] {book[i].split(":")[0], book[i].split(":")[1], 0, i + 1});
			}
			return c;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void addsAContactFromThePhoneBookToTheWatch() throws Exception {
		Contacts.hold("王五:139 0000 4444,李四:138-0013-8000");
		String sim = Steps.phone(), imei = "86" + sim, phone = Steps.phone();
		Steps.watch(imei, sim, "8888");
		Steps.wearer(phone, "secret1", imei);
		DeviceSetActivity screen = DeviceSetActivityTest.loaded(DeviceSetActivityTest.fromTile(phone, "设备", DeviceSetActivity.class));
		screen.findViewById(R.id.add).performClick();
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		ShowAddContactActivity book = Robolectric.buildActivity(ShowAddContactActivity.class, started.intent).setup().get();
		ListView lv = (ListView) book.findViewById(R.id.lv);
		// The provider returns 王五 first, yet row 0 is 李四, so the picker orders the entries itself.
		View li = lv.getAdapter().getView(0, null, lv);
		assertEquals("L", ((TextView) li.findViewById(R.id.index)).getText().toString());
		assertEquals("李四", ((TextView) li.findViewById(R.id.name)).getText().toString());

		li.findViewById(R.id.select_contant_rlay).performClick();
		book.findViewById(R.id.save).performClick();
		Steps.until(book::isFinishing);
		assertEquals(1, shadowOf(book).getResultCode());

		shadowOf(screen).receiveResult(started.intent, 1, null);
		ListView family = (ListView) screen.findViewById(R.id.lv);
		Steps.until(() -> family.getAdapter().getCount() == 2);
		View row = family.getAdapter().getView(1, null, family); // after the binder's own number
		assertEquals("李四", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The number was stored as 138-0013-8000, so the family list shows it with its dashes
		// removed.
		assertEquals("13800138000", ((TextView) row.findViewById(R.id.tel)).getText().toString());
	}
}

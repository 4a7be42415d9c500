/*
 * Covers the health article list and its bookmarks. An article is published to the server, and the
 * logged-in user bookmarks it, unbookmarks it and bookmarks it again. The user then opens the
 * article and removes the bookmark from the bookmark list. Whether a row counts as bookmarked is
 * told by the resource id its star drawable was created from.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydafen.dingxin.DingXinApplication;
import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseActivityTest {

	/** The last row: the article published last. */
	private static View row(ListView lv) {
		// With a null convertView the adapter builds a new row view on each call, so every call
		// reflects the adapter's current data.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	private static boolean starred(ListView lv, int icon) {
		// Returns false while the list is empty, so the wait doesn't fail on a missing row. As the
		// clicks below show, college1 is the unbookmarked icon and college2 the bookmarked one.
		return lv.getAdapter().getCount() > 0
				&& shadowOf(((ImageView) row(lv).findViewById(R.id.coll)).getDrawable()).getCreatedFromResId() == icon;
	}

	@Test
	public void bookmarksReadsAndUnbookmarksArticles() throws Exception {
		// Published before the screen opens, so this article is the newest and therefore the last
		// row.
		Steps.post("/article", "title", "高血压患者的日常注意事项", "html", "<p>规律测量血压，低盐饮食，适量运动，按医嘱服药。</p>");
		int uid = Steps.account(Steps.phone(), "secret1");
		DingXinApplication.userId = uid; // logged in
		// as the Find tab opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeBaseActivity.class).putExtra("uid", uid + "");
		KnowledgeBaseActivity base = Robolectric.buildActivity(KnowledgeBaseActivity.class, intent).setup().get();
		ListView lv = (ListView) base.findViewById(R.id.lv);
		// Waiting for the unbookmarked icon also waits for the list to load.
		Steps.until(() -> starred(lv, R.drawable.college1));
		String title = ((TextView) row(lv).findViewById(R.id.title)).getText().toString();
		assertEquals("高血压患者的日常注意事项", title);

		row(lv).findViewById(R.id.coll).performClick(); // 收藏
		Steps.until(() -> starred(lv, R.drawable.college2));
		row(lv).findViewById(R.id.coll).performClick(); // 取消收藏
		Steps.until(() -> starred(lv, R.drawable.college1));
		row(lv).findViewById(R.id.coll).performClick();
		Steps.until(() -> starred(lv, R.drawable.college2));

		row(lv).performClick();
		KnowledgeWebActivity page = Steps.next(base, KnowledgeWebActivity.class);
		assertEquals(title, ((TextView) page.findViewById(R.id.name)).getText().toString());
		// The page URL must end with the list's count as the file name, e.g. /repository/5.html
		// when five articles are listed.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/repository/" + lv.getAdapter().getCount() + ".html"));

		base.findViewById(R.id.collect).performClick();
		KnowledgeCollegeActivity bookmarks = Steps.next(base, KnowledgeCollegeActivity.class);
		ListView saved = (ListView) bookmarks.findViewById(R.id.lv);
		Steps.until(() -> saved.getAdapter().getCount() == 1);
		assertEquals(title, ((TextView) row(saved).findViewById(R.id.title)).getText().toString());
		row(saved).findViewById(R.id.coll).performClick(); // 取消收藏
		Steps.until(() -> saved.getAdapter().getCount() == 0);

		bookmarks.findViewById(R.id.back).performClick();
		// Back on the list, the bookmark removed in the bookmark list shows as removed here too.
		Steps.until(() -> starred(lv, R.drawable.college1));
	}
}

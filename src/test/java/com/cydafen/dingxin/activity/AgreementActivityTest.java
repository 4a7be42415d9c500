/*
 * Opens the agreement screen in Robolectric. It checks that its web view loaded the user-agreement
 * page under Const.REQUEST_URL, and that clicking back finishes the activity.
 */
package com.cydafen.dingxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.cydafen.dingxin.Const;
import com.cydafen.dingxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

	@Test
	public void showsTheAgreementPageAndBackCloses() {
		AgreementActivity activity = Robolectric.setupActivity(AgreementActivity.class);
		WebView agree = (WebView) activity.findViewById(R.id.agree);
		// An exact match on the URL the shadow recorded as last loaded, so any change to path or
		// query fails the test.
		assertEquals(Const.REQUEST_URL + "/users/userAgreement.do", Shadows.shadowOf(agree).getLastLoadedUrl());
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
}

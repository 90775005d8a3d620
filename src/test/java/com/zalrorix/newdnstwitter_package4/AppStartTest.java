/*
 * Robolectric tests of the main screen at start-up. They cover the first channel shown, its return
 * after the activity is recreated, the update prompt driven by the installed version name, and the
 * Back and Menu key handlers. Each class run relies on the local servers being started once and on
 * the static state being reset before every test.
 */
package com.zalrorix.newdnstwitter_package4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@BeforeClass
	public static void servers() throws Exception {
		AppTestSupport.startServers();
	}

	@Before
	public void reset() throws Exception {
		AppTestSupport.reset();
	}

	/**
	 * Depth-first search of the view tree for a TextView whose text equals the string exactly.
	 * Views that are not groups end the recursion because the loop condition fails for them.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/**
	 * True only when the latest alert dialog is still showing and carries the update prompt. A
	 * null dialog counts as no prompt.
	 */
	static boolean updateShown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && "发现新版本，是否下载更新？".equals(String.valueOf(shadowOf(d).getMessage()));
	}

	@Test
	public void startsOnTheNewsChannel() throws Exception {
		View v = AppTestSupport.startApp().findViewById(R.id.view);
		assertTrue(shows(v, "要闻"));
		assertTrue(shows(v, "全国冬季供暖全面启动"));
	}

	@Test
	public void recreatedActivityShowsTheChannelInItsOwnLayout() throws Exception {
		ActivityController<DnsTwitter_package4> c = Robolectric.buildActivity(DnsTwitter_package4.class).setup();
		// Recreation replaces the activity instance, so the view is looked up again through
		// c.get() and polled while the channel loads.
		c.recreate();
		View v = c.get().findViewById(R.id.view);
		assertTrue(AppTestSupport.idleUntil(() -> shows(v, "全国冬季供暖全面启动")));
	}

	@Test
	public void olderVersionOffersTheUpdate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Lowers the installed version name so that the start-up check finds the server's version
		// newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		DnsTwitter_package4 a = AppTestSupport.startApp();
		assertTrue(updateShown());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper before the next started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:18080/app.apk", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void currentVersionOffersNoUpdate() throws Exception {
		AppTestSupport.startApp();
		assertFalse(updateShown());
	}

	@Test
	public void backKeyAsksToExit() throws Exception {
		AppTestSupport.startApp().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("退出经营报新闻?", shadowOf(d).getTitle().toString());
	}

	@Test
	public void menuKeyOpensTheMoreMenu() throws Exception {
		AppTestSupport.startApp().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		assertNotNull(p.getContentView().findViewById(R.id.refresh));
	}
}

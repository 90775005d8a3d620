/*
 * Drives the magazine, pictorial, comment and vote tabs of the running app against the local news
 * server. Each test starts the app fresh, clicks a tab by its index, and waits for the server's
 * text to appear. The helpers locate controls by the start of their text.
 */
package com.zalrorix.newdnstwitter_package4.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_package4.AppTestSupport;
import com.zalrorix.newdnstwitter_package4.DnsTwitter_package4;
import com.zalrorix.newdnstwitter_package4.R;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.constant.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 杂志、图片、评论、调查四个频道，经由应用和替身服务器 */
@RunWith(RobolectricTestRunner.class)
public class ChannelViewsTest {
	DnsTwitter_package4 app;

	@BeforeClass
	public static void servers() throws Exception {
		AppTestSupport.startServers();
	}

	@Before
	public void start() throws Exception {
		AppTestSupport.reset();
		app = AppTestSupport.startApp();
	}

	/** 频道中文字以 text 开头的控件 */
	static TextView find(View v, String text) {
		// Like AppStartTest.shows, but it matches a prefix and returns the first TextView found,
		// or null. Buttons and radio buttons match too.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * In these tests, index 1 is magazine, 2 is pictorial, 3 is comment and 4 is vote.
	 */
	TextView open(int tab, String text) throws Exception {
		((ViewGroup) app.findViewById(R.id.tabview)).getChildAt(tab).performClick();
		return waitFor(text);
	}

	TextView waitFor(String text) throws Exception {
		View root = app.findViewById(R.id.view);
		// Fails with the missing text as the message.
		assertTrue(text, AppTestSupport.idleUntil(() -> find(root, text) != null));
		return find(root, text);
	}

	String dialog() {
		// Throws if no dialog has ever been shown.
		return ShadowAlertDialog.getLatestAlertDialog().isShowing() ? "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() : null;
	}

	@Test
	public void magazineShowsItsTypeAndOpensArticles() throws Exception {
		open(1, "封面故事：老字号的新生意");
		find(app.findViewById(R.id.view), "管理评论").performClick();
		// The static selection changes, and reset puts it back to 0.
		assertEquals("1", MagazineView.selectedIndex);
		TextView row = waitFor("组织变革中的中层管理者");
		// The cover story is gone, so the list was replaced rather than appended to.
		assertNull(find(app.findViewById(R.id.view), "封面故事"));
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		// The clicked row starts the article screen with the item in the news extra.
		NewsListItem item = (NewsListItem) shadowOf(app).getNextStartedActivity().getSerializableExtra("news");
		assertEquals("http://127.0.0.1:18080/article?id=m1-1", item.getUrl());
	}

	@Test
	public void pictorialShowsPhotosWithTheirImages() throws Exception {
		open(2, "初雪后的故宫");
		// The photo's image is cached under its URL.
		assertTrue(AppTestSupport.idleUntil(() -> Constants.photoListBitmapCache.get("http://127.0.0.1:18080/img?id=p1") != null));
	}

	@Test
	public void commentSwitchesToQuestions() throws Exception {
		open(3, "稳就业需要更精准的政策");
		find(app.findViewById(R.id.view), "提问").performClick();
		assertEquals("32.1", CommentView.selectedIndex);
		waitFor("个体工商户如何申请贴息贷款？");
	}

	@Test
	public void emptyCommentAsksForInput() throws Exception {
		open(3, "稳就业");
		find(app.findViewById(R.id.view), "发送").performClick();
		assertEquals(app.getString(R.string.pleaseinputcomment), dialog());
	}

	@Test
	public void postedCommentAppearsInTheList() throws Exception {
		Constants.mobileNumber = "13800138000";
		open(3, "稳就业");
		// The nanoTime suffix keeps the text unique across runs.
		String text = "观点" + System.nanoTime();
		// The input box and the send button are the first two children of the send button's
		// parent.
		ViewGroup bottom = (ViewGroup) find(app.findViewById(R.id.view), "发送").getParent();
		((TextView) bottom.getChildAt(0)).setText(text);
		bottom.getChildAt(1).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> ((TextView) bottom.getChildAt(0)).getText().length() == 0));
		waitFor(text);
	}

	@Test
	public void voteWithoutAChoiceAsksForOne() throws Exception {
		open(4, "你最关注哪类新闻？");
		find(app.findViewById(R.id.view), "投票").performClick();
		assertEquals(app.getString(R.string.pleasesel), dialog());
	}

	@Test
	public void voteIsCounted() throws Exception {
		RadioButton option = (RadioButton) open(4, "要闻 (");
		String before = option.getText().toString();
		// Keeps only the digits, so for text ending in (3) the count is 3 and the test waits for
		// (4).
		int n = Integer.parseInt(before.replaceAll("\\D", ""));
		option.setChecked(true);
		find(app.findViewById(R.id.view), "投票").performClick();
		waitFor("要闻 (" + (n + 1) + ")");
	}
}

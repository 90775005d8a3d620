package com.zalrorix.newdnstwitter_package4.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_package4.AppTestSupport;
import com.zalrorix.newdnstwitter_package4.DnsTwitter_package4;
import com.zalrorix.newdnstwitter_package4.R;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.son_view.NewsDetail;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 新闻频道（NewsView）和正文页（NewsDetail），经由应用和替身服务器 */
@RunWith(RobolectricTestRunner.class)
public class NewsViewTest {
	DnsTwitter_package4 app;
	/**
	 * Set only by openFirst(), so a test must call openFirst() before reading it.
	 */
	NewsListItem item;

	@BeforeClass
	public static void servers() throws Exception {
		AppTestSupport.startServers();
	}

	@Before
	public void start() throws Exception {
		AppTestSupport.reset();
		app = AppTestSupport.startApp();
	}

	/** 频道内容：头条、类型栏、新闻行 */
	LinearLayout list() {
		// Walks R.id.view to its first child's first child; the tests assume child 0 is the
		// headline, child 1 the type bar and later children the news rows.
		return (LinearLayout) ((ViewGroup) ((ViewGroup) app.findViewById(R.id.view)).getChildAt(0)).getChildAt(0);
	}

	String titles() {
		String s = "";
		for (int i = 0; i < list().getChildCount(); i++) {
			// Only LinearLayout children are read. The title sits at index 1 when the row starts
			// with an ImageView, otherwise at index 0, and titles are joined with a trailing "|",
			// e.g. "A|B|".
			if (list().getChildAt(i) instanceof LinearLayout) {
				LinearLayout row = (LinearLayout) list().getChildAt(i);
				s += ((TextView) row.getChildAt(row.getChildAt(0) instanceof ImageView ? 1 : 0)).getText() + "|";
			}
		}
		return s;
	}

	/** 点第一条新闻（头条、类型栏之后），打开它的 NewsDetail */
	NewsDetail openFirst() {
		// Index 2 is the first news row. Robolectric only records the intent the click starts, so
		// the test builds NewsDetail itself from that intent.
		list().getChildAt(2).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		item = (NewsListItem) intent.getSerializableExtra("news");
		return Robolectric.buildActivity(NewsDetail.class, intent).setup().get();
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void listShowsServerNewsAndPickingATypeShowsItsNews() throws Exception {
		assertTrue(titles().contains("全国冬季供暖全面启动"));
		ViewGroup types = (ViewGroup) ((ViewGroup) list().getChildAt(1)).getChildAt(0);
		assertEquals("财经", ((TextView) types.getChildAt(1)).getText());
		types.getChildAt(1).performClick();
		// selectedIndex is compared as the String "1", not as an int.
		assertEquals("1", NewsView.selectedIndex);
		// The chosen type's list loads asynchronously, so the test polls for a type 1 title before
		// checking that the type 0 headline is gone.
		assertTrue(AppTestSupport.idleUntil(() -> titles().contains("社会消费品零售总额稳步增长")));
		assertFalse(titles().contains("全国冬季供暖全面启动"));
	}

	@Test
	public void headlineShowsItsPictureOnlyWhenThePageHasOne() throws Exception {
		ImageView iv = (ImageView) ((ViewGroup) list().getChildAt(0)).getChildAt(0);
		assertTrue(AppTestSupport.idleUntil(() -> iv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 160 && ((BitmapDrawable) iv.getDrawable()).getBitmap().getHeight() == 100));
		// A page whose headline image URL is empty must put a TextView, not an ImageView, first in
		// the headline row.
		NewsPage page = new NewsPage();
		page.setHeadline_title("无图头条");
		page.setHeadline_img_url("");
		ViewGroup layout = (ViewGroup) ((ViewGroup) new NewsView(app).loadNewsView(new Vector<Object>(List.of(page))).mainView).getChildAt(0);
		assertTrue(((ViewGroup) layout.getChildAt(0)).getChildAt(0) instanceof TextView);
	}

	@Test
	public void openingAnItemLoadsItsUrlWithTheParameters() {
		WebView web = openFirst().findViewById(R.id.content);
		assertEquals("http://127.0.0.1:18080/article?id=n0-1", item.getUrl());
		// The expected URL appends the platform, the current Constants.textSize, p=n and
		// username=null, since no login is done in this test.
		assertEquals(item.getUrl() + "&from=android&fontsize=" + Constants.textSize + "&p=n&username=null",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void linksToOtherSitesOpenInTheBrowserNotInTheArticleView() {
		NewsDetail detail = openFirst();
		WebView web = detail.findViewById(R.id.content);
		// A link on the article's own server, here the comment page, loads inside the WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, item.getComment_url());
		assertEquals(item.getComment_url(), shadowOf(web).getLastLoadedUrl());
		// A link to another host must leave the last loaded URL unchanged and instead start an
		// activity whose data is that URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/page");
		assertEquals(item.getComment_url(), shadowOf(web).getLastLoadedUrl());
		assertEquals("http://example.org/page", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void pictureBridgeCalledOffTheMainThreadShowsThePicture() throws Exception {
		WebView web = openFirst().findViewById(R.id.content);
		Object bridge = shadowOf(web).getJavascriptInterface("showImg");
		Method click = bridge.getClass().getMethod("clickMethod", String.class);
		click.setAccessible(true);
		Exception[] thrown = new Exception[1];
		// Calls the bridge off the main thread, as a WebView would. An exception is kept in thrown
		// and checked after join(), because one thrown on the worker thread would not fail the
		// test by itself.
		Thread t = new Thread(() -> {
			try {
				click.invoke(bridge, "http://127.0.0.1:18080/pic!id=n0-1.png?w=1");
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		t.start();
		t.join();
		assertNull(thrown[0]);
		// The dialog's picture loads asynchronously, so the test polls until the image view's
		// background is a bitmap.
		assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.imageView) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.imageView).getBackground() instanceof BitmapDrawable));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void commentNeedsALoginAndReachesTheServer() throws Exception {
		NewsDetail detail = openFirst();
		EditText edit = detail.findViewById(R.id.comment_edit);
		edit.setText("好文章");
		// With no mobile number set, sending should only show the nologin toast.
		detail.initButton().performClick();
		assertEquals(app.getString(R.string.nologin), toast());
		Constants.mobileNumber = "13800138000";
		// nanoTime makes the text unique, so finding it on the comments page shows this post
		// reached the server.
		String text = "评论" + System.nanoTime();
		edit.setText(text);
		detail.initButton().performClick();
		assertTrue(AppTestSupport.idleUntil(() -> app.getString(R.string.send_comment_success).equals(toast())));
		// Fetches the comments page directly from the server at the item's comment_url.
		assertTrue(new String(new URL(item.getComment_url()).openStream().readAllBytes(), "UTF-8").contains(text));
	}

	@Test
	public void collectingTwiceLeavesItUncollected() {
		NewsDetail detail = openFirst();
		View collection = detail.findViewById(R.id.collection);
		// Reads the same table the collection button writes, so stored rows can be counted.
		DbProvider<NewsListItem> db = new DbProvider<NewsListItem>(detail, NewsListItem.class);
		collection.performClick();
		assertEquals(app.getString(R.string.collection_success), toast());
		assertEquals(1, db.findAll().size());
		// A second click on an already collected item shows the failure toast and leaves the table
		// empty.
		collection.performClick();
		assertEquals(app.getString(R.string.collection_failure), toast());
		assertTrue(db.findAll().isEmpty());
	}
}

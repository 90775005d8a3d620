/*
 * Tests the More popup entries and the DbProvider store. Most tests start the app, open the popup
 * with the Menu key and click one entry. Others build detail activities from intents or call
 * DbProvider directly. unreachable swaps the JVM-wide proxy selector so connections fail, which
 * shows fallback to stored pages and an app that survives a failed download.
 */
package com.zalrorix.newdnstwitter_package4;

import static com.zalrorix.newdnstwitter_package4.AppStartTest.shows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_package4.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_package4.channel.news.*;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.picmanager.FileManager;
import com.zalrorix.newdnstwitter_package4.son_view.*;

import java.io.IOException;
import java.net.*;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** “更多”菜单的各项和 DbProvider */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
	@BeforeClass
	public static void servers() throws Exception {
		AppTestSupport.startServers();
	}

	@Before
	public void reset() throws Exception {
		AppTestSupport.reset();
	}

	/** 菜单键打开“更多”，点其中一项 */
	static PopupWindow menu(DnsTwitter_package4 a, int id) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// The latest popup window is taken to be the menu that was just opened.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		p.getContentView().findViewById(id).performClick();
		return p;
	}

	static View tab(DnsTwitter_package4 a, int i) {
		return ((ViewGroup) a.findViewById(R.id.tabview)).getChildAt(i);
	}

	/**
	 * Builds an item whose id and title are the same string. Its comment URL is the article URL
	 * with each "article" replaced by "comments".
	 */
	static NewsListItem item(String id) {
		NewsListItem n = new NewsListItem();
		n.id = id;
		n.setTitle(id);
		n.setUrl("http://127.0.0.1:18080/article?id=" + id);
		n.setComment_url(n.getUrl().replace("article", "comments"));
		return n;
	}

	/** 代理收下连接就关掉：连不上替身服务器，关闭时复原 */
	static AutoCloseable unreachable() throws IOException {
		// Port 0 lets the system pick a free port. The thread closes each accepted connection
		// until the socket itself closes, and the resulting IOException ends the loop.
		ServerSocket dead = new ServerSocket(0);
		new Thread(() -> {
			while (true) try {
				dead.accept().close();
			} catch (IOException e) {
				return;
			}
		}).start();
		ProxySelector old = ProxySelector.getDefault();
		// Every URI that consults the default selector is routed to that dead proxy instead of the
		// servers.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI u) {
				return List.of(new Proxy(Proxy.Type.HTTP, dead.getLocalSocketAddress()));
			}

			public void connectFailed(URI u, SocketAddress s, IOException e) {
			}
		});
		// Restores the previous selector before closing the socket, so later tests connect
		// normally.
		return () -> {
			ProxySelector.setDefault(old);
			dead.close();
		};
	}

	static String url(Activity d) {
		return shadowOf((WebView) d.findViewById(R.id.content)).getLastLoadedUrl();
	}

	@Test
	public void refreshAsksTheCurrentChannelAgain() throws Exception {
		DnsTwitter_package4 a = AppTestSupport.startApp();
		ViewGroup v = a.findViewById(R.id.view);
		String mag = "经营周刊·第48期";
		tab(a, 1).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> shows(v, mag)));
		// Clearing the container proves the second sighting comes from the refresh.
		v.removeAllViews();
		menu(a, R.id.refresh);
		assertTrue(AppTestSupport.idleUntil(() -> shows(v, mag)));
	}

	@Test
	public void offlineDownloadStoresThePagesBehindContentUrls() throws Exception {
		DnsTwitter_package4 a = AppTestSupport.startApp();
		menu(a, R.id.outline);
		ShadowNotificationManager nm = shadowOf(a.getSystemService(NotificationManager.class));
		// Notification 1 carries the download progress, and 100% marks its end.
		assertTrue(AppTestSupport.idleUntil(() -> "100%".equals("" + shadowOf(nm.getNotification(1)).getContentText())));
		assertEquals(3, new DbProvider<>(a, NewsPage.class).findAll().size());
		assertEquals(2, new DbProvider<>(a, Magazine.class).findAll().size());
		NewsListItem n = new DbProvider<>(a, NewsListItem.class).findAll().get(0);
		// Downloaded items point at content URIs whose stored data contains the item title.
		assertTrue(n.getUrl().startsWith("content://"));
		assertTrue(new String(a.getContentResolver().openInputStream(Uri.parse(n.getUrl())).readAllBytes(), "UTF-8").contains(n.getTitle()));
	}

	@Test
	public void unreachableServerShowsTheStoredPages() throws Exception {
		Context a = RuntimeEnvironment.getApplication();
		// Stores one news page of type 0 and one magazine before start-up, so there is something
		// to show when requests fail.
		NewsPage page = new NewsPage();
		page.setType_id("0");
		Type t = new Type();
		t.id = "0";
		page.getNewsTypts().add(t);
		page.getNewsListItems().add(item("离线"));
		new DbProvider<>(a, NewsPage.class).store(page);
		Magazine m = new Magazine();
		m.setTitle("离线杂志");
		new DbProvider<>(a, Magazine.class).store(m);
		try (AutoCloseable off = unreachable()) {
			// 启动时新闻和升级检查都连不上：仍显示存下的页面
			DnsTwitter_package4 app = AppTestSupport.startApp();
			ViewGroup v = app.findViewById(R.id.view);
			// No polling is needed here, because the stored page is already shown when startApp
			// returns.
			assertTrue(shows(v, "离线"));
			tab(app, 1).performClick();
			assertTrue(AppTestSupport.idleUntil(() -> shows(v, "离线杂志")));
		}
	}

	@Test
	public void offlineDownloadWithoutTheServerLeavesTheAppRunning() throws Exception {
		try (AutoCloseable off = unreachable()) {
			DnsTwitter_package4 a = AppTestSupport.startApp();
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// The wait below ends only when a task completes after this snapshot of the count.
			long done = pool.getCompletedTaskCount();
			menu(a, R.id.outline);
			// 60.1 请求失败后，主线程处理它的结果不抛异常
			assertTrue(AppTestSupport.idleUntil(() -> pool.getCompletedTaskCount() > done));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void settingsReachPrefsConstantsAndTheArticleUrl() {
		SettingDetail s = Robolectric.buildActivity(SettingDetail.class).setup().get();
		((ViewGroup) s.findViewById(R.id.text_size)).getChildAt(2).performClick();
		s.findViewById(R.id.page_turning).performClick();
		SharedPreferences p = s.getSharedPreferences("setting", 0);
		assertEquals(2, p.getInt("textSize", 1));
		assertTrue(p.getBoolean("page_turning", false));
		assertEquals(SettingDetail.fontSize[2], Constants.textSize);
		assertTrue(Constants.isTurn && !Constants.isFull);
		// NewsDetail adds the font size and the paging flag to the article URL as query
		// parameters.
		assertTrue(url(Robolectric.buildActivity(NewsDetail.class, new Intent().putExtra("news", item("n0-1"))).setup().get()).contains("&fontsize=18&p=y&"));
	}

	@Test
	public void collectedNewsAndCommentPagesAreListedAndOpen() {
		NewsDetail d = Robolectric.buildActivity(NewsDetail.class, new Intent().putExtra("news", item("n0-2"))).setup().get();
		d.findViewById(R.id.collection).performClick();
		// The comment click moves the screen to the comments page, so the second collect stores a
		// separate entry. The entry at index 1 opens the comment URL.
		d.findViewById(R.id.comment).performClick();
		d.findViewById(R.id.collection).performClick();
		CollectionDetail c = Robolectric.buildActivity(CollectionDetail.class).setup().get();
		ListView l = c.findViewById(R.id.collection_list);
		assertEquals(2, l.getCount());
		assertTrue(shows(l.getAdapter().getView(1, null, l), "n0-2"));
		l.performItemClick(null, 1, 1);
		d = Robolectric.buildActivity(NewsDetail.class, shadowOf(c).getNextStartedActivity()).setup().get();
		assertEquals(item("n0-2").getComment_url(), url(d));
	}

	@Test
	public void helpShowsAndClosesAndAboutShowsTheVersion() throws Exception {
		DnsTwitter_package4 a = AppTestSupport.startApp();
		// The help item opens a second popup, so the latest popup is the help, while the one
		// returned by menu is still the More menu.
		PopupWindow m = menu(a, R.id.for_new), help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(help.isShowing());
		help.getContentView().findViewById(R.id.forNewImage).performClick();
		assertFalse(help.isShowing());
		m.getContentView().findViewById(R.id.about).performClick();
		About about = Robolectric.buildActivity(About.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(shows(about.getWindow().getDecorView(), "经营报新闻\n版本：1.0"));
	}

	@Test
	public void exitEmptiesTheCacheFolder() throws Exception {
		DnsTwitter_package4 a = AppTestSupport.startApp();
		// A one-byte file ensures the cache folder is not empty before exit.
		FileManager.saveFile(FileManager.CACHE + "x", new byte[1]);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirming exit clears the cache and kills the process, which the shadow only records.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, FileManager.getFile(FileManager.CACHE).list().length);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void dbProviderStoresEachRecordOnceAndSelectsByExample() {
		Context c = RuntimeEnvironment.getApplication();
		DbProvider<NewsListItem> db = new DbProvider<>(c, NewsListItem.class);
		DbProvider<NewsPage> pages = new DbProvider<>(c, NewsPage.class);
		NewsListItem news = item("1"), outline = item("1");
		news.setCollectionState("news");
		outline.setCollectionState("outline");
		assertTrue(db.store(news));
		// Storing the same record again returns false. An item that differs only in collection
		// state is stored as a new record.
		assertFalse(db.store(news));
		assertTrue(db.store(outline));
		NewsPage p = new NewsPage(), example = new NewsPage();
		p.setType_id("1");
		p.getNewsListItems().add(news);
		pages.store(p);
		// An empty page is stored too, so the example query must filter by type id.
		pages.store(new NewsPage());
		example.setType_id("1");
		assertEquals(news, pages.findAllByExample(example).get(0).getNewsListItems().get(0));
		db.delete(news);
		// Deleting one record leaves the other record with the same id.
		assertEquals(List.of(outline), db.findAll());
	}
}

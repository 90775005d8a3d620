/*
 * Shared test scaffolding. It launches the two local servers as separate Java processes, resets
 * static app state and shadowed system services, and drives the main looper until a condition
 * holds. startApp combines these pieces, so callers begin from a settled screen.
 */
package com.zalrorix.newdnstwitter_package4;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.LinearLayout;

import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.view.CommentView;
import com.zalrorix.newdnstwitter_package4.view.MagazineView;
import com.zalrorix.newdnstwitter_package4.view.NewsView;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** 测试共用：启动替身服务器、复位静态状态、等待主线程、启动应用 */
public class AppTestSupport {
	/**
	 * A successful TCP connect is taken to mean the server is up. Any exception means it is not.
	 */
	static boolean up(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static void start(String name, int port) throws Exception {
		// Skips the launch when something already listens on the port, so later test classes reuse
		// servers that are already running.
		if (up(port)) return;
		Process p = new ProcessBuilder("java", "-Dfile.encoding=UTF-8", "stubs/" + name + ".java", "" + port).redirectErrorStream(true)
				.redirectOutput(new File("target/" + name + ".log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		// Polls up to 300 times at 100 ms, which is about 30 seconds. It returns without failing
		// even if the port never opens.
		for (int i = 0; i < 300 && !up(port); i++) Thread.sleep(100);
	}

	public static void startServers() throws Exception {
		start("NewsServer", 18080);
		start("MessageServer", 18090);
	}

	public static void reset() throws Exception {
		DnsTwitter_package4.messages.clear();
		Constants.mobileNumber = null;
		Constants.isLogIn = false;
		// These selections are static, so without this a tab chosen in one test would carry into
		// the next.
		NewsView.selectedIndex = MagazineView.selectedIndex = "0";
		CommentView.selectedIndex = "31.1";
		Application app = RuntimeEnvironment.getApplication();
		// Gives the raw sound resource a 200 ms duration and no preparation delay, so the shadow
		// media player can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sping),
				new ShadowMediaPlayer.MediaInfo(200, 0));
		// 主机默认的网络没有类型名，NetTask 要用它
		NetworkInfo n = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED);
		setField(n, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(n);
	}

	public static boolean idleUntil(BooleanSupplier cond) throws InterruptedException {
		// Every 20 ms for at most 15 seconds, idles the main looper and then tests the condition.
		// A timeout returns false instead of throwing, so callers wrap the call in assertTrue.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
		}
		return false;
	}

	/** 建立主界面，等第一个频道放进主视图、后台任务（含升级检查）都答完 */
	public static DnsTwitter_package4 startApp() throws Exception {
		DnsTwitter_package4 a = Robolectric.buildActivity(DnsTwitter_package4.class).setup().get();
		LinearLayout v = a.findViewById(R.id.view);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits for a child in the channel container and an idle, empty AsyncTask pool. The result
		// is ignored, so a timeout still returns the activity.
		idleUntil(() -> v.getChildCount() > 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// One last idle delivers results that tasks posted after the final poll.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}
}

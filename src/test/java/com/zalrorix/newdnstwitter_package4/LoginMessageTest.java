/*
 * Tests login by mobile number, pushed messages, and the message-side parsers. Login runs through
 * the dialog opened from the login button. Pushed messages are injected by writing a raw packet to
 * port 18090. InPacket and XMLContact are exercised directly, without the app.
 */
package com.zalrorix.newdnstwitter_package4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrorix.framework.descode.DESCoder;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.son_view.MessageDetail;
import com.zalrorix.rdbase.message.GlobalData;
import com.zalrorix.rdbase.message.contact.GroupInfo;
import com.zalrorix.rdbase.message.contact.MyInfo;
import com.zalrorix.rdbase.message.packet.InPacket;
import com.zalrorix.rdbase.message.util.XMLContact;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 手机号登录、推送消息、消息库 */
@RunWith(RobolectricTestRunner.class)
public class LoginMessageTest {
	DnsTwitter_package4 app;

	@BeforeClass
	public static void servers() throws Exception {
		AppTestSupport.startServers();
	}

	@Before
	public void reset() throws Exception {
		AppTestSupport.reset();
	}

	/**
	 * The same view is the login button and, after login, the message button whose text carries
	 * the unread count.
	 */
	TextView button() {
		return app.findViewById(R.id.logoin);
	}

	/**
	 * Does not wait for the server's answer, so callers poll with idleUntil.
	 */
	void login(String tel) throws Exception {
		app = AppTestSupport.startApp();
		button().performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dlg.findViewById(R.id.username_edit)).setText(tel);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Writes one MSG packet in UTF-8 with CRLF separators: header lines, a blank line, the body,
	 * then a lone dot. Reply lines are collected up to the dot. Any socket error yields an empty
	 * string, which makes idleUntil retry.
	 */
	static String send(String uid, String text) {
		String answer = "";
		try (Socket s = new Socket("127.0.0.1", 18090)) {
			s.getOutputStream().write(("V:1\r\nC:MSG\r\nU:" + uid + "\r\n\r\n" + text + "\r\n.\r\n").getBytes("UTF-8"));
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null && !line.equals("."); ) answer += line + "\n";
		} catch (Exception e) {
		}
		return answer;
	}

	@Test
	public void loginRefusedShowsTheServersMsg() throws Exception {
		login("12345");
		// The dialog shows the text the server sent back for the rejected number.
		assertTrue(AppTestSupport.idleUntil(() -> "手机号码格式不正确".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		assertFalse(Constants.isLogIn);
	}

	@Test
	public void loginSavesTheNumberEncryptedAndLogsInToMessages() throws Exception {
		login("13912345671");
		assertTrue(AppTestSupport.idleUntil(() -> Constants.isLogIn && button().getVisibility() == View.VISIBLE
				&& app.getString(R.string.message).equals(button().getText().toString())));
		String saved = app.getSharedPreferences("telNum", 0).getString("telNum", "");
		// The stored preference must differ from the plain number, yet DESCoder must decrypt it
		// back to that number.
		assertNotEquals("13912345671", saved);
		assertEquals("13912345671", DESCoder.decrypt(saved));
	}

	@Test
	public void savedNumberLogsInAndPushedMessageIsCountedAndListed() throws Exception {
		// An encrypted number saved beforehand makes start-up log in without the dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("telNum", 0).edit().putString("telNum", DESCoder.encrypt("13912345672")).commit();
		app = AppTestSupport.startApp();
		assertEquals("13912345672", Constants.mobileNumber);
		// The user ID the packet is addressed to is the mobile number followed by the info id and
		// the app id.
		String uid = Constants.mobileNumber + Constants.infoId + Constants.appId;
		// Resent until the reply contains E:0, because the first sends can arrive before the app
		// has logged in to the message server.
		assertTrue(AppTestSupport.idleUntil(() -> send(uid, "开会###2026-12-01 08:00").contains("E:0")));
		assertTrue(AppTestSupport.idleUntil(() -> (app.getString(R.string.message) + "(1)").equals(button().getText().toString())));
		button().performClick();
		// The activity built from the started intent shows content and date joined by a newline.
		// Opening it also empties the shared message list.
		MessageDetail detail = Robolectric.buildActivity(MessageDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		detail.getWindow().getDecorView().findViewsWithText(found, "开会\n2026-12-01 08:00", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		assertTrue(DnsTwitter_package4.messages.isEmpty());
	}

	@Test
	public void inPacketCutsHeadAndBody() {
		Handler h = new Handler(Looper.getMainLooper());
		InPacket p = new InPacket();
		// CR, LF and CRLF all end header lines. E keeps only the text between the first and second
		// colon, and U is trimmed. The body is trimmed, has CRLF turned into LF, and stops at the
		// dot line, so the trailing "rest" is dropped.
		p.analyze("V:1\nC:MSG\rE:a:b\r\nU: 7 \r\n\r\n a\r\nb\r\n.\r\nrest", h);
		assertEquals("1 MSG a 7 a\nb", p.getVer() + " " + p.getCmd() + " " + p.getErr() + " " + p.getUID() + " " + p.getCnt());
		// A parsed MSG packet posts message 1 to the handler.
		assertTrue(h.hasMessages(1));
		h.removeMessages(1);
		p = new InPacket();
		// With no dot line, the body is kept raw, including its leading space and trailing CRLF.
		p.analyze("C:X\r\n\r\n a\r\n", h);
		assertEquals(" a\r\n", p.getCnt());
		h.removeMessages(1);
		p = new InPacket();
		// With no blank line after the header, not even the C line is taken, so the command stays
		// empty and nothing is posted.
		p.analyze("C:LOGIN\r\nyes\r\n.\r\n", h);
		assertEquals("", p.getCmd());
		assertFalse(h.hasMessages(1));
	}

	@Test
	public void xmlContactKeepsWholeDeptsAndFillsMyInfo() {
		MyInfo me = new MyInfo("u1");
		// analyzeContact fills the current user held in GlobalData, so it is set first and cleared
		// afterwards so other tests are not affected.
		GlobalData.setMyInfo(me);
		ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
		new XMLContact().analyzeContact("<r><dept><id>d1</id><name>销售</name></dept><dept><id>d2</id></dept><dept><id>d3</id><name>技术</name></dept>"
				+ "<contact><id>u1</id><deptid>d3</deptid><name>张三</name></contact><contact><id>u2</id><deptid>d1</deptid><name>李四</name></contact></r>", groups);
		GlobalData.setMyInfo(null);
		// The department without a name is dropped, which leaves the first and third.
		assertEquals(2, groups.size());
		assertEquals("d1 d3", groups.get(0).getUserInfo().getUserID() + " " + groups.get(1).getUserInfo().getUserID());
		// The contact whose id matches the current user updates that MyInfo instead of joining a
		// list, so the third department stays empty.
		assertEquals("d3 张三", me.getDeptID() + " " + me.getUserName());
		assertEquals("李四", groups.get(0).getContactList().get(0).getUserName());
		assertTrue(groups.get(1).getContactList().isEmpty());
	}
}

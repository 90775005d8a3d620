/*
 * Static state for the message client: the server address InstantMessage connects to, and the
 * current user, set after a "yes" login.
 */
package com.zalrorix.rdbase.message;

import com.zalrorix.rdbase.message.contact.MyInfo;

public class GlobalData {
	// 消息服务器
	public static String serverHost = "127.0.0.1";
	public static int serverPort = 18090;
	// 当前登录的用户，未登录为 null
	private static MyInfo g_myInfo = null;
	
	public static MyInfo getMyInfo()
	{
		return g_myInfo;
	}
	
	public static void setMyInfo(MyInfo myInfo)
	{
		g_myInfo = myInfo;
	}
}

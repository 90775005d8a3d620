/*
 * The logged-in user starts with only an ID, an empty department and name, and status zero.
 */
package com.zalrorix.rdbase.message.contact;

// 当前登录的用户
public class MyInfo extends UserInfo {

	public MyInfo(String strUserID)
	{
		super(strUserID, "", "", 0);
	}
}

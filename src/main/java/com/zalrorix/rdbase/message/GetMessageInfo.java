/*
 * Callback that InstantMessage calls on the main thread with login results and message lines.
 */
package com.zalrorix.rdbase.message;

import java.util.Vector;

public interface GetMessageInfo {
	// 收到的消息，每行为 "内容###时间"
	public void getMessageInfo_GetMessage(Vector messageVector);
	// 登录结果，"yes" 为成功
	public void getMessageInfo_Login(String loginInfo);
}

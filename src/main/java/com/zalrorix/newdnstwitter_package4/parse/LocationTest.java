/*
 * Supplies a prepared server reply string, so parsing can be tested without the network.
 */
package com.zalrorix.newdnstwitter_package4.parse;

/**
 * @Description:为了本地测试预先加载一部分的数据分析罢了
 * 
 */
public interface LocationTest {


	public String simulateRemoteReturn();

}

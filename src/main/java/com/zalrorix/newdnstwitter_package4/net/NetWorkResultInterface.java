/*
 * Callback receiving a parsed result vector and the request's {kind, typeId} pair.
 */
package com.zalrorix.newdnstwitter_package4.net;

import java.util.Vector;

public interface NetWorkResultInterface {

	 /*
	 * 返回进行联网 分析后的
	 * 
	 * */
	public void backResultInterface(Vector v, int[] workStyles);
}

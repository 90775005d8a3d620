/*
 * Callbacks for downloads kept in memory: onEnd receives the final data, and onUpload receives
 * extra data.
 */
package com.zalrorix.newdnstwitter_package4.net.interfaces;

/**
 * 针对不要保存到SD卡上文件，可以获得<b>二进制</b>的形式；
 * 
 */
public interface DownLoadFile {

	/**
	 * 当下载指定ＵＲＬ最终数据形式为二进制的情况下，调用；
	 * 
	 * @param data
	 *            以二进制形式返回
	 */
	public void onEnd(Object data);

	public void onUpload(Object extraData);
	
}

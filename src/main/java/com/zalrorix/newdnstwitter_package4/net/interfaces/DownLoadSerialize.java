package com.zalrorix.newdnstwitter_package4.net.interfaces;

import java.io.Serializable;

public interface DownLoadSerialize {

	/**
	 * 当下载指定ＵＲＬ，每当接收一段<b>(有待确认)</b>，调用；
	 *  
	 * @param uuid 请求结果，回调过来的唯一标识符
	 * @param extraData 请求传递的实体中携带的参数（没有为null）
	 * @param serializable 序列化返回
	 */
	public void onUpload(int uuid, Object extraData, Serializable serializable);

	/**
	 * Takes no arguments. Per-result data arrives only through onUpload.
	 */
	public void onEnd();
}

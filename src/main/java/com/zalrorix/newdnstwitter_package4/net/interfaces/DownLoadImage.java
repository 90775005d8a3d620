package com.zalrorix.newdnstwitter_package4.net.interfaces;

import android.graphics.Bitmap;

/**
 * 针对在SD卡上存储图片的数据形式为<b>Bitmap</b>的情况下；
 * 
 */
public interface DownLoadImage {

	/**
	 * 当下载指定ＵＲＬ，每当接收一段<b>(有待确认)</b>，调用；
	 * 
	 * @param position
	 *            ux主体程序中，事件源的ＩＤ
	 * @param extraData
	 *            请求传递的实体中携带的参数（没有为null）
	 * @param bitmap
	 */
	public void onUpload(int position, Object extraData, Bitmap bitmap);

	/**
	 * Takes no arguments. Per-item data arrives only through onUpload.
	 */
	public void onEnd();
}

/*
 * Background download whose work depends on the type of the single execute argument. A
 * SerializeEntity is POSTed and parsed, a String is fetched as an image, and otherwise a NewsPage
 * or Magazine has each item's page saved for offline reading. setDownloadInterface must be called
 * before execute, and onPostExecute dispatches on the listener's type in the same way. mSource is
 * written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
 */
package com.zalrorix.newdnstwitter_package4.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zalrorix.newdnstwitter_package4.R;
import com.zalrorix.newdnstwitter_package4.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_package4.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_package4.net.interfaces.DownLoadFile;
import com.zalrorix.newdnstwitter_package4.net.interfaces.DownLoadImage;
import com.zalrorix.newdnstwitter_package4.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_package4.picmanager.FileManager;
import com.zalrorix.newdnstwitter_package4.picmanager.OfflinePageProvider;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 后台下载：SerializeEntity（POST 解析后交给 DownLoadSerialize）、图片地址（DownLoadImage）、
 * NewsPage/Magazine（离线下载每条的页面，DownLoadFile）
 */
public class DownloadTask extends AsyncTask<Object, Object, Object> {

	private Object mListener;
	private Context mContext;
	private Object mSource;

	public void setDownloadInterface(Object listener, Context context) {
		mListener = listener;
		mContext = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		mSource = params[0];
		try {
			if (mSource instanceof SerializeEntity) {
				SerializeEntity entity = (SerializeEntity) mSource;
				// A null entity URL falls back to an address built from two string resources,
				// which needs the context from setDownloadInterface.
				String url = entity.getUrl() != null ? entity.getUrl() : "http://"
						+ mContext.getString(R.string.mainurl1) + mContext.getString(R.string.mainurl2);
				return entity.getParse().parse(new String(com.zalrorix.framework.net.NetTask.net(url, entity.getParse().getXML()), "UTF-8"));
			} else if (mSource instanceof String) {
				// 图片的字节存入缓存目录
				byte[] data = com.zalrorix.framework.net.NetTask.net((String) mSource, null);
				// The cache file is named by the URL's hash in hex, so the same address always
				// maps to the same file.
				FileManager.saveFile(FileManager.CACHE + Integer.toHexString(mSource.hashCode()), data);
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			ArrayList<? extends NewsListItem> items = mSource instanceof NewsPage ? ((NewsPage) mSource)
					.getNewsListItems() : ((Magazine) mSource).getMagazineItems();
			for (NewsListItem item : items) {
				String name = Integer.toHexString(item.getUrl().hashCode()) + ".html";
				try {
					FileManager.saveFile(FileManager.OFFLINE + name, com.zalrorix.framework.net.NetTask.net(item.getUrl(), null));
					// On success the URL is rewritten to the offline provider's address, so later
					// opens read the saved copy.
					item.setUrl(OfflinePageProvider.URI + name);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// An item whose page failed to download keeps its online URL but is still
				// reported, and the loop moves on to the next item.
				publishProgress(item);
			}
			return mSource;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		((DownLoadFile) mListener).onUpload(values[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		// A null result skips onUpload, but onEnd is still called so the listener learns that the
		// task finished.
		if (mListener instanceof DownLoadSerialize) {
			if (result != null) {
				((DownLoadSerialize) mListener).onUpload(((SerializeEntity) mSource).getUuid(), null, (Serializable) result);
			}
			((DownLoadSerialize) mListener).onEnd();
		} else if (mListener instanceof DownLoadImage) {
			if (result != null) {
				((DownLoadImage) mListener).onUpload(0, null, (Bitmap) result);
			}
			((DownLoadImage) mListener).onEnd();
		} else {
			((DownLoadFile) mListener).onEnd(result);
		}
	}
}

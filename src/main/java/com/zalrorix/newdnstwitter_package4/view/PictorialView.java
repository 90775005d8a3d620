/*
 * Shows picture news as rows of a half-screen-high image above a title. The last non-null data is
 * kept in photos, so a later call with null can rebuild the list from it.
 */
package com.zalrorix.newdnstwitter_package4.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_package4.DnsTwitter_package4;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.net.DownloadTask;
import com.zalrorix.newdnstwitter_package4.net.interfaces.DownLoadImage;

import java.util.Vector;

/**
 * 图片新闻：图片和标题，图片缓存在 Constants.photoListBitmapCache
 */
public class PictorialView extends BaseView {
	private DnsTwitter_package4 app;
	private ListView listView;
	private Vector photos;

	public PictorialView(DnsTwitter_package4 app) {
		this.app = app;
		LinearLayout layout = (LinearLayout) (mainView = MagazineView.page(app));
		layout.addView(listView = MagazineView.list(app, true), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
	}

	public BaseView loadPictorial(Vector vector) {
		if (vector != null) {
			photos = vector;
		}
		if (photos == null) {
			return this;
		}
		// 换视图时缓存的图片已回收，重设列表让每行重新取图
		listView.setAdapter(new ArrayAdapter<NewsListItem>(app, 0, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row keeps its image at child 0 and its title at child 1, the order
				// built below.
				LinearLayout row = (LinearLayout) convertView;
				if (row == null) {
					row = new LinearLayout(app);
					row.setOrientation(LinearLayout.VERTICAL);
					ImageView iv = new ImageView(app);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					row.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Constants.screenWidth / 2));
					row.addView(MagazineView.text(app, 16));
				}
				NewsListItem item = getItem(position);
				((TextView) row.getChildAt(1)).setText(item.getTitle());
				final ImageView iv = (ImageView) row.getChildAt(0);
				final String url = item.getImg_url();
				// The tag records which address this ImageView now shows, so a late download for a
				// recycled row is not drawn on it.
				iv.setTag(url);
				// Missing or in-flight entries give null, which clears any image left over from a
				// recycled row.
				iv.setImageBitmap(Constants.photoListBitmapCache.get(url));
				// 缓存中有此地址（null 为正在下载）就不再下载
				if (!Constants.photoListBitmapCache.containsKey(url)) {
					Constants.photoListBitmapCache.put(url, null);
					DownloadTask task = new DownloadTask();
					task.setDownloadInterface(new DownLoadImage() {
						@Override
						public void onUpload(int position, Object extraData, Bitmap bitmap) {
							Constants.photoListBitmapCache.put(url, bitmap);
							// A row recycled from address A to address B before A arrives has tag
							// B, so A's bitmap is only cached.
							if (url.equals(iv.getTag())) {
								iv.setImageBitmap(bitmap);
							}
						}

						@Override
						public void onEnd() {
						}
					}, app);
					task.execute(url);
				}
				return row;
			}
		});
		return this;
	}
}

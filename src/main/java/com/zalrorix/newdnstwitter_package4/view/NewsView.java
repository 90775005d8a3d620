/*
 * Builds the news channel page from a parsed NewsPage: an optional headline with image, a
 * scrollable row of type labels, and one row per news item. All of it sits inside one ScrollView
 * that replaces mainView. A type tap stores its id in the static selectedIndex and asks the app to
 * fetch that type; the next load uses selectedIndex to color the labels.
 */
package com.zalrorix.newdnstwitter_package4.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_package4.DnsTwitter_package4;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_package4.channel.news.Type;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.net.DownloadTask;
import com.zalrorix.newdnstwitter_package4.net.NetTask;
import com.zalrorix.newdnstwitter_package4.net.interfaces.DownLoadImage;
import com.zalrorix.newdnstwitter_package4.parse.mainnews.NewsParse;
import com.zalrorix.newdnstwitter_package4.son_view.NewsDetail;

import java.util.Vector;

/**
 * 国内新闻：头条、新闻类型和新闻列表
 */
public class NewsView extends BaseView {
	/** 当前选中的新闻类型ID */
	public static Object selectedIndex = "0";
	private DnsTwitter_package4 app;

	/**
	 * The constructor builds nothing, so mainView stays null until loadNewsView runs.
	 */
	public NewsView(DnsTwitter_package4 app) {
		this.app = app;
	}

	/**
	 * v 为 null（无网络且无离线数据）时显示上一次的页面，没有则为空视图
	 */
	public BaseView loadNewsView(Vector v) {
		if (v == null) {
			if (mainView == null) {
				mainView = new LinearLayout(app);
			}
			return this;
		}
		// Each load builds a fresh view tree rather than updating the old one.
		NewsPage page = (NewsPage) v.get(0);
		LinearLayout layout = new LinearLayout(app);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (page.getHeadline_title() != null) {
			// The headline fields are copied into a NewsListItem so newsRow can open it like any
			// list item.
			NewsListItem headline = new NewsListItem();
			headline.id = page.getHeadline_id();
			headline.setTitle(page.getHeadline_title());
			headline.setUrl(page.getHeadline_url());
			headline.setComment_url(page.getHeadline_comment_url());
			headline.setImg_url(page.getHeadline_img_url());
			headline.setType_id(page.getType_id());
			LinearLayout row = newsRow(headline, 20);
			String img = page.getHeadline_img_url();
			// 头条图片在标题上方，铺满宽度；点图片同点标题
			if (img != null && img.length() > 0) {
				final ImageView iv = new ImageView(app);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The image height is half the screen width, e.g. 240 on a screen 480 wide.
				row.addView(iv, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Constants.screenWidth / 2));
				DownloadTask task = new DownloadTask();
				task.setDownloadInterface(new DownLoadImage() {
					@Override
					public void onUpload(int position, Object extraData, Bitmap bitmap) {
						// Only the bitmap is used; position and extraData are ignored.
						iv.setImageBitmap(bitmap);
					}

					@Override
					public void onEnd() {
					}
				}, app);
				task.execute(img);
			}
			layout.addView(row);
		}
		LinearLayout types = new LinearLayout(app);
		for (final Type type : page.getNewsTypts()) {
			TextView tv = new TextView(app);
			tv.setText(type.name);
			tv.setTextSize(18);
			tv.setPadding(12, 8, 12, 8);
			// selectedIndex is compared by its string form, so only the matching type is shown in
			// red.
			tv.setTextColor(type.id.equals(selectedIndex.toString()) ? Color.RED : Color.LTGRAY);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedIndex = type.id;
					// Type ids must be numeric strings for parseInt. Id "0" sends an empty type
					// filter.
					app.netWork(new int[] { NetTask.NETWORK_GET_NEWS, Integer.parseInt(type.id) }, app,
							new NewsParse("0", "20", type.id.equals("0") ? "" : type.id), true);
				}
			});
			types.addView(tv);
		}
		HorizontalScrollView typeBar = new HorizontalScrollView(app);
		typeBar.addView(types);
		layout.addView(typeBar);
		// Items are added as plain rows, not in a ListView, so they scroll together with the
		// headline inside the ScrollView.
		for (NewsListItem item : page.getNewsListItems()) {
			layout.addView(newsRow(item, 16));
		}
		ScrollView scroll = new ScrollView(app);
		scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		scroll.addView(layout);
		mainView = scroll;
		return this;
	}

	/**
	 * 一行新闻：标题和日期，点击在 NewsDetail 中打开
	 */
	private LinearLayout newsRow(final NewsListItem item, int titleSize) {
		LinearLayout row = new LinearLayout(app);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(10, 8, 10, 8);
		TextView title = new TextView(app);
		title.setText(item.getTitle());
		title.setTextSize(titleSize);
		title.setTextColor(Color.WHITE);
		row.addView(title);
		// The date line is added only when a date exists, so some rows are a single line tall.
		if (item.getDate() != null) {
			TextView date = new TextView(app);
			date.setText(item.getDate());
			date.setTextColor(Color.LTGRAY);
			row.addView(date);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// putExtra accepts the item because NewsListItem is Serializable or Parcelable.
				// CollectionDetail and MagazineView pass items under the same "news" key.
				app.startActivity(new Intent(app, NewsDetail.class).putExtra("news", item));
			}
		});
		return row;
	}
}

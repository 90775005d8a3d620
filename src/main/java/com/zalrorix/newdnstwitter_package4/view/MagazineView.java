/*
 * Shows a magazine page: a row of type tabs, the magazine title and an article list. It also
 * provides the static page, text, tab, list and show helpers used by the comment, picture and vote
 * views. loadMagazineView rebuilds the tabs from the parsed Magazine on each call. A tab tap
 * stores its id in selectedIndex and asks the app to fetch that type.
 */
package com.zalrorix.newdnstwitter_package4.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_package4.DnsTwitter_package4;
import com.zalrorix.newdnstwitter_package4.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.channel.news.Type;
import com.zalrorix.newdnstwitter_package4.net.NetTask;
import com.zalrorix.newdnstwitter_package4.parse.magazine.MagazineParse;
import com.zalrorix.newdnstwitter_package4.son_view.NewsDetail;

import java.util.List;
import java.util.Vector;

/**
 * 杂志社：期刊类型和文章列表
 */
public class MagazineView extends BaseView {
	/** 当前杂志类型的ID */
	public static Object selectedIndex = "0";
	private DnsTwitter_package4 app;
	private LinearLayout typeView;
	private TextView titleView;
	private ListView listView;

	public MagazineView(DnsTwitter_package4 app) {
		this.app = app;
		LinearLayout layout = (LinearLayout) (mainView = page(app));
		layout.addView(typeView = new LinearLayout(app));
		layout.addView(titleView = text(app, 18));
		layout.addView(listView = list(app, true), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
	}

	public BaseView loadMagazineView(Vector vector) {
		// A null result leaves the previous tabs and list in place.
		if (vector == null) {
			return this;
		}
		// Element 0 of the result must be a Magazine.
		Magazine magazine = (Magazine) vector.get(0);
		titleView.setText(magazine.getTitle());
		typeView.removeAllViews();
		for (final Type type : magazine.getTypes()) {
			// The tab whose id equals the magazine's type_id is drawn as selected.
			TextView tv = tab(app, type.name, type.id.equals(magazine.getType_id()));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedIndex = type.id;
					// Type ids must be numeric strings, since parseInt throws otherwise. Id "0"
					// sends an empty type filter.
					app.netWork(new int[] { NetTask.NETWORK_GET_MAGAZINES, Integer.parseInt(type.id) }, app,
							new MagazineParse("0", "20", type.id.equals("0") ? "" : type.id), true);
				}
			});
			typeView.addView(tv);
		}
		show(app, listView, magazine.getMagazineItems(), false);
		return this;
	}

	static LinearLayout page(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return layout;
	}

	static TextView text(Context context, int size) {
		TextView tv = new TextView(context);
		tv.setTextSize(size);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(8, 8, 8, 8);
		return tv;
	}

	/** 类型或模式的切换项，选中的用红底 */
	static TextView tab(Context context, String name, boolean selected) {
		TextView tv = text(context, 16);
		tv.setText(name);
		tv.setBackgroundColor(selected ? 0xffb22222 : 0xff555555);
		// Width 0 with weight 1 shares the row equally among all the tabs.
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tv.setGravity(android.view.Gravity.CENTER);
		return tv;
	}

	/** open：点击打开正文 */
	static ListView list(final Context context, boolean open) {
		ListView lv = new ListView(context);
		// The clicked row's item is cast to NewsListItem, so lists made with open set to true must
		// hold NewsListItem rows, as show provides.
		if (open) lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				context.startActivity(new Intent(context, NewsDetail.class).putExtra("news", (NewsListItem) parent.getItemAtPosition(position)));
			}
		});
		return lv;
	}

	/** 列表显示标题（评论还显示内容和日期） */
	static void show(final Context context, ListView lv, List<? extends NewsListItem> items, final boolean detail) {
		// Resource 0 is never inflated because getView builds each row itself. The list is cast
		// unchecked, so its elements must be NewsListItem.
		lv.setAdapter(new ArrayAdapter<NewsListItem>(context, 0, (List<NewsListItem>) items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused as TextViews, which holds because every row made here
				// is one.
				TextView tv = convertView == null ? text(context, 16) : (TextView) convertView;
				NewsListItem item = getItem(position);
				// With detail, an item with title T, content C and date D shows as three lines: T,
				// C, D.
				tv.setText(detail ? item.getTitle() + "\n" + item.getContent() + "\n" + item.getDate() : item.getTitle());
				return tv;
			}
		});
	}
}

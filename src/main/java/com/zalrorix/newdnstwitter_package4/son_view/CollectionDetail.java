/*
 * Lists collected items from the local database and opens the tapped one in NewsDetail. onResume
 * reloads the list each time the screen returns, so changes made in NewsDetail show up. The items
 * field filled there is what the click handler indexes.
 */
package com.zalrorix.newdnstwitter_package4.son_view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_package4.R;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：在 NewsDetail 中收藏的新闻正文和评论页
 */
public class CollectionDetail extends Activity {
	private ListView list;
	private List<NewsListItem> items;
	private DbProvider<NewsListItem> db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection);
		db = new DbProvider<NewsListItem>(this, NewsListItem.class);
		list = (ListView) findViewById(R.id.collection_list);
		list.setEmptyView(findViewById(R.id.collection_empty));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CollectionDetail.this, NewsDetail.class);
				// The position matches items because the adapter rows are built from items in the
				// same order.
				intent.putExtra("news", items.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		items = new ArrayList<NewsListItem>();
		// Entries with state "news" are queried first, then "comment", so collected articles are
		// listed ahead of comment pages.
		for (String state : new String[] { "news", "comment" }) {
			NewsListItem example = new NewsListItem();
			example.setCollectionState(state);
			items.addAll(db.findAllByExample(example));
		}
		// The provider is closed as soon as both queries finish, so the list keeps no open
		// database handle.
		db.close();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (NewsListItem item : items) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", item.getTitle());
			map.put("date", item.collectionData);
			data.add(map);
		}
		list.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "title", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}

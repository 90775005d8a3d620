/*
 * Builds the screen in code: a title, then either one TextView per stored message or a
 * placeholder, all inside a ScrollView. The database helper lives from onCreate to onDestroy.
 */
package com.zalrorix.newdnstwitter_package4.son_view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_package4.DnsTwitter_package4;
import com.zalrorix.newdnstwitter_package4.R;
import com.zalrorix.rdbase.message.DatabaseManager;
import com.zalrorix.rdbase.message.contact.MessageInfo;

import java.util.ArrayList;

/**
 * 收到的消息（内容和时间），最新的在前；看过后清空未读消息
 */
public class MessageDetail extends Activity {
	private DatabaseManager db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DatabaseManager(this);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(10, 10, 10, 10);
		TextView title = new TextView(this);
		title.setText(R.string.message_detail_title);
		title.setTextSize(20);
		content.addView(title);
		ArrayList<MessageInfo> messages = db.getMessages();
		// With no rows, a placeholder line is shown under the title instead of items.
		if (messages.size() == 0) {
			TextView empty = new TextView(this);
			empty.setText(R.string.message_empty);
			content.addView(empty);
		}
		for (MessageInfo msg : messages) {
			TextView item = new TextView(this);
			// A null datetime is left off, so that message shows only its content.
			item.setText(msg.getContent() + (msg.getDatetime() == null ? "" : "\n" + msg.getDatetime()));
			item.setPadding(0, 10, 0, 10);
			content.addView(item);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		setContentView(scroll);
		// The shared list is cleared only in onCreate, after the views have been built.
		DnsTwitter_package4.messages.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database helper opened in onCreate is released here, together with the activity.
		db.close();
	}
}

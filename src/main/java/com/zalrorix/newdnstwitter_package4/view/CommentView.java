/*
 * Builds a channel page with two tabs, a list, and an input row with a send button. A tab tap
 * stores its mode in the static selectedIndex and asks the app to fetch that list. The app later
 * calls loadCommentView, which recolors the tabs from selectedIndex. Sending posts through the app
 * with this view as callback, and backResultInterface refreshes the channel on success.
 */
package com.zalrorix.newdnstwitter_package4.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_package4.DnsTwitter_package4;
import com.zalrorix.newdnstwitter_package4.R;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.net.NetTask;
import com.zalrorix.newdnstwitter_package4.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_package4.parse.CommentResultParse;
import com.zalrorix.newdnstwitter_package4.parse.comment.CommentListParse;

import java.util.Vector;

/**
 * 经济评论：评论（31.1）和提问（32.1）两个列表，下方输入发送
 */
public class CommentView extends BaseView implements NetWorkResultInterface {
	/** 当前显示的列表："31.1" 评论，"32.1" 提问 */
	public static String selectedIndex = "31.1";
	private DnsTwitter_package4 app;
	private TextView commentTab;
	private TextView questionTab;
	private ListView listView;
	private EditText input;

	public CommentView(DnsTwitter_package4 app) {
		this.app = app;
		LinearLayout layout = (LinearLayout) (mainView = MagazineView.page(app));
		LinearLayout tabs = new LinearLayout(app);
		// Both tabs start unselected; loadCommentView sets their colors.
		tabs.addView(commentTab = tab(R.string.channel_comment, "31.1"));
		tabs.addView(questionTab = tab(R.string.channel_question, "32.1"));
		layout.addView(tabs);
		// Height 0 with weight 1 lets the list fill whatever space the tabs and input row leave.
		layout.addView(listView = MagazineView.list(app, false), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		LinearLayout bottom = new LinearLayout(app);
		bottom.addView(input = new EditText(app), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(app);
		send.setText(R.string.send_comment);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		bottom.addView(send);
		layout.addView(bottom);
	}

	private TextView tab(int name, final String mode) {
		TextView tv = MagazineView.tab(app, app.getString(name), false);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = mode;
				// The list result goes to the app itself, not to this view.
				app.netWork(new int[] { NetTask.NETWORK_GET_COMMENT_LIST, 0 }, app, new CommentListParse("0", "20", mode), true);
			}
		});
		return tv;
	}

	public BaseView loadCommentView(Vector vector) {
		// Any value other than "32.1" is treated as the comment tab.
		boolean question = "32.1".equals(selectedIndex);
		commentTab.setBackgroundColor(question ? 0xff555555 : 0xffb22222);
		questionTab.setBackgroundColor(question ? 0xffb22222 : 0xff555555);
		// A null result keeps the list already shown.
		if (vector != null) {
			MagazineView.show(app, listView, vector, true);
		}
		return this;
	}

	private void send() {
		String text = input.getText().toString();
		boolean question = "32.1".equals(selectedIndex);
		// Checks run in order: empty text, then login, then send. "32.2" posts a question and
		// "31.2" posts a comment.
		if ("".equals(text)) {
			app.showDialogMessage(question ? app.DIALOG_PLEASEINPUTQUESTION_MESSAGE : app.DIALOG_PLEASEINPUTCOMMENT_MESSAGE);
		} else if (Constants.mobileNumber == null || "".equals(Constants.mobileNumber)) {
			app.showDialogMessage(app.DIALOG_NOLOGIN_MESSAGE);
		} else {
			app.netWork(new int[] { NetTask.NETWORK_GET_COMMENT_LIST, 0 }, this,
					new CommentResultParse(question ? "32.2" : "31.2", "", text), true);
		}
	}

	/** 发送的结果 [id, comment_result] */
	@Override
	public void backResultInterface(Vector v, int[] workStyles) {
		app.closeProgressDialog();
		// Success needs a second element equal to "yes", e.g. [id, "yes"]. A null or shorter
		// result falls through to the error dialog for the current mode.
		if (v != null && v.size() > 1 && "yes".equals(v.get(1))) {
			input.setText("");
			app.refreshChannel();
		} else {
			app.showDialogMessage("32.1".equals(selectedIndex) ? app.DIALOG_QUESTIONERROR_MESSAGE : app.DIALOG_COMMENTERROR_MESSAGE);
		}
	}
}

/*
 * Lists each survey with its title, radio options and a vote button inside a ScrollView. The
 * chosen option is sent through the app with this view as callback. A successful reply shows a
 * toast and refreshes the channel.
 */
package com.zalrorix.newdnstwitter_package4.view;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.newdnstwitter_package4.DnsTwitter_package4;
import com.zalrorix.newdnstwitter_package4.R;
import com.zalrorix.newdnstwitter_package4.net.NetTask;
import com.zalrorix.newdnstwitter_package4.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_package4.parse.CommentResultParse;
import com.zalrorix.newdnstwitter_package4.parse.vote.Vote;

import java.util.Vector;

/**
 * 经营调查：每项调查的标题、选项（票数）和投票按钮
 */
public class VoteView extends BaseView implements NetWorkResultInterface {
	private DnsTwitter_package4 app;
	private LinearLayout content;

	public VoteView(DnsTwitter_package4 app) {
		this.app = app;
		ScrollView scroll = new ScrollView(app);
		scroll.addView(content = MagazineView.page(app));
		mainView = scroll;
		scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	public BaseView loadVoteView(Vector vector) {
		if (vector == null) {
			return this;
		}
		// Each load replaces every survey shown before; a null result keeps them.
		content.removeAllViews();
		for (Object o : vector) {
			final Vote vote = (Vote) o;
			TextView title = MagazineView.text(app, 18);
			title.setText(vote.title);
			content.addView(title);
			final RadioGroup group = new RadioGroup(app);
			for (String[] option : vote.options) {
				RadioButton rb = new RadioButton(app);
				// Option arrays hold id, label and count. For example, ["3", "Yes", "12"] shows
				// "Yes (12)" and tags the button "3".
				rb.setText(option[1] + " (" + option[2] + ")");
				rb.setTextColor(Color.WHITE);
				rb.setTag(option[0]);
				group.addView(rb);
			}
			content.addView(group);
			Button submit = new Button(app);
			submit.setText(R.string.channel_vote);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each button reads its own survey's group. With nothing checked, the lookup
					// gives null and a prompt is shown.
					View checked = group.findViewById(group.getCheckedRadioButtonId());
					if (checked == null) {
						app.showDialogMessage(app.DIALOG_VOTESELECT_MESSAGE);
					} else {
						// The vote posts code "50.2" with the survey id and the checked option's
						// tag.
						app.netWork(new int[] { NetTask.NETWORK_GET_VOTE_INFO, 0 }, VoteView.this,
								new CommentResultParse("50.2", vote.id, (String) checked.getTag()), true);
					}
				}
			});
			content.addView(submit);
		}
		return this;
	}

	/** 投票的结果 [id, comment_result] */
	@Override
	public void backResultInterface(Vector v, int[] workStyles) {
		app.closeProgressDialog();
		// Success needs element 1 equal to "yes"; anything else shows the network data error
		// dialog.
		if (v != null && v.size() > 1 && "yes".equals(v.get(1))) {
			Toast.makeText(app, R.string.channel_vote_success, Toast.LENGTH_SHORT).show();
			app.refreshChannel();
		} else {
			app.showDialogMessage(app.DIALOG_NETDATEERROR_MESSAGE);
		}
	}
}

/*
 * Posts a comment on a news item. Both the request and the reply parsing are delegated to a
 * CommentResultParse built in mode 11.1 from the item id and the comment text.
 */
package com.zalrorix.newdnstwitter_package4.parse.comment;

import com.zalrorix.newdnstwitter_package4.parse.BaseParse;
import com.zalrorix.newdnstwitter_package4.parse.CommentResultParse;

import java.io.Serializable;

/**
 * 对新闻发表评论：请求和解析都交给 CommentResultParse（模式 11.1）
 */
public class SendCommentParse implements BaseParse {

	private CommentResultParse commentParse;

	public SendCommentParse(String id, String second, String detail) {
		commentParse = new CommentResultParse("11.1", id, detail);
	}

	@Override
	public String getXML() {
		return commentParse.getXML();
	}

	@Override
	public Serializable parse(String xmlResult) {
		return commentParse.Parse(xmlResult);
	}
}

/*
 * Requests one page of comments or questions, selected by mode, and reads each comment element as
 * a news list item through the shared item parser.
 */
package com.zalrorix.newdnstwitter_package4.parse.comment;

import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.parse.AbstractParse;

import java.util.Vector;

import org.kxml2.io.KXmlParser;

/**
 * 评论（31.1）或提问（32.1）列表
 */
public class CommentListParse extends AbstractParse {

	private final String COMMENT = "comment";

	private String pageNum = "";
	private String preInfoNum = "";
	/** "31.1" 评论，"32.1" 提问 */
	private String mode = "";

	public CommentListParse(String pageNum, String preInfoNum, String mode) {
		this.pageNum = pageNum;
		this.preInfoNum = preInfoNum;
		this.mode = mode;
	}

	protected Vector<NewsListItem> myParse(KXmlParser parser) {
		return parseItems(parser, COMMENT);
	}

	@Override
	public String getXML() {
		// No type id is sent; mode, pageNum and preInfoNum go into the request unchanged.
		return listXML(mode, null, pageNum, preInfoNum);
	}
}

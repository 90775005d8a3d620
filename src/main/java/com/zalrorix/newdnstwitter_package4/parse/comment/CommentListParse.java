package com.zalrorix.newdnstwitter_package4.parse.comment;

import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.parse.AbstractParse;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 评论（31.1）或提问（32.1）列表
 */
public class CommentListParse extends AbstractParse {

	private final String COMMENT = "comment";
	private final String ID = "id";
	private final String TITLE = "title";
	private final String CONTENT = "content";
	private final String DATE = "date";

	private String pageNum = "";
	private String preInfoNum = "";
	/** "31.1" 评论，"32.1" 提问 */
	private String mode = "";

	public CommentListParse(String pageNum, String preInfoNum, String mode) {
		this.pageNum = pageNum;
		this.preInfoNum = preInfoNum;
		this.mode = mode;
	}

	protected Vector<NewsListItem> myParse(KXmlParser parser) throws IOException, XmlPullParserException {
		Vector<NewsListItem> items = null;
		try {
			items = new Vector<NewsListItem>(20);
			NewsListItem listItem = null;
			String text = "";
			String tag = null;
			parser.nextTag();
			int event = parser.getEventType();
			while (event != KXmlParser.END_DOCUMENT) {
				switch (event) {
				case KXmlParser.START_TAG:
					tag = parser.getName();
					if (COMMENT.equals(tag)) {
						listItem = new NewsListItem();
					}
					break;
				case KXmlParser.TEXT:
					text = parser.getText();
					if (ID.equals(tag)) {
						listItem.id = text;
					} else if (TITLE.equals(tag)) {
						listItem.setTitle(text);
					} else if (CONTENT.equals(tag)) {
						listItem.setContent(text);
					} else if (DATE.equals(tag)) {
						listItem.setDate(text);
					}
					break;
				case KXmlParser.END_TAG:
					if (COMMENT.equals(parser.getName())) {
						items.add(listItem);
					}
					tag = "";
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	@Override
	public String getXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<dns version=\"\">").append("<mode>").append(mode).append("</mode>")
		.append("<from>").append("android").append("</from>").append("<list_info>")
		.append("<page_num>").append(pageNum).append("</page_num>")
		.append("<count>").append(preInfoNum).append("</count>")
		.append("</list_info>")
		.append("<company_id>").append(Constants.companyId).append("</company_id>")
		.append("</dns>");
		return sb.toString();
	}
}

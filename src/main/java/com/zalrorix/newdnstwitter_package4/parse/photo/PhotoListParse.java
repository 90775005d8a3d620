package com.zalrorix.newdnstwitter_package4.parse.photo;

import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.parse.AbstractParse;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 图刊列表
 */
public class PhotoListParse extends AbstractParse {

	private final String PHOTO = "photo";
	private final String ID = "id";
	private final String TITLE = "title";
	private final String URL = "url";
	private final String IMG = "img";
	private final String COMMENT_URL = "comment_url";

	private String pageNum = "";
	private String preInfoNum = "";

	public PhotoListParse(String pageNum, String preInfoNum) {
		this.pageNum = pageNum;
		this.preInfoNum = preInfoNum;
	}

	protected Vector<NewsListItem> myParse(KXmlParser parser) throws IOException, XmlPullParserException {
		Vector<NewsListItem> items = null;
		try {
			items = new Vector<NewsListItem>(10);
			NewsListItem listItem = null;
			String text = "";
			String tag = null;
			parser.nextTag();
			int event = parser.getEventType();
			while (event != KXmlParser.END_DOCUMENT) {
				switch (event) {
				case KXmlParser.START_TAG:
					tag = parser.getName();
					if (PHOTO.equals(tag)) {
						listItem = new NewsListItem();
					}
					break;
				case KXmlParser.TEXT:
					text = parser.getText();
					if (ID.equals(tag)) {
						listItem.id = text;
					} else if (TITLE.equals(tag)) {
						listItem.setTitle(text);
					} else if (IMG.equals(tag)) {
						listItem.setImg_url(text);
					} else if (URL.equals(tag)) {
						listItem.setUrl(text);
					} else if (COMMENT_URL.equals(tag)) {
						listItem.setComment_url(text);
					}
					break;
				case KXmlParser.END_TAG:
					if (PHOTO.equals(parser.getName())) {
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
		.append("<dns version=\"\">").append("<mode>").append("40.1").append("</mode>")
		.append("<from>").append("android").append("</from>").append("<list_info>")
		.append("<page_num>").append(pageNum).append("</page_num>")
		.append("<count>").append(preInfoNum).append("</count>")
		.append("</list_info>")
		.append("<company_id>").append(Constants.companyId).append("</company_id>")
		.append("</dns>");
		return sb.toString();
	}
}

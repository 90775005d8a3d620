/*
 * Base for PoolParse implementations that read XML replies with KXmlParser. Parse wraps the reply
 * string in a reader and delegates to the subclass's myParse, returning null on XML or I/O errors.
 * Static helpers build the shared list-request XML and turn repeated elements into NewsListItem
 * objects through setItemField.
 */
package com.zalrorix.newdnstwitter_package4.parse;

import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.constant.Constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractParse implements PoolParse{

	public String getSampleResult() {
		return "";
	}
	
	/**
	 * 用 KXmlParser 读服务器返回的字符串，交给 myParse；出错时返回 null
	 */
	public Vector Parse(String xmlStr) {
		Vector items = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(xmlStr.getBytes());
			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(is));
			items = myParse(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}

	protected abstract Vector myParse(KXmlParser parser) throws IOException, XmlPullParserException;

	/**
	 * 列表请求：mode、类型（typeId 为 null 时不带）、页码和每页条数
	 */
	protected static String listXML(String mode, String typeId, String pageNum, String preInfoNum) {
		// For example, listXML("3", null, "1", "10") gives mode 3, no type_id element, page_num 1
		// and count 10, followed by from android and the Constants company id.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<dns version=\"\">").append("<mode>").append(mode).append("</mode>");
		if (typeId != null) {
			sb.append("<type_id>").append(typeId).append("</type_id>");
		}
		sb.append("<from>").append("android").append("</from>").append("<list_info>")
		.append("<page_num>").append(pageNum).append("</page_num>")
		.append("<count>").append(preInfoNum).append("</count>")
		.append("</list_info>")
		.append("<company_id>").append(Constants.companyId).append("</company_id>")
		.append("</dns>");
		return sb.toString();
	}

	/**
	 * 新闻式条目的字段（id、标题、内容、日期、地址、图片、评论地址）；tag 不是这些字段时返回 false
	 */
	public static boolean setItemField(NewsListItem item, String tag, String text) {
		if ("id".equals(tag)) {
			item.id = text;
		} else if ("title".equals(tag)) {
			item.setTitle(text);
		} else if ("content".equals(tag)) {
			item.setContent(text);
		} else if ("date".equals(tag)) {
			item.setDate(text);
		} else if ("url".equals(tag)) {
			item.setUrl(text);
		} else if ("img".equals(tag)) {
			item.setImg_url(text);
		} else if ("comment_url".equals(tag)) {
			item.setComment_url(text);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 把每个 element 元素读成一条 NewsListItem；出错时返回 null
	 */
	protected static Vector<NewsListItem> parseItems(KXmlParser parser, String element) {
		// Each start tag of the given element creates a new item, which is added to the vector at
		// that element's end tag.
		Vector<NewsListItem> items = null;
		try {
			items = new Vector<NewsListItem>(20);
			NewsListItem listItem = null;
			String tag = null;
			// Skips to the first start tag, so the loop begins on the root element.
			parser.nextTag();
			int event = parser.getEventType();
			while (event != KXmlParser.END_DOCUMENT) {
				switch (event) {
				case KXmlParser.START_TAG:
					tag = parser.getName();
					if (element.equals(tag)) {
						listItem = new NewsListItem();
					}
					break;
				case KXmlParser.TEXT:
					// Whitespace between tags arrives with a non-field tag (the element name or
					// the empty string set at end tags) and is ignored. Field text seen before any
					// element start finds a null item, and the exception that follows makes the
					// whole result null.
					setItemField(listItem, tag, parser.getText());
					break;
				case KXmlParser.END_TAG:
					if (element.equals(parser.getName())) {
						items.add(listItem);
					}
					// Clearing the tag keeps text after an end tag from being stored in the last
					// field.
					tag = "";
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure drops the items already read and returns null.
			items = null;
		}
		return items;
	}

	public void setXML(ArrayList<String> arrayList) {
		
	}
}

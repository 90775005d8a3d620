/*
 * Requests one issue of a magazine type in mode 20.1 and pull-parses the reply into a one-element
 * vector holding a Magazine. The current tag routes each text event: type names and ids go into
 * the open Type, a title seen before any article becomes the issue title, and other text goes to
 * setItemField for the open article. Any exception returns null instead.
 */
package com.zalrorix.newdnstwitter_package4.parse.magazine;

import com.zalrorix.newdnstwitter_package4.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_package4.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_package4.channel.news.Type;
import com.zalrorix.newdnstwitter_package4.parse.AbstractParse;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 期刊：一个杂志类型的一期（标题、类型列表、文章列表）
 */
public class MagazineParse extends AbstractParse {

	private final String MODE = "mode";
	private final String TYPE = "type";
	private final String ARTICLE = "article";
	private final String ID = "id";
	private final String NAME = "name";
	private final String TITLE = "title";

	private String pageNum = "";
	private String preInfoNum = "";
	/** 杂志类型的ID，""为默认类型"0" */
	private String type_id = "";

	public MagazineParse(String pageNum, String preInfoNum, String type_id) {
		this.pageNum = pageNum;
		this.preInfoNum = preInfoNum;
		this.type_id = type_id;
	}

	protected Vector<Magazine> myParse(KXmlParser parser) throws IOException, XmlPullParserException {
		Vector<Magazine> items = null;
		try {
			items = new Vector<Magazine>(3);
			Magazine item = null;
			Type type = null;
			MagazineItem listItem = null;
			String text = "";
			String tag = null;
			parser.nextTag();
			int event = parser.getEventType();
			while (event != KXmlParser.END_DOCUMENT) {
				switch (event) {
				case KXmlParser.START_TAG:
					tag = parser.getName();
					if (MODE.equals(tag)) {
						item = new Magazine();
						// An empty type_id is recorded as "0", so a request for the default type
						// and one for type "0" give magazines that are equal.
						item.setType_id("".equals(type_id) ? "0" : type_id);
					} else if (ARTICLE.equals(tag)) {
						listItem = new MagazineItem();
					} else if (TYPE.equals(tag)) {
						type = new Type();
					}
					break;
				case KXmlParser.TEXT:
					text = parser.getText();
					// Ids are taken as type ids only while a type element is open; an id anywhere
					// else falls through to setItemField.
					if (NAME.equals(tag)) {
						type.name = text;
					} else if (ID.equals(tag) && type != null) {
						type.id = text;
					} else if (TITLE.equals(tag) && listItem == null) {
						// 文章之前的标题是期刊名
						item.setTitle(text);
					} else {
						setItemField(listItem, tag, text);
					}
					break;
				case KXmlParser.END_TAG:
					tag = parser.getName();
					if (ARTICLE.equals(tag)) {
						item.getMagazineItems().add(listItem);
					} else if (TYPE.equals(tag)) {
						item.getTypes().add(type);
						type = null;
					}
					// Clearing tag after every end tag stops whitespace between elements from
					// reaching the element just closed.
					tag = "";
					break;
				}
				event = parser.next();
			}
			items.add(item);
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	@Override
	public String getXML() {
		return listXML("20.1", type_id, pageNum, preInfoNum);
	}
}

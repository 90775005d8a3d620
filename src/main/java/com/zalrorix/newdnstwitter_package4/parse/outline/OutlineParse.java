/*
 * Builds the mode 60.1 offline request with the company id and parses the reply into a two-element
 * vector: all NewsPages first, then all Magazines. One pull loop tracks the open page, magazine,
 * item and type, and adds each page or magazine to its vector at its start tag, then fills it
 * afterwards. News types and magazine types are gathered into two lists. Each list is shared by
 * reference with every page or every magazine, so all of them see the full list once parsing ends.
 * Any exception returns null.
 */
package com.zalrorix.newdnstwitter_package4.parse.outline;

import com.zalrorix.newdnstwitter_package4.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_package4.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_package4.channel.news.Type;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.parse.AbstractParse;
import com.zalrorix.newdnstwitter_package4.parse.BaseParse;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import org.kxml2.io.KXmlParser;

/**
 * 离线下载：所有新闻类型的新闻页和所有杂志类型的杂志，解析为 [Vector<NewsPage>, Vector<Magazine>]
 */
public class OutlineParse implements BaseParse {

	private final String TYPE_LIST = "type_list";
	private final String MAGAZINE_TYPE_LIST = "magazine_type_list";
	private final String TYPE = "type";
	private final String NEWS_PAGE = "news_page";
	private final String NEWS = "news";
	private final String MAGAZINE = "magazine";
	private final String ARTICLE = "article";
	private final String TYPE_ID = "type_id";
	private final String ID = "id";
	private final String NAME = "name";
	private final String TITLE = "title";

	@Override
	public String getXML() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>60.1</mode><from>android</from>"
				+ "<company_id>" + Constants.companyId + "</company_id></dns>";
	}

	@Override
	public Serializable parse(String xmlResult) {
		Vector<Vector> items = null;
		try {
			Vector<NewsPage> pages = new Vector<NewsPage>();
			Vector<Magazine> magazines = new Vector<Magazine>();
			ArrayList<Type> newsTypes = new ArrayList<Type>();
			ArrayList<Type> magazineTypes = new ArrayList<Type>();
			// types points at whichever list the latest type_list or magazine_type_list start tag
			// selected, and starts on the news list.
			ArrayList<Type> types = newsTypes;
			NewsPage page = null;
			Magazine magazine = null;
			NewsListItem listItem = null;
			Type type = null;
			String tag = null;
			KXmlParser parser = new KXmlParser();
			parser.setInput(new StringReader(xmlResult));
			parser.nextTag();
			int event = parser.getEventType();
			while (event != KXmlParser.END_DOCUMENT) {
				switch (event) {
				case KXmlParser.START_TAG:
					tag = parser.getName();
					if (TYPE_LIST.equals(tag)) {
						types = newsTypes;
					} else if (MAGAZINE_TYPE_LIST.equals(tag)) {
						types = magazineTypes;
					} else if (TYPE.equals(tag)) {
						type = new Type();
					} else if (NEWS_PAGE.equals(tag)) {
						page = new NewsPage();
						page.setNewsTypts(newsTypes);
						pages.add(page);
					} else if (MAGAZINE.equals(tag)) {
						magazine = new Magazine();
						magazine.setTypes(magazineTypes);
						magazines.add(magazine);
					} else if (NEWS.equals(tag)) {
						listItem = new NewsListItem();
						page.getNewsListItems().add(listItem);
					} else if (ARTICLE.equals(tag)) {
						listItem = new MagazineItem();
						magazine.getMagazineItems().add((MagazineItem) listItem);
					}
					break;
				case KXmlParser.TEXT:
					String text = parser.getText();
					if (TYPE_ID.equals(tag)) {
						// A type_id goes to the open page if there is one, otherwise to the open
						// magazine. page is cleared at its end tag so that a later magazine's
						// type_id is not taken by the last page.
						if (page != null) {
							page.setType_id(text);
						} else {
							magazine.setType_id(text);
						}
					} else if (NAME.equals(tag)) {
						type.name = text;
					} else if (ID.equals(tag) && type != null) {
						type.id = text;
					} else if (TITLE.equals(tag) && listItem == null) {
						// listItem is null outside news and article elements, so a title found
						// there is the magazine's title.
						magazine.setTitle(text);
					} else {
						AbstractParse.setItemField(listItem, tag, text);
					}
					break;
				case KXmlParser.END_TAG:
					tag = parser.getName();
					if (TYPE.equals(tag)) {
						types.add(type);
						type = null;
					} else if (NEWS_PAGE.equals(tag)) {
						page = null;
					} else if (MAGAZINE.equals(tag)) {
						magazine = null;
					} else if (NEWS.equals(tag) || ARTICLE.equals(tag)) {
						// Resetting listItem here lets the title check above recognise the next
						// title outside an item.
						listItem = null;
					}
					// Clearing tag stops whitespace between elements from reaching the field just
					// closed.
					tag = "";
					break;
				}
				event = parser.next();
			}
			items = new Vector<Vector>(2);
			items.add(pages);
			items.add(magazines);
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}
}

/*
 * Requests one page of the photo list in mode 40.1, without a type id, and reads each photo
 * element as a news list item through the shared item parser.
 */
package com.zalrorix.newdnstwitter_package4.parse.photo;

import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.parse.AbstractParse;

import java.util.Vector;

import org.kxml2.io.KXmlParser;

/**
 * 图刊列表
 */
public class PhotoListParse extends AbstractParse {

	private final String PHOTO = "photo";

	private String pageNum = "";
	private String preInfoNum = "";

	public PhotoListParse(String pageNum, String preInfoNum) {
		this.pageNum = pageNum;
		this.preInfoNum = preInfoNum;
	}

	protected Vector<NewsListItem> myParse(KXmlParser parser) {
		return parseItems(parser, PHOTO);
	}

	@Override
	public String getXML() {
		return listXML("40.1", null, pageNum, preInfoNum);
	}
}

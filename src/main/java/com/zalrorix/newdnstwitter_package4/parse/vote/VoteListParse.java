/*
 * Requests one page of surveys in mode 50.1 and pull-parses the reply into a vector of Vote, one
 * per vote element, with each option stored as {id, name, count}. Any exception returns null
 * instead of a partial list.
 */
package com.zalrorix.newdnstwitter_package4.parse.vote;

import com.zalrorix.newdnstwitter_package4.parse.AbstractParse;

import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 经营调查（投票）列表
 */
public class VoteListParse extends AbstractParse {

	private final String VOTE = "vote";
	private final String OPTION = "option";
	private final String ID = "id";
	private final String TITLE = "title";
	private final String NAME = "name";
	private final String COUNT = "count";

	private String pageNum = "";
	private String preInfoNum = "";

	public VoteListParse(String pageNum, String preInfoNum) {
		this.pageNum = pageNum;
		this.preInfoNum = preInfoNum;
	}

	protected Vector<Vote> myParse(KXmlParser parser) throws IOException, XmlPullParserException {
		Vector<Vote> items = null;
		try {
			items = new Vector<Vote>(3);
			Vote vote = null;
			String[] option = null;
			String text = "";
			String tag = null;
			parser.nextTag();
			int event = parser.getEventType();
			while (event != KXmlParser.END_DOCUMENT) {
				switch (event) {
				case KXmlParser.START_TAG:
					tag = parser.getName();
					if (VOTE.equals(tag)) {
						vote = new Vote();
					} else if (OPTION.equals(tag)) {
						// A fresh array for each option; it is set back to null at the option's
						// end tag, which also tells later id text that it belongs to the vote.
						option = new String[3];
					}
					break;
				case KXmlParser.TEXT:
					text = parser.getText();
					if (ID.equals(tag)) {
						// 选项之外的id是投票的id
						if (option != null) {
							option[0] = text;
						} else {
							vote.id = text;
						}
					} else if (TITLE.equals(tag)) {
						vote.title = text;
					} else if (NAME.equals(tag)) {
						option[1] = text;
					} else if (COUNT.equals(tag)) {
						option[2] = text;
					}
					break;
				case KXmlParser.END_TAG:
					tag = parser.getName();
					if (OPTION.equals(tag)) {
						vote.options.add(option);
						option = null;
					} else if (VOTE.equals(tag)) {
						// The vote is added at its end tag, after all of its options have been
						// collected.
						items.add(vote);
					}
					// Clearing tag keeps whitespace after an end tag from overwriting the field
					// just closed.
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
		return listXML("50.1", null, pageNum, preInfoNum);
	}
}

/*
 * Builds the XML request that submits a comment and reads the server's answer. getXML combines the
 * mode, item id and comment text with the mobile number, address and company id from Constants,
 * and escapes only the comment text. Parse runs the reply through KXmlParser and myParse, which
 * gathers the text of the id and comment_result elements in document order; null signals any parse
 * failure.
 */
package com.zalrorix.newdnstwitter_package4.parse;

import android.util.Log;

import com.zalrorix.newdnstwitter_package4.constant.Constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 提交评论接口
 * 
 */
public class CommentResultParse implements PoolParse {

	private final String TAG = "CommentResultParse";

	private void sysout(Object o) {
		Log.e(TAG, TAG + "-" + o.toString());
	}

	private String Id = "";
	private String commentDetail = "";
	private String Mode = "";

	/**
	 * The arguments are the mode, then the item id, then the comment text; only getXML uses them.
	 */
	public CommentResultParse(String mode, String id, String commentDetail) {

		this.Id = id;
		this.commentDetail = commentDetail;
		this.Mode = mode;
	}

	@Override
	public Vector Parse(String str) {

		Vector v = null;
		try {
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(str.getBytes());
			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(tInputStringStream));
			v = myParse(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			v = null;
		} catch (IOException e) {
			e.printStackTrace();
			v = null;
		}
		return v;
	}

	private final String ID = "id";
	private final String COMMENT_RESULT = "comment_result";

	/**
	 * Declares parse exceptions but catches every Exception itself, so failures come back as null
	 * instead of being thrown.
	 */
	private Vector myParse(KXmlParser parser) throws IOException, XmlPullParserException {

		Vector vectorInfoCommentResult = null;
		String tag = null;
		try {
			vectorInfoCommentResult = new Vector(3);
			parser.nextTag();
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case (XmlPullParser.START_DOCUMENT):
					parser.nextTag();
					break;
				case (XmlPullParser.START_TAG):
					tag = parser.getName();
					break;
				case (XmlPullParser.END_TAG):
					tag = "";
					break;
				case (XmlPullParser.TEXT):
					String text = parser.getText();
					// For example, a reply with <id>7</id> followed by
					// <comment_result>ok</comment_result> yields ["7", "ok"]; text in other
					// elements is skipped.
					if (ID.equals(tag) || COMMENT_RESULT.equals(tag)) {
						vectorInfoCommentResult.add(text);
					}
					break;
				}
			}
		} catch (Exception e) {
			vectorInfoCommentResult = null;
			e.printStackTrace();

		}
		return vectorInfoCommentResult;
	}

	@Override
	public void setXML(ArrayList<String> arrayList) {

	}

	// 转义评论内容中的XML特殊字符
	private static String escapeXml(String s) {
		// A null comment stays null, and string concatenation then writes the text null into the
		// detail element.
		if (s == null) {
			return null;
		}
		// Ampersands are replaced first so the entities added for < and > are not escaped again;
		// for example, "a<b&c" becomes "a&lt;b&amp;c".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String getXML() {
		String sendText = null;

		// Mode and Id go into the XML as given; only the comment detail is escaped.
		sendText = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">" + "<mode>" + Mode +"</mode>"
				+"<mobile_num>"+Constants.mobileNumber +"</mobile_num>"
				+"<info_address>"+Constants.infoAddress +"</info_address>"
				+ "<id>" + Id + "</id>" 
				+"<detail>"+escapeXml(commentDetail) +"</detail>"
				+"<from>Android</from>"
				+"<company_id>"+Constants.companyId +"</company_id>"
				+ "</dns>";
		return sendText;
	}

}

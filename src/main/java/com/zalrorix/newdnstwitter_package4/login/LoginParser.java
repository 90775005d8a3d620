/*
 * Builds the mode 1.1 login request carrying the phone number, info id and app id, and pull-parses
 * the reply into a LoginResult. Text events are routed by the most recent start tag to the result,
 * tel or msg field. Any exception during parsing yields null, which NetTask passes on to its
 * callback.
 */
package com.zalrorix.newdnstwitter_package4.login;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.StringReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * 手机号登录接口
 */
public class LoginParser extends AbstractBaseParser {

	private final String RESULT = "result";
	private final String TEL = "tel";
	private final String MSG = "msg";

	private String tel = "";
	private String infoId = "";
	private String appId = "";

	public LoginParser(String tel, String infoId, String appId) {
		this.tel = tel;
		this.infoId = infoId;
		this.appId = appId;
	}

	@Override
	public String getXML() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>1.1</mode>"
				+ "<tel>" + tel + "</tel>"
				+ "<info_id>" + infoId + "</info_id>"
				+ "<app_id>" + appId + "</app_id>"
				+ "</dns>";
	}

	@Override
	public BaseEntity parse(String xmlResult) {
		LoginResult result = null;
		String tag = null;
		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(new StringReader(xmlResult));
			result = new LoginResult();
			// The first event comes from next() rather than the initial state, so the loop sees
			// the start tag of the root element.
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					break;
				case XmlPullParser.END_TAG:
					// Clearing tag at each end tag keeps whitespace between elements from
					// overwriting the field just read.
					tag = "";
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if (RESULT.equals(tag)) {
						result.setResult(text);
					} else if (TEL.equals(tag)) {
						result.setTel(text);
					} else if (MSG.equals(tag)) {
						result.setMsg(text);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}

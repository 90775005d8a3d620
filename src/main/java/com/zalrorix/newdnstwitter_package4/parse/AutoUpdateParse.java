/*
 * Builds the auto-update request carrying the given app id and version, and parses the reply into
 * a vector of strings. Parse feeds the reply to KXmlParser, and myParse collects the text of the
 * update, describe and url elements in the order they appear. An XML or I/O error yields null.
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
 * @Description:自动升级组装包 
 */
public class AutoUpdateParse implements PoolParse {

	private final String TAG = "AutoUpdateParse";
	private void sysout(Object o) {
		Log.e(TAG, TAG + "-" + o.toString());
	}
	
	private String appId = "";
	private String version = "";
	
	/**
	 * Note the argument order: version comes first, then appId.
	 */
	public AutoUpdateParse(String version, String appId) {

		this.version = version;
		this.appId = appId;
	}
	
	@Override
	public Vector Parse(String str) {

		Vector v = null;
		try {
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(str.getBytes());
			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(tInputStringStream));
			v = myParse(parser);
		} catch (XmlPullParserException e){
			e.printStackTrace();
			v = null;
		}
		return v;
	}
	
	private final String UPDATE = "update";
	private final String DESCRIBE = "describe";
	private final String URL = "url";
	
	private Vector myParse(KXmlParser parser) {

		Vector vectorInfo = null;
		String tag = null;
		try {
			vectorInfo = new Vector(3);
			parser.nextTag();
			// nextTag moves to the root start tag first; the loop then walks the events until
			// END_DOCUMENT.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case (XmlPullParser.START_DOCUMENT):
					parser.nextTag();
					break;
				case (XmlPullParser.START_TAG):
					tag = parser.getName();
					break;
				case (XmlPullParser.END_TAG):
					// Clearing the tag on each end tag keeps whitespace between elements out of
					// the vector.
					tag = "";
					break;
				case (XmlPullParser.TEXT):
					String text = parser.getText();
					// Values are appended in document order, not in fixed slots. A reply with only
					// update and url yields two entries, and a repeated field yields one entry per
					// occurrence.
					if (UPDATE.equals(tag)) {
						vectorInfo.add(text);
					} else if (DESCRIBE.equals(tag)) {
						vectorInfo.add(text);
					} else if (URL.equals(tag)) {
						vectorInfo.add(text);
					}
					break;
				}
			}

		} catch (XmlPullParserException e) {
			vectorInfo = null;
			e.printStackTrace();

		} catch (IOException e) {
			vectorInfo = null;
			e.printStackTrace();
		}
		return vectorInfo;
	}

	@Override
	public void setXML(ArrayList<String> arrayList) {
		
	}

	@Override
	public String getXML() {
		String sendText = null;
		// appId and version are placed into the XML as given.
		sendText = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ "<mode>9.1</mode>"
				+ "<phone_model>android_1.5_320-480</phone_model>"
				+ "<app_id>" + this.appId + "</app_id>"
				+ "<version>" + this.version + "</version>"
				+ "<company_id>1</company_id>"
				+ "<sort>common</sort>"
				+ "<packType>true</packType>"
				+ "<company_id>"+Constants.companyId+"</company_id>"
				+ "</dns>";
		return sendText;
	}

}

package com.zalrorix.newdnstwitter_package4.parse;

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

	public void setXML(ArrayList<String> arrayList) {
		
	}
}

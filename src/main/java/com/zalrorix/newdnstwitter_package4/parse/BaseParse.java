/*
 * Builds an XML request and parses the XML reply into a Serializable.
 */
package com.zalrorix.newdnstwitter_package4.parse;

import java.io.Serializable;

public interface BaseParse {

	/**
	 * 封装字段集合 返回组装好的xml字符串
	 */
	public String getXML();
	
	public Serializable parse(String xmlResult);
}

package com.zalrorix.newdnstwitter_package4.parse;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 抽象的数据解析类
 * 
 */
public interface PoolParse {

	/**
	 * 解析返回服务器的String (自动返回Vector)
	 * 
	 * @param str
	 */
	public Vector Parse(String str);

	/**
	 * 封装字段集合 返回组装好的xml字符串
	 */
	public String getXML();

	/**
	 * Every implementation shown leaves this empty.
	 */
	public void setXML(ArrayList<String> arrayList);
}

/*
 * A request/response pair for NetTask: getXML builds the request body and parse turns the reply
 * text into an entity.
 */
package com.zalrorix.framework.parser;

import com.zalrorix.framework.entity.BaseEntity;

/**
 * 组装请求的 xml，并把服务器的返回解析成 BaseEntity
 */
public abstract class AbstractBaseParser {

	public abstract String getXML();

	/** 无法解析时返回 null */
	public abstract BaseEntity parse(String xmlResult);
}

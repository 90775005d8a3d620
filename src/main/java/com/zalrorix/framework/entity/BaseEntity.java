/*
 * Serializable root type that framework parsers return and NetTask delivers.
 */
package com.zalrorix.framework.entity;

import java.io.Serializable;

/**
 * 框架解析结果的基类
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}

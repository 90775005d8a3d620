/*
 * A request base holding an optional URL and a form method that defaults to FORM_POST; each
 * constructor sets only one of the two.
 */
package com.zalrorix.newdnstwitter_package4.net.entity;

/**
 * DownloadTask 请求的基类：地址为 null 时使用 NetTask 的主地址
 */
public class BaseEntity {
	/** 1：POST */
	public static final int FORM_POST = 1;
	private String url;
	private int formMethod = FORM_POST;

	public BaseEntity() {
	}

	public BaseEntity(String url) {
		this.url = url;
	}

	public BaseEntity(int formMethod) {
		this.formMethod = formMethod;
	}

	public String getUrl() {
		return url;
	}

	public int getFormMethod() {
		return formMethod;
	}
}

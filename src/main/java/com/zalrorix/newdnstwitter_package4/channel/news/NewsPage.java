/*
 * Serializable snapshot of one news type's page: paging fields, a headline story held as separate
 * fields, the news items and the type list. Every field is a plain string or list set by the
 * parsers, and the getters return the live lists. Equality and hash rest on type_id alone, so a
 * store keeps one page per type.
 */
package com.zalrorix.newdnstwitter_package4.channel.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 一个新闻类型的一页：头图、类型列表和新闻列表
 */
public class NewsPage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type_id;
	private String page_Flag;
	private String page_Num;
	private String headline_img_url;
	private String headline_url;
	private String headline_title;
	private String headline_comment_url;
	private String headline_id;
	/**
	 * This list is read back through getNewsListItems. It starts empty so that parsers can add
	 * items directly.
	 */
	private ArrayList<NewsListItem> vector_item = new ArrayList<NewsListItem>();
	/**
	 * Several pages may hold this same list instance when a parser passes one shared list to each
	 * of them.
	 */
	private ArrayList<Type> newsTypts = new ArrayList<Type>();

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getPage_Flag() {
		return page_Flag;
	}

	public void setPage_Flag(String page_Flag) {
		this.page_Flag = page_Flag;
	}

	public String getPage_Num() {
		return page_Num;
	}

	public void setPage_Num(String page_Num) {
		this.page_Num = page_Num;
	}

	public String getHeadline_img_url() {
		return headline_img_url;
	}

	public void setHeadline_img_url(String headline_img_url) {
		this.headline_img_url = headline_img_url;
	}

	public String getHeadline_url() {
		return headline_url;
	}

	public void setHeadline_url(String headline_url) {
		this.headline_url = headline_url;
	}

	public String getHeadline_title() {
		return headline_title;
	}

	public void setHeadline_title(String headline_title) {
		this.headline_title = headline_title;
	}

	public String getHeadline_comment_url() {
		return headline_comment_url;
	}

	public void setHeadline_comment_url(String headline_comment_url) {
		this.headline_comment_url = headline_comment_url;
	}

	public String getHeadline_id() {
		return headline_id;
	}

	public void setHeadline_id(String headline_id) {
		this.headline_id = headline_id;
	}

	public void setVector_item(ArrayList<NewsListItem> vector_item) {
		this.vector_item = vector_item;
	}

	public ArrayList<NewsListItem> getNewsListItems() {
		return vector_item;
	}

	public void setNewsTypts(ArrayList<Type> newsTypts) {
		this.newsTypts = newsTypts;
	}

	public ArrayList<Type> getNewsTypts() {
		return newsTypts;
	}

	/** 一个新闻类型只存一页 */
	@Override
	public boolean equals(Object o) {
		// A null type_id equals another null, so pages whose type was never set collapse into one
		// record.
		return o instanceof NewsPage && Objects.equals(type_id, ((NewsPage) o).type_id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(type_id);
	}
}

/*
 * Serializable entry for one news item or article, with a public id and collection time and
 * private text and link fields. Equality uses only id, title, url and collectionState. The same
 * story saved once as its body and once as its comment page therefore counts as two records, while
 * saving it again at another time is a duplicate.
 */
package com.zalrorix.newdnstwitter_package4.channel.news;

import java.io.Serializable;
import java.util.Objects;

/**
 * 新闻列表中的一条新闻
 */
public class NewsListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	/** 收藏时间 */
	public String collectionData;
	private String title;
	private String content;
	private String date;
	private String url;
	private String img_url;
	private String comment_url;
	private String type_id;
	/** "news"/"comment"：收藏的正文或评论页；"outline"：离线下载 */
	private String collectionState;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getComment_url() {
		return comment_url;
	}

	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getCollectionState() {
		return collectionState;
	}

	public void setCollectionState(String collectionState) {
		this.collectionState = collectionState;
	}

	/** 同一条新闻的同一种保存（收藏时间不计） */
	@Override
	public boolean equals(Object o) {
		// Comparing getClass rather than using instanceof keeps a MagazineItem unequal to a
		// NewsListItem with the same fields, and keeps equals symmetric between the two classes.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		NewsListItem other = (NewsListItem) o;
		return Objects.equals(id, other.id) && Objects.equals(title, other.title)
				&& Objects.equals(url, other.url) && Objects.equals(collectionState, other.collectionState);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the four fields that equals compares, as the equals/hashCode contract
		// requires.
		return Objects.hash(id, title, url, collectionState);
	}
}

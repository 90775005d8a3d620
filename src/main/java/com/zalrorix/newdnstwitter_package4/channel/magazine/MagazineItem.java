/*
 * A magazine article; NewsListItem.equals compares classes, so it never equals a plain news item.
 */
package com.zalrorix.newdnstwitter_package4.channel.magazine;

import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;

/**
 * 杂志的一篇文章，像新闻一样在 NewsDetail 中打开
 */
public class MagazineItem extends NewsListItem {
	private static final long serialVersionUID = 1L;
}

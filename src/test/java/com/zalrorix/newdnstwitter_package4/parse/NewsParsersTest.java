/*
 * Plain JUnit tests of the news page parser, fed its own simulated reply, and of the comment
 * result parser. The comment result parser answers with the id and then the result text.
 */
package com.zalrorix.newdnstwitter_package4.parse;

import static org.junit.Assert.*;

import com.zalrorix.newdnstwitter_package4.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_package4.parse.mainnews.NewsParse;

import java.util.Arrays;

import org.junit.Test;

/** 新闻和评论结果的解析 */
public class NewsParsersTest {
	@Test
	public void newsParseRoutesIdsToTheTypesThenToTheItems() {
		NewsParse parse = new NewsParse("0", "20", "1");
		NewsPage page = (NewsPage) parse.Parse(parse.simulateRemoteReturn()).get(0);
		assertEquals("1", page.getType_id());
		assertEquals("1", page.getNewsTypts().get(1).id);
		assertEquals(6, page.getNewsListItems().size());
		// Items without an id element keep a null id.
		assertNull(page.getNewsListItems().get(0).id);
		assertEquals("1", page.getNewsListItems().get(5).id);
		assertEquals("http://news.qq.com/a/20110629/000096.htm", page.getNewsListItems().get(5).getUrl());
	}

	@Test
	public void commentResultAnswersIdThenResult() {
		assertEquals(Arrays.asList("n0-1", "yes"), new CommentResultParse("11.1", "n0-1", "a").Parse(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><dns><id>n0-1</id><comment_result>yes</comment_result></dns>"));
	}
}

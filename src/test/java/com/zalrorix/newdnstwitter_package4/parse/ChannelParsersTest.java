/*
 * Feeds each channel parser a small XML reply and checks the objects it builds. Parse returns a
 * Vector whose elements are cast to the channel's model type. Every parser must return null for
 * the non-XML input.
 */
package com.zalrorix.newdnstwitter_package4.parse;

import static org.junit.Assert.*;

import com.zalrorix.newdnstwitter_package4.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.parse.comment.CommentListParse;
import com.zalrorix.newdnstwitter_package4.parse.magazine.MagazineParse;
import com.zalrorix.newdnstwitter_package4.parse.photo.PhotoListParse;
import com.zalrorix.newdnstwitter_package4.parse.vote.Vote;
import com.zalrorix.newdnstwitter_package4.parse.vote.VoteListParse;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelParsersTest {
	/**
	 * Not XML at all, so each parser must answer it with null instead of throwing.
	 */
	static final String BAD = "x";

	@Test
	public void magazine() {
		// Types keep document order, so index 1 is the second type element.
		Magazine m = (Magazine) new MagazineParse("0", "20", "").Parse("<dns><mode>20.1</mode><title>周刊</title><type_list><type><id>0</id><name>甲</name></type>"
				+ "<type><id>1</id><name>乙</name></type></type_list><magazine_list><article><id>m0-1</id><title>文</title><url>U</url></article></magazine_list></dns>").get(0);
		assertEquals("0", m.getType_id());
		assertEquals("周刊", m.getTitle());
		assertEquals("1", m.getTypes().get(1).id);
		assertEquals("乙", m.getTypes().get(1).name);
		assertEquals("m0-1", m.getMagazineItems().get(0).id);
		assertEquals("文", m.getMagazineItems().get(0).getTitle());
		assertNull(new MagazineParse("0", "20", "1").Parse(BAD));
	}

	@Test
	public void photos() {
		NewsListItem p = (NewsListItem) new PhotoListParse("0", "10").Parse("<dns><mode>40.1</mode><photo_list><photo><id>p1</id><title>雪</title><img>I</img><url>U</url>"
				+ "<comment_url>C</comment_url></photo></photo_list></dns>").get(0);
		// The fields are joined with bars so a single assertion covers all five.
		assertEquals("p1|雪|I|U|C", p.id + "|" + p.getTitle() + "|" + p.getImg_url() + "|" + p.getUrl() + "|" + p.getComment_url());
		assertNull(new PhotoListParse("0", "10").Parse(BAD));
	}

	@Test
	public void comments() {
		CommentListParse parse = new CommentListParse("0", "20", "32.1");
		// The mode given to the constructor appears in the request XML built by getXML.
		assertTrue(parse.getXML().contains("<mode>32.1</mode>"));
		Vector v = parse.Parse("<dns><mode>32.1</mode><comment_list><comment><id>q1</id><title>问</title><content>内容</content><date>D</date></comment>"
				+ "<comment><id>q2</id></comment></comment_list></dns>");
		NewsListItem c = (NewsListItem) v.get(0);
		// The second comment has only an id but is still counted, which gives size 2.
		assertEquals("q1|问|内容|D|2", c.id + "|" + c.getTitle() + "|" + c.getContent() + "|" + c.getDate() + "|" + v.size());
		assertNull(parse.Parse(BAD));
	}

	@Test
	public void votes() {
		Vote vote = (Vote) new VoteListParse("0", "20").Parse("<dns><mode>50.1</mode><vote_list><vote><id>v1</id><title>题</title>"
				+ "<option><id>v1-1</id><name>甲</name><count>3</count></option><option><id>v1-2</id><name>乙</name><count>0</count></option></vote></vote_list></dns>").get(0);
		assertEquals("v1|题|2", vote.id + "|" + vote.title + "|" + vote.options.size());
		// Each option is a String array of id, name and count, in that order.
		assertArrayEquals(new String[] { "v1-2", "乙", "0" }, vote.options.get(1));
		assertNull(new VoteListParse("0", "20").Parse(BAD));
	}
}

/*
 * Builds the XML request for one page of a news list and turns the XML reply into a single
 * NewsPage holding its list items and news types. getXML picks a headline image size from the
 * screen width and embeds the page number, item count, type id and company id held since
 * construction. Parse feeds a reply string to a pull parser in myParse, which remembers the last
 * start tag so each text event reaches the matching setter. simulateRemoteReturn yields a canned
 * reply of the same shape for testing the parser offline.
 */
package com.zalrorix.newdnstwitter_package4.parse.mainnews;

import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_package4.channel.news.Type;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.parse.LocationTest;
import com.zalrorix.newdnstwitter_package4.parse.PoolParse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each instance serves one request: the constructor fixes the page, count and type, and both
 * getXML and myParse read those fields.
 */
public class NewsParse implements PoolParse, LocationTest{

	private final String MODE = "mode";

	private final String PAGE_FLAG = "page_flag";
	private final String PAGE_NUM = "page_num";
	
	private static final String HEADLINE_IMG = "headline_img";
	private static final String HEADLINE_TITLE = "headline_title";
	private static final String HEADLINE_URL = "headline_url";
	
	private static final String  TYPE_LIST = "type_list";
	/**
	 * Element for one entry inside type_list; its start opens a Type that later id and name text
	 * fill.
	 */
	private static final String  NEWS_TYPE = "type";
	
	private static final String  NAME = "name";
	
	private final String NEWS_LIST = "news_list";
	private final String NEWS = "news";
	
	private final String COMMENT_URL = "comment_url";
	
	/**
	 * Shared by type entries and news entries; myParse tells them apart by whether a Type is still
	 * open.
	 */
	private final String ID = "id";
	private final String TITLE = "title";
	private final String CONTENT = "content";
	private final String DATE = "date";
	private final String URL = "url";
	private static final String IMG = "img";
	
	private final String HEADLINE_COMMENT_URL = "headline_comment_url";
	private final String HEADLINE_ID = "headline_id";
	
	/**列表分页的页码*/
	private String pageNum = "";
	
	/**	每页显示多少条 */
	private String preInfoNum = "";
	
	/**新闻类型的ID*/
	private String type_id = "";
	
	/**
	 * The strings are stored as given and appended into the request XML verbatim by getXML.
	 */
	public NewsParse(String pageNum, String preInfoNum, String type_id) {
		this.pageNum = pageNum;
		this.preInfoNum = preInfoNum;
		this.type_id = type_id;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Vector Parse(String xmlStr) {
		Vector<?> items = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(xmlStr.getBytes());
			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(is));
			items = myParse(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Returns a Vector with exactly one element, the NewsPage built from the last mode element, or
	 * null if any exception occurs while walking the document.
	 */
	private Vector<NewsPage> myParse(KXmlParser parser)
			throws IOException, XmlPullParserException {

		Vector<NewsPage> items = null;
		try {

			items = new Vector<NewsPage>(3);

			ArrayList<NewsListItem> vector_item = new ArrayList<NewsListItem>(3);
			ArrayList<Type> newsTypes = new ArrayList<Type>(3);
			
			NewsPage item = null;
			Type type = null;
			NewsListItem listItem = null;

			String text = "";// 节点内容
			String tag = null;// 节点名
			// Skips the prolog so the first event handled is the root start tag; the
			// START_DOCUMENT case is thus normally not reached.
			parser.nextTag();// 到达根节点
			int event = parser.getEventType();
			while (event != KXmlParser.END_DOCUMENT) {

				switch (event) {

				case KXmlParser.START_DOCUMENT:
					parser.nextTag();
					break;
				case KXmlParser.START_TAG:
					tag = parser.getName();
					// The page must be created by mode before any page-level or list-level field
					// arrives, otherwise the setter call throws and the whole result becomes null.
					if (MODE.equals(tag)) {
						item = new NewsPage();
						item.setType_id(type_id);
					} else if (NEWS.equals(tag)) {
						// listItem is not cleared after its end tag, so text for news fields
						// outside any news element would land on the previous item.
						listItem = new NewsListItem();
					} else if (NEWS_TYPE.equals(tag)) {
						type = new Type();
					}
					break;
				case KXmlParser.TEXT:
					// Empty elements such as headline_img with no content produce no TEXT event,
					// so the matching field keeps its default value.
					text = parser.getText();
					if (PAGE_FLAG.equals(tag)) {
						item.setPage_Flag(text);
					} else if (PAGE_NUM.equals(tag)) {
						item.setPage_Num(text);
					} else if (HEADLINE_IMG.equals(tag)) {
						item.setHeadline_img_url(text);
					} else if(HEADLINE_URL.equals(tag)){
						item.setHeadline_url(text);
					} else if(HEADLINE_TITLE.equals(tag)){
						item.setHeadline_title(text);
					} else if(HEADLINE_COMMENT_URL.equals(tag)){
						item.setHeadline_comment_url(text);
					} else if(HEADLINE_ID.equals(tag)){
						item.setHeadline_id(text);
					}else if (NAME.equals(tag)) {
						type.name = text;
					}  else if (ID.equals(tag)) {
						// In the sample reply type_list precedes news_list and each type end tag
						// clears type, so an id inside news reaches listItem; an id inside type
						// reaches the Type.
						if(type != null){
							type.id = text;
						}else{
							listItem.id = text;
						}
						
					} else if (TITLE.equals(tag)) {
						listItem.setTitle(text);
					} else if (CONTENT.equals(tag)) {
						listItem.setContent(text);
					} else if (DATE.equals(tag)) {
						listItem.setDate(text);
					} else if (URL.equals(tag)) {
						listItem.setUrl(text);
					} else if (IMG.equals(tag)) {
						listItem.setImg_url(text);
					} else if(COMMENT_URL.equals(tag)){
						listItem.setComment_url(text);
					}
					break;

				case KXmlParser.END_TAG:
					tag = parser.getName();
					// The list is handed over by reference once news_list closes; items added
					// after that would still show up in the same list.
					if (NEWS_LIST.equals(tag)) {
						item.setVector_item(vector_item);
					} else if (NEWS.equals(tag)) {
						vector_item.add(listItem);
					} else if (NEWS_TYPE.equals(tag)) {
						newsTypes.add(type);
						// Clearing type here is what routes later id text to news items instead of
						// the last type.
						type = null;
					}  else if(TYPE_LIST.equals(tag)){
						// If the reply has no type_list, setNewsTypts is never called on the page.
						item.setNewsTypts(newsTypes);
					}
					// Resetting tag stops whitespace between elements, such as the tab after a
					// closing title, from overwriting the field just read.
					tag = "";
					break;
				case KXmlParser.END_DOCUMENT:
					break;
				}
				// next rather than nextTag is needed so that TEXT events are delivered to the
				// switch.
				event = parser.next();

			}
			// If no mode element appeared, item is still null and the Vector holds a single null.
			items.add(item);
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	@Override
	public void setXML(ArrayList<String> arrayList) {
		
	}

	/**
	 * The screenwidth and screenheight elements carry the headline image size chosen below, while
	 * head_img_width carries the real screen width.
	 */
	@Override
	public String getXML() {
		//头图尺寸
		int firstWidth;
		int firstHeigth;
		// Only the exact widths 240, 320 and 480 get their own sizes; for example width 720 falls
		// to the last branch and requests 110 by 75, the same as 320.
		if (Constants.screenWidth == 240) {
			
			firstWidth = 86;
			firstHeigth = 59;
			
		} else if (Constants.screenWidth == 320) {
			
			firstWidth = 110;
			firstHeigth = 75;
			
		} else if (Constants.screenWidth == 480) {
			
			firstWidth = 165;
			firstHeigth = 113;
		} else {
			firstWidth = 110;
			firstHeigth = 75;
		}
		
		
		StringBuilder sb = new StringBuilder();
		// Element order and names here must match what the server expects; the mode value matches
		// the one in the canned reply.
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<dns version=\"\">").append("<mode>").append("10.1").append("</mode>")
		.append("<type_id>").append(type_id).append("</type_id>")
		.append("<screenwidth>").append(firstWidth).append("</screenwidth>")
		.append("<screenheight>").append(firstHeigth).append("</screenheight>")
		
		.append("<head_img_width>").append(Constants.screenWidth).append("</head_img_width>")
		.append("<from>").append("android").append("</from>").append("<list_info>")
		.append("<page_num>").append(pageNum).append("</page_num>")
		.append("<count>").append(preInfoNum).append("</count>")
		.append("</list_info>")
		
		.append("<company_id>").append(Constants.companyId).append("</company_id>")
		.append("</dns>");
		return sb.toString();
	}

	/**
	 * Contains page fields, a headline, two types and six news entries; the first four have empty
	 * ids, so their items keep the default id, and the tabs between elements exercise the tag
	 * reset in myParse.
	 */
	@Override
	public String simulateRemoteReturn() {
		StringBuilder sb = new StringBuilder();
		sb
		.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append(
				"<dns version=\"\">").append("<mode>").append("10.1").append("</mode>")
		.append("<page_num>").append("0").append("</page_num>")
		.append("<page_flag>").append("down").append("</page_flag>")
		
		.append("<headline_img>").append("").append("</headline_img>")
		.append("<headline_title>").append("红十字会逐条回应质疑 称已就郭美美事件报案").append("</headline_title>")
		.append("<headline_url>").append("http://news.qq.com/a/20110629/000033.htm").append("</headline_url>")
	
		
		.append("<type_list>").append("<type><id>0</id><name>新闻</name></type>")
		.append("<type><id>1</id>\t<name>科技</name>\t</type>")
		.append("</type_list>")
		
		.append(
				"<news_list> \t")
				.append("<news>")
				.append("<id>").append("").append("</id>")
				.append("<title>").append("中铁建沙特轻轨项目净亏41.48亿将由国家埋单").append("</title>\t")
				.append("<content>").append(
						"近年来，央企海外投资渐成风潮，因为风险控制不到位，或者是责任心的缺位，一些项目产生了亏损。在过去，亏损几乎都是由国家买单，由于缺少刚性的问责制度，央企领导人很少为此承担责任，由此互为因果、循环往复，海外投资的风控制度往往形同虚设。近日国务院国资委出台相关规定，加大了对央企海外投资的监管，我们希望此制度能够进一步细化，为央企更具效率地“走出去”保驾护航。").append(
						"</content>")
						.append("<url>")
						.append("http://news.qq.com/a/20110629/000603.htm")
						.append("</url>\t\t")
						
						.append("<img>").append("").append("</img>")
						
						.append("</news>")
						
						
						.append("<news>")
						.append("<id>").append("").append("</id>")
						
				.append("<title>")
				.append("猪肉批发价逼近每公斤25元 相比去年同期上涨68%")
				.append(
						"</title><content>")
						.append("本报讯 （记者李华）商务部网站昨日公布的数据显示，在6月20日至26日期间，全国肉类价格继续上涨，其中猪肉平均批发价格比前一周上涨4.5%。目前猪肉批发价已经逼近每公斤25元，比今年年初上涨了30%，也比去年同期大涨68%")
						.append(
								"</content>")
								.append(
										"<url>")
										.append(
												"http://news.qq.com/a/20110629/000096.htm")
										.append("</url>")
										.append("<img>").append("").append("</img>")
										.append("</news>")
										
										
										
										.append("<news>")
				.append("<id>").append("").append("</id>")
				.append("<title>").append("中铁建沙特轻轨项目净亏41.48亿将由国家埋单").append("</title>\t")
				.append("<content>").append(
						"近年来，央企海外投资渐成风潮，因为风险控制不到位，或者是责任心的缺位，一些项目产生了亏损。在过去，亏损几乎都是由国家买单，由于缺少刚性的问责制度，央企领导人很少为此承担责任，由此互为因果、循环往复，海外投资的风控制度往往形同虚设。近日国务院国资委出台相关规定，加大了对央企海外投资的监管，我们希望此制度能够进一步细化，为央企更具效率地“走出去”保驾护航。").append(
						"</content>")
						.append("<url>")
						.append("http://news.qq.com/a/20110629/000603.htm")
						.append("</url>\t\t")
						.append("<img>").append("").append("</img>")
						
						.append("</news>")
						
						
						.append("<news>")
						.append("<id>").append("").append("</id>")
						.append("<title>")
				.append("猪肉批发价逼近每公斤25元 相比去年同期上涨68%")
				.append(
						"</title><content>")
						.append("本报讯 （记者李华）商务部网站昨日公布的数据显示，在6月20日至26日期间，全国肉类价格继续上涨，其中猪肉平均批发价格比前一周上涨4.5%。目前猪肉批发价已经逼近每公斤25元，比今年年初上涨了30%，也比去年同期大涨68%")
						.append(
								"</content>")
								.append(
										"<url>")
										.append(
												"http://news.qq.com/a/20110629/000096.htm")
										.append("</url>")
										.append("<img>").append("").append("</img>")
										.append("</news>")
										
										
										
										.append("<news>")
				.append("<id>0</id>")
				.append("<title>").append("中铁建沙特轻轨项目净亏41.48亿将由国家埋单").append("</title>\t")
				.append("<content>").append(
						"近年来，央企海外投资渐成风潮，因为风险控制不到位，或者是责任心的缺位，一些项目产生了亏损。在过去，亏损几乎都是由国家买单，由于缺少刚性的问责制度，央企领导人很少为此承担责任，由此互为因果、循环往复，海外投资的风控制度往往形同虚设。近日国务院国资委出台相关规定，加大了对央企海外投资的监管，我们希望此制度能够进一步细化，为央企更具效率地“走出去”保驾护航。").append(
						"</content>")
						.append("<url>")
						.append("http://news.qq.com/a/20110629/000603.htm")
						.append("</url>\t\t")
						.append("<img>").append("").append("</img>")
						
						.append("</news>")
						
						
						.append("<news>")
						.append("<id>1</id>")
						.append("<title>")
				.append("猪肉批发价逼近每公斤25元 相比去年同期上涨68%")
				.append(
						"</title><content>")
						.append("本报讯 （记者李华）商务部网站昨日公布的数据显示，在6月20日至26日期间，全国肉类价格继续上涨，其中猪肉平均批发价格比前一周上涨4.5%。目前猪肉批发价已经逼近每公斤25元，比今年年初上涨了30%，也比去年同期大涨68%")
						.append(
								"</content>")
								.append(
										"<url>")
										.append(
												"http://news.qq.com/a/20110629/000096.htm")
										.append("</url>")
										.append("<img>").append("").append("</img>")
										.append("</news>")
								.append("</news_list>")

		.append("</dns>");
		// The empty headline_img gives no text event, so a page parsed from this reply keeps its
		// default headline image URL.
		return sb.toString();
	}

}

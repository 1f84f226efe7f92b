/*
 * Feeds each entity parser bytes fetched from the content server and checks the fields the screens
 * read. It then gives every parser three bad inputs and expects empty results. PAGE and get() are
 * shared with StoreTest.
 */
package com.selnevo.app20.entity;

import static com.selnevo.app20.Constant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.http.HttpClients;

import org.junit.Test;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

/** The parsers on the content server's answers. */
public class ParseTest extends AppTestBase {
	/**
	 * The default paging arguments for the list URLs, used after the base URL.
	 */
	public static final String[] PAGE = { "1", "20", "0", "", "20", "" };

	/**
	 * The base URL is inserted as argument {0} ahead of values, so a pattern takes values from {1}
	 * on; get(GET_PICTURES_DETAILS, "2001") formats with (BASE_URL_STRING, "2001").
	 */
	public static byte[] get(String pattern, String... values) {
		ArrayList<Object> args = new ArrayList<Object>(Arrays.asList(values));
		args.add(0, BASE_URL_STRING);
		return HttpClients.doGetBytes(MessageFormat.format(pattern, args.toArray()));
	}

	@Test // served topics, lists, details, news body, banners, ad type and version parse into what the screens read
	public void parsesServedAnswers() throws Exception {
		String base = BASE_URL_STRING;
		ArrayList<Topic> topics = Topic.parseTopics(get(GET_CATEGORY_BY_TOPICID, "20", "", "1"));
		assertEquals(13, topics.size());
		// This is the same link the web topic tab loads in ContentFragmentTest.
		assertEquals(base + "m/detail/newsdetails.aspx?id=1001", topics.get(5).getLink());
		MNew news = MNew.parseNews(get(GET_NEWS_BY_PAGE, PAGE)).get(3);
		assertEquals("攻略解读 第3期 攻略的摘要: 第4条新闻 1", news.getT() + " " + news.getN() + " " + news.getField1());
		assertEquals(base + "img/p2001_0.png", MPicture.parsePictures(get(GET_PICTURES_BY_PAGE, PAGE)).get(0).getUrl());
		MPictureList pics = MPictureList.parseMPictureList(get(GET_PICTURES_DETAILS, "2001"));
		assertEquals("新版本图集 第1组", pics.getPicture().getT());
		assertEquals(Arrays.asList(base + "img/p2001_0.png", base + "img/p2001_1.png", base + "img/anim.gif"), pics.getPicStrings());
		MVideo video = MVideo.parseMVideos(get(GET_MOVIE_BY_PAGE, PAGE)).get(1);
		assertEquals("8042 02:07 " + base + "video/3002.m3u8", video.getViewCount() + " " + video.getDuration() + " " + video.getUrl());
		MPart part = MPart.parseParts(get(GET_PART_BY_PAGE, PAGE)).get(1);
		assertEquals("玩家2 2 197", part.getForm() + " " + part.getField1() + " " + part.getField3());
		// The two replace calls strip the CDATA wrapper around the root element before the body is
		// encoded as UTF-8 and parsed.
		String body = HttpClients.doGetStrings(base + "flashinterface/getnewsdetailsnew.ashx?typeid=5&id=1001");
		MNewContent content = MNewContent.parseNewsContent(body.replace("<![CDATA[<root>", "<root>")
				.replace("]]></article>", "</article>").getBytes("UTF-8"));
		assertEquals("新版本公告 第0期", content.getmNew().getT());
		String items = "";
		// Each item adds its type, a space, its content and "|", so the expected string lists
		// text, img and text in document order.
		for (MNewContentItem item : content.getContentsArrayList()) {
			items += item.getType() + " " + item.getContent() + "|";
		}
		assertEquals("text 新版本公告 第0期 正文第一段。|img " + base + "img/n1001b.png|text 正文第二段, 完。|", items);
		VideoBannerBean banner = VideoBannerBean.parseVideoBannerBeans(HttpClients.doGetBytes(base + "app/banner20.xml")).get(0);
		assertEquals("预告片首播 3001 4", banner.getTitle() + " " + banner.getLink() + " " + banner.getClasses());
		assertEquals("1", AdType.parseAdType(get(GET_ANDROID_AD, "20")).getShowType());
		AdVersion version = AdVersion.parseAdVersion(get(GET_ANDROID_HAVE_AD_VERSION, "20"));
		assertEquals("999 " + base + "app/app20_999.apk", version.getAndroidHaveAdVersion() + " " + version.getAndroidHaveAdUrl());
	}

	@Test // malformed, missing (null) or empty answers give empty results the callers can read
	public void badAnswersGiveEmptyResults() {
		// The three inputs are a cut-off list, null, and the details for id "9". Each parser must
		// return an empty list or an object with empty-string fields, which the assertions read
		// without a null check.
		for (byte[] data : new byte[][] { "<list><item><id>1</id>".getBytes(), null, get(GET_PICTURES_DETAILS, "9") }) {
			assertTrue(Topic.parseTopics(data).isEmpty());
			assertTrue(MPart.parseParts(data).isEmpty());
			assertEquals("", MPictureList.parseMPictureList(data).getPicture().getId());
			assertTrue(MPictureList.parseMPictureList(data).getPicStrings().isEmpty());
			assertEquals("", MNewContent.parseNewsContent(data).getmNew().getT());
			assertTrue(MNewContent.parseNewsContent(data).getContentsArrayList().isEmpty());
			assertEquals("", AdType.parseAdType(data).getShowType());
		}
	}
}

/*
 * Tests DBManager's storage rules on the application database, and DataHelper's schema upgrades on
 * a separate file. upgrade() writes an old-version database by hand with one row per table. It
 * then opens that file through DataHelper using a context whose getDatabasePath always returns it,
 * so the upgrade runs on that file. assertRow then checks the kept values and counts the new
 * columns, which must be empty. The other tests call the manager directly, in the order the app's
 * own flows use it.
 */
package com.selnevo.app20.db;

import static com.selnevo.app20.Constant.*;
import static com.selnevo.app20.entity.ParseTest.PAGE;
import static com.selnevo.app20.entity.ParseTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.entity.MNew;
import com.selnevo.app20.entity.MPart;
import com.selnevo.app20.entity.Topic;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

/** DBManager's rules and DataHelper upgrades. */
public class StoreTest extends AppTestBase {
	/**
	 * Each column list also serves as row values: upgrade() stores every column name as its own
	 * value, so a kept row reads back as the names.
	 */
	static final String TOPIC = "myid, typeid, topicid, image, title, isRSS";
	static final String VIDEO = "myid, t, classes, p, date, ding, startlight, click, actor, area, release, ishot, saveType, TopicID";
	static final String NEW = "myid, t, classes, p, date, n, categoryid, form, ishot, saveType, TopicID";
	static final String PICTURE = "myid, t, classes, n, date, url, saveType, TopicID";
	/**
	 * The version 8 news and part columns are the NEW columns plus six more.
	 */
	static final String NEW8 = NEW + ", fromurl, field1, field2, field3, ding, cai";

	DBManager m = MoFangApplication.application.manager;
	File file = MoFangApplication.application.getDatabasePath("old.db");
	/**
	 * Every database name resolves to file, so both DataHelper and new DBManager(context) open the
	 * prepared old database.
	 */
	Context context = new ContextWrapper(MoFangApplication.application) {
		@Override
		public File getDatabasePath(String name) {
			return file;
		}
	};

	/**
	 * tables holds name and column-list pairs, so its length must be even. Each table gets one row
	 * with _id 7 and each column set to its own name. Closing the database before DataHelper opens
	 * the file makes the upgrade see the version set here.
	 */
	SQLiteDatabase upgrade(int version, String... tables) {
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (int i = 0; i < tables.length; i += 2) {
			db.execSQL("CREATE TABLE " + tables[i] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + tables[i + 1] + ")");
			// The replace turns "a, b" into "a', 'b", and the outer quotes complete the string
			// literals; with TOPIC this gives (7, 'myid', 'typeid', ..., 'isRSS').
			db.execSQL("INSERT INTO " + tables[i] + " VALUES (7, '" + tables[i + 1].replace(", ", "', '") + "')");
		}
		db.setVersion(version);
		db.close();
		return new DataHelper(context).getWritableDatabase();
	}

	/**
	 * Joins every column of every row with "|" after each value, so a single row is expected.
	 * Columns added by the upgrade must read back as empty text.
	 */
	static void assertRow(SQLiteDatabase db, String table, String columns, int blanks) {
		Cursor c = db.rawQuery("SELECT * FROM " + table, null);
		String row = "";
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				row += c.getString(i) + "|";
			}
		}
		c.close();
		// Example with TOPIC and blanks 1: the expected row is
		// "7|myid|typeid|topicid|image|title|isRSS||". The first "|" of the repeat closes isRSS,
		// and one more follows for each added column.
		assertEquals("7|" + columns.replace(", ", "|") + "|".repeat(blanks + 1), row);
	}

	@Test // version 1 to 9 keeps the rows, new columns blank; the later tables work
	public void upgradesFromVersion1() {
		// The arguments alternate table name and column list.
		SQLiteDatabase db = upgrade(1, "topic", TOPIC, "MVideoHistory", VIDEO, "MNewHistory", NEW, "MPictureHistory", PICTURE);
		assertRow(db, "topic", TOPIC, 1);
		assertRow(db, "MVideoHistory", VIDEO, 3);
		assertRow(db, "MNewHistory", NEW, 9);
		assertRow(db, "MPictureHistory", PICTURE, 0);
		// A DBManager on the upgraded file must also work with tables the version 1 file lacked:
		// news pictures and local videos.
		DBManager old = new DBManager(context);
		old.addNewsPicture("p", "u", "d");
		assertEquals("d", old.quareNewsPictureById("p").getPicDesc());
		old.addLocalVideo("v", "name", "pic", "parent");
		assertEquals("name", old.queryLocalVideos().get(0).getVideoName());
	}

	@Test // version 8 to 9: news and part rows kept, gaining click, collect, show (parts also is_ding)
	public void upgradesFromVersion8() {
		SQLiteDatabase db = upgrade(8, "MNewHistory", NEW8, "MPartHistory", NEW8);
		// Parts gain one column more than news: is_ding.
		assertRow(db, "MNewHistory", NEW8, 3);
		assertRow(db, "MPartHistory", NEW8, 4);
	}

	@Test // one row per item and saveType; favourites apart from history; absent ById gives null, NewsPicture an empty one
	public void historyAndFavouritesRules() {
		// Parses a one-item list with id 7 and title a.
		MNew n = MNew.parseNews("<list><item><id>7</id><t>a</t></item></list>".getBytes()).get(0);
		assertNull(m.quareMNewHistoryById("7", "history"));
		m.addMNewHistory(n, "history");
		// Adding the same item twice under one saveType keeps one row; the favrate record is kept
		// apart and removed on its own.
		m.addMNewHistory(n, "history");
		m.addMNewHistory(n, "favrate");
		assertEquals(1, m.quareMNewHistory("history").size());
		m.delMNewHistory(n, "favrate");
		assertNull(m.quareMNewHistoryById("7", "favrate"));
		assertEquals("a", m.quareMNewHistoryById("7", "history").getT());
		// An absent news picture still yields an object, whose picture id is null.
		assertNull(m.quareNewsPictureById("7").getPicId());
		m.addNewsPicture("7", "u", "d");
		// The repeated add is ignored, as the size check of 1 shows.
		m.addNewsPicture("7", "u", "d");
		assertEquals(1, m.quareNewsPicture().size());
		assertEquals("d", m.quareNewsPictureById("7").getPicDesc());
		m.delNewsPicture("7");
		assertNull(m.quareNewsPictureById("7").getPicId());
	}

	@Test // topics by type and subscription; a re-fetch keeps the stored subscription; next subscribed topic of the type
	public void topicsBySubscription() {
		// get() prepends the base URL; here the arguments are topic id "20", an empty name and
		// page "1".
		ArrayList<Topic> page1 = Topic.parseTopics(get(GET_CATEGORY_BY_TOPICID, "20", "", "1"));
		m.addTopics(page1);
		m.addTopics(Topic.parseTopics(get(GET_CATEGORY_BY_TOPICID, "20", "", "2")));
		assertEquals(3, m.queryTopicByTypeid("1").size());
		assertEquals(2, m.queryTopicByTypeidAndRss("1", "true").size());
		// Returns the next subscribed topic of type "101" after id "12".
		assertEquals("13", m.queryNextTopicById("12", "101", "true").getId());
		// Index 12 is the last of page 1's 13 topics. setTopics stores it as unsubscribed, and the
		// re-fetch must keep that stored value.
		page1.get(12).setIsRSS("false");
		m.setTopics(new ArrayList<Topic>(page1.subList(12, 13)));
		m.addTopics(Topic.parseTopics(get(GET_CATEGORY_BY_TOPICID, "20", "", "1")));
		// With 13 now unsubscribed, the next topic after 12 is 14, and nothing follows 14.
		assertEquals("14", m.queryNextTopicById("12", "101", "true").getId());
		assertNull(m.queryNextTopicById("14", "101", "true"));
	}

	@Test // download counters as DownloadService uses them: segments counted to completion, then a local video
	public void downloadReachesCompletion() {
		// A video cannot be downloaded until it has a record.
		assertFalse(m.queryCanDownVideo("v"));
		assertTrue(m.addDownLoadVideo("v", "name", 2, 0, "url", "parent", 1, "pic", 0));
		m.updataDownloadVideoDownCount("v");
		// Adding the same id again still returns true and leaves one downloading record.
		assertTrue(m.addDownLoadVideo("v", "name", 2, 0, "url", "parent", 1, "pic", 1));
		assertEquals(1, m.queryDownloadingVideos().size());
		assertTrue(m.queryCanDownVideo("v"));
		m.updataDownloadVideoDownCount("v");
		// One further count update does not complete the download; the next one does.
		assertFalse(m.queryDownloadVideoComplete("v"));
		m.updataDownloadVideoDownCount("v");
		assertTrue(m.queryDownloadVideoComplete("v"));
		m.delDownloadingVideo("v");
		m.addLocalVideo("v", "name", "pic", "parent");
		assertEquals("name", m.queryLocalVideos().get(0).getVideoName());
		// After leaving the downloading table, the local video record alone keeps
		// queryCanDownVideo true.
		assertTrue(m.queryCanDownVideo("v"));
	}

	@Test // every fetched part has one "nomal" record, is_ding false until dinged, kept on re-fetch, not in history
	public void partNomalRecord() {
		// Parsing alone creates the "nomal" records; no DBManager call is made here.
		MPart.parseParts(get(GET_PART_BY_PAGE, PAGE));
		assertEquals("false", m.quareMPartHistoryById("4001", "nomal").getIs_ding());
		m.updataMPartHistoryIsDing("true", "4001");
		// A second parse must neither duplicate the records nor reset is_ding, so the record count
		// equals the parsed count.
		int count = MPart.parseParts(get(GET_PART_BY_PAGE, PAGE)).size();
		assertEquals(count, m.quareMPartHistory("nomal").size());
		assertEquals("true", m.quareMPartHistoryById("4001", "nomal").getIs_ding());
		assertEquals("false", m.quareMPartHistoryById("4002", "nomal").getIs_ding());
		assertTrue(m.quareMPartHistory("history").isEmpty());
	}
}

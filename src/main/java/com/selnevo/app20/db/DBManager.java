/*
 * Wraps one writable SQLite database and maps rows to BaseEntity subclasses by name. query reads
 * every column of each row as a string into the field of the same name, and values collects the
 * entity fields whose names match a table's columns for writing. The channel, history and
 * favourite methods build on these two plus has, which counts matching rows so that inserts stay
 * unique per key. The download methods write their columns directly instead of going through
 * entities.
 */
package com.selnevo.app20.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.selnevo.app20.entity.BaseEntity;
import com.selnevo.app20.entity.DownloadingVideo;
import com.selnevo.app20.entity.LocalVideo;
import com.selnevo.app20.entity.MNew;
import com.selnevo.app20.entity.MPart;
import com.selnevo.app20.entity.MPicture;
import com.selnevo.app20.entity.MVideo;
import com.selnevo.app20.entity.NewsPicture;
import com.selnevo.app20.entity.Topic;

import java.util.ArrayList;

/**
 * 数据库操作. 频道存于 topic; 新闻、图片、视频、专题按 saveType ("history" 浏览历史, "favrate" 收藏,
 * 专题另有 "nomal" 记录是否已顶) 存于各自的表; 图墙收藏存于 MNewsPicture; 下载中的视频存于 MDownload,
 * 下载完的存于 MLocalVideo, 两者都以 download_id 为键.
 */
public class DBManager {
	private static final String BY_ID = "myid = ? AND saveType = ?";
	private static final String BY_TOPIC = "myid = ? AND typeid = ?";
	private static final String BY_DOWN_ID = "download_id = ?";
	/**
	 * Opened once in the constructor and shared by every method; nothing in this class closes it.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {
		db = new DataHelper(context).getWritableDatabase();
	}

	/** 查询, 每行按列名读成一个实体 */
	private <T extends BaseEntity> ArrayList<T> query(Class<T> c, String table, String order,
			String where, String... args) {
		ArrayList<T> list = new ArrayList<T>();
		// A null column list selects every column; a column with no matching field is skipped by
		// setValue.
		Cursor cursor = db.query(table, null, where, args, null, null, order);
		try {
			// The catch sits outside the loop, so a failure on one row ends reading and returns
			// the rows already built.
			while (cursor.moveToNext()) {
				T entity = c.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					entity.setValue(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}

	private <T extends BaseEntity> T first(Class<T> c, String table, String where, String... args) {
		// Ordering by _id makes the result the earliest inserted match.
		ArrayList<T> list = query(c, table, "_id", where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 实体中与表的列同名的字段 */
	private ContentValues values(String table, BaseEntity entity) {
		ContentValues values = new ContentValues();
		// The where clause 0 matches no row; the query runs only to learn the table's column
		// names.
		Cursor cursor = db.query(table, null, "0", null, null, null, null);
		for (String column : cursor.getColumnNames()) {
			Object value = entity.getValue(column);
			// Null fields are left out, so an update keeps the stored value in those columns and
			// an insert gets the column default.
			if (value != null) {
				values.put(column, value.toString());
			}
		}
		cursor.close();
		return values;
	}

	private boolean has(String table, String where, String... args) {
		return DatabaseUtils.queryNumEntries(db, table, where, args) > 0;
	}

	/******************** 频道 ********************/

	/** 存入新频道, 已有的频道更新内容但保留用户的订阅状态 isRSS */
	public void addTopics(ArrayList<Topic> topics) {
		saveTopics(topics, true);
	}

	/** 按给出的频道存储, 包括其订阅状态 isRSS */
	public void setTopics(ArrayList<Topic> topics) {
		saveTopics(topics, false);
	}

	private void saveTopics(ArrayList<Topic> topics, boolean keepRss) {
		for (Topic topic : topics) {
			ContentValues values = values("topic", topic);
			String[] args = { topic.getId(), topic.getTypeid() };
			// A channel is keyed by id and typeid together, so the same id under another typeid is
			// a separate row.
			if (!has("topic", BY_TOPIC, args)) {
				db.insert("topic", null, values);
			} else {
				if (keepRss) {
					// Example: a stored channel has isRSS "true" and the server sends it with
					// isRSS "". addTopics updates the title and other columns but keeps "true",
					// while setTopics would store "".
					values.remove("isRSS");
				}
				db.update("topic", values, BY_TOPIC, args);
			}
		}
	}

	public ArrayList<Topic> queryTopicByTypeid(String typeid) {
		return query(Topic.class, "topic", "_id", "typeid = ?", typeid);
	}

	public ArrayList<Topic> queryTopicByTypeidAndRss(String typeid, String rss) {
		return query(Topic.class, "topic", "_id", "typeid = ? AND isRSS = ?", typeid, rss);
	}

	/** 同类同订阅状态中, 排在 id 这个频道之后的下一个, 没有时为 null */
	public Topic queryNextTopicById(String id, String typeid, String rss) {
		// The subquery finds the _id of channel id within typeid. If that channel is not stored,
		// the subquery yields NULL, the comparison matches nothing and the result is null. The
		// arguments follow the placeholders: typeid and rss, then id and typeid for the subquery.
		return first(Topic.class, "topic", "typeid = ? AND isRSS = ? AND _id > (SELECT _id FROM topic WHERE "
				+ BY_TOPIC + ")", typeid, rss, id, typeid);
	}

	/******************** 历史与收藏 ********************/

	/** 同一 saveType 下同一条只存一次 */
	private void addHistory(String table, BaseEntity entity, String saveType) {
		// The key is the entity's id field (column myid) plus saveType, so one item can have both
		// a history row and a favourite row. The cast holds because each entity passed here
		// declares id as a String.
		if (!has(table, BY_ID, (String) entity.getValue("id"), saveType)) {
			ContentValues values = values(table, entity);
			// saveType is added by hand because no entity has a field of that name, so values
			// never includes it.
			values.put("saveType", saveType);
			db.insert(table, null, values);
		}
	}

	private void delHistory(String table, BaseEntity entity, String saveType) {
		db.delete(table, BY_ID, new String[] { (String) entity.getValue("id"), saveType });
	}

	/** 最近存入的在前 */
	private <T extends BaseEntity> ArrayList<T> quareHistory(Class<T> c, String table, String saveType) {
		// Descending _id puts the most recent insert first.
		return query(c, table, "_id DESC", "saveType = ?", saveType);
	}

	public void addMNewHistory(MNew mNew, String saveType) {
		addHistory("MNewHistory", mNew, saveType);
	}

	public void delMNewHistory(MNew mNew, String saveType) {
		delHistory("MNewHistory", mNew, saveType);
	}

	public MNew quareMNewHistoryById(String id, String saveType) {
		return first(MNew.class, "MNewHistory", BY_ID, id, saveType);
	}

	public ArrayList<MNew> quareMNewHistory(String saveType) {
		return quareHistory(MNew.class, "MNewHistory", saveType);
	}

	public void addMPartHistory(MPart mPart, String saveType) {
		addHistory("MPartHistory", mPart, saveType);
	}

	public void delMPartHistory(MPart mPart, String saveType) {
		delHistory("MPartHistory", mPart, saveType);
	}

	public MPart quareMPartHistoryById(String id, String saveType) {
		return first(MPart.class, "MPartHistory", BY_ID, id, saveType);
	}

	public ArrayList<MPart> quareMPartHistory(String saveType) {
		return quareHistory(MPart.class, "MPartHistory", saveType);
	}

	/** 记下专题是否已顶 (存于 "nomal" 记录) */
	public void updataMPartHistoryIsDing(String isDing, String id) {
		ContentValues values = new ContentValues();
		values.put("is_ding", isDing);
		// Only the "nomal" row changes; the history and favourite rows of the same part keep their
		// own is_ding.
		db.update("MPartHistory", values, BY_ID, new String[] { id, "nomal" });
	}

	public void addMPictureHistory(MPicture mPicture, String saveType) {
		addHistory("MPictureHistory", mPicture, saveType);
	}

	public void delMPictureHistory(MPicture mPicture, String saveType) {
		delHistory("MPictureHistory", mPicture, saveType);
	}

	public MPicture quareMPictureHistoryById(String id, String saveType) {
		return first(MPicture.class, "MPictureHistory", BY_ID, id, saveType);
	}

	public ArrayList<MPicture> quareMPictureHistory(String saveType) {
		return quareHistory(MPicture.class, "MPictureHistory", saveType);
	}

	public void addMovieHistory(MVideo mVideo, String saveType) {
		addHistory("MVideoHistory", mVideo, saveType);
	}

	public ArrayList<MVideo> quareMvideoHistory(String saveType) {
		return quareHistory(MVideo.class, "MVideoHistory", saveType);
	}

	/******************** 图墙收藏 ********************/

	public void addNewsPicture(String id, String url, String desc) {
		// Keyed by myid alone, so saving the same picture again keeps the first url and desc.
		if (!has("MNewsPicture", "myid = ?", id)) {
			ContentValues values = new ContentValues();
			values.put("myid", id);
			values.put("url", url);
			values.put("desc", desc);
			db.insert("MNewsPicture", null, values);
		}
	}

	public void delNewsPicture(String id) {
		db.delete("MNewsPicture", "myid = ?", new String[] { id });
	}

	/** 没有收藏时返回空的 NewsPicture (getPicId() 为空) */
	public NewsPicture quareNewsPictureById(String id) {
		NewsPicture picture = first(NewsPicture.class, "MNewsPicture", "myid = ?", id);
		return picture == null ? new NewsPicture() : picture;
	}

	public ArrayList<NewsPicture> quareNewsPicture() {
		return query(NewsPicture.class, "MNewsPicture", "_id DESC", null);
	}

	/******************** 下载 ********************/

	/** 新下载加入一行; 已有的行 (继续下载) 重写, down_count 从 downCount 重新计数 */
	public boolean addDownLoadVideo(String downloadId, String videoName, int count, int downCount,
			String downUrl, String videoParent, int downNow, String videoPic, int downNowCount) {
		ContentValues values = new ContentValues();
		values.put("download_id", downloadId);
		values.put("video_name", videoName);
		values.put("count", count);
		values.put("down_count", downCount);
		values.put("down_url", downUrl);
		values.put("video_parent", videoParent);
		values.put("down_now", downNow);
		values.put("video_pic", videoPic);
		values.put("down_now_count", downNowCount);
		// Tries an update first. When no row has this download_id, the update changes nothing and
		// the insert runs instead. Returns true when either call wrote a row, since insert returns
		// -1 on failure.
		return db.update("MDownload", values, BY_DOWN_ID, new String[] { downloadId }) > 0
				|| db.insert("MDownload", null, values) != -1;
	}

	/** 正在下载或已下载完时为 true, 此时不能再次下载 */
	public boolean queryCanDownVideo(String downloadId) {
		return has("MDownload", BY_DOWN_ID, downloadId) || has("MLocalVideo", BY_DOWN_ID, downloadId);
	}

	/** 又下完一个分段 */
	public void updataDownloadVideoDownCount(String downloadId) {
		// The increment happens inside one SQL statement rather than as a read, add and write-back
		// from Java.
		db.execSQL("UPDATE MDownload SET down_count = down_count + 1 WHERE " + BY_DOWN_ID,
				new Object[] { downloadId });
	}

	/** 所有分段都已下完 */
	public boolean queryDownloadVideoComplete(String downloadId) {
		// Example: with count 5 and down_count 4 this returns false; after one more
		// updataDownloadVideoDownCount, down_count is 5 and it returns true. A missing row also
		// returns false.
		return has("MDownload", BY_DOWN_ID + " AND down_count >= count", downloadId);
	}

	public ArrayList<DownloadingVideo> queryDownloadingVideos() {
		return query(DownloadingVideo.class, "MDownload", "_id", null);
	}

	/** 所有下载的 down_now (1 下载中, 0 停止) */
	public void updataDownVideoDownNow(int downNow) {
		updataDownVideo("down_now", downNow, null);
	}

	public void updataDownVideoDownNowById(int downNow, String downloadId) {
		updataDownVideo("down_now", downNow, downloadId);
	}

	/** 记下停止时的进度 */
	public void updataDownVideoDownNowCount(int downNowCount, String downloadId) {
		updataDownVideo("down_now_count", downNowCount, downloadId);
	}

	/** downloadId 为 null 时更新所有行 */
	private void updataDownVideo(String column, int value, String downloadId) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// The where clause and its arguments are null together for the all-rows case; a non-null
		// downloadId limits the update to that one row.
		db.update("MDownload", values, downloadId == null ? null : BY_DOWN_ID,
				downloadId == null ? null : new String[] { downloadId });
	}

	public void delDownloadingVideo(String downloadId) {
		db.delete("MDownload", BY_DOWN_ID, new String[] { downloadId });
	}

	public void delAllDownloadingVideo() {
		// A null where clause deletes every row of MDownload; MLocalVideo is left as it is.
		db.delete("MDownload", null, null);
	}

	public void addLocalVideo(String downloadId, String videoName, String videoImage, String videoParent) {
		// A second call with the same download_id leaves the first row unchanged.
		if (!has("MLocalVideo", BY_DOWN_ID, downloadId)) {
			ContentValues values = new ContentValues();
			values.put("download_id", downloadId);
			values.put("video_name", videoName);
			values.put("video_image", videoImage);
			values.put("video_parent", videoParent);
			db.insert("MLocalVideo", null, values);
		}
	}

	public void delLocalVideo(String downloadId) {
		db.delete("MLocalVideo", BY_DOWN_ID, new String[] { downloadId });
	}

	public ArrayList<LocalVideo> queryLocalVideos() {
		return query(LocalVideo.class, "MLocalVideo", "_id DESC", null);
	}
}

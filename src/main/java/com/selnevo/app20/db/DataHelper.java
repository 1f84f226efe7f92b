/*
 * Opens the app's local SQLite database and keeps its schema at version 9. A fresh install runs
 * onCreate, which builds every table in its latest form; an existing database runs onUpgrade,
 * whose steps each fire when the stored version is below their threshold, so a device several
 * versions behind replays every missing step in ascending order. Most steps rebuild one table:
 * rename it to a temp name, create the new shape, copy the old rows padded with empty strings for
 * added columns, then drop the temp table. The final shape of each table must be the same in both
 * methods.
 */
package com.selnevo.app20.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 定义数据库
 */
public class DataHelper extends SQLiteOpenHelper {
    /**
     * File name of the database in the app's private storage; changing it would open a new, empty
     * database rather than the existing one.
     */
    private final static  String DATABASE_NAME = "mofang.db";
    /**
     * Raising this number is what makes SQLiteOpenHelper call onUpgrade on existing installs, so
     * any schema change needs a new version and a matching step below.
     */
    private final static int DATABASE_VERSION = 9;


    public DataHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when no database file exists, so its statements must produce the same columns, in
     * the same order, that the upgrade chain ends with; the copy steps insert by position, so
     * order matters as much as names.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String messageSql = "CREATE TABLE IF NOT EXISTS topic ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, typeid TEXT, topicid TEXT, image TEXT, title TEXT, isRSS TEXT, " +
                " link TEXT " +
                " ) ";
        db.execSQL(messageSql);

        // The last three columns, view_count, duration and published, are the ones the version 6
        // step appends.
        messageSql = "CREATE TABLE IF NOT EXISTS MVideoHistory ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, ding TEXT, " +
                " startlight TEXT, " +
                " click TEXT, " +
                " actor TEXT, " +
                " area TEXT, " +
                " release TEXT, " +
                " ishot TEXT, " +
                " saveType TEXT, " +
                " TopicID TEXT, " +
                " view_count TEXT, " +
                " duration TEXT, " +
                " published TEXT " +
                " ) ";
        db.execSQL(messageSql);

        // 21 columns: the 16 reached at version 7, plus ding and cai from version 8 and click,
        // collect and show from version 9.
        messageSql = "CREATE TABLE IF NOT EXISTS MNewHistory ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, " +
                " categoryid TEXT, " +
                " form TEXT, " +
                " ishot TEXT, " +
                " saveType TEXT, " +
                " TopicID TEXT, " +
                " fromurl TEXT, " +
                " field1 TEXT, " +
                " field2 TEXT, " +
                " field3 TEXT, " +
                " ding TEXT, " +
                " cai TEXT, " +
                " click TEXT, " +
                " collect TEXT, " +
                " show TEXT " +
                " ) ";
        db.execSQL(messageSql);

        // Same columns as MNewHistory with is_ding placed before show, 22 in all; the version 9
        // step fills click, collect, is_ding and show with empty strings.
        messageSql = "CREATE TABLE IF NOT EXISTS MPartHistory ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, " +
                " categoryid TEXT, " +
                " form TEXT, " +
                " ishot TEXT, " +
                " saveType TEXT, " +
                " TopicID TEXT, " +
                " fromurl TEXT, " +
                " field1 TEXT, " +
                " field2 TEXT, " +
                " field3 TEXT, " +
                " ding TEXT, " +
                " cai TEXT, " +
                " click TEXT, " +
                " collect TEXT, " +
                " is_ding TEXT, " +
                " show TEXT " +
                " ) ";
        db.execSQL(messageSql);

        messageSql = "CREATE TABLE IF NOT EXISTS MPictureHistory ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, n TEXT, date TEXT, url TEXT, " +
                " saveType TEXT, " +
                " TopicID TEXT " +
                " ) ";
        db.execSQL(messageSql);

        messageSql = "CREATE TABLE IF NOT EXISTS MNewsPicture ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, url TEXT, " +
                " desc TEXT " +
                " ) ";
        db.execSQL(messageSql);

        messageSql = "CREATE TABLE IF NOT EXISTS MDownload ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, video_name TEXT, count INTEGER, down_url TEXT, video_parent TEXT, video_pic TEXT, down_now INTEGER, down_now_count INTEGER, down_count INTEGER " +
                " ) ";
        db.execSQL(messageSql);

        messageSql = "CREATE TABLE IF NOT EXISTS MLocalVideo ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, video_name TEXT, video_parent TEXT, video_image TEXT" +
                " ) ";
        db.execSQL(messageSql);
    }

    /**
     * newVersion is always 9 here; the blocks are independent if statements, not else-if, so
     * upgrading from version 5 runs steps 6, 7, 8 and 9 one after another, each working on the
     * table left by the one before.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {//若旧版本为1,则创建MDownload,MLocalVideo表
            // Added tables start empty, and their definitions match the onCreate ones exactly.
            String messageSql = "CREATE TABLE IF NOT EXISTS MDownload ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, video_name TEXT, count INTEGER, down_url TEXT, video_parent TEXT, video_pic TEXT, down_now INTEGER, down_now_count INTEGER, down_count INTEGER " +
                    " ) ";
            db.execSQL(messageSql);

            messageSql = "CREATE TABLE IF NOT EXISTS MLocalVideo ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, download_id TEXT, video_name TEXT, video_parent TEXT, video_image TEXT" +
                    " ) ";
            db.execSQL(messageSql);
        }

        if (oldVersion < 3) {
            // Renaming first frees the name topic, so the CREATE below always makes a fresh table
            // even with IF NOT EXISTS.
            String messageTemp = "ALTER TABLE topic RENAME TO temp_topic";
            db.execSQL(messageTemp);

            String messageSql = "CREATE TABLE IF NOT EXISTS topic ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, typeid TEXT, topicid TEXT, image TEXT, title TEXT, isRSS TEXT, " +
                    " link TEXT " +
                    " ) ";
            db.execSQL(messageSql);

            // INSERT without a column list matches by position: every old topic column is copied
            // in order and the one trailing empty string fills the new link column, so the count
            // of literals must equal the count of columns added.
            messageSql = "INSERT INTO topic SELECT *,'' FROM temp_topic";
            db.execSQL(messageSql);

            // Dropping the temp table only after the copy keeps the old rows until they are in the
            // new table.
            String messageSqlTemp = "DROP TABLE temp_topic";
            db.execSQL(messageSqlTemp);

        }

        if (oldVersion < 4) {
            // Creates the three-column form of MNewsPicture; the version 5 step right after
            // rebuilds it with desc, so an upgrade from version 3 creates this table and
            // immediately widens it.
            String messageSql = "CREATE TABLE IF NOT EXISTS MNewsPicture ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, url TEXT " +
                    " ) ";
            db.execSQL(messageSql);
        }
        if (oldVersion < 5) {
            String messageTemp = "ALTER TABLE MNewsPicture RENAME TO temp_MNewsPicture";
            db.execSQL(messageTemp);

            String messageSql = "CREATE TABLE IF NOT EXISTS MNewsPicture ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, url TEXT, " +
                    " desc TEXT " +
                    " ) ";
            db.execSQL(messageSql);

            // Three old columns plus one empty desc value give the four columns of the new table.
            messageSql = "INSERT INTO MNewsPicture SELECT *,'' FROM temp_MNewsPicture";
            db.execSQL(messageSql);

            String messageSqlTemp = "DROP TABLE temp_MNewsPicture";
            db.execSQL(messageSqlTemp);
        }
        if (oldVersion < 6) {
            String messageTemp = "ALTER TABLE MVideoHistory RENAME TO temp_MVideoHistory";
            db.execSQL(messageTemp);

            String messageSql = "CREATE TABLE IF NOT EXISTS MVideoHistory ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, ding TEXT, " +
                    " startlight TEXT, " +
                    " click TEXT, " +
                    " actor TEXT, " +
                    " area TEXT, " +
                    " release TEXT, " +
                    " ishot TEXT, " +
                    " saveType TEXT, " +
                    " TopicID TEXT, " +
                    " view_count TEXT, " +
                    " duration TEXT, " +
                    " published TEXT " +
                    " ) ";
            db.execSQL(messageSql);

            // Three literals cover view_count, duration and published, the columns added at this
            // version.
            messageSql = "INSERT INTO MVideoHistory SELECT *,'','','' FROM temp_MVideoHistory";
            db.execSQL(messageSql);

            String messageSqlTemp = "DROP TABLE temp_MVideoHistory";
            db.execSQL(messageSqlTemp);
        }
        // MNewHistory is rebuilt three times, at versions 7, 8 and 9; each copy relies on the
        // table having exactly the shape the previous step created.
        if (oldVersion < 7) {
            String messageTemp = "ALTER TABLE MNewHistory RENAME TO temp_MNewHistory";
            db.execSQL(messageTemp);

            String messageSql = "CREATE TABLE IF NOT EXISTS MNewHistory ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, " +
                    " categoryid TEXT, " +
                    " form TEXT, " +
                    " ishot TEXT, " +
                    " saveType TEXT, " +
                    " TopicID TEXT, " +
                    " fromurl TEXT, " +
                    " field1 TEXT, " +
                    " field2 TEXT, " +
                    " field3 TEXT " +
                    " ) ";
            db.execSQL(messageSql);

            // The four literals fill the last four of the 16 columns, fromurl and field1 to
            // field3, so this copy succeeds only when the old table has the first 12.
            messageSql = "INSERT INTO MNewHistory SELECT *,'','','','' FROM temp_MNewHistory";
            db.execSQL(messageSql);

            String messageSqlTemp = "DROP TABLE temp_MNewHistory";
            db.execSQL(messageSqlTemp);
        }


        if (oldVersion < 8) {
            String messageTemp = "ALTER TABLE MNewHistory RENAME TO temp_MNewHistory";
            db.execSQL(messageTemp);

            String messageSql = "CREATE TABLE IF NOT EXISTS MNewHistory ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, " +
                    " categoryid TEXT, " +
                    " form TEXT, " +
                    " ishot TEXT, " +
                    " saveType TEXT, " +
                    " TopicID TEXT, " +
                    " fromurl TEXT, " +
                    " field1 TEXT, " +
                    " field2 TEXT, " +
                    " field3 TEXT, " +
                    " ding TEXT, " +
                    " cai TEXT " +
                    " ) ";
            db.execSQL(messageSql);

            // The 16 columns from version 7 are copied and two empty strings fill ding and cai,
            // giving 18.
            messageSql = "INSERT INTO MNewHistory SELECT *,'','' FROM temp_MNewHistory";
            db.execSQL(messageSql);

            String messageSqlTemp = "DROP TABLE temp_MNewHistory";
            db.execSQL(messageSqlTemp);

            // MPartHistory first appears here, empty, with the same 18 columns MNewHistory now
            // has; the version 9 copy relies on that count.
            messageSql = "CREATE TABLE IF NOT EXISTS MPartHistory ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, " +
                    " categoryid TEXT, " +
                    " form TEXT, " +
                    " ishot TEXT, " +
                    " saveType TEXT, " +
                    " TopicID TEXT, " +
                    " fromurl TEXT, " +
                    " field1 TEXT, " +
                    " field2 TEXT, " +
                    " field3 TEXT, " +
                    " ding TEXT, " +
                    " cai TEXT " +
                    " ) ";
            db.execSQL(messageSql);

        }

        if (oldVersion < 9) {
            String messageTemp = "ALTER TABLE MNewHistory RENAME TO temp_MNewHistory";
            db.execSQL(messageTemp);

            String messageSql = "CREATE TABLE IF NOT EXISTS MNewHistory ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, " +
                    " categoryid TEXT, " +
                    " form TEXT, " +
                    " ishot TEXT, " +
                    " saveType TEXT, " +
                    " TopicID TEXT, " +
                    " fromurl TEXT, " +
                    " field1 TEXT, " +
                    " field2 TEXT, " +
                    " field3 TEXT, " +
                    " ding TEXT, " +
                    " cai TEXT, " +
                    " click TEXT, " +
                    " collect TEXT, " +
                    " show TEXT " +
                    " ) ";
            db.execSQL(messageSql);

            // 18 old columns plus three empty strings for click, collect and show give the 21
            // columns of the latest MNewHistory.
            messageSql = "INSERT INTO MNewHistory SELECT *,'','','' FROM temp_MNewHistory";
            db.execSQL(messageSql);

            String messageSqlTemp = "DROP TABLE temp_MNewHistory";
            db.execSQL(messageSqlTemp);



            // The same rename, create, copy and drop sequence is applied to MPartHistory, reusing
            // the statement variables.
            messageTemp = "ALTER TABLE MPartHistory RENAME TO temp_MPartHistory";
            db.execSQL(messageTemp);

            messageSql = "CREATE TABLE IF NOT EXISTS MPartHistory ( " +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, t TEXT, classes TEXT, p TEXT, date TEXT, n TEXT, " +
                    " categoryid TEXT, " +
                    " form TEXT, " +
                    " ishot TEXT, " +
                    " saveType TEXT, " +
                    " TopicID TEXT, " +
                    " fromurl TEXT, " +
                    " field1 TEXT, " +
                    " field2 TEXT, " +
                    " field3 TEXT, " +
                    " ding TEXT, " +
                    " cai TEXT, " +
                    " click TEXT, " +
                    " collect TEXT, " +
                    " is_ding TEXT, " +
                    " show TEXT " +
                    " ) ";
            db.execSQL(messageSql);

            // 18 old columns plus four empty strings give 22; because is_ding sits between collect
            // and show, the literals fill click, collect, is_ding and show.
            messageSql = "INSERT INTO MPartHistory SELECT *,'','','','' FROM temp_MPartHistory";
            db.execSQL(messageSql);

            messageSqlTemp = "DROP TABLE temp_MPartHistory";
            db.execSQL(messageSqlTemp);
        }

    }
}

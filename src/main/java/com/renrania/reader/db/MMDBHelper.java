/*
 * Defines the app's SQLite database and builds its tables. The read-history table is named per
 * user code, and the three like tables are created on a fresh install or on upgrade to version 2.
 * SQLiteOpenHelper opens the database lazily: onCreate runs when the file does not exist yet, and
 * onUpgrade runs when the stored version is lower than DB_VERSION.
 */
package com.renrania.reader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrania.reader.utils.UserUtils;

public class MMDBHelper extends SQLiteOpenHelper {

    public String TAG = "MMDBHelper";

    public static final String DB_NAME = "ManMan.db";
    /**
     * onUpgrade creates the like tables only when the target version equals this value, so raising
     * it changes which upgrades build them.
     */
    public static final int DB_VERSION = 2;
    public Context mContext;


    //浏览记录表
    public static final String READ_HISTORY_TABLE_NAME = "ReadHistory";
    public static final String comic_location = "comic_location";
    public static final String works_imgurl = "works_imgurl";
    public static final String works_imgurl_v = "works_imgurl_v";
    public static final String author_name = "author_name";
    public static final String works_name = "works_name";
    public static final String comic_name = "comic_name";
    public static final String chapter_name = "chapter_name";

    //小说浏览记录表
    public static final String NOVEL_READ_HISTORY_TABLE_NAME = "NovelReadHistory";
    public static final String novel_id = "novel_id";
    public static final String chapter_id = "chapter_id";
    public static final String novel_name = "novel_name";
    public static final String page_start = "page_start";
    public static final String cate = "cate";
    public static final String comic_id = "comic_id";
    public static final String works_id = "works_id";
    public static final String novel_img_url = "novel_img_url";//小说的头像

    public static final String TABLE_NAME_COMMUNITY_LIKE = "MMCommunityLike";

    ////自动打赏表
    public static final String TABLE_NAME_AUTO_TIP_WORKS = "AutoTipWorks";


    public static final String TABLE_NAME_NIGHT_CAR_LIKE = "MMNightCarLike";

    public static final String TABLE_NAME_COMIC_LIKE = "MMComicLike";


    public static final String id = "_id";
    public static final String words_num = "words_num";
    public static final String time = "time";
    public static final String like_id = "like_id";
    /**
     * Carries the column type plus the trailing comma and space, so each "name + text" piece
     * expands to "name text, " and the schema strings need no extra separators.
     */
    public static final String text = " text, ";

    /**
     * Only records settings here; the database file is opened or created on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public MMDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    public final void createReadHistoryTable(SQLiteDatabase db) {
        // The table name comes from UserUtils.getMMcode(), e.g. code 123 gives table "MM123",
        // while code 0 gives ReadHistory. UNIQUE(works_id) allows one row per work, so a plain
        // insert with an existing works_id fails unless the caller picks another conflict
        // strategy.
        String sql = "create table if not exists "
                + ((UserUtils.getMMcode() != 0) ? ("MM" + UserUtils.getMMcode()) : (READ_HISTORY_TABLE_NAME))
                + " (_id INTEGER primary key autoincrement,"
                + works_name + text
                + works_id + text
                + works_imgurl + text
                + works_imgurl_v + text
                + author_name + text
                + comic_name + text
                + comic_id + text
                + words_num + text
                + time + " timestamp,"
                + "UNIQUE(" + works_id + ")"
                + ")";
        db.execSQL(sql);
    }

    //创建几个用户喜欢的接口的记录
    public final void createLikeTables(SQLiteDatabase db) {

        // The three like tables share one schema and differ only in name; UNIQUE(like_id) keeps
        // each liked id once per table.
        String comicLikeSql = "create table if not exists "
                + (TABLE_NAME_COMIC_LIKE)
                + " (_id INTEGER primary key autoincrement,"
                + like_id + text//MM赞的id
                + "UNIQUE(" + like_id + ")"
                + ")";
        db.execSQL(comicLikeSql);

        String communityLikeSql = "create table if not exists "
                + (TABLE_NAME_COMMUNITY_LIKE)
                + " (_id INTEGER primary key autoincrement,"
                + like_id + text//MM赞的id
                + "UNIQUE(" + like_id + ")"
                + ")";
        db.execSQL(communityLikeSql);

        String nightCarLikeSql = "create table if not exists "
                + (TABLE_NAME_NIGHT_CAR_LIKE)
                + " (_id INTEGER primary key autoincrement,"
                + like_id + text//MM赞的id
                + "UNIQUE(" + like_id + ")"
                + ")";
        db.execSQL(nightCarLikeSql);

        if (UserUtils.getMMcode() != 0) {
            UserUtils.getMMcode();
        }
    }


    /**
     * A fresh install builds the read-history table for the current user code along with the like
     * tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createReadHistoryTable(db);
        createLikeTables(db);
    }

    /**
     * Upgrading to version 2 adds only the like tables. "if not exists" lets this run even when
     * some of them already exist, and no read-history table is created on this path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            if (newVersion == DB_VERSION) {
                //开启几个用户喜欢表
                createLikeTables(db);

            }

        }
    }

}

/*
 * Stores a per-user reading history of novels in SQLite, one row per novel, and caps it at 100
 * rows. insertReadHistory is the main entry: it checks whether the novel is already stored with
 * query, then either rewrites the row with update or inserts a new one. Before inserting into a
 * full table it deletes the row with the smallest time. Every method opens its own database from
 * dbHelper and closes it before returning. The table name is recomputed from UserUtils.getMMcode()
 * on each call, so all reads and writes follow the current code.
 */
package com.renrania.reader.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renrania.reader.db.MMDBHelper;
import com.renrania.reader.db.entity.NovelReadHistoryEntity;
import com.renrania.reader.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class NovelReadHistoryDao extends BaseDao {
    public static final String TAG = "NovelReadHistoryDao";
    public Context context;

    public MMDBHelper dbHelper;

    /**
     * Creating the helper and then calling checkTable means the table for the code current at
     * construction exists before any other method runs; no other method here calls checkTable.
     */
    public NovelReadHistoryDao(Context context) {
        this.context = context;
        dbHelper = new MMDBHelper(context);
        checkTable();
    }

    /**
     * A LIMIT 0 query returns no rows but still carries the table's column names, so
     * getColumnIndex reveals whether the column exists. Any failure, such as a missing table,
     * yields false. The finally block closes the database passed in, so the caller cannot keep
     * using it afterwards.
     */
    public static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null) {
                result = cursor.getColumnIndex(columnName) != -1;
            }
        } catch (Exception e) {
            Log.e("checkColumnExists1...", e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return result;
    }

    /**
     * UNIQUE(novel_id) allows at most one row per novel, which is why insertData fails on a
     * repeated novel and insertReadHistory routes known novels to update. The time column holds
     * the long from the entity, and both ordering queries sort on it.
     */
    public final void createTable() {
        SQLiteDatabase db = null;
        StringBuilder sql = new StringBuilder().append("create table if not exists ").
                append(getTableName()).
                append(" (_id INTEGER primary key autoincrement," +
                        "novel_id text, novel_name text, novel_img_url text," +
                        " chapter_id text, chapter_name text, author_name text," +
                        " page_start text, words_num text, time timestamp,UNIQUE(novel_id))");
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql.toString());
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void checkTable() {
        if (!isExistTable(getTableName())) {
            createTable();
        }
    }

    /**
     * Returns true only when the DELETE runs without an exception. If it throws, the transaction
     * ends without being marked successful, so no rows are removed.
     */
    public boolean deleteAllReadHistory() {
        StringBuilder sql = new StringBuilder().append("DELETE FROM ").append(getTableName());
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(sql.toString());
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return false;
    }

    /**
     * Removes the row with the oldest read time. Since novel_id is unique, the delete by novel_id
     * matches that single row. An empty table still returns true.
     */
    public boolean deleteoldNovelReadHistory() {
        // Ascending time with "limit 0,1" means offset 0 and count 1, which selects the row with
        // the smallest time.
        StringBuilder sql = new StringBuilder().append("select * from ").append(getTableName())
                .append(" order by time limit 0,1");
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The select and the delete run in one transaction, so they are committed together.
            db.beginTransaction();
            Cursor cursor = db.rawQuery(sql.toString(), null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    NovelReadHistoryEntity entity = (NovelReadHistoryEntity) parseObject(cursor);
                    db.execSQL("delete from " + getTableName() + " where novel_id = ?",
                            new Object[]{entity.getNovelId()});
                }
            }
            cursor.close();
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return false;
    }

    /**
     * Pages are zero-based. For example, pageCur 2 and pagesize 10 give "limit 20,10", which is
     * rows 21 to 30 counted from the most recent read.
     */
    public List<NovelReadHistoryEntity> getListData(int pageCur, int pagesize) {
        String pageNo = String.valueOf(pageCur * pagesize);//起始位置
        StringBuilder sql = new StringBuilder().append("select * from ").append(getTableName()).
                append(" order by time desc limit ").append(pageNo).append(",").append(String.valueOf(pagesize));
        // The method returns null both when the page has no rows and when an exception occurs.
        // Callers get a list only if at least one row matched.
        List<NovelReadHistoryEntity> resultList = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Cursor cursor = db.rawQuery(sql.toString(), null);
            if (cursor.getCount() > 0) {
                resultList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    NovelReadHistoryEntity entity = (NovelReadHistoryEntity) parseObject(cursor);
                    resultList.add(entity);
                }
            } else {
                // This method only reads, so whether the transaction is marked successful changes
                // no data.
                db.setTransactionSuccessful();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            resultList = null;
        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return resultList;
    }

    /**
     * Counts the rows with COUNT(_id). The result stays 0 if the query throws, so a failure reads
     * as an empty history.
     */
    public int getNovelReadHistoryCount() {
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(getTableName(), new String[]{"COUNT(" + "_id" + ")"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (null != db) {
                db.close();
            }
        }
        return count;
    }

    @Override
    public String getTableName() {
        // A nonzero code gives a separate table for that code. For example, code 7 maps to
        // "NovelReadHistoryMM7", and code 0 maps to "NovelReadHistory".
        return UserUtils.getMMcode() != 0 ? "NovelReadHistoryMM" + UserUtils.getMMcode() : "NovelReadHistory";
    }

    @Override
    public boolean insertData(Object object) {
        NovelReadHistoryEntity entity = (NovelReadHistoryEntity) object;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("author_name", entity.getAuthorName());//作者姓名
            values.put("chapter_id", entity.getChapterId());//章节id
            values.put("chapter_name", entity.getChapterName());//章节名称
            values.put("words_num", entity.getWordNum());//章节字数
            values.put("novel_id", entity.getNovelId());//小说ID
            values.put("novel_img_url", entity.getNovelImgUrl()); //小说封面地址
            values.put("novel_name", entity.getNovelName());//小说名称
            values.put("page_start", entity.getPageStart());//阅读位置
            values.put("time", entity.getTime());//阅读时间
            db.insertOrThrow(getTableName(), null, values);
            db.setTransactionSuccessful();
            return true;
        } catch (SQLiteConstraintException sqlEx) {
            Log.e(TAG, "主键重复");
        } catch (Exception e) {
            Log.e(TAG, "", e);

        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return false;
    }

    /**
     * Each call here opens and closes its own database. The check, the possible delete and the
     * insert or update are therefore separate steps, not one transaction.
     */
    public void insertReadHistory(NovelReadHistoryEntity entity) {
        boolean isExist = query(entity.getNovelId());
        if (isExist) {
            update(entity);
        } else {
            // The row removed is the one with the oldest time, i.e. the novel least recently read.
            if (getNovelReadHistoryCount() >= 100) {
                deleteoldNovelReadHistory();
            }
            insertData(entity);
        }
    }

    /**
     * Looks the name up in sqlite_master among entries of type table, after trimming surrounding
     * spaces. A null name, a missing table or a query error all give false.
     */
    public boolean isExistTable(String tableName) {
        if (null == tableName) {
            return false;
        }
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db
                    .rawQuery(
                            "select count(*) as c from Sqlite_master  where type ='table' and name =?",
                            new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            if (count > 0) {
                return true;
            }

        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    @Override
    public Object parseObject(Cursor cursor) {
        NovelReadHistoryEntity entity = new NovelReadHistoryEntity();
        entity.setWordNum(cursor.getString(cursor.getColumnIndex("words_num")));
        entity.setPageStart(cursor.getInt(cursor.getColumnIndex("page_start")));
        entity.setNovelName(cursor.getString(cursor.getColumnIndex("novel_name")));
        entity.setNovelImgUrl(cursor.getString(cursor.getColumnIndex("novel_img_url")));
        entity.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
        entity.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
        entity.setAuthorName(cursor.getString(cursor.getColumnIndex("author_name")));
        entity.setNovelId(cursor.getString(cursor.getColumnIndex("novel_id")));
        entity.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        return entity;
    }

    /**
     * Returns true when at least one row has this novel_id; an error is logged and reads as false.
     * insertReadHistory relies on this to choose between update and insert.
     */
    public boolean query(String novelId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isExist = false;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query(getTableName(), null, "novel_id = ? ", new String[]{novelId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "novel_id" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return isExist;
    }

    /**
     * moveToNext places the cursor on the first match before getCount is checked. The result is
     * null when no row has this novel_id or when the query throws.
     */
    public NovelReadHistoryEntity getReadHistoryEntity(String novelId) {
        NovelReadHistoryEntity entity = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Cursor cursor = db.query(getTableName(), null, "novel_id = ? ", new String[]{novelId}, null, null, null);
            cursor.moveToNext();
            if (cursor.getCount() > 0) {
                entity = (NovelReadHistoryEntity) parseObject(cursor);
            } else {
                db.setTransactionSuccessful();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return entity;
    }

    /**
     * Writes every column of the row whose novel_id matches, including a new time, which moves the
     * novel to the top of getListData. It returns true even when no row matched, because the count
     * from db.update is not checked.
     */
    public boolean update(NovelReadHistoryEntity entity) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("author_name", entity.getAuthorName());//作者姓名
            values.put("chapter_id", entity.getChapterId());//章节id
            values.put("chapter_name", entity.getChapterName());//章节名称
            values.put("words_num", entity.getWordNum());//章节字数
            values.put("novel_id", entity.getNovelId());//小说ID
            values.put("novel_img_url", entity.getNovelImgUrl()); //小说封面地址
            values.put("novel_name", entity.getNovelName());//小说名称
            values.put("page_start", entity.getPageStart());//阅读位置
            values.put("time", entity.getTime());//阅读时间
            db.update(getTableName(), values, "novel_id = ?", new String[]{entity.getNovelId()});
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return false;
    }

    /**
     * Deletes the row for one novel. It returns true whenever the statement runs without an
     * exception, including when no row had that novel_id.
     */
    public boolean deleteoldNovelReadHistory(String novelId) {
        StringBuilder sql = new StringBuilder().append("delete from ").append(getTableName())
                .append(" where novel_id = ?");
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(sql.toString(), new Object[]{novelId});
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return false;
    }
}

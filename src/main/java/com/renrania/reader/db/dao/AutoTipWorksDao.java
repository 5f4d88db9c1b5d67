/*
 * Keeps a per-user list of works in SQLite, capped at 60 rows with one row per works_id, and reads
 * it back as AutoTipWorksEntity objects. insertAutoTipWorks is the main write path: it checks for
 * the id with query, then either updates the existing row or evicts the earliest-inserted row when
 * 60 are stored and inserts a new one. Every method opens its own database from dbHelper, does its
 * work (writes inside a transaction) and closes the handle in finally, so no connection is held
 * between calls. Errors are logged and turned into false, null or 0 rather than thrown. The table
 * name is recomputed on each call from UserUtils.getMMcode().
 */
package com.renrania.reader.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renrania.reader.db.MMDBHelper;
import com.renrania.reader.db.entity.AutoTipWorksEntity;
import com.renrania.reader.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoTipWorksDao extends BaseDao {
    public static final String TAG = "AutoTipWorksDao";
    /**
     * Source of a fresh database handle for each method; every method closes the handle it got in
     * its own finally block.
     */
    public MMDBHelper dbHelper;
    public Context context;

    public AutoTipWorksDao(Context context) {
        this.context = context;
        dbHelper = new MMDBHelper(context);
        // Creates the table only when sqlite_master lacks it for the current table name;
        // createTable uses if not exists, so running it twice does no harm.
        if (!isExistTable(getTableName())) {
            createTable();
        }
    }

    public final void createTable() {
        // UNIQUE(works_id) makes insertOrThrow reject a second row for the same work, and the
        // autoincrement _id grows with insertion order, which deleteoldAutoTipWorks uses to find
        // the oldest row.
        String SqlCreate = "create table if not exists "
                + getTableName()
                + " (_id INTEGER primary key autoincrement,works_name text, works_id text, works_imgurl text, author_name text, words_num text, cate text, time timestamp,UNIQUE(works_id))";
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL(SqlCreate);
        } catch (Exception e) {
            // A failure here is only logged, so the constructor still completes and later calls
            // return their error defaults.
            Log.e(TAG, "", e);
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * Returns true even when no row has this id; false only when the delete throws.
     */
    public boolean deleteAutoTipWorks(String worksId) {
        String sql = "delete from " + getTableName() + " where works_id = ?";
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(sql, new Object[]{worksId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return true;
    }

    public boolean deleteoldAutoTipWorks() {
        // Selects at most one row, the one with the smallest _id, which is the earliest inserted
        // because update never changes _id; UNIQUE makes the delete by its works_id remove just
        // that row.
        String sql = "select * from " + getTableName() + " order by _id limit 0,1";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            // An empty table skips the loop and still returns true.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AutoTipWorksEntity vo = (AutoTipWorksEntity) parseObject(cursor);
                    db.execSQL("delete from " + getTableName() + " where works_id = ?", new Object[]{vo.getWorksId()});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return true;
    }

    @Override
    public List<AutoTipWorksEntity> getAllData() {
        // Sorted by stored time, oldest first, unlike getListData(int, int), which pages newest
        // first.
        String sql = "select * from " + getTableName() + " order by time ";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            // Returning from inside the try skips setTransactionSuccessful, so endTransaction in
            // finally ends this read-only transaction without commit; nothing was written, so
            // nothing is lost. An empty table and an error both give null, never an empty list.
            if (cursor.getCount() > 0) {
                List<AutoTipWorksEntity> list = new ArrayList<AutoTipWorksEntity>(cursor.getCount());
                while (cursor.moveToNext()) {
                    list.add((AutoTipWorksEntity) parseObject(cursor));
                }
                return list;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }

        return null;
    }

    @Override
    public String getTableName() {
        // A non-zero code gives each user a separate table, e.g. code 42 gives AutoTipWorks42,
        // while zero uses AutoTipWorks; since this runs on every call, each method targets the
        // table for the code current at that moment.
        if (UserUtils.getMMcode() != 0) {
            return "AutoTipWorks" + UserUtils.getMMcode();
        } else {
            return "AutoTipWorks";
        }
    }

    /**
     * Upsert with a cap of 60: for a new id with 60 or more rows stored, one earliest-inserted row
     * is removed first, e.g. 60 rows, then 59, then 60 after the insert. An existing id is updated
     * in place and keeps its _id, so its position in the eviction order does not change. query
     * also returns false on error, which sends the entity down the insert path, where the UNIQUE
     * constraint rejects a duplicate.
     */
    public void insertAutoTipWorks(AutoTipWorksEntity worksEntity) {
        if (!query(worksEntity.getWorksId())) {
            if (getAutoTipWorksCount() >= 60) {
                deleteoldAutoTipWorks();
            }
            insertData(worksEntity);
        } else {
            update(worksEntity);
        }
    }

    /**
     * Takes Object because the class extends the raw BaseDao; the cast sits outside the try, so a
     * non-AutoTipWorksEntity argument throws ClassCastException to the caller.
     */
    @Override
    public boolean insertData(Object o) {
        AutoTipWorksEntity worksEntity = (AutoTipWorksEntity) o;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("author_name", worksEntity.getAuthorName());
            values.put("words_num", worksEntity.getWordNum());
            values.put("works_id", worksEntity.getWorksId());
            values.put("works_imgurl", worksEntity.getWorksImgUrl());
            values.put("works_name", worksEntity.getWorksName());
            values.put("cate", worksEntity.getCate());
            // Stored as the entity's long value; parseObject reads it back with getLong.
            values.put("time", worksEntity.getTime());
            // Throws SQLiteConstraintException when the works_id already exists, which the first
            // catch turns into false.
            db.insertOrThrow(getTableName(), null, values);
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, "主键重复");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return true;
    }

    public int getAutoTipWorksCount() {
        Cursor c = null;
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = dbHelper.getReadableDatabase();
            // COUNT(_id) yields a single row holding the count; any error leaves count at 0.
            c = db.query(getTableName(), new String[]{"COUNT(_id)"}, null, null, null, null, null);
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return count;

    }

    /**
     * Finds one work by id, or returns null when none matches or on error; as in getAllData,
     * returning early ends the read transaction uncommitted.
     */
    public AutoTipWorksEntity getListData(String worksId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            cursor = db.query(getTableName(), null, "works_id" + " = ? ",
                    new String[]{worksId}, null, null, null);
            // Moves onto the first matching row before the count check so parseObject reads that
            // row.
            cursor.moveToNext();
            if (cursor.getCount() > 0) {
                AutoTipWorksEntity worksEntity = (AutoTipWorksEntity) parseObject(cursor);
                return worksEntity;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return null;
    }

    public AutoTipWorksEntity selectFirstInNextPage() {
        return null;
    }

    @Override
    public boolean isDataExist() {
        Cursor c = null;
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = dbHelper.getReadableDatabase();
            c = db.query(getTableName(), new String[]{"COUNT(_id)"}, null, null, null, null, null);
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            if (count > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

            Log.e(TAG, "", e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }

        }
        return false;
    }

    /**
     * Counts sqlite_master entries of type table with the trimmed name; a null name or any error
     * gives false.
     */
    public boolean isExistTable(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='"
                    + tableName.trim() + "' ";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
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

        return result;
    }

    @Override
    public Object parseObject(Cursor cursor) {
        AutoTipWorksEntity entity = new AutoTipWorksEntity();
        entity.setWorksName(cursor.getString(cursor.getColumnIndex("works_name")));
        entity.setWorksImgUrl(cursor.getString(cursor.getColumnIndex("works_imgurl")));
        entity.setWorksId(cursor.getString(cursor.getColumnIndex("works_id")));
        entity.setWordNum(cursor.getString(cursor.getColumnIndex("words_num")));
        entity.setAuthorName(cursor.getString(cursor.getColumnIndex("author_name")));
        entity.setCate(cursor.getString(cursor.getColumnIndex("cate")));
        entity.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        return entity;
    }

    /**
     * True when at least one row has this works_id; an error is logged and also gives false, the
     * same as not found.
     */
    public boolean query(String worksId) {
        boolean exist = false;
        SQLiteDatabase db = null;
        Cursor cr = null;
        try {
            db = dbHelper.getWritableDatabase();
            cr = db.query(getTableName(), null, "works_id" + " = ? ",
                    new String[]{worksId}, null,
                    null, null);
            if (null != cr && cr.moveToFirst()) {
                exist = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "works_id" + e.getMessage());
        } finally {
            if (cr != null && !cr.isClosed()) {
                cr.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return exist;
    }

    /**
     * Rewrites every column of the row matching works_id, works_id included with its own value,
     * and leaves _id alone. The count of changed rows is not checked, so a missing id still
     * returns true.
     */
    public boolean update(AutoTipWorksEntity worksEntity) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("author_name", worksEntity.getAuthorName());
            values.put("words_num", worksEntity.getWordNum());
            values.put("works_id", worksEntity.getWorksId());
            values.put("works_imgurl", worksEntity.getWorksImgUrl());
            values.put("works_name", worksEntity.getWorksName());
            values.put("cate", worksEntity.getCate());
            values.put("time", worksEntity.getTime());
            db.update(getTableName(), values, "works_id = ?", new String[]{worksEntity.getWorksId()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return true;
    }

    public List<AutoTipWorksEntity> getListData(int pageIndex, int pageSize) {
        // Offset is pageIndex * pageSize, e.g. pageIndex 2 and pageSize 10 give limit 20,10, rows
        // 21 to 30 newest first; both are ints, so only digits enter the SQL text. A page past the
        // end returns null.
        String startValue = String.valueOf(pageIndex * pageSize);
        String sql = "select * from " + getTableName() + " order by time desc limit " + startValue
                + ","
                + String.valueOf(pageSize);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                List<AutoTipWorksEntity> list = new ArrayList<AutoTipWorksEntity>(cursor.getCount());
                while (cursor.moveToNext()) {
                    list.add((AutoTipWorksEntity) parseObject(cursor));
                }
                return list;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return null;
    }

    /**
     * Empties the current user's table but keeps it, so later inserts need no createTable.
     */
    public boolean deleteAllAutoTipWorks() {
        String sql = "DELETE FROM " + getTableName();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (null != db) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return true;
    }
}

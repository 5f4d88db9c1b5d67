/*
 * Keeps the reading history in an SQLite table with one row per works_id, capped at 100 rows,
 * under a table name that depends on UserUtils.getMMcode(). The constructor and getListData both
 * run checkTable, which creates the table or adds the works_imgurl_v and comic_location columns to
 * an older one. insertReadHistory is the main write path: it checks for the work with query,
 * updates an existing row, or evicts the oldest row by time once 100 are stored and then calls
 * insertData. Reads build ReadHistoryEntity objects through parseObject. Every database handle
 * comes from dbHelper and is closed before the method that used it returns.
 */
package com.renrania.reader.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renrania.reader.db.MMDBHelper;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Overrides getTableName, insertData, isDataExist and parseObject from BaseDao; the other methods
 * are specific to reading history.
 */
public class ReadHistoryDao extends BaseDao
{
	public static final String TAG = "ReadHistoryDao";
	public AtomicInteger counter = new AtomicInteger();
	public Context context;
	public MMDBHelper dbHelper;

	public ReadHistoryDao(Context context)
	{
		this.context = context;
		// Each database method asks this helper for a fresh handle and closes it in its finally
		// block, so no connection is kept between calls.
		this.dbHelper = new MMDBHelper(this.context);
		// Running checkTable here means the table and its newer columns exist before any other
		// method of a new instance queries it.
		checkTable();

	}

	/**
	 * 检查列名是否存在
	 */
	public static synchronized boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName)
	{
		boolean isExists = false;
		Cursor cursor = null;
		try
		{
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
			// getColumnIndex alone tells whether the column is present.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			isExists = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e)
		{
			Log.e("checkColumnExists1...", e.getMessage());
		} finally
		{
			if ((cursor != null) && (!cursor.isClosed()))
			{
				cursor.close();
			}
			// The handle passed in is closed here, so a caller must not reuse it afterwards;
			// checkTable fetches a new readable database for each check for this reason.
			if (db != null)
			{
				db.close();
			}
		}
		return isExists;
	}


	/**
	 * Like isColumnExists, this closes the database it is given.
	 */
	public static synchronized boolean hasColumnInSchema(SQLiteDatabase db, String tableName, String columnName)
	{
		boolean isExists = false;
		Cursor cursor = null;
		try
		{
			// Matches the column name as a substring of the stored CREATE statement, so a name
			// contained in a longer column name also matches: "works_imgurl" is found in a table
			// that has only "works_imgurl_v".
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
			isExists = cursor != null && cursor.moveToFirst();
		} catch (Exception e)
		{
			Log.e("checkColumnExists2...", e.getMessage());
		} finally
		{
			if ((cursor != null) && (!cursor.isClosed()))
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}

		return isExists;
	}


	public synchronized boolean addFieldName(String field_name)
	{
		SQLiteDatabase sqLiteDatabase = null;
		// Added columns are always TEXT. The result is false on any failure, including SQLite's
		// error for a column that already exists.
		StringBuilder sb = new StringBuilder()
				.append("ALTER TABLE ")
				.append(getTableName())
				.append(" ADD ")
				.append(field_name)
				.append(" TEXT");
		String sql = sb.toString();

		try
		{
			sqLiteDatabase = this.dbHelper.getWritableDatabase();
			sqLiteDatabase.beginTransaction();
			sqLiteDatabase.execSQL(sql);
			sqLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
			return false;
		} finally
		{
			if (sqLiteDatabase != null)
			{
				if (sqLiteDatabase.inTransaction())
				{
					sqLiteDatabase.endTransaction();
				}
				sqLiteDatabase.close();
			}
		}
	}

	public final synchronized void createTable()
	{
		SQLiteDatabase sqLiteDatabase = null;
		// UNIQUE(works_id) lets the table hold at most one row per work; insertData relies on it
		// to reject duplicates with a constraint exception.
		String sql = "create table if not exists " + getTableName() + " (_id INTEGER primary key autoincrement,"
				+ "works_name text, "
				+ "works_id text, "
				+ "works_imgurl text, "
				+ "works_imgurl_v text, "
				+ "author_name text, "
				+ "comic_name text, "
				+ "comic_id text, "
				+ "words_num text, "
				+ "comic_location text, " //位置信息
				+ "time timestamp," +
				"UNIQUE(works_id))";
		// Errors are only logged, so a failed create goes unnoticed until a later query on the
		// missing table fails.
		try
		{
			sqLiteDatabase = this.dbHelper.getWritableDatabase();
			sqLiteDatabase.execSQL(sql);
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
		} finally
		{
			if (sqLiteDatabase != null)
			{
				sqLiteDatabase.close();
			}
		}
	}

	public final void checkTable()
	{
		// A newly created table already has every column, so the column checks only run for a
		// table that existed before.
		if (!isExistTable(getTableName()))
		{
			createTable();
		} else
		{
			if (!isColumnExists(dbHelper.getReadableDatabase(), getTableName(), "works_imgurl_v"))// 判断数据库字段是否存在
			{
				addFieldName("works_imgurl_v");
			}
			if (!isColumnExists(dbHelper.getReadableDatabase(), getTableName(), "comic_location"))// 判断数据库字段是否存在
			{
				addFieldName("comic_location");
			}
		}
	}

	public synchronized boolean deleteAllReadHistory()
	{

		SQLiteDatabase sqLiteDatabase = null;
		StringBuilder deleteSql = new StringBuilder();
		// Removes every row of the current user's table only; tables for other getTableName
		// results are untouched.
		deleteSql.append("DELETE FROM ").append(getTableName());
		boolean bool = false;
		try
		{
			sqLiteDatabase = this.dbHelper.getWritableDatabase();
			sqLiteDatabase.beginTransaction();
			sqLiteDatabase.execSQL(deleteSql.toString());
			sqLiteDatabase.setTransactionSuccessful();
			bool = true;
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
			return bool;
		} finally
		{
			if (sqLiteDatabase != null)
			{
				if (sqLiteDatabase.inTransaction())
				{
					sqLiteDatabase.endTransaction();
				}
				sqLiteDatabase.close();
			}
		}

		return bool;
	}

	/**
	 * 根据作品id删除一条阅读记录
	 */
	public synchronized boolean deleteReadHistory(String worksId)
	{
		SQLiteDatabase sqLiteDatabase = null;
		StringBuilder sb = new StringBuilder()
				.append("delete from ")
				.append(getTableName())
				.append(" where works_id = ?");
		String sql = sb.toString();

		try
		{
			sqLiteDatabase = this.dbHelper.getWritableDatabase();
			sqLiteDatabase.beginTransaction();
			sqLiteDatabase.execSQL(sql, new Object[]{worksId});
			sqLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e)
		{
			Log.e(TAG, "", e);

			return false;
		} finally
		{
			if (sqLiteDatabase != null)
			{
				if (sqLiteDatabase.inTransaction())
				{
					sqLiteDatabase.endTransaction();
				}
				sqLiteDatabase.close();
			}
		}
	}

	/**
	 * 删除一条最老的阅读记录
	 */
	public synchronized boolean deleteoldReadHistory()
	{
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder()
				.append("select * from ")
				.append(getTableName())
				.append(" order by time limit 0,1");
		String sql = sb.toString();

		try
		{
			sqLiteDatabase = this.dbHelper.getWritableDatabase();
			sqLiteDatabase.beginTransaction();
			cursor = sqLiteDatabase.rawQuery(sql, null);
			int rowCount = cursor.getCount();
			if (rowCount > 0)
			{
				while (cursor.moveToNext())
				{
					ReadHistoryEntity readHistoryEntity = (ReadHistoryEntity) parseObject(cursor);
					// Deletes by works_id rather than _id; UNIQUE(works_id) means this removes
					// exactly the selected row.
					sqLiteDatabase.execSQL("delete from " + getTableName() + " where works_id = ?", new Object[]{readHistoryEntity.getWorksId()});
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
			return false;
		} finally
		{
			if (sqLiteDatabase != null)
			{
				if (sqLiteDatabase.inTransaction())
				{
					sqLiteDatabase.endTransaction();
				}
				sqLiteDatabase.close();
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	public synchronized List<ReadHistoryEntity> getListData(int newsPage, int newsPageSize)
	{
		// Re-checking here makes sure the table for whatever name getTableName returns now exists
		// with its newer columns before it is read.
		checkTable();//检查表数据结构


		// Pages are zero-based and turned into an SQL offset: page 2 with size 10 gives "limit
		// 20,10", the 21st to 30th rows, newest first.
		String newSid = String.valueOf(newsPage * newsPageSize);
		List<ReadHistoryEntity> readHistoryEntities = null;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		StringBuilder stringBuilder = new StringBuilder()
				.append("select * from ").append(getTableName())
				.append(" order by time desc").append(" limit ")
				.append(newSid).append(",")
				.append(String.valueOf(newsPageSize));
		String sql = stringBuilder.toString();

		try
		{
			sqLiteDatabase = this.dbHelper.getWritableDatabase();
			sqLiteDatabase.beginTransaction();
			cursor = sqLiteDatabase.rawQuery(sql, null);
			int rowCount = cursor.getCount();
			if (rowCount > 0)
			{
				readHistoryEntities = new ArrayList<>(rowCount);
				while (cursor.moveToNext())
				{
					ReadHistoryEntity readHistoryEntity = (ReadHistoryEntity) parseObject(cursor);
					readHistoryEntities.add(readHistoryEntity);
				}
				// When rows are found, this return happens before setTransactionSuccessful; only a
				// select ran, so ending the transaction in finally changes no data.
				return readHistoryEntities;
			}
			sqLiteDatabase.setTransactionSuccessful();
			// Reached only when the page is empty, so an empty page and an error both return null
			// rather than an empty list.
			return readHistoryEntities;
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
			return null;
		} finally
		{
			if (sqLiteDatabase != null)
			{
				if (sqLiteDatabase.inTransaction())
				{
					sqLiteDatabase.endTransaction();
				}
				sqLiteDatabase.close();
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * 取得最新阅读历史总条数
	 */
	public synchronized int getReadHistoryCount()
	{
		Cursor cursor = null;
		int count = 0;
		SQLiteDatabase sqLiteDatabase = null;
		try
		{
			sqLiteDatabase = this.dbHelper.getReadableDatabase();
			// COUNT(_id) yields one row even for an empty table; 0 is also returned when the query
			// throws.
			cursor = sqLiteDatabase.query(getTableName(), new String[]{"COUNT(_id)"}, null, null, null, null, null);
			if (cursor.moveToFirst())
			{
				count = cursor.getInt(0);
			}
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (sqLiteDatabase != null)
			{
				sqLiteDatabase.close();
			}
		}
		return count;
	}


	/**
	 * 取得一条阅读记录历史
	 */
	public synchronized ReadHistoryEntity getReadHistoryEntity(String workid)
	{
		ReadHistoryEntity readHistoryEntity;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try
		{
			sqLiteDatabase = dbHelper.getWritableDatabase();// 创建或打开数据库
			sqLiteDatabase.beginTransaction();
			cursor = sqLiteDatabase.query(getTableName(), null, "works_id = ? ", new String[]{workid}, null, null, null);
			// moveToNext positions on the first row before parseObject reads it; with no match,
			// getCount is 0 and the method falls through to return null.
			cursor.moveToNext();
			if (cursor.getCount() > 0)
			{
				readHistoryEntity = (ReadHistoryEntity) parseObject(cursor);
				return readHistoryEntity;
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
		} finally
		{
			if (sqLiteDatabase != null)
			{
				if (sqLiteDatabase.inTransaction())
				{
					sqLiteDatabase.endTransaction();
				}
				sqLiteDatabase.close();
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}


	@Override
	public synchronized String getTableName()
	{
		// A nonzero code gives a per-user table, so a code of 42 uses "MM42"; otherwise the shared
		// "ReadHistory" table is used.
		if (UserUtils.getMMcode() != 0)
		{
			return "MM" + UserUtils.getMMcode();//有M码用
		} else
		{
			return "ReadHistory";
		}
	}

	/**
	 * 插入一条阅读记录
	 */
	@Override
	public synchronized boolean insertData(Object t)
	{
		ReadHistoryEntity readHistoryEntity = (ReadHistoryEntity) t;
		SQLiteDatabase sqLiteDatabase = null;
		try
		{
			sqLiteDatabase = this.dbHelper.getWritableDatabase();
			sqLiteDatabase.beginTransaction();
			ContentValues contentValues = new ContentValues();
			contentValues.put("author_name", readHistoryEntity.getAuthorName());
			contentValues.put("comic_id", readHistoryEntity.getComicId());
			contentValues.put("comic_name", readHistoryEntity.getComicName());
			contentValues.put("words_num", readHistoryEntity.getWordNum());
			contentValues.put("works_id", readHistoryEntity.getWorksId());
			contentValues.put("works_imgurl", readHistoryEntity.getWorksImgUrl());
			contentValues.put("works_imgurl_v", readHistoryEntity.getWorksImgUrlV());
			contentValues.put("works_name", readHistoryEntity.getWorksName());
			contentValues.put("comic_location", readHistoryEntity.getComicLocation());
			contentValues.put("time", readHistoryEntity.getTime());

			// insertOrThrow raises SQLiteConstraintException when works_id already exists, which
			// is caught below; true is returned only after this insert commits.
			sqLiteDatabase.insertOrThrow(getTableName(), null, contentValues);
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLiteConstraintException e)
		{
			// A duplicate work returns false without changing the stored row; insertReadHistory
			// updates existing works instead of inserting them.
			Log.e(TAG, "主键重复");
			return false; //有主键重复的，如果有重复的则不添加
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
			return false;
		} finally
		{
			if (sqLiteDatabase != null)
			{
				if (sqLiteDatabase.inTransaction())
				{
					sqLiteDatabase.endTransaction();
				}
				sqLiteDatabase.close();
			}

		}

		return true;
	}

	public synchronized void insertReadHistory(ReadHistoryEntity readHistoryEntity)
	{
		// Every step below is a separate synchronized call, each opening and closing its own
		// handle; holding this method's lock keeps other calls on this instance from running in
		// between.
		boolean exists = query(readHistoryEntity.getWorksId());
		if (!exists)
		{
			int count = getReadHistoryCount();
			// With 100 rows stored, one oldest row is deleted first and the insert brings the
			// count back to 100, so the table stays at 100 rows at most.
			if (count >= 100)//满100条时删除第一条最老的数据
			{
				deleteoldReadHistory();
			}
			insertData(readHistoryEntity);
		} else
		{
			// An existing work keeps its row and _id and only its fields, including time, are
			// replaced. It moves to the top of getListData and to the end of the eviction order.
			update(readHistoryEntity);
		}
	}

	@Override
	public synchronized boolean isDataExist()
	{
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try
		{
			sqLiteDatabase = this.dbHelper.getReadableDatabase();
			// Same count query as getReadHistoryCount; true only when at least one row exists, and
			// false on any exception.
			cursor = sqLiteDatabase.query(getTableName(), new String[]{"COUNT(_id)"}, null, null, null, null, null);
			int count = 0;
			if (cursor.moveToFirst())
			{
				count = cursor.getInt(0);
			}

			if (count > 0)
			{

				return true;
			}

			return false;
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (sqLiteDatabase != null)
			{
				sqLiteDatabase.close();
			}
		}

		return false;
	}

	/**
	 * 判断数据库中是否存在某张表
	 *
	 * @param tableName 表名
	 * @return true, 表存在; false, 表不存在
	 */
	public synchronized boolean isExistTable(String tableName)
	{
		// A null name returns false at once; otherwise the trimmed name is matched against table
		// entries in sqlite_master.
		if (tableName == null)
		{
			return false;
		}
		boolean bool = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = this.dbHelper.getReadableDatabase();
			// The name is placed inside a quoted SQL literal rather than bound as an argument.
			cursor = db.rawQuery("select count(*) as c from Sqlite_master  where type ='table' and name ='" + tableName.trim() + "' ", null);

			if (cursor.moveToNext())
			{
				int count = cursor.getInt(0);
				if (count > 0)
				{
					bool = true;
				}
			}
			return bool;
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return bool;
	}

	@Override
	public synchronized Object parseObject(Cursor cursor)
	{
		ReadHistoryEntity readHistoryEntity = new ReadHistoryEntity();
		readHistoryEntity.setWorksName(cursor.getString(cursor.getColumnIndex("works_name")));
		readHistoryEntity.setWorksImgUrl(cursor.getString(cursor.getColumnIndex("works_imgurl")));
		readHistoryEntity.setWorksImgUrlV(cursor.getString(cursor.getColumnIndex("works_imgurl_v")));
		readHistoryEntity.setWorksId(cursor.getString(cursor.getColumnIndex("works_id")));
		readHistoryEntity.setWordNum(cursor.getString(cursor.getColumnIndex("words_num")));
		readHistoryEntity.setAuthorName(cursor.getString(cursor.getColumnIndex("author_name")));
		readHistoryEntity.setComicId(cursor.getString(cursor.getColumnIndex("comic_id")));
		readHistoryEntity.setComicName(cursor.getString(cursor.getColumnIndex("comic_name")));
		// comic_location is read as an int and time as a long, matching the getters that
		// insertData and update write from.
		readHistoryEntity.setComicLocation(cursor.getInt(cursor.getColumnIndex("comic_location")));
		readHistoryEntity.setTime(cursor.getLong(cursor.getColumnIndex("time")));


		return readHistoryEntity;
	}

	/**
	 * 通过作品id查询是否存在此作品的阅读记录
	 */
	public synchronized boolean query(String works_id)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = dbHelper.getWritableDatabase();
			cursor = db.query(getTableName(), null, "works_id = ? ", new String[]{works_id}, null, null, null);
			// True as soon as any row for this works_id exists; query errors are logged and give
			// false, which makes insertReadHistory take the insert path.
			if (cursor != null && cursor.moveToFirst())
			{
				return true;
			}
		} catch (Exception e)
		{
			Log.e(TAG, "works_id" + e.getMessage());
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}

		return false;
	}

	/**
	 * 刷新一条阅读记录数据
	 */
	public synchronized boolean update(ReadHistoryEntity readHistoryEntity)
	{
		SQLiteDatabase sqLiteDatabase = null;

		try
		{
			sqLiteDatabase = this.dbHelper.getWritableDatabase();
			sqLiteDatabase.beginTransaction();
			ContentValues contentValues = new ContentValues();
			contentValues.put("author_name", readHistoryEntity.getAuthorName());
			contentValues.put("comic_id", readHistoryEntity.getComicId());
			contentValues.put("comic_name", readHistoryEntity.getComicName());
			contentValues.put("words_num", readHistoryEntity.getWordNum());
			contentValues.put("works_id", readHistoryEntity.getWorksId());
			contentValues.put("works_imgurl", readHistoryEntity.getWorksImgUrl());
			contentValues.put("works_imgurl_v", readHistoryEntity.getWorksImgUrlV());
			contentValues.put("works_name", readHistoryEntity.getWorksName());
			contentValues.put("comic_location", readHistoryEntity.getComicLocation());
			contentValues.put("time", readHistoryEntity.getTime());
			// All columns, works_id included, are rewritten for the matching row. The affected-row
			// count is not checked, so true means no exception was thrown, not that a row changed.
			sqLiteDatabase.update(getTableName(), contentValues, "works_id = ?", new String[]{readHistoryEntity.getWorksId()});
			sqLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e)
		{
			Log.e(TAG, "", e);
			return false;
		} finally
		{
			if (sqLiteDatabase != null)
			{
				if (sqLiteDatabase.inTransaction())
				{
					sqLiteDatabase.endTransaction();
				}
				sqLiteDatabase.close();
			}

		}
	}

	public ReadHistoryEntity selectFirstInNextPage()
	{
		// Always returns null and reads no data.
		return null;
	}


}

/*
 * Keeps one shared database access object for the reader database. On first use it opens a
 * writable database through DaoMaster.DevOpenHelper and builds the DaoMaster and session once,
 * then hands out the read-state DAO from that session.
 */
package com.renrania.reader.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renrania.reader.greenDao.DaoMaster;
import com.renrania.reader.greenDao.DaoSession;
import com.renrania.reader.greenDao.ReadStateBeanDao;

public class BaseDao
{
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static BaseDao instance = null;
	private String databaseName = "xywy.db";
	private SQLiteDatabase database;

	private BaseDao(Context context)
	{
		DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(context, databaseName, null);
		if (database == null)
		{
			database = openHelper.getWritableDatabase();
		}
		if (daoMaster == null)
		{
			daoMaster = new DaoMaster(database);
		}
		if (daoSession == null)
		{
			daoSession = daoMaster.newSession();
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; any context passed on a
	 * later call is ignored.
	 */
	public static synchronized BaseDao getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new BaseDao(context);
		}
		return instance;

	}


	public ReadStateBeanDao getReadStateDao()
	{
		return daoSession.getReadStateBeanDao();
	}


}

/*
 * Opens or creates the post.db file at schema version 1 and defines postTable, the single table
 * that PostDao reads and writes. onCreate runs only when the file does not yet exist. onUpgrade
 * only logs, so raising the version number leaves the existing table and its columns unchanged.
 */
package com.renrania.reader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 说明：Sqlite 的帮助类（创建postTable表格）
 */
public class PostHelper extends SQLiteOpenHelper{

	private static final String TAG = "PostHelper";

	public PostHelper(Context context) {
		super(context, "post.db", null, 1);	
	}
	/**
	 * 创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "oncreate 创建数据库");
		//字段之间用逗号分之，post_id设置成唯一主键
		String sql = "create table postTable(post_id varchar(20) primary key,liked boolean,likes varchar(20))";
		db.execSQL(sql);
	}
	/**
	 * 更新数据库（只记录日志）
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade更新数据库");
		
	}
}

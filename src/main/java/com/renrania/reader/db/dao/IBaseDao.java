/*
 * Contract for a table-backed store of T: reading, inserting, deleting, existence checks, table
 * naming, row mapping and raw SQL.
 */
package com.renrania.reader.db.dao;

import android.database.Cursor;

import java.util.List;


public interface IBaseDao<T> {

    List<T> getAllData();

    List<T> getListData(T t);

    boolean insertData(T t);

    boolean isDataExist();

    boolean deleteData(T t);

    boolean deleteAllData(T t);

    String getTableName();

    T parseObject(Cursor cursor);

    void execSQL(String sql);
}

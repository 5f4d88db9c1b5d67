/*
 * Default implementation of IBaseDao in which every query returns null or false and execSQL does
 * nothing, so a subclass overrides only what it uses.
 */
package com.renrania.reader.db.dao;

import android.database.Cursor;

import java.util.List;

public class BaseDao<T> implements IBaseDao<T> {

    @Override
    public List<T> getAllData() {
        return null;
    }

    @Override
    public List<T> getListData(T t) {
        return null;
    }

    @Override
    public boolean insertData(T t) {
        return false;
    }

    @Override
    public boolean isDataExist() {
        return false;
    }

    @Override
    public boolean deleteData(T t) {

        return false;
    }

    @Override
    public boolean deleteAllData(T t) {

        return false;
    }

    @Override
    public String getTableName() {
        return null;
    }

    /**
     * A subclass that extends the raw type inherits an Object return here, so its callers must
     * cast the result.
     */
    @Override
    public T parseObject(Cursor cursor) {
        return null;
    }


    @Override
    public void execSQL(String sql) {
    }

}

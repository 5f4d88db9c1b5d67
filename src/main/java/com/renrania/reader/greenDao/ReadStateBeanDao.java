/*
 * Creates, drops, fills and queries the READ_STATE_BEAN table over one database handle. A caller
 * builds a WhereCondition from a Property, passes it to a QueryBuilder and calls list. Saving goes
 * through insert or insertOrReplace, and both write the new row id back into the bean.
 */
package com.renrania.reader.greenDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Table READ_STATE_BEAN of ReadStateBean rows, queried by column conditions.
 */
public class ReadStateBeanDao {
    public static final String TABLENAME = "READ_STATE_BEAN";
    private final SQLiteDatabase db;

    public static class Properties {
        /**
         * Only the topic column is exposed as a Property, so queries can filter by topic id alone.
         */
        public static final Property Topic_id = new Property("TOPIC_ID");
    }

    public static class Property {
        private final String column;

        Property(String column) {
            this.column = column;
        }

        /**
         * The value is passed as a bound argument, not spliced into the SQL; e.g.
         * Topic_id.eq("12") gives the selection "TOPIC_ID = ?" with the argument "12".
         */
        public WhereCondition eq(String value) {
            return new WhereCondition(column + " = ?", value);
        }
    }

    public static class WhereCondition {
        private final String selection;
        private final String arg;

        WhereCondition(String selection, String arg) {
            this.selection = selection;
            this.arg = arg;
        }
    }

    /**
     * This is an inner class, not a static one, so each builder queries the db of the DAO that
     * created it.
     */
    public class QueryBuilder {
        private WhereCondition condition;

        /**
         * Only one condition is held; a second where call replaces the first rather than joining
         * them with AND.
         */
        public QueryBuilder where(WhereCondition condition) {
            this.condition = condition;
            return this;
        }

        public List<ReadStateBean> list() {
            List<ReadStateBean> list = new ArrayList<>();
            // With no condition every row is returned, and rows always come back sorted by _id in
            // ascending order.
            Cursor cursor = db.query(TABLENAME, new String[]{"_id", "TOPIC_ID", "COMIC_ID", "COMIC_STATE"},
                    condition == null ? null : condition.selection, condition == null ? null : new String[]{condition.arg},
                    null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection order: 0 is _id, 1 is TOPIC_ID, 2 is
                    // COMIC_ID and 3 is COMIC_STATE.
                    list.add(new ReadStateBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
                }
            } finally {
                // Closing in finally frees the cursor even when reading a row throws.
                cursor.close();
            }
            return list;
        }
    }

    public ReadStateBeanDao(SQLiteDatabase db) {
        this.db = db;
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls harmless, and AUTOINCREMENT keeps row ids from being
        // reused after deletes.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, TOPIC_ID TEXT, COMIC_ID TEXT, COMIC_STATE TEXT)");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    public QueryBuilder queryBuilder() {
        return new QueryBuilder();
    }

    public long insert(ReadStateBean entity) {
        // With CONFLICT_ABORT, a bean whose id already exists is not saved; -1 is returned and the
        // bean's id is left as it was.
        return save(entity, SQLiteDatabase.CONFLICT_ABORT);
    }

    public long insertOrReplace(ReadStateBean entity) {
        // With CONFLICT_REPLACE, a bean whose id already exists overwrites that row; a bean
        // without an id always adds a new row.
        return save(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private long save(ReadStateBean entity, int conflict) {
        ContentValues values = new ContentValues();
        // A null id is left out, so SQLite assigns the next row id.
        if (entity.getId() != null) {
            values.put("_id", entity.getId());
        }
        values.put("TOPIC_ID", entity.getTopic_id());
        values.put("COMIC_ID", entity.getComic_id());
        values.put("COMIC_STATE", entity.getComic_state());
        long rowId = db.insertWithOnConflict(TABLENAME, null, values, conflict);
        // -1 marks a failed insert; only a real row id is copied back, so a new bean keeps a null
        // id after a failure.
        if (rowId != -1) {
            entity.setId(rowId);
        }
        return rowId;
    }
}

/*
 * Maps HistoryData to HISTORY_DATA with the columns _id, HISTORYNAME and DATETIME in a fixed
 * order, which bind positions 1 to 3 and cursor offsets +0 to +2 must follow. Writes go through
 * bindValues, reads through readEntity, and after an insert the new row id is copied back into the
 * entity. Because the key is a primitive long, hasKey always reports a key.
 */
package com.talvenex.sunshine.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 表 HISTORY_DATA（搜索历史）的 DAO。
 */
public class HistoryDataDao extends AbstractDao<HistoryData, Long> {

    public static final String TABLENAME = "HISTORY_DATA";

    /**
     * 列属性，用于 queryBuilder().where(...)
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag; the Java field id maps to the column _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Historyname = new Property(1, String.class, "historyname", false, "HISTORYNAME");
        public final static Property Datetime = new Property(2, String.class, "datetime", false, "DATETIME");
    }

    public HistoryDataDao(DaoConfig config) {
        super(config);
    }

    public HistoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so it can run against
        // a database that already has the table.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"HISTORY_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"HISTORYNAME\" TEXT," +
                "\"DATETIME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_DATA\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, HistoryData entity) {
        // Clearing first makes skipped null fields bind as SQL NULL instead of keeping values from
        // the previous entity.
        stmt.clearBindings();
        // Always bound, so a new entity left at id 0 is stored under _id 0 rather than getting a
        // fresh row id.
        stmt.bindLong(1, entity.getId());
        if (entity.getHistoryname() != null) {
            stmt.bindString(2, entity.getHistoryname());
        }
        if (entity.getDatetime() != null) {
            stmt.bindString(3, entity.getDatetime());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryData entity) {
        // The SQLiteStatement overload wraps the statement and delegates, so both paths bind the
        // same way.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected HistoryData readEntity(Cursor cursor, int offset) {
        HistoryData entity = new HistoryData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, HistoryData entity, int offset) {
        entity.setId(cursor.getLong(offset));
        // Columns are read relative to offset; with offset 0 the name is at 1 and the time at 2,
        // and a NULL column gives null rather than an empty string.
        entity.setHistoryname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDatetime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(HistoryData entity, long rowId) {
        // Example: an insert that SQLite assigns row 5 leaves getId() returning 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(HistoryData entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(HistoryData entity) {
        // The primitive id can never be null, so every entity counts as having a key.
        return true;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

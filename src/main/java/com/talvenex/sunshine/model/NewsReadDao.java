/*
 * Maps NewsRead to NEWS_READ with the columns _id and NEWID. bindValues always binds the primitive
 * key and binds newid only when it is non-null; readEntity reads the same two columns back from
 * the cursor offset. After an insert the row id is copied into the entity, and hasKey always
 * reports a key.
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
 * 表 NEWS_READ（已读新闻）的 DAO。
 */
public class NewsReadDao extends AbstractDao<NewsRead, Long> {

    public static final String TABLENAME = "NEWS_READ";

    /**
     * 列属性，用于 queryBuilder().where(...)
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Newid = new Property(1, String.class, "newid", false, "NEWID");
    }

    public NewsReadDao(DaoConfig config) {
        super(config);
    }

    public NewsReadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // NEWID has no UNIQUE constraint, so repeated inserts of one news id add separate rows.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"NEWS_READ\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"NEWID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_READ\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, NewsRead entity) {
        stmt.clearBindings();
        // Always bound, so an entity left at id 0 is stored under _id 0.
        stmt.bindLong(1, entity.getId());
        if (entity.getNewid() != null) {
            // A null newid is skipped and stays NULL after clearBindings.
            stmt.bindString(2, entity.getNewid());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewsRead entity) {
        // Wraps the SQLiteStatement and delegates, so both bind paths behave the same.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected NewsRead readEntity(Cursor cursor, int offset) {
        NewsRead entity = new NewsRead();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, NewsRead entity, int offset) {
        entity.setId(cursor.getLong(offset));
        // With offset 0, the key is read at 0 and newid at 1; NULL becomes null.
        entity.setNewid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(NewsRead entity, long rowId) {
        // The row id SQLite assigned is written into the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(NewsRead entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(NewsRead entity) {
        // The primitive id can never be null, so every entity counts as having a key.
        return true;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

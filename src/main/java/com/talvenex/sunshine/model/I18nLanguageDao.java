/*
 * Maps I18nLanguage to I18N_LANGUAGE with the columns _id and LANGUAGE_NAME. Unlike the other DAOs
 * its key is a nullable Long: bindValues leaves _id unbound when the id is null so SQLite assigns
 * the next row id, hasKey reports whether an id is set, and updateKeyAfterInsert copies the
 * assigned id back. Reads map NULL columns to null.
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
 * 表 I18N_LANGUAGE（语言设置）的 DAO；id 为空时插入由数据库分配。
 */
public class I18nLanguageDao extends AbstractDao<I18nLanguage, Long> {

    public static final String TABLENAME = "I18N_LANGUAGE";

    /**
     * 列属性，用于 queryBuilder().where(...)
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Language_name = new Property(1, String.class, "language_name", false, "LANGUAGE_NAME");
    }

    public I18nLanguageDao(DaoConfig config) {
        super(config);
    }

    public I18nLanguageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id is INTEGER PRIMARY KEY without NOT NULL, so inserting NULL there makes SQLite assign
        // a row id.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"I18N_LANGUAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"LANGUAGE_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"I18N_LANGUAGE\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, I18nLanguage entity) {
        stmt.clearBindings();
        // With a null id, position 1 stays NULL after clearBindings; for example the first insert
        // into an empty table gets id 1.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getLanguage_name() != null) {
            stmt.bindString(2, entity.getLanguage_name());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, I18nLanguage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key column is read as null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected I18nLanguage readEntity(Cursor cursor, int offset) {
        I18nLanguage entity = new I18nLanguage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, I18nLanguage entity, int offset) {
        // Offset +0 holds the key and +1 the language name, the same order as the columns.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setLanguage_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(I18nLanguage entity, long rowId) {
        // Example: inserting new I18nLanguage(null, "zh") into an empty table writes 1 back into
        // the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(I18nLanguage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(I18nLanguage entity) {
        // False for an unsaved entity, so the library treats it as new and does not look it up by
        // key.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Maps LocalUser to LOCAL_USER with six columns in fixed order: _id, then USER_ID, USER_NAME,
 * SIGNATURE, ICON_IMG and USER_EMAIL. Writes bind the key at position 1 and the five text fields
 * from an array at positions 2 to 6; reads take the same fields from cursor offsets +0 to +5.
 * After an insert the row id is copied back, and because the id is a primitive long every entity
 * counts as keyed.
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
 * 表 LOCAL_USER（本地登录用户）的 DAO。
 */
public class LocalUserDao extends AbstractDao<LocalUser, Long> {

    public static final String TABLENAME = "LOCAL_USER";

    /**
     * 列属性，用于 queryBuilder().where(...)
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 give each column's index, matching the table order in createTable.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property Signature = new Property(3, String.class, "signature", false, "SIGNATURE");
        public final static Property IconImg = new Property(4, String.class, "iconImg", false, "ICON_IMG");
        public final static Property UserEmail = new Property(5, String.class, "userEmail", false, "USER_EMAIL");
    }

    public LocalUserDao(DaoConfig config) {
        super(config);
    }

    public LocalUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Column order here must match the Properties ordinals, the bind positions and the read
        // offsets.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"LOCAL_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"USER_ID\" TEXT," +
                "\"USER_NAME\" TEXT," +
                "\"SIGNATURE\" TEXT," +
                "\"ICON_IMG\" TEXT," +
                "\"USER_EMAIL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_USER\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, LocalUser entity) {
        stmt.clearBindings();
        // The key is always bound at position 1, including 0 for a new entity.
        stmt.bindLong(1, entity.getId());
        // The array order must follow the column order: entry i binds at position i + 2, so userId
        // goes to 2 and userEmail to 6.
        String[] values = {entity.getUserId(), entity.getUserName(), entity.getSignature(), entity.getIconImg(), entity.getUserEmail()};
        for (int i = 0; i < values.length; i++) {
            // Null fields are skipped and stay NULL thanks to clearBindings above.
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalUser entity) {
        // Wraps the SQLiteStatement and delegates, so both bind paths write the same columns.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read straight as a long.
        return cursor.getLong(offset);
    }

    @Override
    protected LocalUser readEntity(Cursor cursor, int offset) {
        LocalUser entity = new LocalUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, LocalUser entity, int offset) {
        // Read offsets +1 to +5 are the bind positions 2 to 6 minus one; NULL columns become null.
        entity.setId(cursor.getLong(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSignature(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(LocalUser entity, long rowId) {
        // The row id SQLite assigned is written into the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(LocalUser entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(LocalUser entity) {
        // The primitive id can never be null, so every entity counts as having a key.
        return true;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Schema entry point for the four local tables. The static helpers run each table's create or drop
 * SQL, the constructor registers every DAO class under schema version 1, and newSession builds a
 * DaoSession over the same database from those registered configs. DevOpenHelper ties this to the
 * database file: first creation builds all tables, and any version change drops and rebuilds them,
 * which loses all stored rows.
 */
package com.talvenex.sunshine.model;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 数据库入口：建表/删表，并为打开的数据库创建 DaoSession。
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this number makes DevOpenHelper.onUpgrade run on the next open, which empties all
     * four tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * 创建全部表
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A new entity needs a matching line here, in dropAllTables, in the constructor and in
        // DaoSession.
        HistoryDataDao.createTable(db, ifNotExists);
        NewsReadDao.createTable(db, ifNotExists);
        I18nLanguageDao.createTable(db, ifNotExists);
        LocalUserDao.createTable(db, ifNotExists);
    }

    /**
     * 删除全部表
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        HistoryDataDao.dropTable(db, ifExists);
        NewsReadDao.dropTable(db, ifExists);
        I18nLanguageDao.dropTable(db, ifExists);
        LocalUserDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which newSession passes on; DaoSession looks up each of
        // its DAO classes in that map.
        registerDaoClass(HistoryDataDao.class);
        registerDaoClass(NewsReadDao.class);
        registerDaoClass(I18nLanguageDao.class);
        registerDaoClass(LocalUserDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope means entities loaded by key are cached and reused within that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 打开数据库文件：首次创建时建表，版本升级时删表重建。
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists is true so an upgrade does not fail on a missing table; onCreate can then
            // use plain CREATE because every table was just dropped.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

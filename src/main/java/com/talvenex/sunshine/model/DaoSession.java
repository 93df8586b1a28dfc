/*
 * Holds one DAO per table for a single database session. The constructor builds each DAO from its
 * own copy of the registered config and registers it under its entity class, so the base session
 * can send entity-level calls to the right DAO. The getters return these same instances for the
 * whole life of the session.
 */
package com.talvenex.sunshine.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * 一次数据库会话，持有四张表的 DAO。
 */
public class DaoSession extends AbstractDaoSession {

    private final HistoryDataDao historyDataDao;
    private final NewsReadDao newsReadDao;
    private final I18nLanguageDao i18nLanguageDao;
    private final LocalUserDao localUserDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each DAO receives this session as its second argument.
        historyDataDao = new HistoryDataDao(config(daoConfigMap, HistoryDataDao.class, type), this);
        newsReadDao = new NewsReadDao(config(daoConfigMap, NewsReadDao.class, type), this);
        i18nLanguageDao = new I18nLanguageDao(config(daoConfigMap, I18nLanguageDao.class, type), this);
        localUserDao = new LocalUserDao(config(daoConfigMap, LocalUserDao.class, type), this);
        // Mapping entity class to DAO lets generic session calls such as insert(entity) find the
        // right table.
        registerDao(HistoryData.class, historyDataDao);
        registerDao(NewsRead.class, newsReadDao);
        registerDao(I18nLanguage.class, i18nLanguageDao);
        registerDao(LocalUser.class, localUserDao);
    }

    // 每个会话用一份配置副本，各自持有缓存
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // If DaoMaster did not register daoClass, get returns null and clone throws a
        // NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // The identity scope is set on the copy, so sessions with different scope types do not
        // share one cache.
        config.initIdentityScope(type);
        return config;
    }

    public HistoryDataDao getHistoryDataDao() {
        return historyDataDao;
    }

    public NewsReadDao getNewsReadDao() {
        return newsReadDao;
    }

    public I18nLanguageDao getI18nLanguageDao() {
        return i18nLanguageDao;
    }

    public LocalUserDao getLocalUserDao() {
        return localUserDao;
    }
}

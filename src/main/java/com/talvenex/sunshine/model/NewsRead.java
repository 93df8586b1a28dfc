/*
 * Entity for one read-news mark: a numeric row key plus the news id as text.
 */
package com.talvenex.sunshine.model;

/**
 * 已读新闻：newid 为已点开的新闻 id，列表据此把标题置灰。表 NEWS_READ，由 NewsReadDao 读写。
 */
public class NewsRead {

    private long id;
    /**
     * The table has no uniqueness rule on this column, so the same news id can be stored more than
     * once.
     */
    private String newid;

    public NewsRead() {
    }

    public NewsRead(long id, String newid) {
        this.id = id;
        this.newid = newid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNewid() {
        return newid;
    }

    public void setNewid(String newid) {
        this.newid = newid;
    }
}

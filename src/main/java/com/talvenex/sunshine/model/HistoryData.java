/*
 * Plain entity for one search-history row: a numeric id, the search term and the time as text,
 * mapped to columns by HistoryDataDao.
 */
package com.talvenex.sunshine.model;

/**
 * 搜索历史：一行一个搜索词，datetime 为最近一次搜索的时间（yyyy年MM月dd日 HH:mm:ss）。
 * 表 HISTORY_DATA，由 HistoryDataDao 读写。
 */
public class HistoryData {

    /**
     * Primitive long, so a new object starts at id 0 and the DAO always treats it as having a key.
     */
    private long id;
    private String historyname;
    /**
     * Kept as text in the fixed format above; because its fields are zero-padded, sorting by this
     * string follows time order.
     */
    private String datetime;

    public HistoryData() {
    }

    public HistoryData(long id, String historyname, String datetime) {
        this.id = id;
        this.historyname = historyname;
        this.datetime = datetime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHistoryname() {
        return historyname;
    }

    public void setHistoryname(String historyname) {
        this.historyname = historyname;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}

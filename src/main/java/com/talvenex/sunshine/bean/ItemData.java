/*
 * Holds a list response: an int code, a message and ItemDataDetail entries, each with dictLabel,
 * dictValue, dictType and audit fields.
 */
package com.talvenex.sunshine.bean;

import java.util.List;

public class ItemData {

    public int code;
    public String msg;
    public List<ItemDataDetail> data;

    /**
     * Inner, not static, so creating one needs an ItemData instance.
     */
    public class ItemDataDetail {

        public int dictCode;
        public int dictSort;
        public String dictLabel;
        public String dictValue;
        public String dictType;
        public String listClass;
        public String isDefault;
        public String status;
        public String createBy;
        public String createTime;
        public String updateBy;
        public String updateTime;
        public String remark;
        public String cssClass;

    }
}

/*
 * Holds a region-list response: a status code, a message and a list of DataBean region records
 * with naming, pinyin, coordinate and ordering fields. Each toString renders its level as text,
 * and the outer one prints the list through each DataBean's own toString.
 */
package com.talvenex.sunshine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so it can be passed where a Serializable is required; code is a String
 * here, unlike the int code in several other response beans.
 */
public class CityListItem implements Serializable {

    public String code;
    public String msg;
    public List<DataBean> data;

    @Override
    public String toString() {
        return "CityListItem{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so instances can be built without an enclosing CityListItem.
     */
    public static class DataBean {

        public String regionId;
        public String regionCode;
        public String regionName;
        public String regionShortName;
        public String regionPinyinName;
        public String regionFirstPinyin;
        public String regionSimplePinyin;
        public String regionSuperiorCode;
        /**
         * Coordinates are kept as Strings, so callers must parse them before any numeric use.
         */
        public String lng;
        public String lat;
        /**
         * These int fields are 0 when never set.
         */
        public int heatCity;
        public int municipality;
        public int sort;
        public int level;
        public String remark;
        public String creater;
        public String createTime;
        public String modifier;
        public String modifyTime;
        public int deflag;

        @Override
        public String toString() {
            // Text fields are quoted and int fields are not, e.g. regionName='X', sort=3.
            return "DataBean{" +
                    "regionId='" + regionId + '\'' +
                    ", regionCode='" + regionCode + '\'' +
                    ", regionName='" + regionName + '\'' +
                    ", regionShortName='" + regionShortName + '\'' +
                    ", regionPinyinName='" + regionPinyinName + '\'' +
                    ", regionFirstPinyin='" + regionFirstPinyin + '\'' +
                    ", regionSimplePinyin='" + regionSimplePinyin + '\'' +
                    ", regionSuperiorCode='" + regionSuperiorCode + '\'' +
                    ", lng='" + lng + '\'' +
                    ", lat='" + lat + '\'' +
                    ", heatCity=" + heatCity +
                    ", municipality=" + municipality +
                    ", sort=" + sort +
                    ", level=" + level +
                    ", remark='" + remark + '\'' +
                    ", creater='" + creater + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", modifier='" + modifier + '\'' +
                    ", modifyTime='" + modifyTime + '\'' +
                    ", deflag=" + deflag +
                    '}';
        }
    }
}

/*
 * Holds a list of top news entries as Topdetail records, each with text, media and special fields
 * plus provinceId and cityId as String lists.
 */
package com.talvenex.sunshine.bean;

import java.util.List;

public class TopData {

    public int code;
    public String msg;
    public List<Topdetail> data;

    public class Topdetail{

        public String id;
        public String typeId;
        public String title;
        public String content;
        public String intro;
        public String language;
        public String source;
        public String keywords;
        public String thumbImg;
        public String typeName;
        public String publishTime;
        public String author;
        public String videoUrl;
        public String unHtmlContent;
        /**
         * A boolean here, so false when unset.
         */
        public boolean isTop;
        public String onTopTime;
        public int specialLevel;
        public String special;
        public String specialId;
        public String categoryId;
        /**
         * Lists, unlike the single String ids in NewsItemDetail, so one entry can hold several
         * regions, and either list may be null.
         */
        public List<String> provinceId;
        public List<String> cityId;

    }
}

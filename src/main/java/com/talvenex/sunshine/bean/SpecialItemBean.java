/*
 * Holds a banner-list response: an int code, a message and a list of SpecialItemDetail entries
 * with title, image, location and online-window fields.
 */
package com.talvenex.sunshine.bean;

import java.util.List;

public class SpecialItemBean {

    public int code;
    public String msg;
    public List<SpecialItemDetail> data;

    /**
     * Inner, not static, so each entry needs an enclosing SpecialItemBean.
     */
    public class SpecialItemDetail {

        public String bannerId;
        public String bannerName;
        public String feedId;
        public String type;
        public int position;
        public String title;
        public String language;
        public int status;
        public String locationUrl;
        public int locationType;
        public int sort;
        public String imageUrl;
        public int deflag;
        public String creater;
        public String createTime;
        public String modifier;
        public String modifyTime;
        public String remark;
        public String onlineBeginTime;
        public String onlineEndTime;
        /**
         * imageId is private with no accessor in this class, so outside code cannot read it
         * directly.
         */
        private String imageId;
    }

    @Override
    public String toString() {
        return "SpecialItemBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}

/*
 * Holds one page of news items: data carries paging counts and dataList, a list of NewsItemDetail
 * records covering article, video and live-stream fields. Both nested types are static, so they
 * can be built alone. Each level has its own toString; the outer one prints data through
 * NewsItemData's, which in turn prints each list element through NewsItemDetail's.
 */
package com.talvenex.sunshine.bean;

import java.util.List;

public class NewsItemBean {

    /**
     * code is a String here, while several other response beans use int.
     */
    public String code;
    public String msg;
    public NewsItemData data;

    /**
     * Paging counts default to 0; totalPages is taken as given, e.g. 45 elements at pageSize 10
     * would be 5 pages, but nothing here computes or checks it.
     */
    public static class NewsItemData {

        public int pageNum;
        public int pageSize;
        public int totalElements;
        public int totalPages;
        /**
         * May be null if never set, in which case toString prints null.
         */
        public List<NewsItemDetail> dataList;

        @Override
        public String toString() {
            return "NewsItemData{" +
                    "pageNum=" + pageNum +
                    ", pageSize=" + pageSize +
                    ", totalElements=" + totalElements +
                    ", totalPages=" + totalPages +
                    ", dataList=" + dataList +
                    '}';
        }
    }

    public static class NewsItemDetail {

        public String videoUrl;
        public String newsId;
        /**
         * Printed without quotes in toString, unlike most String fields.
         */
        public String mongoDbId;
        public int typeId;
        public String typeName;
        public String title;
        public String provinceId;
        public String cityId;
        public String districtId;
        public int browseCount;
        public String language;
        public String author;
        public String source;
        public String url;
        public String keywords;
        public String thumbImg;
        /**
         * Declared Object, so its runtime type depends on how it was filled; toString prints it
         * through its own toString.
         */
        public Object pyName;
        public String syncDate;
        public String publishTime;
        public int status;
        public String verifier;
        public String checker;
        public int isNationwide;
        public int isOriginal;
        public String specialId;
        /**
         * isTop is an int here, while TopData.Topdetail uses a boolean isTop.
         */
        public int isTop;
        public String onTopUser;
        public String onTopTime;
        public String offTopUser;
        public String offTopTime;
        public String remark;
        public String creater;
        public String createTime;
        public String modifier;
        public String modifyTime;
        public int deflag;
        public int type;
        public String content;
        public String intro;
        public String isChat;
        public String isRecord;
        public String isM3u8Share;
        /**
         * The live-stream fields from roomNo on are all Strings, including peopleNum and the begin
         * and end times, so numeric or time use needs parsing.
         */
        public String roomNo;
        public String hostFileId;
        public String hostFilePath;
        public String hostName;
        public String liveId;
        public String liveType;
        public String liveBeginTime;
        public String liveEndTime;
        public String orderByTime;
        public String pushRtmpUrl;
        public String pullRtmpUrl;
        public String pullM3u8Url;
        public String peopleNum;
        public String thirdPushRtmpUrl;
        public String thirdPullRtmpUrl;
        public String thirdPullM3u8Url;
        public String coverImgFileId;
        public String coverImgFilePath;
        public String coverVedioFileId;
        public String coverVedioFilePath;

        @Override
        public String toString() {
            // Prints a subset: type, content and every field from isChat down are left out, so
            // their values never appear in this text. Some Strings are unquoted, e.g. with both
            // unset author prints author='null' but url prints url=null.
            return "NewsItemDetail{" +
                    "videoUrl='" + videoUrl + '\'' +
                    ", newsId='" + newsId + '\'' +
                    ", mongoDbId=" + mongoDbId +
                    ", typeId=" + typeId +
                    ", typeName='" + typeName + '\'' +
                    ", title='" + title + '\'' +
                    ", provinceId='" + provinceId + '\'' +
                    ", cityId='" + cityId + '\'' +
                    ", districtId='" + districtId + '\'' +
                    ", browseCount=" + browseCount +
                    ", language='" + language + '\'' +
                    ", author='" + author + '\'' +
                    ", source='" + source + '\'' +
                    ", url=" + url +
                    ", keywords='" + keywords + '\'' +
                    ", thumbImg='" + thumbImg + '\'' +
                    ", pyName=" + pyName +
                    ", syncDate='" + syncDate + '\'' +
                    ", publishTime=" + publishTime +
                    ", status=" + status +
                    ", verifier=" + verifier +
                    ", checker=" + checker +
                    ", isNationwide=" + isNationwide +
                    ", isOriginal=" + isOriginal +
                    ", specialId=" + specialId +
                    ", isTop=" + isTop +
                    ", onTopUser=" + onTopUser +
                    ", onTopTime=" + onTopTime +
                    ", offTopUser=" + offTopUser +
                    ", offTopTime=" + offTopTime +
                    ", remark=" + remark +
                    ", creater='" + creater + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", modifier=" + modifier +
                    ", modifyTime='" + modifyTime + '\'' +
                    ", deflag=" + deflag +
                    ", intro='" + intro + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // data is printed via NewsItemData.toString, giving nested output such as
        // data=NewsItemData{pageNum=1, ...}.
        return "NewsItemBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}

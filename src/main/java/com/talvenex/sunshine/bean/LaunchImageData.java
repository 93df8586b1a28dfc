/*
 * Describes one launch image setting: data carries link, product and online-window fields plus
 * imgList, a list of file entries each with a path and resolution.
 */
package com.talvenex.sunshine.bean;

import java.util.List;

public class LaunchImageData {

    public int code;
    public String msg;
    public LaunchImageDetailData data;

    public class LaunchImageDetailData {

        public String linkUrl;
        public String productId;
        public String productName;
        public String createrName;
        public String onlineBeginTime;
        public String onlineEndTime;
        public int launchImageCode;
        public int appType;
        public String launchImageId;
        public String launchImageName;
        public List<LaunchImageListDetailData> imgList;

    }

    /**
     * Declared beside LaunchImageDetailData, not inside it, yet both are inner to LaunchImageData.
     */
    public class LaunchImageListDetailData {

        public String fileId;
        public String fileFullPath;
        public String resolution;
    }
}

/*
 * Wraps news endpoints: each method joins its argument to a fixed path and returns the inherited
 * sendGet result without parsing it.
 */
package com.talvenex.sunshine.api.news;

import android.util.Log;

import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.utils.LogUtilsW;

public class NewsApiManager extends BaseApi {

    public String getList() {
        return sendGet("news/list");
    }

    public String getList(String arg) {
        LogUtilsW.d(this,"新闻arg||"+arg);
        // No slash is added, so arg must carry its own separator or query, e.g. "?page=1" gives
        // news/list?page=1.
        return sendGet("news/list"+arg);
    }

    public String getTopsList(String arg) {
        Log.e("news1122334455","news/newsTong/top/"+arg);
        return sendGet("news/newsTong/top/"+arg);
    }

    public String getItemList(String arg) {
        return sendGet("ams/common/dict/dataListByType/"+arg);
    }

    public String getDetail(String arg) {
        return sendGet(arg);
    }

}

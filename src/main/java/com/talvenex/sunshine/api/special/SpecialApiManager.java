/*
 * Fetches banner data by logging the argument, then appending it to banner/list with no separator
 * and returning the sendGet result.
 */
package com.talvenex.sunshine.api.special;

import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.utils.LogUtilsW;

public class SpecialApiManager extends BaseApi {

    public String getList(String arg) {
        LogUtilsW.d(this,"轮播图接头"+arg);
        return sendGet("banner/list"+arg);
    }

}

/*
 * Two region lookups, each logging its argument and returning the String from the inherited
 * sendGet unchanged.
 */
package com.talvenex.sunshine.api.city;

import com.talvenex.sunshine.api.BaseApi;
import com.talvenex.sunshine.utils.LogUtilsW;

public class CityListApi extends BaseApi{

    //按级别查询地区列表
    public String getFindListByLevel(String level) {
        LogUtilsW.d(this,"城市1||"+level );
        // The level is appended right after the slash, so "2" gives region/findListByLevel/2.
        return sendGet("region/findListByLevel/"+level);
    }

    //按上级编码查询下级地区
    public String getFindListBySuperiorCode(String superiorCode) {
        LogUtilsW.d(this,"城市2||"+superiorCode );
        return sendGet("region/findListBySuperiorCode/"+superiorCode);
    }
}

/*
 * Holds app-wide mutable state as public static fields that other classes read and write directly,
 * without locking. Each value lasts only as long as the process and starts from the default shown
 * here.
 */
package com.talvenex.sunshine.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.talvenex.sunshine.bean.LoginBean;
import com.talvenex.sunshine.bean.TopData;

import java.util.List;

/**
 * 全局共享的状态
 */
public class Config {

    // 登录令牌（tokenPrefix + token），空串表示未登录；启动时从 Prefs "token" 读入
    public static String TOKEN = "";
    // 是否使用沉浸式状态栏（minSdk 21 起都支持）
    public static boolean ISImmerse = true;
    // 设备定位服务是否打开，MainApplication 启动时检测
    public static boolean ISLocation = false;
    // 当前主页面（MainTabsActivity），退出时置空
    public static Activity activity = null;

    // 城市选择：各级 id、级别（"0" 全国，"1" 省，"2" 市，"3" 区县）和名称
    public static String cityProvinceId = "";
    /**
     * The ids start empty and the level at "0" with the nationwide name, so a fresh process begins
     * with no province, city or district selected.
     */
    public static String cityCityId = "";
    public static String cityDistrictId = "";
    public static String cityNumberLeve = "0";
    public static String cityRegionName = "全国";
    // 定位得到的城市名，由 LocationService 写入
    public static String dingweicityProvinceName = "";
    // 本次进程里是否已提示过定位城市变化
    public static boolean islocationchangeflag = false;

    // 友盟推送的设备 token，空串表示尚未取得
    public static String devicetoken = "";
    // 从推送/外部打开的页面返回时为 true
    public static boolean isummessage = false;
    // 启动广告图地址
    public static String downimgurl = "";
    // 首页提示图
    public static ImageView imageView = null;
    // 连续网络超时次数，满 3 次提示一次
    public static int networktimeoutnumber = 0;
    // 重大事件期间应用显示为灰色
    public static boolean isappgray = false;
    // 首页置顶新闻
    public static List<TopData.Topdetail> toplist = null;

    // 摇一摇：是否开启、是否在基础页、摇动次数
    public static boolean yaoyiyaoflag = true;
    public static boolean isbase = false;
    /**
     * Starts at 0 in each process; nothing in this class resets it.
     */
    public static int number = 0;

    // 插件：是否已加载、插件类和实例
    public static boolean loadpluin = false;
    public static Class<?> localClass = null;
    public static Object instance = null;

    // 登录返回的用户信息
    public static LoginBean loginBean1 = null;
    /**
     * Both start null, so code that reads them before a login result is stored sees null.
     */
    public static LoginBean userBean1 = null;
}

/*
 * Application subclass that, at process start, builds the preferences and utility libraries, opens
 * the local database file with one shared DaoSession, and records in Config.ISLocation whether GPS
 * or network location is enabled. The application Context and the current Activity are kept in
 * static fields for code that has no Context of its own. The nested classes are EventBus event
 * types: LocationEvent carries a code and a city, NotifyVideoTimeEvent carries a playback time,
 * and the others carry no data.
 */
package com.talvenex.sunshine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.blankj.utilcode.util.Utils;
import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.model.DaoMaster;
import com.talvenex.sunshine.model.DaoSession;
import com.talvenex.sunshine.utils.Config;

/**
 * 应用入口：初始化 Prefs、工具库和本地数据库，并定义 EventBus 事件。
 */
public class MainApplication extends Application {

    /**
     * Set in onCreate, so getContext returns null if called before the Application has been
     * created.
     */
    private static Context context;//全局应用Context
    /**
     * Written through setmActivity by BaseActivity.setActivity; this class has no getter for it.
     */
    private static Activity mActivity;//当前显示的页面

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // Prefs must be built here before any Prefs.getString call elsewhere, such as the
        // saved-city lookup in LocationService.
        new Prefs.Builder().setContext(this).build();
        Utils.init(this);

        // 本地数据库，保存在 sunshine.db 文件中，重启后数据仍在
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "sunshine.db");
        // getWritableDb opens the file during startup, and on first run DevOpenHelper.onCreate
        // creates all tables.
        daoMaster = new DaoMaster(helper.getWritableDb());
        // The one session handed out by getDaoSession; newSession() gives it Session identity
        // scope.
        daoSession = daoMaster.newSession();

        // 设备定位服务是否打开
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Read only once at startup, so turning location on or off later does not change this flag
        // here.
        Config.ISLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static Context getContext() {
        return context;
    }

    public static void setmActivity(Activity activity) {
        mActivity = activity;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    /**
     * 刷新首页和列表（城市或频道改变后）
     */
    public static class MessageEvent {
    }

    /**
     * 定位到的城市与保存的城市不同；code 为 1 时首页提示切换
     */
    public static class LocationEvent {
        private int code;
        private String city;

        public LocationEvent(int code, String city) {
            this.code = code;
            this.city = city;
        }

        public int getCode() {
            return code;
        }

        public String getCity() {
            return city;
        }
    }

    /**
     * 登录状态改变（登录、退出或解绑）
     */
    public static class LoginEvent {
    }

    /**
     * 微信分享返回
     */
    public static class WeiXinEvent {
    }

    /**
     * 全屏视频退出时的播放进度（秒）
     */
    public static class NotifyVideoTimeEvent {
        public float time;

        public NotifyVideoTimeEvent(float time) {
            this.time = time;
        }
    }
}

/*
 * Service that starts a location client when created and stops it when destroyed. Each fix that
 * carries a city is turned into a display name, stored in Config.dingweicityProvinceName, and
 * compared with the city_name saved in Prefs; when it differs, a LocationEvent with code 1 is
 * posted on the default EventBus. onBind returns null, so clients that bind get no interface.
 */
package com.talvenex.sunshine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.pixplicity.easyprefs.library.Prefs;
import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.LogUtilsW;
import com.talvenex.sunshine.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 后台定位：定位到的城市记入 Config.dingweicityProvinceName，
 * 与保存的 city_name 不同时发出 LocationEvent(1, 城市)，由首页提示切换。
 */
public class LocationService extends Service {

    private LocationClient mLocationClient = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is passed so the client does not hold a reference to this
        // Service.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String city = location.getCity();
                // Fixes without a city are ignored: Config is not updated and no event is posted.
                if (StringUtils.isEmpty(city)) {
                    return;
                }
                // When nothing has been saved, this is "", and the event check below then posts
                // nothing.
                String cachecity = Prefs.getString("city_name", "");
                // 直辖市用区县名，除非已保存的就是该市
                String ThisLocation = city;
                // For the four listed municipality names the shown name becomes either the saved
                // city, when the located city contains it, or the district name from the fix.
                if (city.contains("北京") || city.contains("天津") || city.contains("重庆") || city.contains("上海")) {
                    if (city.contains(cachecity)) {
                        ThisLocation = cachecity;
                    } else {
                        ThisLocation = location.getDistrict();
                    }
                }
                LogUtilsW.d(LocationService.this, "定位城市|" + city + "||" + ThisLocation);
                // Updated on every fix that has a city, before deciding whether to post an event.
                Config.dingweicityProvinceName = ThisLocation;
                // Example: with saved "A", a located "A District" contains "A" and posts nothing,
                // while "B" posts LocationEvent(1, "B").
                if (!StringUtils.isEmpty(cachecity) && !ThisLocation.contains(cachecity) && !StringUtils.isEquals(ThisLocation, cachecity)) {
                    EventBus.getDefault().post(new MainApplication.LocationEvent(1, ThisLocation));
                }
            }
        });
        // Starts location requests; results arrive through the listener registered above.
        mLocationClient.start();
    }

    @Override
    public void onDestroy() {
        // Stopping the client here keeps callbacks from arriving after the Service is destroyed.
        mLocationClient.stop();
        super.onDestroy();
    }
}

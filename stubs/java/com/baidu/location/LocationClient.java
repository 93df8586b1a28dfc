// Stands in for Baidu location's LocationClient (com.baidu.location), which is not served here.
// There is no location service to ask, so the device's address comes from the Java system
// properties baidu.location.country, .province, .city, .district and .street (an absent one is
// null, so with no city set the location has a null city); start() reports it to the listeners on
// the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation(System.getProperty("baidu.location.country"),
                System.getProperty("baidu.location.province"), System.getProperty("baidu.location.city"),
                System.getProperty("baidu.location.district"), System.getProperty("baidu.location.street"));
        main.post(new Runnable() {
            @Override
            public void run() {
                // A stop() before the report comes cancels it.
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}

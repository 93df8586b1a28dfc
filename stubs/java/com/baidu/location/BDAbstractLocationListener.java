// Stands in for Baidu location's BDAbstractLocationListener (com.baidu.location), which is not
// served here: receives the device's location from a LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

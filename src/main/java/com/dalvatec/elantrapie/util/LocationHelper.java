/*
 * Configures an AMap location client for high accuracy with address lookup, either for a single
 * fix or for repeated fixes at an interval, and sends results to the given listener. Callers call
 * startLocation and stopLocation, then destroy. After destroy the client is null, so the other
 * methods would throw.
 */
package com.dalvatec.elantrapie.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalvatec.elantrapie.application.PieApplication;

/**
 * 定位帮助类
 */
public class LocationHelper {

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;

    /**
     * 单次
     */
    public LocationHelper(AMapLocationListener listener) {
        locationClient = new AMapLocationClient(PieApplication.getContext());
        clientOption = new AMapLocationClientOption();

        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        clientOption.setNeedAddress(true);

        clientOption.setGpsFirst(false);

        // Once mode delivers one result and then stops on its own, so stopLocation is not needed
        // afterwards.
        clientOption.setOnceLocation(true);

        clientOption.setWifiActiveScan(true);

        // setMockEnable(false) rejects mock locations in both constructors.
        clientOption.setMockEnable(false);

        locationClient.setLocationListener(listener);

        locationClient.setLocationOption(clientOption);
    }

    /**
     * 循环，interval单位为秒
     */
    public LocationHelper(AMapLocationListener listener, int interval) {
        locationClient = new AMapLocationClient(PieApplication.getContext());
        clientOption = new AMapLocationClientOption();

        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        clientOption.setNeedAddress(true);

        // This constructor never calls setGpsFirst, so the library's default applies here.
        clientOption.setOnceLocation(false);

        // The interval is taken in seconds and converted to milliseconds; for example, 5 becomes
        // 5000.
        clientOption.setInterval(interval * 1000);

        clientOption.setWifiActiveScan(true);

        clientOption.setMockEnable(false);

        locationClient.setLocationListener(listener);

        locationClient.setLocationOption(clientOption);
    }

    public void startLocation() {
        locationClient.startLocation();
    }

    /**
     * The cast requires an Activity; any other Context throws ClassCastException. The result
     * reaches that activity's onRequestPermissionsResult with the same requestCode.
     */
    public void requestLocationPermission(Context activity, int requestCode) {
        ActivityCompat.requestPermissions((Activity) activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }

    public void destroy() {
        locationClient.onDestroy();
        locationClient = null;
        clientOption = null;
    }

    /**
     * Gives callers the underlying client for settings this class does not expose; it returns null
     * after destroy.
     */
    public AMapLocationClient getLocationClient() {
        return locationClient;
    }
}

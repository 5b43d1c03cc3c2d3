// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient): after startLocation() it reports,
// on the main looper, Android's last known fix (GPS, then network, then passive provider) with its address from
// android.location.Geocoder (province = admin area, city = locality, address = first address line); once, or every
// interval until stopLocation(). No fix gives error code 4, a refused location permission error code 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        Context appContext = context.getApplicationContext();
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(appContext);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Reads only the fixes Android already has cached and never asks a provider for a new one,
     * unlike the AMap client, which runs its own positioning each time it reports.
     */
    @SuppressWarnings("deprecation")
    private AMapLocation locate() {
        Location fix = null;
        try {
            for (String provider : PROVIDERS) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (option.isMockEnable() || !last.isFromMockProvider())) {
                    fix = last;
                    break;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION,
                    "location permission refused: " + e.getMessage());
        }
        if (fix == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_NO_FIX, "no last known location from gps, network or passive");
        }
        AMapLocation location = new AMapLocation(fix);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    location.setAddress(found.get(0));
                }
            } catch (IOException e) {
                Log.w("AMapLocationClient", "no address for the fix: " + e.getMessage());
            }
        }
        return location;
    }
}
